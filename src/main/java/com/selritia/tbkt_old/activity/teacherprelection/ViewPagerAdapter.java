/*
 * Extends the shared util ViewPagerAdapter so that a tab can turn the pager to its page, using the
 * inherited viewPager field.
 */
package com.selritia.tbkt_old.activity.teacherprelection;

import android.support.v4.view.ViewPager;
import android.view.View;

import java.util.ArrayList;

/**
 * 选项卡对应的ViewPager: 点选项卡翻到对应页
 */
public class ViewPagerAdapter extends com.selritia.tbkt_old.util.ViewPagerAdapter {

	private int currentIndex;

	public ViewPagerAdapter(ArrayList<View> views, ViewPager viewPager) {
		super(views, viewPager);
	}

	public void setViewPagesetCurrentItem(int tabIndex) {
		viewPager.setCurrentItem(tabIndex);
	}

	public void setCureentRadioButtontIndex(int index) {
		currentIndex = index;
	}
}
