/*
 * Task implementation that delivers outcomes on the main thread and can drive an optional progress
 * dialog. succeed, fail and cancel post their work to a main-looper Handler. Success and failure
 * first run onComplete, which dismisses the dialog, then the subclass hook, then onAfterComplete.
 * Cancelling runs onCancel, whether it comes through cancel() or from the user cancelling the
 * dialog. onCancel dismisses the dialog, cancels the API requests registered under this listener
 * and marks the task cancelled.
 */
package org.zenbenia.myqq.callback.listener;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import org.zenbenia.myqq.MyQQApi;
import org.zenbenia.myqq.MyQQApplication;
import org.zenbenia.myqq.callback.Task;

public class TaskListener
        extends Listener
        implements Task {
    private Handler handler;
    private AlertDialog dialog;
    /**
     * Set only after onCancel has run on the main thread, so isCancelled can still read false just
     * after cancel() returns.
     */
    private boolean cancelled;

    public TaskListener(AlertDialog dialog) {
        super();
        this.handler = new Handler(Looper.getMainLooper());

        if (dialog != null)
            dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    TaskListener.this.cancelled = TaskListener.this.onCancel();
                }
            });

        this.dialog = dialog;
        this.cancelled = false;
    }

    @Override
    final public void succeed(final Object... args) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                TaskListener.this.onComplete();
                TaskListener.this.onSucceed(args);
                TaskListener.this.onAfterComplete();
            }
        });
    }

    @Override
    final public void fail(final String error) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                TaskListener.this.onComplete();
                TaskListener.this.onFail(error);
                TaskListener.this.onAfterComplete();
            }
        });
    }

    @Override
    final public void cancel() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                TaskListener.this.cancelled = TaskListener.this.onCancel();
            }
        });
    }

    @Override
    public boolean isCancelled() {
        return this.cancelled;
    }

    @Override
    final public void process(String key) {
        if (dialog != null) {
            if (key == null)
                dialog.dismiss();
            else {
                dialog.setMessage(key);
                dialog.show();
            }
        }
    }


    @Override
    protected void onComplete() {
        super.onComplete();

        this.process(null);
    }

    protected void onSucceed(Object... args) {

    }

    protected void onFail(String error) {
        // A null error fails silently, with no toast.
        if (error != null)
            Toast.makeText(MyQQApplication.getInstance(), error, Toast.LENGTH_LONG).show();
    }

    protected boolean onCancel() {
        this.process(null);
        MyQQApi.getInstance().cancelRequests(this);
        return true;
    }

}
