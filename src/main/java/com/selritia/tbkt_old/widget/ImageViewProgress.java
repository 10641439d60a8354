/*
 * Shows an image that, during a download, is darkened by a translucent black filter and has the
 * whole-number percentage drawn in white at its centre. A click opens the stored copy of the image
 * in a separate activity. init starts the loading look and setProgress updates the figure. The
 * caller ends the loading look with setLoading(false) and setPorterDuffMode(false).
 * setClickListener reads the image back through Util.getBitmapFromLocal with the URL it is given.
 */
package com.selritia.tbkt_old.widget;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.view.View;

import com.selritia.tbkt_old.util.Util;

/**
 * 带下载进度的图片: 下载时变暗并显示百分比, 下载完可点击查看大图
 */
public class ImageViewProgress extends android.widget.ImageView {

	/**
	 * Percentage shown while loading; onDraw truncates it, so 99.9 is drawn as "99%".
	 */
	private float progress;
	private boolean loading;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public ImageViewProgress(Context context) {
		super(context);
	}

	public ImageViewProgress(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** 开始下载 */
	public void init() {
		progress = 0;
		// The dark filter and the percentage text are separate states, so init switches on both.
		setPorterDuffMode(true);
		setLoading(true);
	}

	public void setProgress(float progress) {
		this.progress = progress;
		invalidate();
	}

	public void setLoading(boolean loading) {
		this.loading = loading;
		invalidate();
	}

	/** 变暗显示 */
	public void setPorterDuffMode(boolean dim) {
		// Alpha 160 of 255 with SRC_ATOP darkens only the image's own pixels; transparent areas
		// stay clear.
		if (dim)
			setColorFilter(Color.argb(160, 0, 0, 0), PorterDuff.Mode.SRC_ATOP);
		else
			clearColorFilter();
	}

	/** 点击查看大图 */
	public void setClickListener(final String url) {
		setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A null bitmap, e.g. one that is not stored yet, makes the click do nothing.
				Bitmap bitmap = Util.getBitmapFromLocal(url, 800, 800);
				if (bitmap != null) {
					// 大图随intent传递会超出binder事务上限(约1MB), 按比例缩到512KB以内
					float scale = (float) Math.sqrt(512 * 1024f / bitmap.getByteCount());
					if (scale < 1)
						bitmap = Bitmap.createScaledBitmap(bitmap, (int) (bitmap.getWidth() * scale), (int) (bitmap.getHeight() * scale), true);
					getContext().startActivity(new Intent().setClassName(getContext(), "com.selritia.tbkt_old.activity.practice.ImageActivity")
							.putExtra("bitmap", bitmap));
				}
			}
		});
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (loading) {
			paint.setColor(Color.WHITE);
			paint.setTextSize(getResources().getDisplayMetrics().density * 14);
			paint.setTextAlign(Paint.Align.CENTER);
			// The text's baseline sits at the vertical centre, so the digits are drawn slightly
			// above centre.
			canvas.drawText((int) progress + "%", getWidth() / 2f, getHeight() / 2f, paint);
		}
	}
}
