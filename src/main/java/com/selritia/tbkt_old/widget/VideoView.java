/*
 * Subclass of the platform VideoView that adds only the two constructors, so layouts can name it
 * from this package.
 */
package com.selritia.tbkt_old.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 资源详情页上的视频区域
 */
public class VideoView extends android.widget.VideoView {

	public VideoView(Context context) {
		super(context);
	}

	public VideoView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
