/*
 * Base Action that subclasses extend with a URL and response handling. By default the request is
 * not a POST, may retry and sends no parameters. Volley's success and error callbacks go through
 * two fixed listener objects to the overridable onResponse and onErrorResponse.
 */
package com.selritia.renrentong.callback.listener;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.selritia.renrentong.callback.Action;
import com.selritia.renrentong.callback.Task;

import java.util.HashMap;
import java.util.Map;

public abstract class ActionListener<T> implements Action<T> {
    protected Task task;

    protected ActionListener(Task task) {
        this.task = task;
    }

    /**
     * Called on every getParams call, so the default hands out a fresh empty map each time;
     * subclasses override it to supply request parameters.
     */
    protected Map<String, Object> buildParams() {
        return new HashMap<String, Object>();
    }

    @Override
    public Map<String, Object> getParams() {
        return buildParams();
    }

    @Override
    public boolean isPost() {
        return false;
    }

    @Override
    public boolean canRetry() {
        return true;
    }

    @Override
    public final Response.Listener<T> getListener() {
        return listener;
    }

    @Override
    public final Response.ErrorListener getErrorListener() {
        return errorListener;
    }

    @Override
    public final Task getTask() {
        return task;
    }

    protected void onResponse(T t) {
    }

    /**
     * The default failure turns the error into a message for the task: the HTTP status code when a
     * network response exists, otherwise the error's toString. With a null task the error is
     * dropped.
     */
    protected void onErrorResponse(VolleyError error) {
        if (task != null) {
            task.fail(new StringBuilder("网络连接错误（").append(error.networkResponse != null ? "状态码：" + error.networkResponse.statusCode : error.toString()).append("）").toString());
        }
    }

    /**
     * Set in a field initializer, before any constructor body runs, and exposed through final
     * getters, so Volley always calls back into this instance's overridable methods.
     */
    private Response.Listener<T> listener = new Response.Listener<T>() {
        @Override
        public void onResponse(T t) {
            ActionListener.this.onResponse(t);
        }
    };

    private Response.ErrorListener errorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            ActionListener.this.onErrorResponse(error);
        }
    };
}
