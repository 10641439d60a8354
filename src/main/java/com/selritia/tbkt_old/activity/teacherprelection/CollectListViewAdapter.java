/*
 * Binds a list of collected resources to rows that each show a preview image, the resource name
 * and its browse count. The list is held by reference, so the activity's clear and addAll calls
 * appear after notifyDataSetChanged. A row's delete icon deletes nothing itself: it posts message
 * 7 with the item's id to the activity's handler, which asks the user to confirm.
 */
package com.selritia.tbkt_old.activity.teacherprelection;

import android.content.Context;
import android.database.DataSetObserver;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selritia.tbkt_old.R;
import com.selritia.tbkt_old.model.collection.ResourceCollection;
import com.selritia.tbkt_old.util.AsyncImageLoader;

import java.util.ArrayList;
import java.util.List;

// 收藏列表适配器
public class CollectListViewAdapter extends BaseAdapter {
	List<ResourceCollection> list = new ArrayList<ResourceCollection>();
	Context context;
	Handler activityHandler;

	public CollectListViewAdapter(Context context,
			List<ResourceCollection> list, Handler handler) {
		this.context = context;
		this.list = list;
		this.activityHandler = handler;
	}

	/**
	 * A null observer is ignored instead of being passed to BaseAdapter.
	 */
	public void unregisterDataSetObserver(DataSetObserver observer) {
		if (observer != null) {
			super.unregisterDataSetObserver(observer);
		}
	}

	@Override
	public int getCount() {

		return list.size();

	}

	@Override
	public Object getItem(int position) {

		return list.get(position);

	}

	@Override
	public long getItemId(int position) {

		// Row ids are list positions, so they shift whenever the list is cleared and refilled.
		return position;

	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		CollectViewHolder cvhHolder;
		// Views are inflated only when the ListView has none to recycle; otherwise the holder
		// stored as the tag supplies the child views without findViewById.
		if (convertView == null) {
			cvhHolder = new CollectViewHolder();
			convertView = View.inflate(context,
					R.layout.collect_listview_item, null);

			cvhHolder.img_courseware = (ImageView) convertView
					.findViewById(R.id.img_courseware);
			cvhHolder.txt_courseware_name = (TextView) convertView
					.findViewById(R.id.txt_courseware_name);
			cvhHolder.ll_isstudent = (LinearLayout) convertView
					.findViewById(R.id.ll_isstudent);
			cvhHolder.txt_course_teacher = (TextView) convertView
					.findViewById(R.id.txt_course_teacher);
			cvhHolder.txt_teacher = (TextView) convertView
					.findViewById(R.id.txt_teacher);
			cvhHolder.txt_browseuum = (TextView) convertView
					.findViewById(R.id.txt_browseuum);
			cvhHolder.img_delete = (ImageView) convertView
					.findViewById(R.id.img_delete);
			convertView.setTag(cvhHolder);
		} else {
			cvhHolder = (CollectViewHolder) convertView.getTag();
		}
		final ResourceCollection resourceCollection = list.get(position);
		// These three views are hidden on every bind, recycled or not, so no row shows them.
		cvhHolder.ll_isstudent.setVisibility(View.GONE);
		cvhHolder.txt_teacher.setVisibility(View.GONE);
		cvhHolder.txt_course_teacher.setVisibility(View.GONE);

		String imageUrl = resourceCollection.getPreviewPath();
		// The loader is asked for an image a fifth of the screen height tall, but the layout
		// params set below replace this height.
		cvhHolder.img_courseware.getLayoutParams().height = AsyncImageLoader.screenHeight / 5;
		AsyncImageLoader.load(cvhHolder.img_courseware,
				imageUrl, AsyncImageLoader.screenHeight / 5, false);
		// This is 100 dp in pixels: at density 2.0 the preview becomes a 200 x 200 px square with
		// 10 px margins on top, bottom and left.
		int screenwidth = (int) ((100) * (context.getResources()
				.getDisplayMetrics().density));
		LinearLayout.LayoutParams layout1 = new LinearLayout.LayoutParams(
				screenwidth, screenwidth);
		layout1.topMargin = 10;
		layout1.bottomMargin = 10;
		layout1.leftMargin = 10;
		layout1.gravity = Gravity.CENTER;
		cvhHolder.img_courseware.setLayoutParams(layout1);
		cvhHolder.img_courseware.setScaleType(ImageView.ScaleType.CENTER_CROP);

		cvhHolder.txt_courseware_name.setText(resourceCollection
				.getResourceName());
		cvhHolder.txt_browseuum.setText(resourceCollection
				.getResourceBrowseNum());

		// The listener is set on every bind, so a recycled row posts the id of the item now at its
		// position, not the item it showed before.
		cvhHolder.img_delete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Message msg = activityHandler.obtainMessage();
				msg.what = 7;
				msg.obj = resourceCollection.getId();
				activityHandler.sendMessage(msg);
			}
		});
		return convertView;

	}

	/**
	 * Holds one row's child views and is stored as that row view's tag.
	 */
	private final class CollectViewHolder {
		ImageView img_courseware;
		ImageView img_delete;
		LinearLayout ll_isstudent;
		TextView txt_course_teacher;
		TextView txt_teacher;
		TextView txt_courseware_name;
		TextView txt_browseuum;
	}

}
