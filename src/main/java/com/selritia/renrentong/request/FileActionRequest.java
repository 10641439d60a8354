/*
 * Volley request that writes a response body into a given file and delivers that file to the
 * action's listener. The method, URL, retry policy, POST body and tag all come from the Action.
 * GET parameters are encoded into the query string, and POST parameters go into an HttpEntity
 * exposed through getHttpEntity.
 */
package com.selritia.renrentong.request;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.selritia.renrentong.Utils;
import com.selritia.renrentong.callback.Action;
import com.selritia.renrentong.constant.Config;

import java.io.File;
import java.io.IOException;

import org.apache.commons.io.FileUtils;
import org.apache.http.HttpEntity;
import org.apache.http.client.utils.URLEncodedUtils;

public class FileActionRequest extends Request<File> implements HttpEntityInterface {
    private Response.Listener<File> listener;

    private HttpEntity entity;

    private File file;

    public FileActionRequest(File file, Action<File> action) {
        // For GET, the params follow '&' when the URL already has a query, else '?': /a?x=1 with
        // y=2 becomes /a?x=1&y=2. POST keeps the bare URL.
        super(action.isPost() ? Method.POST : Method.GET,
                action.isPost() ? action.getURL() : action.getURL()
                        + (action.getURL().contains("?") ? "&" : "?")
                        + URLEncodedUtils.format(Utils.convertParams(action.getParams()), "UTF-8"),
                action.getErrorListener());

        this.listener = action.getListener();
        // Actions that cannot retry get zero retries; the timeout and backoff multiplier still
        // apply.
        setRetryPolicy(new DefaultRetryPolicy(Config.httpSocketTimeout, action.canRetry() ? Config.httpTimeoutRetries : 0, Config.httpBackoffMultiplier));
        if (action.isPost())
            entity = Utils.newHttpEntity(action.getParams());
        this.file = file;
        // Tagging with the task lets a queue cancel all of that task's requests together.
        setTag(action.getTask());
    }

    @Override
    public HttpEntity getHttpEntity() {
        return entity;
    }

    @Override
    protected void deliverResponse(File response) {
        listener.onResponse(response);
    }

    @Override
    protected Response<File> parseNetworkResponse(NetworkResponse response) {
        try {
            // Runs on Volley's worker thread and overwrites the file; an IOException becomes a
            // VolleyError for the error listener.
            FileUtils.writeByteArrayToFile(file, response.data);
            return Response.success(file, HttpHeaderParser.parseCacheHeaders(response));
        } catch (IOException e) {
            return Response.error(new VolleyError(e));
        }
    }
}
