/*
 * String request built from an Action: GET params go into the query string, and POST params go
 * into an HttpEntity returned by getHttpEntity, which stays null for GET.
 */
package com.selritia.renrentong.request;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.toolbox.StringRequest;
import com.selritia.renrentong.Utils;
import com.selritia.renrentong.callback.Action;
import com.selritia.renrentong.constant.Config;

import org.apache.http.HttpEntity;
import org.apache.http.client.utils.URLEncodedUtils;

public class StringActionRequest extends StringRequest implements HttpEntityInterface {
    private HttpEntity entity;

    public StringActionRequest(Action<String> action) {
        super(action.isPost() ? Method.POST : Method.GET, action.isPost() ? action.getURL() : action.getURL()
                + (action.getURL().contains("?") ? "&" : "?")
                + URLEncodedUtils.format(Utils.convertParams(action.getParams()), "UTF-8"), action.getListener(),
                action.getErrorListener());
        // Zero retries when the action disallows retrying; the timeout and backoff come from
        // Config.
        setRetryPolicy(new DefaultRetryPolicy(Config.httpSocketTimeout, action.canRetry() ? Config.httpTimeoutRetries : 0, Config.httpBackoffMultiplier));
        if (action.isPost())
            entity = Utils.newHttpEntity(action.getParams());
        // Tagged with the task so all of its requests can be cancelled together.
        setTag(action.getTask());
    }

    @Override
    public HttpEntity getHttpEntity() {
        return entity;
    }

}
