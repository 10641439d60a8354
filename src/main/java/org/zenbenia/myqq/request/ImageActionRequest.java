/*
 * Decodes an image response into a Bitmap bounded by maxWidth and maxHeight, with the URL,
 * listeners, retry policy, POST body and tag taken from an Action. The superclass constructor used
 * here takes no method. So afterwards the method is written by reflection into Request's private
 * mMethod field, and a POST action issues a POST.
 */
package org.zenbenia.myqq.request;

import android.graphics.Bitmap;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.toolbox.ImageRequest;

import java.lang.reflect.Field;

import org.apache.http.HttpEntity;
import org.apache.http.client.utils.URLEncodedUtils;
import org.zenbenia.myqq.Config;
import org.zenbenia.myqq.Utils;
import org.zenbenia.myqq.callback.Action;

public class ImageActionRequest extends ImageRequest implements HttpEntityInterface {
    private HttpEntity entity;

    public ImageActionRequest(int maxWidth, int maxHeight, Bitmap.Config decodeConfig, Action<Bitmap> action) {
        // For GET the params are appended to the URL after ? or &; for POST the URL is kept
        // unchanged.
        super(action.isPost() ? action.getUrl() :
                        action.getUrl() + (action.getUrl().contains("?") ? "&" : "?") +
                                URLEncodedUtils.format(Utils.convertParams(action.getParams()), "UTF-8"),
              action.getListener(), maxWidth, maxHeight, decodeConfig, action.getErrorListener());

        try {
            // If no mMethod field exists or access is refused, construction fails with a
            // RuntimeException wrapping the cause.
            Field mMethod = Request.class.getDeclaredField("mMethod");
            mMethod.setAccessible(true);
            mMethod.setInt(this, action.isPost() ? Method.POST : Method.GET);
            
            // Zero retries unless the action allows retrying.
            setRetryPolicy(new DefaultRetryPolicy(Config.httpSocketTimeout, action.canRetry() ? Config.httpTimeoutRetries : 0, Config.httpBackoffMultiplier));

            if (action.isPost()) {
                // Remains null for GET requests.
                entity = Utils.newHttpEntity(action.getParams());
            }

            setTag(action.getTask());
        } catch (NoSuchFieldException | IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public HttpEntity getHttpEntity() {
        return entity;
    }
}
