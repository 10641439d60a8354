/*
 * Subclass of LoginActivity that injects api and auth before the parent's onCreate and binds the
 * login views whenever a content view is set. The notifier swap in onCreate registers this
 * activity as the listener, so each setContentView override leads to onViewChanged, which stores
 * the account and password fields and routes login button clicks to loginClick. onCreate sets no
 * layout itself, so binding happens only when some setContentView call runs. Unlike the other
 * screens, no onAfterInject or onAfterViews hook is called here.
 */
package org.zenbenia.myqq.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;
import org.zenbenia.myqq.Auth_;
import org.zenbenia.myqq.MyQQApi_;
import org.zenbenia.myqq.R;

public final class LoginActivity_
    extends LoginActivity
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Installs this activity's notifier so that init_ registers with it; the old notifier is
        // restored after the parent's onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Dependencies are injected before super.onCreate, so they are usable from the parent's
        // onCreate.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        this.api = MyQQApi_.getInstance_(this);
        this.auth = Auth_.getInstance_(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Notifies only after the layout is in place, so the lookups in onViewChanged can find the
        // views.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static LoginActivity_.IntentBuilder_ intent(Context context) {
        return new LoginActivity_.IntentBuilder_(context);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Unchecked cast: a mismatched T surfaces as a ClassCastException at the caller's
        // assignment.
        return ((T) findViewById(id));
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Either field stays null if its id is not in the current layout.
        this._account = hasViews.internalFindViewById(R.id._account);
        this._password = hasViews.internalFindViewById(R.id._password);
        // The login button is not kept as a field; it matters only for routing its clicks, and if
        // it is absent no click handler is set.
        View view__login = hasViews.internalFindViewById(R.id._login);
        if (view__login != null) {
            view__login.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    LoginActivity_.this.loginClick();
                }
            });
        }
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<LoginActivity_.IntentBuilder_>
    {

        public IntentBuilder_(Context context) {
            super(context, LoginActivity_.class);
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // The request code reaches onActivityResult only when the context is an Activity;
            // otherwise the activity is started without a result.
            if (context instanceof Activity) {
                ((Activity) context).startActivityForResult(intent, requestCode, lastOptions);
            } else {
                context.startActivity(intent, lastOptions);
            }
            return new PostActivityStarter(context);
        }

    }

}
