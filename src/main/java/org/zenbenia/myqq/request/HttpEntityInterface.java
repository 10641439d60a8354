/*
 * Shared contract for requests exposing the HttpEntity sent as their body.
 */
package org.zenbenia.myqq.request;

import org.apache.http.HttpEntity;

public interface HttpEntityInterface {
    public HttpEntity getHttpEntity();
}
