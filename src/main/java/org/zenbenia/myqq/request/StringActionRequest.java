/*
 * Builds a string request entirely from an Action. GET params go into the query string, while POST
 * params go into an HttpEntity returned by getHttpEntity. Retries happen only when the action
 * allows them, and the action's task is the tag.
 */
package org.zenbenia.myqq.request;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.toolbox.StringRequest;

import org.apache.http.HttpEntity;
import org.apache.http.client.utils.URLEncodedUtils;
import org.zenbenia.myqq.Config;
import org.zenbenia.myqq.Utils;
import org.zenbenia.myqq.callback.Action;

public class StringActionRequest extends StringRequest implements HttpEntityInterface {
    private HttpEntity entity;
    
    public StringActionRequest(Action<String> action) {
        super(action.isPost() ? Method.POST : Method.GET,
                action.isPost() ? action.getUrl() :
                        action.getUrl() + (action.getUrl().contains("?") ? "&" : "?") +
                                URLEncodedUtils.format(Utils.convertParams(action.getParams()), "UTF-8"),
                action.getListener(), action.getErrorListener());

        setRetryPolicy(new DefaultRetryPolicy(Config.httpSocketTimeout, action.canRetry() ? Config.httpTimeoutRetries : 0, Config.httpBackoffMultiplier));

        if (action.isPost()) {
            // The entity is left null for GET.
            entity = Utils.newHttpEntity(action.getParams());
        }

        setTag(action.getTask());
    }

    @Override
    public HttpEntity getHttpEntity() {
        return entity;
    }
}
