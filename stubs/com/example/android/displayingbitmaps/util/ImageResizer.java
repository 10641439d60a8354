// Stand-in for ImageResizer of Android's "DisplayingBitmaps" sample
// (com.example.android.displayingbitmaps.util): decodes image files scaled down to a requested size.
package com.example.android.displayingbitmaps.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class ImageResizer extends ImageWorker {
    protected int mImageWidth;
    protected int mImageHeight;

    public ImageResizer(Context context, int imageWidth, int imageHeight) {
        mImageWidth = imageWidth;
        mImageHeight = imageHeight;
    }

    public ImageResizer(Context context, int imageSize) {
        this(context, imageSize, imageSize);
    }

    /** data is a file path. */
    @Override
    protected Bitmap processBitmap(Object data) {
        return decodeSampledBitmapFromFile(String.valueOf(data), mImageWidth, mImageHeight, getImageCache());
    }

    /**
     * Decodes the file sampled down by the largest power of two that keeps it at least
     * reqWidth x reqHeight; with a cache, into a reusable bitmap from it when one fits.
     */
    public static Bitmap decodeSampledBitmapFromFile(String filename, int reqWidth, int reqHeight, ImageCache cache) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filename, options);
        // Unlike the sample, no further halving keeps the pixel count within twice the requested
        // one.
        int inSampleSize = 1;
        while (options.outWidth / (inSampleSize * 2) >= reqWidth && options.outHeight / (inSampleSize * 2) >= reqHeight
                && options.outWidth / (inSampleSize * 2) > 0 && options.outHeight / (inSampleSize * 2) > 0) {
            inSampleSize *= 2;
        }
        options.inSampleSize = inSampleSize;
        if (cache != null) {
            options.inMutable = true;
            options.inBitmap = cache.getBitmapFromReusableSet(options);
        }
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(filename, options);
    }
}
