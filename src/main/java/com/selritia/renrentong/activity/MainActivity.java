/*
 * Holds four fragments in a pager tied to four radio buttons and keeps the pager and buttons in
 * step. At startup it runs an update check and a system-time request. On back, a Cancellable
 * current fragment can take the press; otherwise a dialog confirms the exit. On destroy the login
 * flag is reset from autoLogin and the store is saved.
 */
package com.selritia.renrentong.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.widget.CompoundButton;
import android.widget.RadioButton;

import com.baidu.mobstat.StatService;
import com.selritia.renrentong.Cancellable;
import com.selritia.renrentong.Environment;
import com.selritia.renrentong.R;
import com.selritia.renrentong.adapter.JavaArrayFragmentPagerAdapterWrapper;
import com.selritia.renrentong.callback.listener.TaskListener;
import com.selritia.renrentong.fragment.AppCourseFragment_;
import com.selritia.renrentong.fragment.AppStoreFragment_;
import com.selritia.renrentong.fragment.EduInfoFragment_;
import com.selritia.renrentong.fragment.UserCenterFragment_;
import com.selritia.renrentong.view.AdvancedViewPager;

import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.CheckedChange;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.ViewsById;

@EActivity(R.layout.rrt_activity_main)
public class MainActivity extends FragmentActivity {
	@Bean
	Environment environment;
	@ViewById
	public AdvancedViewPager _fragments;
	@ViewsById({ R.id._eduInfo, R.id._appStore, R.id._appCourse, R.id._userCenter })
	List<RadioButton> radioButtons;
	@Bean
	JavaArrayFragmentPagerAdapterWrapper adapter;

	/**
	 * The order must match radioButtons, because page positions and button indexes are used
	 * interchangeably.
	 */
	public Fragment[] fragments = new Fragment[4];

	@AfterViews
	void onAfterViews() {
		fragments[0] = EduInfoFragment_.builder().build();
		fragments[1] = AppStoreFragment_.builder().build();
		fragments[2] = AppCourseFragment_.builder().build();
		fragments[3] = UserCenterFragment_.builder().build();
		
		adapter.setFragments(fragments);
		_fragments.setAdapter(adapter);
		// Starts unscrollable because page 0 shows first; the listener below keeps this rule on
		// later page changes.
		_fragments.setScrollable(false);
		_fragments.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrollStateChanged(int state) {
			}

			@Override
			public void onPageScrolled(int position, float contentOffset, int contentOffsetPixels) {
			}

			@Override
			public void onPageSelected(int position) {
				// Checking the matching button fires _tagGroup, which asks for the page that is
				// already current, so the two stay in step.
				radioButtons.get(position).setChecked(true);
				// Swiping is disabled on the first page
				_fragments.setScrollable(position != 0);
			}
		});

		// Paired with onEventEnd in onFinish, so the statistics measure how long the update check
		// takes.
		StatService.onEventStart(this, "check_update", "启动时");
		
		environment.executeUpdateTask(new TaskListener(null, null, null) {
			@Override
			protected void onSucceed(Object... result) {
				try {
					super.onSucceed(result);
					// The results come as version code, version name and download URL, in that
					// order; a different type at any index makes the cast throw.
					int vCode = (Integer) result[0];
					final String vName = (String) result[1];
					final String vUrl = (String) result[2];

					// Offers the download only when the server code is higher than the installed
					// versionCode. For example, 12 against 11 prompts, while 11 against 11 does
					// not.
					if (vCode > getPackageManager().getPackageInfo(getPackageName(), 0).versionCode) {
						new AlertDialog.Builder(MainActivity.this)
							.setMessage("发现新版本中山人人通(" + vName + ")，是否下载？")
							.setPositiveButton("下载", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(vUrl)));
								}
							})
							.setNegativeButton("取消", null)
							.show();
					}
				} catch (PackageManager.NameNotFoundException e) {
					// Looking up the app's own package is not expected to fail, so the checked
					// exception is rethrown unchecked.
					throw new RuntimeException(e);
				}
			}
			
			@Override
			protected void onFinish() {
				super.onFinish();
				StatService.onEventEnd(MainActivity.this, "check_update", "启动时");
			}
		});
		
		// The listener adds no callbacks of its own, so nothing here reads the time result.
		environment.executeGetSystemTimeTask(new TaskListener(null, null, null));
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// hasLogin is set from autoLogin before saving, so the stored login state stays true only
		// when autoLogin is true.
		environment.store.hasLogin = environment.store.autoLogin;
		environment.saveStore();
	}
	
	@CheckedChange({ R.id._eduInfo, R.id._appStore, R.id._appCourse, R.id._userCenter })
	void _tagGroup(CompoundButton buttonView, boolean isChecked) {
		// Unchecked events are ignored, and the button's index in radioButtons picks the page.
		if (isChecked)
			_fragments.setCurrentItem(radioButtons.indexOf(buttonView));
	}

	@Override
	public void onBackPressed() {
		Fragment fragment = fragments[_fragments.getCurrentItem()];
		// If the fragment's cancel returns true, it has handled back itself and no exit dialog is
		// shown.
		if (fragment instanceof Cancellable && ((Cancellable) fragment).cancel())
			return;
		new AlertDialog.Builder(this)
				.setMessage("要退出中山人人通吗？")
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Calls the superclass method directly, because calling onBackPressed here
						// would re-enter this override and show the dialog again.
						MainActivity.super.onBackPressed();
					}
				}).setNegativeButton("取消", null).show();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		StatService.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		StatService.onResume(this);
	}
}
