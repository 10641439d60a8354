/*
 * Fetches an image from the URL given at construction; after the base handling, each decoded
 * bitmap goes to onSucceed, which subclasses override to use it.
 */
package org.zenbenia.myqq.action;

import android.graphics.Bitmap;

import org.zenbenia.myqq.callback.Task;
import org.zenbenia.myqq.callback.listener.ActionListener;

public class GetUrlImageAction extends ActionListener<Bitmap> {

    private String url;

    public GetUrlImageAction(String url, Task task) {
        super(task);
        this.url = url;
    }

    @Override
    public String getUrl() {
        return url;
    }

    protected void onSucceed(Bitmap bitmap) {  }

    @Override
    protected final void onResponse(Bitmap response) {
        super.onResponse(response);
        onSucceed(response);
    }

}
