/*
 * Binds SyncResource items to grid cards showing a preview image, a "[type]name" title and a play
 * count. Every position reports as disabled, so the grid's own item clicks do not fire. Instead, a
 * click listener on each card's image opens VideoSourceActivity with the resource's id, name,
 * grade name and course name.
 */
package com.selritia.tbkt_old.activity.teacherprelection;

import android.content.Context;
import android.content.Intent;
import android.database.DataSetObserver;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selritia.tbkt_old.R;
import com.selritia.tbkt_old.model.resource.SyncResource;
import com.selritia.tbkt_old.util.AsyncImageLoader;
import com.selritia.tbkt_old.widget.ImageViewProgress;

import java.util.ArrayList;
import java.util.List;

public class TeacherPrelectionGridViewAdapter extends BaseAdapter {
	List<SyncResource> list = new ArrayList<SyncResource>();
	Context context;

	public TeacherPrelectionGridViewAdapter(Context context,
			List<SyncResource> syncResources) {
		this.context = context;
		this.list = syncResources;
	}

	@Override
	public void unregisterDataSetObserver(DataSetObserver observer) {
		if (observer != null) {
			super.unregisterDataSetObserver(observer);
		}
	}

	@Override
	public boolean areAllItemsEnabled() {
		return false;
	}

	@Override
	public boolean isEnabled(int position) {
		return false;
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
		LayoutInflater layoutInflater = LayoutInflater.from(context);
		View view = layoutInflater.inflate(
				R.layout.teacherprelection_gridview_item, null);
		ImageViewProgress ivp_gridview_item = (ImageViewProgress) view
				.findViewById(R.id.ivp_gridview_item);
		TextView txt_name_gridview_item = (TextView) view
				.findViewById(R.id.txt_name_gridview_item);
		TextView txt_play_count_gridview_item = (TextView) view
				.findViewById(R.id.txt_play_count_gridview_item);
		final SyncResource syncResource = list.get(position);
		String imageUrl = syncResource.getPreviewPath();
		// The loader is asked for a screenWidth/5 × screenHeight/5 image, but the view's final
		// size comes from the params set below.
		ivp_gridview_item.getLayoutParams().height = AsyncImageLoader.screenHeight / 5;
		AsyncImageLoader.load(ivp_gridview_item, imageUrl,
				AsyncImageLoader.screenWidth / 5,
				AsyncImageLoader.screenHeight / 5, false);

		// The card image is full width and 100dp tall, e.g. density 3.0 gives 300px.
		int heightDp = 100;
		float scale = context.getResources().getDisplayMetrics().density;
		int height = (int) (heightDp * scale);

		LinearLayout.LayoutParams layout1 = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, height);
		layout1.gravity = Gravity.CENTER;
		ivp_gridview_item.setLayoutParams(layout1);
		ivp_gridview_item.setScaleType(ScaleType.CENTER_CROP);
		// ScaleType.CENTER:按图片的原来size居中显示，当图片长/宽超过View的长/宽，则截取图片的居中部分显示
		// ScaleType.CENTER_CROP:按比例扩大图片的size居中显示，使得图片长(宽)等于或大于View的长(宽)
		txt_name_gridview_item.setText("[" + syncResource.getResourceTypeName()
				+ "]" + syncResource.getName());
		txt_play_count_gridview_item.setText("播放："
				+ syncResource.getBrowseNum());
		// syncResource is final so the listener opens the resource bound at this position, even
		// though each call builds a new view.
		ivp_gridview_item.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, VideoSourceActivity.class);
				intent.putExtra("id", syncResource.getId());
				intent.putExtra("resoucesname", syncResource.getName());
				intent.putExtra("gradename", syncResource.getGradeName());
				intent.putExtra("courseName", syncResource.getCourseName());
				context.startActivity(intent);
			}
		});
		return view;
	}

	/**
	 * Adding 0.5 before the int cast rounds to the nearest pixel, e.g. 33dp at density 1.5 gives
	 * 49.5 + 0.5 = 50 rather than 49.
	 */
	public int Dp2Px(Context context, float dp) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dp * scale + 0.5f);
	}

}
