/*
 * Delivers a request's outcome, either a result object or an exception.
 */
package com.prilanix;

public interface RequestResultCallback {
	void onSuccess(Object result);
	void onFail(Exception e);
}
