/*
 * Extends ActivityBase for screens built around a ViewPager. initUI finds the pager and an
 * optional page-number label, and subclasses fill viewPagers. viewPagersCommit then wraps the
 * views in a ViewPagerAdapter and listens for page changes. When setPageIconShow(true) was called,
 * each selected page shows its 1-based number through a pair of animations; otherwise the label is
 * hidden. The order is initUI, then adding views, then viewPagersCommit.
 */
package com.selritia.tbkt_old.activity;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import com.selritia.tbkt_old.R;
import com.selritia.tbkt_old.util.ViewPagerAdapter;

import java.util.ArrayList;

public class ViewPagerActivityBase extends ActivityBase {

	protected ViewPager viewPager;
	protected ArrayList<View> viewPagers = new ArrayList<View>();
	protected ViewPagerAdapter viewPagerAdapter;
	protected TextView txt_index;
	/**
	 * Read on every page selection, so a change takes effect at the next swipe.
	 */
	private boolean isShowIndex = false;
	
	@Override
	public void onClick(View v) {

	}

	@Override
	public void loadExtrasData() {

	}

	@Override
	protected void initUI() {
		// The base setup runs first, then the pager views are looked up.
		super.initUI();
		initViewPager();
	}

	protected void initViewPager() {
		viewPager = (ViewPager) findViewById(R.id.viewPager);
		// txt_index may be absent from the layout, so later code checks it for null.
		txt_index = (TextView)findViewById(R.id.txt_index);
	}
	
	protected void setPageIconShow(boolean isShowIndex){
		this.isShowIndex = isShowIndex;
	}

	/** viewPager数据提交 **/
	protected void viewPagersCommit() {
		// Built from the current viewPagers list, so views must be added before this call.
		viewPagerAdapter = new ViewPagerAdapter(viewPagers, viewPager);
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}

			@Override
			public void onPageSelected(int position) {
				System.out.println("onPageSelected");
				// Position is taken modulo the page count and made 1-based: with 3 views, position
				// 5 gives 5 % 3 + 1 = 3. viewPagers must not be empty here, since the modulo
				// divides by its size.
				final int pageNumber = position % viewPagers.size() + 1;
				if (isShowIndex) {
					if (txt_index != null) {
						txt_index.setVisibility(View.VISIBLE);
						setCurrentPageNumber(pageNumber);
					}
				} else {
					if (txt_index != null)
						txt_index.setVisibility(View.INVISIBLE);
				}
				viewPagerAdapter.pagerAdapter.notifyDataSetChanged();
			}
		});
		viewPagerAdapter.setFirstViewPage(true);
	}

	/** 初始化viewPager **/
	public void initViewPagerData(int curPageindex) {

	}
	
	
	@Override
	public void initData() {
	}
	
	private void setCurrentPageNumber(final int page) {
		if (txt_index != null) {
			// Uses activity as context; the number changes only when this first animation ends,
			// and the second animation then plays on the new text.
			Animation animation = AnimationUtils.loadAnimation(activity,R.anim.global_viewpager_scale_in);
			animation.setAnimationListener(new Animation.AnimationListener() {
				
				@Override
				public void onAnimationStart(Animation arg0) {
					
				}
				
				@Override
				public void onAnimationRepeat(Animation arg0) {
					
				}
				
				@Override
				public void onAnimationEnd(Animation arg0) {
					// page + "" turns the int into a String, because setText given a bare int
					// would treat it as a resource id.
					txt_index.setText(page + "");
					txt_index.startAnimation(AnimationUtils.loadAnimation(activity, R.anim.global_viewpager_scale_out));
				}
			});
			txt_index.startAnimation(animation);
		}
	}
	

}
