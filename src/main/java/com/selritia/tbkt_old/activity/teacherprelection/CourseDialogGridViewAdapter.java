/*
 * Backs a grid of Course names built as plain centred TextViews. setSeclection stores one
 * highlighted position and asks the grid to redraw. getView then paints that cell with the
 * selected colour and every other cell transparent.
 */
package com.selritia.tbkt_old.activity.teacherprelection;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.selritia.tbkt_old.R;
import com.selritia.tbkt_old.model.category.Course;

import java.util.ArrayList;

/**
 * 选择科目的表格: 每格一个科目名, 选中的一格高亮
 */
public class CourseDialogGridViewAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<Course> list;
	/**
	 * -1 matches no position, so nothing is highlighted until setSeclection is called.
	 */
	private int selection = -1;

	public CourseDialogGridViewAdapter(Context context, ArrayList<Course> list) {
		this.context = context;
		this.list = list;
	}

	public void setSeclection(int position) {
		selection = position;
		notifyDataSetChanged();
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
		TextView textView = convertView == null ? new TextView(context) : (TextView) convertView;
		textView.setGravity(Gravity.CENTER);
		textView.setPadding(0, 12, 0, 12);
		textView.setText(list.get(position).getName());
		// Recycled cells are repainted both ways, so a cell that was highlighted loses the colour
		// when it is reused for another position.
		textView.setBackgroundResource(position == selection ? R.color.tbkt_selected_bg : R.color.transparent);
		return textView;
	}
}
