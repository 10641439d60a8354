/*
 * Wires ExternalAppActivity to its layout and its injected Environment bean through
 * AndroidAnnotations. onCreate registers this activity with its own view-change notifier while
 * injection runs, then sets the layout; every setContentView variant triggers onViewChanged, which
 * binds the container, attaches the back handler and finally calls onAfterViews. IntentBuilder_
 * launches the activity from a support fragment so the result returns to that fragment.
 */
package com.selritia.renrentong.activity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.selritia.renrentong.Environment_;
import com.selritia.renrentong.R;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ExternalAppActivity_
    extends ExternalAppActivity
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The static notifier is swapped in around init_ and super.onCreate so listeners
        // registered during injection attach to this activity's notifier; the previous one is
        // restored afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // The layout is set only after the superclass onCreate, so onAfterViews runs after the
        // superclass setup has finished.
        setContentView(R.layout.rrt_activity_external_app);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        environment = Environment_.getInstance_(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Notifying after the superclass sets the content means lookups in onViewChanged see the
        // new hierarchy.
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

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // The cast to T is unchecked; a view of the wrong type fails with ClassCastException where
        // the caller casts the result.
        return (T) findViewById(id);
    }

    public static ExternalAppActivity_.IntentBuilder_ intent(android.support.v4.app.Fragment supportFragment) {
        return new ExternalAppActivity_.IntentBuilder_(supportFragment);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // If the layout lacks this id, _extContainer stays null, and a view of another type throws
        // ClassCastException.
        _extContainer = (LinearLayout) hasViews.internalFindViewById(R.id._extContainer);
        View view_back = hasViews.internalFindViewById(R.id._back);
        // The handler is attached only when the layout has a _back view.
        if (view_back != null) {
            view_back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // ExternalAppActivity_.this names the activity, since plain this here is the
                    // listener.
                    ExternalAppActivity_.this._back();
                }
            });
        }
        onAfterViews();
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<ExternalAppActivity_.IntentBuilder_>
    {
        private android.support.v4.app.Fragment fragmentSupport_;

        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            // The fragment has to be attached, because its activity supplies the context for the
            // intent.
            super(fragment.getActivity(), ExternalAppActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Starting through the fragment routes onActivityResult back to that fragment; the
            // returned starter uses the activity context.
            fragmentSupport_.startActivityForResult(intent, requestCode);
            return new PostActivityStarter(context);
        }
    }

}
