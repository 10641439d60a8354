/*
 * Common adapter over a list the screen sets; subclasses supply getView.
 */
package cn.mellerex.renren.base;

import android.app.Activity;
import android.widget.BaseAdapter;

import cn.mellerex.renren.utils.Utils;

import java.util.List;

/**
 * Adapter over a list the screen hands in; subclasses draw the rows.
 */
public abstract class BaseListAdapter<T> extends BaseAdapter {
	protected Activity mContext;
	protected List<T> mList;

	public BaseListAdapter(Activity context) {
		mContext = context;
	}

	/**
	 * The list is kept by reference. Later changes to it show only after another
	 * notifyDataSetChanged.
	 */
	public void setList(List<T> list) {
		mList = list;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return Utils.listIsNullOrEmpty(mList) ? 0 : mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
}
