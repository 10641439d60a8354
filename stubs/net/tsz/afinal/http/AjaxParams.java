// Stand-in for afinal's AjaxParams (net.tsz.afinal.http): the request's parameters, sent as a
// URL-encoded query (GET) or form body (POST).
package net.tsz.afinal.http;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

public class AjaxParams {
    /**
     * Keeps insertion order, unlike afinal, whose ConcurrentHashMap gives no fixed order.
     */
    private final Map<String, String> urlParams = new LinkedHashMap<String, String>();

    /** A null key or value adds nothing. */
    public void put(String key, String value) {
        if (key != null && value != null) {
            urlParams.put(key, value);
        }
    }

    /** key=value pairs joined by '&', each part URL-encoded in UTF-8. */
    public String getParamString() {
        StringBuilder sb = new StringBuilder();
        try {
            for (Map.Entry<String, String> entry : urlParams.entrySet()) {
                if (sb.length() > 0) {
                    sb.append('&');
                }
                sb.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(entry.getValue(), "UTF-8"));
            }
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException(e);
        }
        return sb.toString();
    }

    @Override
    public String toString() {
        return getParamString();
    }
}
