/*
 * Pager adapter that shows fragment views as pages; subclasses supply the fragment for each
 * position, and the fragment manager must be set before the first page is created. A fragment is
 * added without a container the first time it is needed and then stays added, while pages only
 * attach and detach its view.
 */
package com.selritia.renrentong.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import org.androidannotations.annotations.EBean;

@EBean
public abstract class FragmentPagerAdapterWrapper<T> extends PagerAdapter {
	private FragmentManager fragmentManager;
	protected T fragments;
	
	public void setFragmentManager(FragmentManager fragmentManager) {
		this.fragmentManager = fragmentManager;
	}

	public T getFragments() { 
		return fragments; 
	}
	
	public void setFragments(T fragments) { 
		this.fragments = fragments; 
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		Fragment fragment = getFragment(position);
		if (!fragment.isAdded()) {
			// Pending transactions run at once so that the fragment's view exists before it is
			// added to the container.
			fragmentManager.beginTransaction().add(fragment, null).commit(); 
			fragmentManager.executePendingTransactions(); 
		}   
		container.addView(fragment.getView());
		return fragment;
	}
	
	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView(getFragment(position).getView());
	}
	
	@Override
	public boolean isViewFromObject(View view, Object object) {
		return ((Fragment)object).getView() == view;
	}
	
	public abstract Fragment getFragment(int position);
}
