/*
 * Lists Paper search results, one row per paper, reusing a recycled view when there is one. The
 * title is set to the paper name and the second line to its course and grade.
 */
package com.selritia.tbkt_old.activity.practice;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.selritia.tbkt_old.R;
import com.selritia.tbkt_old.model.exercise.Paper;

import java.util.ArrayList;

/**
 * 搜索结果列表: 试卷名称、科目和年级
 */
public class MyListViewAdapter extends BaseAdapter {

	private Activity activity;
	private ArrayList<Paper> papers;

	public MyListViewAdapter(Activity activity, ArrayList<Paper> papers) {
		this.activity = activity;
		this.papers = papers;
	}

	@Override
	public int getCount() {
		return papers.size();
	}

	@Override
	public Object getItem(int position) {
		return papers.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A row is inflated only when no recycled view is passed in; the two text views are looked
		// up again on each bind.
		if (convertView == null)
			convertView = LayoutInflater.from(activity).inflate(R.layout.problem_detail_listitem_receive, null);
		final Paper paper = papers.get(position);
		((TextView) convertView.findViewById(R.id.txt_title)).setText(paper.getName());
		((TextView) convertView.findViewById(R.id.txt_content)).setText(paper.getCourseName() + "  " + paper.getGradeName());
		return convertView;
	}
}
