/*
 * Returning null from getBitmapFromReusableSet means the cache never hands a bitmap to the decoder
 * for reuse, so each decode allocates fresh memory.
 */
package org.zenbenia.myqq;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.example.android.displayingbitmaps.util.ImageCache;

// 不复用已有Bitmap进行解码
public class NonreusableImageCache extends ImageCache {

    public NonreusableImageCache(ImageCacheParams cacheParams) {
        super(cacheParams);
    }

    @Override
    protected Bitmap getBitmapFromReusableSet(BitmapFactory.Options options) {
        return null;
    }

}
