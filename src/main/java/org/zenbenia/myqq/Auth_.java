/*
 * Creates the single Auth lazily on first request, bound to the application context, and injects
 * its preferences in init_. During construction the view-change notifier is set to null and then
 * restored, so bean setup does not register with whatever notifier was active.
 */
package org.zenbenia.myqq;

import android.content.Context;

import org.androidannotations.api.view.OnViewChangedNotifier;

public final class Auth_ extends Auth {

    private Context context_;
    private static Auth_ instance_;

    private Auth_(Context context) {
        context_ = context;
    }

    public static Auth_ getInstance_(Context context) {
        if (instance_ == null) {
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
            instance_ = new Auth_(context.getApplicationContext());
            instance_.init_();
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }
        return instance_;
    }

    private void init_() {
        preferences = new AuthPreferences_(context_);
    }

}
