/*
 * Reuses adapter rows and caches their child views: inflate hands back the recycled convertView or
 * inflates layoutId with no parent, and get finds each child id once with findViewById, then
 * serves it from a SparseArray kept in the row's tag.
 */
package com.selritia.tbkt_old.util;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;

/**
 * 列表项视图的复用与控件查找(控件缓存在视图的tag中)
 */
public class AdapterViewHolder {

	public static View inflate(Context context, View convertView, int layoutId) {
		if (convertView == null)
			convertView = LayoutInflater.from(context).inflate(layoutId, null);
		return convertView;
	}

	@SuppressWarnings("unchecked")
	public static <T extends View> T get(View convertView, int id) {
		SparseArray<View> views = (SparseArray<View>) convertView.getTag();
		// The first lookup on a row creates the cache, so the row's tag must hold nothing else,
		// since it is cast to SparseArray.
		if (views == null) {
			views = new SparseArray<View>();
			convertView.setTag(views);
		}
		View view = views.get(id);
		if (view == null) {
			view = convertView.findViewById(id);
			views.put(id, view);
		}
		return (T) view;
	}
}
