/*
 * Single-method contract for something cancellable; what its boolean result means is left to each
 * implementer.
 */
package com.selritia.renrentong;

public interface Cancellable {
	boolean cancel();
}
