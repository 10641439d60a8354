/*
 * Exposes a request's prepared body entity; the request classes here return null unless built for
 * POST.
 */
package com.selritia.renrentong.request;

import org.apache.http.HttpEntity;

public interface HttpEntityInterface {
    /**
     * @note 获取HttpEntity
     */
    public abstract HttpEntity getHttpEntity();
}
