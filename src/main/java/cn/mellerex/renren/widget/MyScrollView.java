package cn.mellerex.renren.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * The scrolling page of the course square.
 */
public class MyScrollView extends ScrollView {
	public MyScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
