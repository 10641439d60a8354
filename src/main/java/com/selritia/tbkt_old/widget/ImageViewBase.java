/*
 * Scales a bitmap so that its width matches the screen width reported by MyApplication, then shows
 * the result.
 */
package com.selritia.tbkt_old.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.selritia.tbkt_old.app.MyApplication;

public class ImageViewBase extends ImageView{
	public ImageViewBase(Context context) {
		super(context);
	}
	
	public ImageViewBase(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setImage(Bitmap bm){
		int w = bm.getWidth();
		int h = bm.getHeight();
		final int screen_w = MyApplication.getInstance().getScreenWidth();
		// One factor is used for both axes to keep the aspect ratio, e.g. a 540x300 bitmap on a
		// 1080-wide screen gives sx 2.0 and a 1080x600 result.
		float sx = ((float)screen_w/w);
		Matrix matrix = new Matrix();
		matrix.postScale(sx, sx);
		Bitmap resizeBmp = Bitmap.createBitmap(bm, 0, 0, w, h, matrix, true);
		setImageBitmap(resizeBmp);
	}
}
