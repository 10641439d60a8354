/*
 * Describes one HTTP request: URL, parameters, method, retry policy, Volley response listeners and
 * the Task it reports to.
 */
package org.zenbenia.myqq.callback;

import com.android.volley.Response;

import java.util.Map;

public interface Action<T> {
    String getUrl();

    Map<String, Object> getParams();

    boolean isPost();

    boolean canRetry();

    Response.Listener<T> getListener();

    Response.ErrorListener getErrorListener();

    Task getTask();
}
