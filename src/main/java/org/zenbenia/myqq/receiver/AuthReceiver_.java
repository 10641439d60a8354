/*
 * Receiver subclass that, on each broadcast, stores the context, uses it to fetch the api
 * singleton and only then hands the broadcast to the base onReceive.
 */
package org.zenbenia.myqq.receiver;

import android.content.Context;
import android.content.Intent;

import org.zenbenia.myqq.MyQQApi_;

public final class AuthReceiver_
    extends AuthReceiver
{

    private Context context_;

    private void init_(Context context) {
        this.api = MyQQApi_.getInstance_(this.context_);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // context_ must be set first, because init_ reads the field rather than its parameter.
        this.context_ = context;
        init_(context);
        super.onReceive(context, intent);
    }

}
