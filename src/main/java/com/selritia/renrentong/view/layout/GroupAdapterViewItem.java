package com.selritia.renrentong.view.layout;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Group row of an expandable list: keeps whether the group is shown expanded.
 */
public abstract class GroupAdapterViewItem<T> extends AdapterViewItem<T> {
	/**
	 * Only the flag is kept here; showing it is left to the subclass through notifyExpanseChanged.
	 */
	private boolean expanded;

	protected GroupAdapterViewItem(Context context) {
		super(context);
	}

	protected GroupAdapterViewItem(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	protected GroupAdapterViewItem(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public boolean isExpanded() {
		return expanded;
	}

	/**
	 * Setting the flag does not redraw the row; call notifyExpanseChanged afterwards.
	 */
	public void setExpanded(boolean expanded) {
		this.expanded = expanded;
	}

	/**
	 * Called when only the expanded state changed, so the row shows it without a rebuild.
	 */
	public abstract void notifyExpanseChanged();
}
