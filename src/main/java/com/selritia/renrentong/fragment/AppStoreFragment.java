/*
 * Shows the store's app list as grid tiles followed by an add tile, and toggles an edit mode in
 * which tapping a tile removes that app. Tiles are always inserted just before the add tile, so
 * the add tile stays the last child. Its visibility records the mode: visible in normal use, gone
 * while editing. _modify finds tile i at getColumnCount() + i, so the first getColumnCount()
 * children must come before the app tiles, in the same order as store.apps. New apps come back
 * from the add screen as a serialized array, and cancel lets the host leave edit mode.
 */
package com.selritia.renrentong.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayout;
import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.selritia.renrentong.Application_;
import com.selritia.renrentong.Cancellable;
import com.selritia.renrentong.Environment;
import com.selritia.renrentong.ImageLoader;
import com.selritia.renrentong.R;
import com.selritia.renrentong.Utils;
import com.selritia.renrentong.activity.ExternalAppActivity_;
import com.selritia.renrentong.constant.RequestCode;
import com.selritia.renrentong.model.App;
import com.selritia.renrentong.view.layout.AppLayout;
import com.selritia.renrentong.view.layout.AppLayout_;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.OnActivityResult;
import org.androidannotations.annotations.ViewById;
import org.apache.commons.lang3.SerializationUtils;
import org.apache.commons.lang3.StringUtils;

@EFragment(R.layout.rrt_fragment_app_store)
public class AppStoreFragment extends Fragment implements Cancellable {
    /**
     * Static, so one icon loader is shared by every instance of this fragment.
     */
    private static ImageLoader appIconLoader = Application_.getInstance().createImageLoader(Utils.convertPixels(84));

    @Bean
    Environment environment;

    @ViewById
    GridLayout _appContainer;

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The add tile is appended with no index, so it sits after any children already in the
        // container; every app tile later goes in front of it.
        AppLayout addLayout = AppLayout_.build(getActivity());
        addLayout._appName.setText("添加应用");
        addLayout._appIcon.setImageResource(R.drawable.rrt_app_add);
        addLayout._appOriginalTag.setVisibility(View.GONE);
        addLayout._appDeleteTag.setVisibility(View.GONE);
        addLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The result comes back to onResult under the same request code.
                ExternalAppActivity_.intent(AppStoreFragment.this).startForResult(RequestCode.ADD_APP);
            }
        });

        GridLayout.LayoutParams layoutParams = new GridLayout.LayoutParams();
        layoutParams.width = GridLayout.LayoutParams.WRAP_CONTENT;
        layoutParams.height = GridLayout.LayoutParams.WRAP_CONTENT;
        layoutParams.topMargin = Utils.convertPixels(12);
        layoutParams.bottomMargin = Utils.convertPixels(12);
        layoutParams.setGravity(Gravity.CENTER_HORIZONTAL);

        _appContainer.addView(addLayout, layoutParams);

        addAppLayouts(environment.store.apps.toArray(new App[environment.store.apps.size()]));
    }

    private void addAppLayouts(App... apps) {
        for (App app : apps) {
            AppLayout appLayout = AppLayout_.build(getActivity());
            appLayout._appName.setText(app.name);
            if (StringUtils.startsWithAny(app.iconPath, "http://", "https://"))
                appIconLoader.loadImage(app.iconPath, appLayout._appIcon);
            else
                environment.loadImageFromAssets(app.iconPath, appLayout._appIcon);
            // The original tag stays visible only on the tile whose package name equals this app's
            // own package.
            if (!app.packageName.equals(getActivity().getPackageName()))
                appLayout._appOriginalTag.setVisibility(View.GONE);
            appLayout._appDeleteTag.setVisibility(View.GONE);
            environment.launchAppOnClick(getActivity(), appLayout._appIcon, app);
            // Long-pressing an icon enters edit mode.
            appLayout._appIcon.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    _modify();
                    return true;
                }
            });

            GridLayout.LayoutParams layoutParams = new GridLayout.LayoutParams();
            layoutParams.width = GridLayout.LayoutParams.WRAP_CONTENT;
            layoutParams.height = GridLayout.LayoutParams.WRAP_CONTENT;
            layoutParams.topMargin = Utils.convertPixels(12);
            layoutParams.bottomMargin = Utils.convertPixels(12);
            layoutParams.setGravity(Gravity.CENTER_HORIZONTAL);

            // Index getChildCount() - 1 is where the add tile sits, so inserting there keeps it
            // last. For example, with apps at 3 and 4 and the add tile at 5, the next app goes to
            // 5 and the add tile moves to 6.
            _appContainer.addView(appLayout, _appContainer.getChildCount() - 1, layoutParams);
        }
    }

    @Click
    void _modify() {
        AppLayout addLayout = (AppLayout) _appContainer.getChildAt(_appContainer.getChildCount() - 1);

        switch (addLayout.getVisibility()) {
            case View.VISIBLE:
                // Entering edit mode: each tile shows its delete tag, its click now removes the
                // app, and its long-press handler is cleared.
                for (int i = 0; i < environment.store.apps.size(); i++) {
                    final App app = environment.store.apps.get(i);
                    AppLayout appLayout = (AppLayout) _appContainer.getChildAt(_appContainer.getColumnCount() + i);
                    appLayout._appDeleteTag.setVisibility(View.VISIBLE);
                    appLayout._appIcon.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            StatService.onEvent(getActivity(), "remove_app", app.name);

                            // The view index comes from the app's current list position, read
                            // before the list removal below, so tiles removed in any order still
                            // match. For example, with 4 columns, the app at list index 2 is child
                            // 6.
                            _appContainer.removeViewAt(environment.store.apps.indexOf(app) + _appContainer.getColumnCount());

                            // Moves the app from the apps list to the exts list.
                            environment.store.apps.remove(app);
                            environment.store.exts.add(app);

                            Toast.makeText(getActivity(), "已移除应用“" + app.name + "”", Toast.LENGTH_SHORT).show();
                        }
                    });
                    appLayout._appIcon.setOnLongClickListener(null);
                }
                addLayout.setVisibility(View.GONE);
                break;
            case View.GONE:
                // Leaving edit mode: each remaining tile hides its delete tag, launches its app on
                // click again and gets back its long-press handler; then the add tile is shown.
                for (int i = 0; i < environment.store.apps.size(); i++) {
                    App app = environment.store.apps.get(i);
                    AppLayout appLayout = (AppLayout) _appContainer.getChildAt(_appContainer.getColumnCount() + i);
                    appLayout._appDeleteTag.setVisibility(View.GONE);
                    environment.launchAppOnClick(getActivity(), appLayout._appIcon, app);
                    appLayout._appIcon.setOnLongClickListener(new View.OnLongClickListener() {
                        @Override
                        public boolean onLongClick(View v) {
                            _modify();
                            return true;
                        }
                    });
                }
                addLayout.setVisibility(View.VISIBLE);
                break;
        }
    }

    @OnActivityResult(RequestCode.ADD_APP)
    void onResult(int resultCode, @OnActivityResult.Extra byte[] addsValue) {
        switch (resultCode) {
            case Activity.RESULT_OK:
                addAppLayouts(SerializationUtils.<App[]>deserialize(addsValue));
                break;
        }
    }

    @Override
    public boolean cancel() {
        boolean result = false;
        if (_appContainer.getChildAt(_appContainer.getChildCount() - 1).getVisibility() == View.GONE) {
            _modify();
            result = true;
        }
        return result;
    }

    @Override
    public void onPause() {
        super.onPause();
        StatService.onPause(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        StatService.onResume(this);
    }
}
