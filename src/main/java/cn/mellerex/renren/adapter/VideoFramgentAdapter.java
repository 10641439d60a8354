/*
 * Draws each course of the grid as a vertical cell: a picture 80 dp high over a one-line name. A
 * cell is built in code the first time and reused afterwards. On each call getView refills the
 * cell by child index.
 */
package cn.mellerex.renren.adapter;

import android.app.Activity;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.mellerex.renren.base.AppApplication;
import cn.mellerex.renren.base.BaseListAdapter;
import cn.mellerex.renren.bean.Course;
import cn.mellerex.renren.utils.Utils;

/**
 * Course grid cell: picture and name.
 */
public class VideoFramgentAdapter extends BaseListAdapter<Course> {

	public VideoFramgentAdapter(Activity context, Handler handler) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled cell must have the layout built below, with child 0 the ImageView and child 1
		// the TextView. Changing that build order breaks the casts used when the cell is refilled.
		LinearLayout cell = (LinearLayout) convertView;
		if (cell == null) {
			cell = new LinearLayout(mContext);
			cell.setOrientation(LinearLayout.VERTICAL);
			ImageView icon = new ImageView(mContext);
			icon.setScaleType(ImageView.ScaleType.CENTER_CROP);
			cell.addView(icon, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
					Utils.dip2px(mContext, 80)));
			TextView name = new TextView(mContext);
			name.setSingleLine(true);
			cell.addView(name);
		}
		Course course = mList.get(position);
		AppApplication.getInstance().getFinalBitmap().display((ImageView) cell.getChildAt(0), course.iconUri, null, null);
		((TextView) cell.getChildAt(1)).setText(course.getName());
		return cell;
	}
}
