/*
 * Binds chapter entries, each one a map, to rows that show the entry's "name" value on a colored
 * background. The list and context come from BaseListAdapter, whose mList this class reads for the
 * count and for each row. A row turns green only when the map holds a "chapter" whose need_order
 * is false; every other case is gray.
 */
package cn.mellerex.renren.adapter;

import android.app.Activity;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.mellerex.renren.R;
import cn.mellerex.renren.base.BaseListAdapter;
import cn.mellerex.renren.bean.Chapter;
import cn.mellerex.renren.utils.Utils;

import java.util.HashMap;

/**
 * 视频章节列表
 */
public class VideoChapterAdapter extends BaseListAdapter<HashMap<String, Object>> {
	public static final String TAG = VideoChapterAdapter.class.getSimpleName();
	private Activity context;
	private HashMap<String, Object> map;
	private LayoutInflater inflater;
	private Handler handler;
	public HashMap<String, Object> selectedObjects = new HashMap<String, Object>();
	private Chapter chapter;
	Chapter mapChapter;

	public VideoChapterAdapter(Activity context, Handler handler, View.OnClickListener onClick) {
		super(context);
		this.context = context;
		this.handler = handler;
	}

	@Override
	public int getCount() {
		// A null or empty mList reports zero rows.
		return Utils.listIsNullOrEmpty(mList) ? 0 : mList.size();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		map = mList.get(position);
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			inflater = mContext.getLayoutInflater();
			convertView = inflater.inflate(R.layout.item_video_chapter, null);

			holder.vName = (TextView) convertView.findViewById(R.id.tv_chapter_name);
			holder.bg = (LinearLayout) convertView.findViewById(R.id.bg);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Every path below sets a background, so a recycled row never keeps the color of the entry
		// it showed before.
		holder.vName.setText((String)map.get("name"));

		// chapters that need ordering, or entries without a chapter, are shown in gray
		if(map.containsKey("chapter")) {
			mapChapter = (Chapter) map.get("chapter");
			if(mapChapter.need_order) {
				holder.bg.setBackgroundColor(context.getResources().getColor(R.color.gray));
			} else {
				holder.bg.setBackgroundColor(context.getResources().getColor(R.color.green_bg_bar2));
			}
		} else {
			holder.bg.setBackgroundColor(context.getResources().getColor(R.color.gray));
		}

		return convertView;
	}

	class ViewHolder {
		TextView vName;
		LinearLayout bg;
	}
}
