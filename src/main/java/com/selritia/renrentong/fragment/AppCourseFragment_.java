/*
 * Binds AppCourseFragment to rrt_fragment_app_course and injects its Environment bean. onCreate
 * runs injection with this fragment's notifier current; onCreateView keeps the root view,
 * onViewCreated notifies so onViewChanged can bind _appContainer, and onDestroyView clears both
 * references. builder() returns a FragmentBuilder_ that creates this subclass with the collected
 * arguments.
 */
package com.selritia.renrentong.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.support.v7.widget.GridLayout;

import com.selritia.renrentong.Environment_;
import com.selritia.renrentong.R;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class AppCourseFragment_
    extends AppCourseFragment
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Root view of the current view lifecycle; null before onCreateView and after onDestroyView.
     */
    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Lookups before the view exists or after it is destroyed return null instead of failing.
        if (contentView_ == null) {
            return null;
        }
        return (T) contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A view returned by the superclass wins; the layout is inflated only when it returns
        // null, unattached, because the fragment manager adds it to the container.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.rrt_fragment_app_course, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        contentView_ = null;
        // Clearing the view fields lets the old hierarchy be collected while the fragment instance
        // stays alive, as on the back stack.
        _appContainer = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // getActivity() is the context, so the fragment is attached by the time onCreate runs.
        environment = Environment_.getInstance_(getActivity());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // contentView_ is already set here, so lookups during the notification find the views.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static AppCourseFragment_.FragmentBuilder_ builder() {
        return new AppCourseFragment_.FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // A missing id leaves _appContainer null; no click handlers are bound for this fragment.
        _appContainer = (GridLayout) hasViews.internalFindViewById(R.id._appContainer);
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<AppCourseFragment_.FragmentBuilder_, AppCourseFragment>
    {

        @Override
        public AppCourseFragment build() {
            // Building the subclass keeps the view binding; the builder's arguments are attached
            // before the fragment is used.
            AppCourseFragment_ fragment_ = new AppCourseFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
