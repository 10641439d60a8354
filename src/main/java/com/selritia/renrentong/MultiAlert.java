/*
 * Single-method contract for setting message text associated with a tag object.
 */
package com.selritia.renrentong;

public interface MultiAlert
{
	public void setMessage(Object tag, CharSequence message);
}
