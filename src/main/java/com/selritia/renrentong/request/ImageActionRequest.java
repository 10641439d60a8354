/*
 * ImageRequest variant whose method, URL, retry policy and optional POST body come from an Action,
 * like the string and file requests. ImageRequest always sets the method to GET, so the
 * constructor overwrites Volley's private method field afterwards.
 */
package com.selritia.renrentong.request;

import android.graphics.Bitmap;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.toolbox.ImageRequest;
import com.selritia.renrentong.Utils;
import com.selritia.renrentong.callback.Action;
import com.selritia.renrentong.constant.Config;

import java.lang.reflect.Field;

import org.apache.http.HttpEntity;
import org.apache.http.client.utils.URLEncodedUtils;

public class ImageActionRequest extends ImageRequest implements HttpEntityInterface {
    private HttpEntity entity;

    public ImageActionRequest(int maxWidth, int maxHeight, Bitmap.Config decodeConfig, Action<Bitmap> action) {
        // Same query rule as the other requests: GET params follow '&' or '?', while POST keeps
        // the bare URL.
        super(action.isPost() ? action.getURL() : action.getURL()
                + (action.getURL().contains("?") ? "&" : "?")
                + URLEncodedUtils.format(Utils.convertParams(action.getParams()), "UTF-8"), action.getListener(),
                maxWidth, maxHeight, decodeConfig, action.getErrorListener());
        try {
            // ImageRequest has no method parameter, so the request method is set via reflection
            Field mMethod = Request.class.getDeclaredField("mMethod");
            mMethod.setAccessible(true);
            int method = action.isPost() ? Method.POST : Method.GET;
            // If the field is missing or inaccessible, the constructor throws RuntimeException,
            // and the retry policy, body and tag below are never set.
            mMethod.setInt(this, method);
            setRetryPolicy(new DefaultRetryPolicy(Config.httpSocketTimeout, action.canRetry() ? Config.httpTimeoutRetries : 0, Config.httpBackoffMultiplier));
            if (action.isPost())
                entity = Utils.newHttpEntity(action.getParams());
            // The tag is the task, so cancelling by task also drops pending image loads.
            setTag(action.getTask());
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        } catch (NoSuchFieldException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public HttpEntity getHttpEntity() {
        return entity;
    }
}
