/*
 * Converts density-independent pixels to device pixels using the display density.
 */
package com.selritia.common.util;

import android.content.Context;

/**
 * dip与px换算
 */
public class DensityUtil {

	public static int dipToPx(Context context, int dip) {
		float density = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before truncating rounds non-negative results to the nearest pixel: 3 dip at
		// density 1.5 gives 4.5 + 0.5 = 5.
		return (int) (dip * density + 0.5f);
	}
}
