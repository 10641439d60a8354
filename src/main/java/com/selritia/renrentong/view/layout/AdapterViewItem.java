/*
 * Abstract FrameLayout base for views that show one adapter item; subclasses fill themselves in
 * build, and the list position travels with the view in its tag under its own key.
 */
package com.selritia.renrentong.view.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Adapter;
import android.widget.FrameLayout;

import com.selritia.renrentong.Application;
import com.selritia.renrentong.Application_;
import com.selritia.renrentong.R;

public abstract class AdapterViewItem<T> extends FrameLayout {

	
	protected static Application application;

	static {
		// Runs once when the class loads, so every subclass instance shares this reference.
		application = Application_.getInstance();
	}

	protected AdapterViewItem(Context context) {
		super(context);
	}

	protected AdapterViewItem(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	protected AdapterViewItem(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public int getPosition() {
		Integer keyPos = (Integer) this.getTag(R.id.position_key);
		return keyPos != null ? keyPos.intValue() : -1;
	}

	public void setPosition(int position) {
		// Negative positions store null, so setPosition(-5) makes getPosition return -1.
		this.setTag(R.id.position_key, position >= 0 ? position : null);
	}
	
	public abstract void build(Adapter adapter, T item);
}
