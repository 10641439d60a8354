/*
 * Receiver subclass that fills the notification manager, api and auth fields from the broadcast's
 * context on every onReceive, before the base onReceive runs.
 */
package org.zenbenia.myqq.receiver;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import org.zenbenia.myqq.Auth_;
import org.zenbenia.myqq.MyQQApi_;

public final class MessageReceiver_
    extends MessageReceiver
{

    private Context context_;

    private void init_(Context context) {
        this.notificationManager = ((NotificationManager) this.context_.getSystemService(Context.NOTIFICATION_SERVICE));
        this.api = MyQQApi_.getInstance_(this.context_);
        this.auth = Auth_.getInstance_(this.context_);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // init_ reads context_, not its argument, so the field has to be assigned before the call.
        this.context_ = context;
        init_(context);
        super.onReceive(context, intent);
    }

}
