/*
 * Fills a grid with one read-only tile per course app from the shared store once the fragment's
 * activity is created. Each tile shows the app's name and an icon, fetched over the network for
 * http or https paths and from assets otherwise. Both tags are hidden, and clicking the icon
 * launches the app. Page statistics are reported to StatService in onResume and onPause.
 */
package com.selritia.renrentong.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayout;
import android.view.Gravity;
import android.view.View;

import com.baidu.mobstat.StatService;
import com.selritia.renrentong.Application_;
import com.selritia.renrentong.Environment;
import com.selritia.renrentong.ImageLoader;
import com.selritia.renrentong.R;
import com.selritia.renrentong.Utils;
import com.selritia.renrentong.model.App;
import com.selritia.renrentong.view.layout.AppLayout;
import com.selritia.renrentong.view.layout.AppLayout_;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;
import org.apache.commons.lang3.StringUtils;

@EFragment(R.layout.rrt_fragment_app_course)
public class AppCourseFragment extends Fragment {
    /**
     * Static, so one loader, created with size Utils.convertPixels(84), is built when the class
     * first loads and shared by every instance.
     */
    private static ImageLoader appIconLoader = Application_.getInstance().createImageLoader(Utils.convertPixels(84));

    @Bean
    Environment environment;

    @ViewById
    GridLayout _appContainer;

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Runs after the views are bound, so _appContainer is ready; the list is copied into an
        // array to fit the varargs signature.
        addAppLayouts(environment.store.courses.toArray(new App[environment.store.courses.size()]));
    }

    private void addAppLayouts(App... apps) {
        for (App app : apps) {
            AppLayout appLayout = AppLayout_.build(getActivity());
            appLayout._appName.setText(app.name);
            if (StringUtils.startsWithAny(app.iconPath, "http://", "https://"))
                appIconLoader.loadImage(app.iconPath, appLayout._appIcon);
            else
                environment.loadImageFromAssets(app.iconPath, appLayout._appIcon);
            appLayout._appOriginalTag.setVisibility(View.GONE);
            appLayout._appDeleteTag.setVisibility(View.GONE);
            environment.launchAppOnClick(getActivity(), appLayout._appIcon, app);

            // Each tile gets its own params object, because a LayoutParams instance belongs to one
            // child view.
            GridLayout.LayoutParams layoutParams = new GridLayout.LayoutParams();
            layoutParams.width = GridLayout.LayoutParams.WRAP_CONTENT;
            layoutParams.height = GridLayout.LayoutParams.WRAP_CONTENT;
            layoutParams.topMargin = Utils.convertPixels(12);
            layoutParams.bottomMargin = Utils.convertPixels(12);
            layoutParams.setGravity(Gravity.CENTER_HORIZONTAL);

            _appContainer.addView(appLayout, layoutParams);
        }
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
