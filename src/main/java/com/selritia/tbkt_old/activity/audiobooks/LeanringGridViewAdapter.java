/*
 * Fills one grid cell per SyncResource from the list the activity hands in. Each getView inflates
 * a cell and loads the preview image asynchronously. It writes the name and browse count, then
 * makes a tap on the image open VideoSourceActivity with the resource id. The activity is used
 * both to inflate cells and to start the next screen.
 */
package com.selritia.tbkt_old.activity.audiobooks;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView.ScaleType;
import android.widget.TextView;

import com.selritia.tbkt_old.R;
import com.selritia.tbkt_old.model.resource.SyncResource;
import com.selritia.tbkt_old.util.AsyncImageLoader;
import com.selritia.tbkt_old.widget.ImageViewProgress;

import java.util.ArrayList;

/**
 * 同步学热门资源表格: 预览图, 名称, 阅读次数; 点预览图进入资源详情
 */
public class LeanringGridViewAdapter extends BaseAdapter {

	private Activity activity;
	private ArrayList<SyncResource> list;

	public LeanringGridViewAdapter(Activity activity, ArrayList<SyncResource> list) {
		this.activity = activity;
		this.list = list;
	}

	@Override
	public int getCount() {
		// A null list shows an empty grid rather than failing.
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
		View view = LayoutInflater.from(activity).inflate(R.layout.teacherprelection_gridview_item, null);
		ImageViewProgress image = (ImageViewProgress) view.findViewById(R.id.ivp_gridview_item);
		// Final so the click listener below can read this row's resource.
		final SyncResource syncResource = list.get(position);
		image.setScaleType(ScaleType.CENTER_CROP);
		// The requested size is a fifth of the screen in each dimension; for example, 1080×1920
		// pixels gives 216×384.
		AsyncImageLoader.load(image, syncResource.getPreviewPath(), AsyncImageLoader.screenWidth / 5,
				AsyncImageLoader.screenHeight / 5, false);
		((TextView) view.findViewById(R.id.txt_name_gridview_item)).setText(syncResource.getName());
		((TextView) view.findViewById(R.id.txt_play_count_gridview_item)).setText("阅读：" + syncResource.getBrowseNum());
		image.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(activity, VideoSourceActivity.class);
				intent.putExtra("id", syncResource.getId());
				activity.startActivity(intent);
			}
		});
		return view;
	}
}
