/*
 * Downloads a response body into a caller-supplied file and hands that File to the action's
 * listener. The constructor takes the method, URL, retry policy, body and tag from the Action.
 * parseNetworkResponse first writes the bytes on Volley's worker, then deliverResponse passes the
 * file on. POST parameters become an HttpEntity that is read through getHttpEntity.
 */
package org.zenbenia.myqq.request;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.File;
import java.io.IOException;

import org.apache.commons.io.FileUtils;
import org.apache.http.HttpEntity;
import org.apache.http.client.utils.URLEncodedUtils;
import org.zenbenia.myqq.Config;
import org.zenbenia.myqq.Utils;
import org.zenbenia.myqq.callback.Action;

public class FileActionRequest extends Request<File> implements HttpEntityInterface {
    private Response.Listener<File> listener;
    private HttpEntity entity;
    private File file;

    public FileActionRequest(File file, Action<File> action) {
        super(action.isPost() ? Method.POST : Method.GET,
                action.isPost() ? action.getUrl() :
                        action.getUrl() + (action.getUrl().contains("?") ? "&" : "?") +
                                URLEncodedUtils.format(Utils.convertParams(action.getParams()), "UTF-8"),
                action.getErrorListener());

        this.listener = action.getListener();
        // Retries are zero unless the action allows retrying.
        setRetryPolicy(new DefaultRetryPolicy(Config.httpSocketTimeout, action.canRetry() ? Config.httpTimeoutRetries : 0, Config.httpBackoffMultiplier));

        if (action.isPost()) {
            // The entity stays null for GET.
            entity = Utils.newHttpEntity(action.getParams());
        }

        this.file = file;
        // Tagging with the task lets RequestQueue.cancelAll(task) drop all of its requests.
        setTag(action.getTask());
    }

    @Override
    protected void deliverResponse(File response) {
        listener.onResponse(response);
    }

    @Override
    protected Response<File> parseNetworkResponse(NetworkResponse response) {
        try {
            // This overwrites the file with the whole body; an IOException becomes a VolleyError
            // for the error listener.
            FileUtils.writeByteArrayToFile(file, response.data);
            return Response.success(file, HttpHeaderParser.parseCacheHeaders(response));
        } catch (IOException e) {
            return Response.error(new VolleyError(e));
        }
    }

    @Override
    public HttpEntity getHttpEntity() {
        return entity;
    }
}
