/*
 * Binds UserCenterFragment to rrt_fragment_user_center, injecting the running Application and the
 * Environment bean before the superclass onCreate. After onViewCreated, onViewChanged binds the
 * logged-in and logged-out layouts and the auto-login check box, and routes clicks on the layouts
 * and several menu views to methods of the same names. Changes to the check box go to _autoLogin
 * with the new state. onDestroyView clears the root and the bound fields, and builder() creates
 * this subclass with the collected arguments.
 */
package com.selritia.renrentong.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import com.selritia.renrentong.Application_;

import com.selritia.renrentong.Environment_;
import com.selritia.renrentong.R;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class UserCenterFragment_
    extends UserCenterFragment
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Root view between onCreateView and onDestroyView; internalFindViewById returns null whenever
     * it is null.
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
        if (contentView_ == null) {
            return null;
        }
        return (T) contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated only when the superclass returns no view, and without attaching
        // it, because the fragment manager adds it to the container.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.rrt_fragment_user_center, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        contentView_ = null;
        _loginLayout = null;
        _unloginLayout = null;
        // All three bound views are cleared so the destroyed hierarchy is not retained; the next
        // onViewCreated binds them again.
        _autoLogin = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // application comes from Application_.getInstance(), which is null if
        // Application_.onCreate has not run.
        application = Application_.getInstance();
        // The Environment bean uses the host activity as context, so the fragment has to be
        // attached by this point.
        environment = Environment_.getInstance_(getActivity());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Notifying after the superclass onViewCreated, with contentView_ already set, lets
        // onViewChanged find every view.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static UserCenterFragment_.FragmentBuilder_ builder() {
        return new UserCenterFragment_.FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // The casts are unchecked, so a view of another type throws ClassCastException, and a
        // missing id leaves its field null.
        _loginLayout = (LinearLayout) hasViews.internalFindViewById(R.id._loginLayout);
        _unloginLayout = (LinearLayout) hasViews.internalFindViewById(R.id._unloginLayout);
        _autoLogin = (CheckBox) hasViews.internalFindViewById(R.id._autoLogin);
        // The logged-out layout is both stored in a field and made clickable, so a tap anywhere
        // inside it calls _unloginLayout().
        View view_unloginLayout = hasViews.internalFindViewById(R.id._unloginLayout);
        if (view_unloginLayout != null) {
            view_unloginLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    UserCenterFragment_.this._unloginLayout();
                }
            });
        }
        // _message has no field; it is found only to attach a handler and skipped if the layout
        // lacks it.
        View view_message = hasViews.internalFindViewById(R.id._message);
        if (view_message != null) {
            view_message.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    UserCenterFragment_.this._message();
                }
            });
        }
        // Each remaining tap target follows the same pattern: a null check, then a listener
        // calling the fragment method of the same name.
        View view_modifyPassword = hasViews.internalFindViewById(R.id._modifyPassword);
        if (view_modifyPassword != null) {
            view_modifyPassword.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    UserCenterFragment_.this._modifyPassword();
                }
            });
        }
        View view_update = hasViews.internalFindViewById(R.id._update);
        if (view_update != null) {
            view_update.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    UserCenterFragment_.this._update();
                }
            });
        }
        View view_about = hasViews.internalFindViewById(R.id._about);
        if (view_about != null) {
            view_about.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    UserCenterFragment_.this._about();
                }
            });
        }
        View view_aboutOrg = hasViews.internalFindViewById(R.id._aboutOrg);
        if (view_aboutOrg != null) {
            view_aboutOrg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    UserCenterFragment_.this._aboutOrg();
                }
            });
        }
        View view_thanks = hasViews.internalFindViewById(R.id._thanks);
        if (view_thanks != null) {
            view_thanks.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    UserCenterFragment_.this._thanks();
                }
            });
        }
        View view_friend = hasViews.internalFindViewById(R.id._friend);
        if (view_friend != null) {
            view_friend.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    UserCenterFragment_.this._friend();
                }
            });
        }
        // The check box reuses the field bound above, so the listener is attached only if that
        // lookup found a view.
        if (_autoLogin != null) {
            // The listener also fires for setChecked calls made in code, not only taps, so setting
            // the box after this point runs _autoLogin too.
            _autoLogin.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    UserCenterFragment_.this._autoLogin(isChecked);
                }
            });
        }
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<UserCenterFragment_.FragmentBuilder_, UserCenterFragment>
    {

        @Override
        public UserCenterFragment build() {
            // The builder's arguments are set on the new subclass instance, which keeps the view
            // and click binding.
            UserCenterFragment_ fragment_ = new UserCenterFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
