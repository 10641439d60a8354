/*
 * Lists the choices of a search condition as centred text cells. A tap flips the Tag's isSelected
 * in place and redraws the list. The selection therefore lives in the Tag objects the caller
 * handed in and can be read back from them.
 */
package cn.mellerex.renren.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.mellerex.renren.base.BaseListAdapter;
import cn.mellerex.renren.bean.Tag;

/**
 * Choices of one school search condition; a tap selects or unselects a choice.
 */
public class SearchAdapter extends BaseListAdapter<Tag> {

	public SearchAdapter(Activity context, Handler handler) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView view = convertView != null ? (TextView) convertView : new TextView(mContext);
		final Tag tag = mList.get(position);
		view.setGravity(Gravity.CENTER);
		view.setPadding(4, 12, 4, 12);
		view.setText(tag.name);
		view.setTextColor(tag.isSelected ? Color.WHITE : Color.DKGRAY);
		view.setBackgroundColor(tag.isSelected ? Color.rgb(0x16, 0xae, 0xa2) : Color.rgb(0xee, 0xee, 0xee));
		// The listener is set again on every bind, so a recycled cell always toggles the tag at
		// its current position, not the one it showed before.
		view.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				tag.isSelected = !tag.isSelected;
				notifyDataSetChanged();
			}
		});
		return view;
	}
}
