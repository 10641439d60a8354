/*
 * List adapter over a java.util.List, using its size as the item count and get for each item.
 */
package com.selritia.renrentong.adapter;

import java.util.List;

import org.androidannotations.annotations.EBean;

@EBean
public class JavaListAdapterWrapper extends BaseAdapterWrapper<List> {	
	@Override
	public int getCount() {
		return list.size();
	}
	
	@Override
	public Object getItem(int position) {
		return list.get(position);
	}
}
