/*
 * Shows the chosen UserInfo entries as a grid of centred names, one plain TextView per cell,
 * reusing a recycled TextView when the grid passes one in.
 */
package com.selritia.tbkt_old.activity.teacherprelection;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.selritia.tbkt_old.model.user.UserInfo;

import java.util.ArrayList;

/**
 * 已选推送对象(学生姓名)的表格
 */
public class TeacherPushGridViewAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<UserInfo> list;

	public TeacherPushGridViewAdapter(Context context, ArrayList<UserInfo> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the grid shows no cells.
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView textView = convertView == null ? new TextView(context) : (TextView) convertView;
		textView.setGravity(Gravity.CENTER);
		// Vertical padding is 8 pixels, less than the 12 used by the course and grade grids.
		textView.setPadding(0, 8, 0, 8);
		textView.setText(list.get(position).getName());
		return textView;
	}
}
