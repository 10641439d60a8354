/*
 * Adds a group position to AdapterViewItem, kept in the view's tag under a key separate from the
 * item position and read back with the same -1 rule.
 */
package com.selritia.renrentong.view.layout;

import android.content.Context;
import android.util.AttributeSet;

import com.selritia.renrentong.R;

public abstract class ChildAdapterViewItem<T> extends AdapterViewItem<T> {
	public ChildAdapterViewItem(Context context) {
		super(context);
	}

	public ChildAdapterViewItem(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ChildAdapterViewItem(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}
	
	public int getGroupPosition()
	{
		Integer keyPos = (Integer) this.getTag(R.id.group_position_key);
		return keyPos != null ? keyPos.intValue() : -1;
	}
	
	public void setGroupPosition(int groupPosition)
	{
		// Negative values clear the tag, so setGroupPosition(-1) makes getGroupPosition return -1.
		this.setTag(R.id.group_position_key, groupPosition>=0?groupPosition:null);
	}
}
