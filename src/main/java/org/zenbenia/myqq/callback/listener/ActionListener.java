/*
 * Base request description that routes Volley callbacks through completion hooks and reports
 * network errors to a Task. Each success or error response runs onComplete, then the subclass's
 * onResponse or onErrorResponse, then onAfterComplete. By default requests are GET, may be
 * retried, and carry a single random uuid parameter. Subclasses supply the URL and handle the
 * responses.
 */
package org.zenbenia.myqq.callback.listener;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.zenbenia.myqq.callback.Action;
import org.zenbenia.myqq.callback.Task;

abstract public class ActionListener<T>
        extends Listener
        implements Action<T> {

    private Response.Listener<T> listener = new Response.Listener<T>() {
        @Override
        public void onResponse(T response) {
            ActionListener.this.onComplete();
            ActionListener.this.onResponse(response);
            ActionListener.this.onAfterComplete();
        }
    };

    private Response.ErrorListener errorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            ActionListener.this.onComplete();
            ActionListener.this.onErrorResponse(error);
            ActionListener.this.onAfterComplete();
        }
    };

    protected Task task;

    protected ActionListener(Task task) {
        this.task = task;
    }

    @Override
    public Map<String, Object> getParams() {
        Map<String, Object> result = new HashMap<>();
        // A new random uuid is created on every call, so each parameter map built here differs
        // from the last.
        result.put("uuid", UUID.randomUUID());
        return result;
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
    final public Response.Listener<T> getListener() {
        return listener;
    }

    @Override
    final public Response.ErrorListener getErrorListener() {
        return errorListener;
    }

    @Override
    final public Task getTask() {
        return this.task;
    }

    /**
     * Does nothing by default, so the task hears of success only if a subclass overrides this.
     */
    protected void onResponse(T response) {

    }

    /**
     * Without a task the error goes unreported. The message shows the HTTP status code when a
     * response arrived, and otherwise the error's own text.
     */
    protected void onErrorResponse(VolleyError volleyError) {
        if (this.task != null)
            this.task.fail(
                    String.format(
                            "网络连接错误(%s)",
                            volleyError.networkResponse != null
                                    ? "状态码: " + volleyError.networkResponse.statusCode
                                    : volleyError.toString()));
    }
}
