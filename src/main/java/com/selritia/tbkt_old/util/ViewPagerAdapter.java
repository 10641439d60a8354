/*
 * Wraps a fixed list of views in a PagerAdapter and attaches it to the given ViewPager at
 * construction; pages are the list's views in order, added to the pager when instantiated and
 * removed when destroyed.
 */
package com.selritia.tbkt_old.util;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

/**
 * 把一组视图交给ViewPager显示
 */
public class ViewPagerAdapter {

	public PagerAdapter pagerAdapter;

	protected ViewPager viewPager;

	public ViewPagerAdapter(final ArrayList<View> views, ViewPager viewPager) {
		this.viewPager = viewPager;
		pagerAdapter = new PagerAdapter() {
			@Override
			public int getCount() {
				return views.size();
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				View view = views.get(position);
				// A view still attached from an earlier instantiate is not added again, since
				// adding a view that already has a parent throws.
				if (view.getParent() == null)
					container.addView(view);
				return view;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}

			@Override
			public int getItemPosition(Object object) {
				// POSITION_NONE makes notifyDataSetChanged rebuild every page, so changes to the
				// list show up.
				return POSITION_NONE;
			}
		};
		viewPager.setAdapter(pagerAdapter);
	}

	/** 显示第一页 */
	public void setFirstViewPage(boolean first) {
		// false leaves the current page unchanged.
		if (first)
			viewPager.setCurrentItem(0);
	}
}
