// Stand-in for afinal's FinalHttp (net.tsz.afinal): GET and POST over HttpURLConnection (so the
// JVM's proxy settings apply) on a background thread, answering through AjaxCallBack on the main
// thread.
package net.tsz.afinal;

import android.os.Handler;
import android.os.Looper;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class FinalHttp {
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool(r -> {
        Thread thread = new Thread(r, "FinalHttp");
        thread.setDaemon(true);
        return thread;
    });

    private String charset = "UTF-8";
    private int timeout = 10 * 1000;

    /** The charset response bodies are decoded in. */
    public void configCharset(String charSet) {
        if (charSet != null && charSet.trim().length() != 0) {
            charset = charSet;
        }
    }

    /** Connect and read timeout in milliseconds. */
    public void configTimeout(int timeout) {
        this.timeout = timeout;
    }

    /** url with the params' query added after '?' (or '&' when url has a query already). */
    public static String getUrlWithQueryString(String url, AjaxParams params) {
        String query = params != null ? params.getParamString() : "";
        return query.length() == 0 ? url : url + (url.indexOf('?') < 0 ? "?" : "&") + query;
    }

    public void get(String url, AjaxParams params, AjaxCallBack<? extends Object> callBack) {
        send(getUrlWithQueryString(url, params), null, callBack);
    }

    public void post(String url, AjaxParams params, AjaxCallBack<? extends Object> callBack) {
        send(url, params != null ? params.getParamString() : "", callBack);
    }

    @SuppressWarnings("unchecked")
    private void send(final String url, final String form, final AjaxCallBack<? extends Object> callBack) {
        final AjaxCallBack<Object> answer = (AjaxCallBack<Object>) callBack;
        // Only onSuccess or onFailure is called on the callback, never afinal's onStart or
        // onLoading progress calls.
        EXECUTOR.execute(() -> {
            int status = 0;
            try {
                // The request is made once, and a failed connection goes straight to onFailure
                // with no retry, unlike afinal, which retries failed requests.
                HttpURLConnection connection = (HttpURLConnection) new URL(toAscii(url)).openConnection();
                connection.setConnectTimeout(timeout);
                connection.setReadTimeout(timeout);
                if (form != null) {
                    connection.setDoOutput(true);
                    connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                    OutputStream out = connection.getOutputStream();
                    out.write(form.getBytes("UTF-8"));
                    out.close();
                }
                status = connection.getResponseCode();
                if (status >= 300) {
                    final int code = status;
                    final String message = connection.getResponseMessage();
                    connection.disconnect();
                    new Handler(Looper.getMainLooper()).post(() -> answer.onFailure(new IOException("HTTP " + code + " " + message), code, message));
                    return;
                }
                InputStream in = connection.getInputStream();
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) != -1; ) {
                    body.write(buffer, 0, n);
                }
                in.close();
                connection.disconnect();
                final String text = new String(body.toByteArray(), charset);
                new Handler(Looper.getMainLooper()).post(() -> answer.onSuccess(text));
            } catch (final IOException | RuntimeException e) {
                final int code = status;
                new Handler(Looper.getMainLooper()).post(() -> answer.onFailure(e, code, e.toString()));
            }
        });
    }

    /** Percent-encodes (UTF-8) the characters a URL may not hold as they are, such as Chinese text and brackets. */
    private static String toAscii(String url) throws IOException {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < url.length(); i++) {
            char c = url.charAt(i);
            if (c > 0x20 && c < 0x7f && "[]{}|\\^`\"<> ".indexOf(c) < 0) {
                sb.append(c);
            } else {
                int end = Character.isHighSurrogate(c) && i + 1 < url.length() ? i + 2 : i + 1;
                for (byte b : url.substring(i, end).getBytes("UTF-8")) {
                    sb.append('%').append(String.format("%02X", b & 0xff));
                }
                i = end - 1;
            }
        }
        return sb.toString();
    }
}
