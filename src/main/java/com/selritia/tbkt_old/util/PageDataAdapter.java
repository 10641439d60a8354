/*
 * Adapts a PageData list to BaseAdapter and hands each row's view to the supplied DataViewBinder,
 * passing the recycled convertView through unchanged. The Context argument is not stored.
 */
package com.selritia.tbkt_old.util;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.selritia.tbkt_old.model.ModelBase;
import com.selritia.tbkt_old.model.PageData;

/**
 * 分页数据Adapter
 */
public class PageDataAdapter<T extends ModelBase> extends BaseAdapter {

	private PageData<T> mData;

	private DataViewBinder<T> myViewBinder;

	public PageDataAdapter(Context context, PageData<T> data, DataViewBinder<T> dataViewBinder) {
		this.mData = data;
		this.myViewBinder = dataViewBinder;
	}

	public int getCount() {
		// A null PageData or a null list reports zero rows, so a list view never reaches getItem
		// or getView, which both assume the list exists.
		return mData == null || mData.getList() == null ? 0 : mData.getList().size();
	}

	public Object getItem(int position) {
		return mData.getList().get(position);
	}

	public long getItemId(int position) {
		// The row id is just the position, so ids move when items are inserted or removed.
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		T dataItem = mData.getList().get(position);
		return myViewBinder.getView(dataItem, convertView, parent);
	}

	static class ViewHolder {
		TextView txt_tile;
		ImageView img_pic;
	}
}
