/*
 * Feeds the banner gallery with course pictures in an endless loop. getCount reports
 * Integer.MAX_VALUE whenever the list has items, and getItem maps a position back into the list
 * with modulo. Position 7 over a list of 3 shows the course at index 1.
 */
package cn.mellerex.renren.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Gallery;
import android.widget.ImageView;

import cn.mellerex.renren.base.AppApplication;
import cn.mellerex.renren.base.BaseListAdapter;
import cn.mellerex.renren.bean.Course;
import cn.mellerex.renren.utils.Utils;

/**
 * Banner of recommended courses; it turns round endlessly, so a position is taken modulo the list.
 */
@SuppressWarnings("deprecation")
public class AdGalleryAdapter extends BaseListAdapter<Course> {

	public AdGalleryAdapter(Activity context) {
		super(context);
	}

	@Override
	public int getCount() {
		// Zero for a null or empty list keeps the gallery from calling getItem, whose modulo would
		// divide by zero on an empty list.
		return Utils.listIsNullOrEmpty(mList) ? 0 : Integer.MAX_VALUE;
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position % mList.size());
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView view = (ImageView) convertView;
		if (view == null) {
			view = new ImageView(mContext);
			view.setScaleType(ImageView.ScaleType.FIT_XY);
			view.setLayoutParams(new Gallery.LayoutParams(Gallery.LayoutParams.MATCH_PARENT, Utils.dip2px(mContext, 160)));
		}
		Course course = (Course) getItem(position);
		// The large icon is preferred, and iconUri is used only when large_iconUri is null or
		// blank.
		AppApplication.getInstance().getFinalBitmap().display(view,
				Utils.isEmpty(course.large_iconUri) ? course.iconUri : course.large_iconUri, null, null);
		return view;
	}
}
