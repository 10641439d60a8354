/*
 * Supplies pager pages from a List of fragments held in the inherited fragments field, with the
 * page count equal to the list size.
 */
package com.selritia.renrentong.adapter;

import android.support.v4.app.Fragment;

import java.util.List;

import org.androidannotations.annotations.EBean;

@EBean
public class JavaListFragmentPagerAdapterWrapper
				extends FragmentPagerAdapterWrapper<List<Fragment>> {
	@Override
	public Fragment getFragment(int position) {
		// A position outside 0 to size minus one makes the list throw IndexOutOfBoundsException.
		return fragments.get(position);
	}

	@Override
	public int getCount() {
		return fragments.size();
	}
}
