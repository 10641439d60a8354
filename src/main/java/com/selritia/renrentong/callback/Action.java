/*
 * Describes one Volley request: its URL, parameters, whether it is a POST, whether it may retry,
 * its response callbacks and the Task it reports to.
 */
package com.selritia.renrentong.callback;

import com.android.volley.Response;

import java.util.Map;

public interface Action<T> {
    String getURL();

    Map<String, Object> getParams();

    boolean isPost();

    boolean canRetry();

    Response.Listener<T> getListener();

    Response.ErrorListener getErrorListener();

    Task getTask();
}
