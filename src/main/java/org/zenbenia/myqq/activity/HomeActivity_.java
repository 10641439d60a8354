/*
 * Subclass of HomeActivity that wires in its dependencies, views and menu around the parent's
 * lifecycle. onCreate installs this activity's notifier, injects api and auth, runs onAfterInject,
 * lets the parent create itself, restores the previous notifier and then sets the home layout.
 * Each setContentView override fires the notifier, which calls back onViewChanged to look up the
 * tag group, attach one checked-change listener to four tag buttons and finally run onAfterViews.
 * The menu adds a logout item, and intent returns a builder that launches this class.
 */
package org.zenbenia.myqq.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;
import org.zenbenia.myqq.Auth_;
import org.zenbenia.myqq.MyQQApi_;
import org.zenbenia.myqq.R;

public final class HomeActivity_
    extends HomeActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Holds this activity's view-change listener and is fired after every content view change, so
     * view lookups always run against the current layout.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swapping this notifier in first makes the registerOnViewChangedListener call in init_
        // attach to it; the previous notifier is put back once the parent's onCreate returns.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Injection runs before super.onCreate, so api and auth are already set when the parent's
        // onCreate code runs.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // The layout is set after the previous notifier is restored, but the override still fires
        // onViewChangedNotifier_ through the field, so onViewChanged still runs.
        setContentView(R.layout.activity_home);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        this.api = MyQQApi_.getInstance_(this);
        this.auth = Auth_.getInstance_(this);
        // Called only after api and auth are assigned, so the hook may use both.
        onAfterInject();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // The notify must follow the super call, because the lookups in onViewChanged need the new
        // views to exist.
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

    public static HomeActivity_.IntentBuilder_ intent(Context context) {
        return new HomeActivity_.IntentBuilder_(context);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater menuInflater = getMenuInflater();
        menuInflater.inflate(R.menu.menu_home, menu);
        // The menu is inflated before the parent's handler runs, so the parent sees the logout
        // item and its return value decides whether the menu is shown.
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The parent gets the first chance; only when it declines is the id compared with the
        // logout item, and any other id returns false.
        boolean handled = super.onOptionsItemSelected(item);
        if (handled) {
            return true;
        }
        int itemId_ = item.getItemId();
        if (itemId_ == R.id._logout) {
            logoutClick();
            return true;
        }
        return false;
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // The cast is unchecked, so asking for the wrong T fails only when the caller assigns the
        // result, with a ClassCastException.
        return ((T) findViewById(id));
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        this._homeTagGroup = hasViews.internalFindViewById(R.id._homeTagGroup);
        // One listener instance serves all four tag buttons; checkUserTag receives the button
        // itself to tell them apart.
        CompoundButton.OnCheckedChangeListener checkedChange_ = new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                HomeActivity_.this.checkUserTag(buttonView, isChecked);
            }
        };
        for (int id_ : new int[] {R.id._sessionTag, R.id._teacherTag, R.id._parentTag, R.id._schoolClassTag}) {
            CompoundButton view = hasViews.internalFindViewById(id_);
            // A tag button missing from the layout is skipped rather than causing a
            // NullPointerException.
            if (view != null) {
                view.setOnCheckedChangeListener(checkedChange_);
            }
        }
        // Runs last, after _homeTagGroup and every listener are in place.
        onAfterViews();
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<HomeActivity_.IntentBuilder_>
    {

        public IntentBuilder_(Context context) {
            super(context, HomeActivity_.class);
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Only an Activity context can deliver the request code back to onActivityResult; any
            // other context starts the screen plainly and the code is dropped.
            if (context instanceof Activity) {
                ((Activity) context).startActivityForResult(intent, requestCode, lastOptions);
            } else {
                context.startActivity(intent, lastOptions);
            }
            return new PostActivityStarter(context);
        }

    }

}
