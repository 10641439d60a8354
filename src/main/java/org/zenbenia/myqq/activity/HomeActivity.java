/*
 * Home screen with four radio tabs that swap the session list, teacher list, parent list and class
 * list in and out of a single container. The four fragments are built once after injection, the
 * user lists from auth's teachers and parents and the class list from auth's classes, and are
 * reused on every tab change. Logging out discards the stored auth, opens the login screen and
 * finishes this one.
 */
package org.zenbenia.myqq.activity;

import android.app.Fragment;
import android.widget.CompoundButton;
import android.widget.RadioGroup;

import cn.jpush.android.api.InstrumentedActivity;

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.CheckedChange;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.OptionsItem;
import org.androidannotations.annotations.OptionsMenu;
import org.androidannotations.annotations.ViewById;
import org.zenbenia.myqq.Auth;
import org.zenbenia.myqq.MyQQApi;
import org.zenbenia.myqq.R;
import org.zenbenia.myqq.fragment.SchoolClassListFragment_;
import org.zenbenia.myqq.fragment.SessionListFragment_;
import org.zenbenia.myqq.fragment.UserListFragment_;

@EActivity(R.layout.activity_home)
@OptionsMenu(R.menu.menu_home)
public class HomeActivity extends InstrumentedActivity {

    @Bean
    MyQQApi api;
    @Bean
    Auth auth;
    @ViewById
    RadioGroup _homeTagGroup;
    private Fragment sessionFragment;
    private Fragment teacherFragment;
    private Fragment parentFragment;
    private Fragment schoolClassFragment;

    @AfterInject
    void onAfterInject() {
        // Each fragment is created once, so returning to a tab reuses the same instance rather
        // than building a new one.
        sessionFragment = SessionListFragment_.builder().build();
        teacherFragment = UserListFragment_.builder().users(auth.getTeachers()).build();
        parentFragment = UserListFragment_.builder().users(auth.getParents()).build();
        schoolClassFragment = SchoolClassListFragment_.builder().schoolClasses(auth.getSchoolClasses()).build();
    }

    @AfterViews
    void onAfterViews() {
        // Checking the session tab at startup triggers checkUserTag, so the session list is shown
        // without a separate call.
        _homeTagGroup.check(R.id._sessionTag);
    }

    @CheckedChange({R.id._sessionTag, R.id._teacherTag, R.id._parentTag, R.id._schoolClassTag})
    void checkUserTag(CompoundButton button, boolean checked) {
        // The listener fires both for the button being unchecked and for the one being checked;
        // only the newly checked button swaps the fragment.
        if (checked) {
            Fragment fragment = null;
            switch (button.getId()) {
                case R.id._sessionTag:
                    fragment = sessionFragment;
                    break;
                case R.id._teacherTag:
                    fragment = teacherFragment;
                    break;
                case R.id._parentTag:
                    fragment = parentFragment;
                    break;
                case R.id._schoolClassTag:
                    fragment = schoolClassFragment;
                    break;
            }
            // replace removes whichever fragment is in the talker list container before adding the
            // chosen one.
            getFragmentManager().beginTransaction().replace(R.id._talkerList, fragment).commit();
        }
    }

    @OptionsItem(R.id._logout)
    void logoutClick() {
        api.discardAuth();
        LoginActivity_.intent(this).start();
        finish();
    }


}
