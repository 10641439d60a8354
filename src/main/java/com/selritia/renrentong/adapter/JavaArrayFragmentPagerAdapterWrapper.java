/*
 * Pager adapter backed by a plain array of fragments, indexed directly by page position; after
 * injection it takes its fragment manager from the root activity's support fragment manager.
 */
package com.selritia.renrentong.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;

@EBean
public class JavaArrayFragmentPagerAdapterWrapper 
				extends FragmentPagerAdapterWrapper<Fragment[]> {
	@RootContext FragmentActivity activity;
	
	@AfterInject
	void onAfterInject() {
		setFragmentManager(activity.getSupportFragmentManager());
	}
	
	@Override
	public Fragment getFragment(int position) {
		return fragments[position];
	}
	
	@Override
	public int getCount() {
		return fragments.length;
	}
}
