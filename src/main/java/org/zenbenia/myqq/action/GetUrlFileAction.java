/*
 * Fetches a file from the URL given at construction; after the base handling, each response goes
 * to onSucceed, which subclasses override to use the file.
 */
package org.zenbenia.myqq.action;

import java.io.File;

import org.zenbenia.myqq.callback.Task;
import org.zenbenia.myqq.callback.listener.ActionListener;

public class GetUrlFileAction extends ActionListener<File> {

    private String url;

    public GetUrlFileAction(String url, Task task) {
        super(task);
        this.url = url;
    }

    @Override
    public String getUrl() {
        return url;
    }

    protected void onSucceed(File file) { }

    @Override
    protected final void onResponse(File response) {
        super.onResponse(response);
        onSucceed(response);
    }

}
