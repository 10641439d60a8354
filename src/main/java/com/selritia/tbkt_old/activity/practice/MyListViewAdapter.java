package com.selritia.tbkt_old.activity.practice;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.selritia.tbkt_old.model.exercise.Paper;

import java.util.ArrayList;

/**
 * 试卷搜索结果: 每行试卷名和年级科目
 */
public class MyListViewAdapter extends BaseAdapter {

	private Activity activity;
	private ArrayList<Paper> list;

	public MyListViewAdapter(Activity activity, ArrayList<Paper> list) {
		this.activity = activity;
		this.list = list;
	}

	@Override
	public int getCount() {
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
		TextView textView = convertView == null ? new TextView(activity) : (TextView) convertView;
		Paper paper = list.get(position);
		textView.setPadding(16, 16, 16, 16);
		textView.setText(paper.getName() + "\n" + paper.getGradeName() + " " + paper.getCourseName());
		return textView;
	}
}
