// Stand-in for afinal's AjaxCallBack (net.tsz.afinal.http): what FinalHttp calls on the main
// thread when a request has ended.
package net.tsz.afinal.http;

public abstract class AjaxCallBack<T> {

    /** t is the response body as a String decoded in FinalHttp's charset. */
    public void onSuccess(T t) {
    }

    /** errorNo is the HTTP status code, or 0 when no response came; strMsg says what went wrong. */
    public void onFailure(Throwable t, int errorNo, String strMsg) {
    }
}
