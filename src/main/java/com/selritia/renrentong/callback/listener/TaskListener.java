/*
 * Tracks one task's outcome on the main thread. Calls from any thread are posted to a main-looper
 * handler, and only an outcome that arrives while the state is still NONE is acted on. Each
 * outcome dismisses the optional progress dialog and records the final state. onFinish then
 * removes the listener from the shared group and counts down the shared latch, so a caller can
 * wait on a batch of tasks and the group holds the ones not yet finished.
 */
package com.selritia.renrentong.callback.listener;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.selritia.renrentong.Application_;
import com.selritia.renrentong.MultiAlert;
import com.selritia.renrentong.callback.Task;
import com.selritia.renrentong.constant.TaskState;

import java.util.Collection;
import java.util.concurrent.CountDownLatch;

public class TaskListener implements Task {
    private AlertDialog dialog;
    private Collection<? super TaskListener> group;
    private CountDownLatch latch;
    /**
     * Bound to the main looper, so outcome handlers and dialog.show run on the UI thread whichever
     * thread calls succeed, fail or cancel.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    private TaskState state = TaskState.NONE;

    public TaskListener(AlertDialog dialog, Collection<? super TaskListener> group, CountDownLatch latch) {
        this.dialog = dialog;
        this.group = group;
        this.latch = latch;

        // A user cancelling the dialog runs onCancel directly, but only if no outcome has been
        // recorded yet.
        if (dialog != null) {
            dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    if (state == TaskState.NONE)
                        TaskListener.this.onCancel();
                }
            });
        }

        // Registered here and removed in onFinish.
        if (group != null)
            group.add(this);
    }

    @Override
    public final void succeed(final Object... data) {
        // The state check runs inside the posted runnable, not at call time. If succeed and fail
        // are both called, the runnable that executes first sets the state and the other is
        // ignored.
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (state == TaskState.NONE)
                    onSucceed(data);
            }
        });
    }

    @Override
    public final void fail(final String message) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (state == TaskState.NONE)
                    onFail(message);
            }
        });
    }

    @Override
    public final void cancel() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (state == TaskState.NONE)
                    onCancel();
            }
        });
    }

    @Override
    public final TaskState getState() {
        return state;
    }

    @Override
    public final void process(String message) {
        if (dialog != null) {
            if (dialog instanceof MultiAlert)
                ((MultiAlert) dialog).setMessage(this, message);
            else
                dialog.setMessage(message);

            if (message != null)
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        dialog.show();
                    }
                });
            else
                dialog.dismiss();
        }
    }

    /**
     * The dialog is dismissed and the state set before onFinish, so anything woken by the latch
     * already sees the final state.
     */
    protected void onSucceed(Object... data) {
        process(null);
        state = TaskState.SUCCESSFUL;
        onFinish();
    }

    protected void onFail(String message) {
        process(null);
        state = TaskState.FAILED;
        if (message != null)
            Toast.makeText(Application_.getInstance(), message, Toast.LENGTH_LONG).show();
        onFinish();
    }

    /**
     * Passes this task to the application's cancelRequests before onFinish, so the group and latch
     * are still released for a cancelled task.
     */
    protected void onCancel() {
        process(null);
        state = TaskState.CANCELLED;
        Application_.getInstance().cancelRequests(this);
        onFinish();
    }

    protected void onFinish() {
        if (group != null)
            group.remove(this);
        if (latch != null)
            latch.countDown();
    }
}
