package cn.mellerex.renren.utils;

import android.content.Context;
import android.widget.ImageView;

import cn.mellerex.renren.base.AppApplication;

public class ImageUtils {

	/** Loads the picture at url into the view through the app's FinalBitmap. */
	public static void display(Context context, String url, ImageView view) {
		// A blank url leaves the view's current picture as it is.
		if (!Utils.isEmpty(url)) {
			AppApplication.getInstance().getFinalBitmap().display(view, url, null, null);
		}
	}
}
