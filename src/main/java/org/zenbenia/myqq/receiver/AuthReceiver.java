/*
 * Reacts to two broadcast actions and ignores any other. On AUTH_REGISTERED it runs the API's
 * init-auth task with the platformKey extra, and opens the home screen once that task succeeds. On
 * AUTH_UNREGISTERED it asks the API to discard auth.
 */
package org.zenbenia.myqq.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EReceiver;
import org.zenbenia.myqq.MyQQApi;
import org.zenbenia.myqq.activity.HomeActivity_;
import org.zenbenia.myqq.callback.listener.TaskListener;

@EReceiver
public class AuthReceiver extends BroadcastReceiver {
    /**
     * AndroidAnnotations injects this into the generated receiver subclass before onReceive runs.
     */
    @Bean MyQQApi api;

    @Override
    public void onReceive(Context context, Intent intent) {
        switch (intent.getAction()) {
        case "AUTH_REGISTERED":
            onAuthRegistered(context, intent);
            break;
        case "AUTH_UNREGISTERED":
            onAuthUnregistered(context, intent);
            break;
        }
    }

    private void onAuthRegistered(final Context context, Intent intent) {
        String platformKey = intent.getStringExtra("platformKey");
        // Without a platformKey extra, nothing is started and no screen opens.
        if (platformKey != null) {
            api.executeInitAuthTask(platformKey, new TaskListener(null) {
                @Override
                protected void onSucceed(Object... result) {
                    super.onSucceed(result);
                    // NEW_TASK is required because the start comes from a receiver context rather
                    // than an activity.
                    HomeActivity_.intent(context).flags(Intent.FLAG_ACTIVITY_NEW_TASK).start();
                }
            });
        }
    }

    private void onAuthUnregistered(Context context, Intent intent) {
        api.discardAuth();
    }
}
