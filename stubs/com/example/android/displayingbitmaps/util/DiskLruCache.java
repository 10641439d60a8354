// Stand-in for DiskLruCache of Android's "DisplayingBitmaps" sample
// (com.example.android.displayingbitmaps.util): hands on to com.jakewharton:disklrucache.
package com.example.android.displayingbitmaps.util;

import java.io.File;
import java.io.IOException;

public final class DiskLruCache {
    private final com.jakewharton.disklrucache.DiskLruCache cache;

    private DiskLruCache(com.jakewharton.disklrucache.DiskLruCache cache) {
        this.cache = cache;
    }

    public static DiskLruCache open(File directory, int appVersion, int valueCount, long maxSize)
            throws IOException {
        return new DiskLruCache(com.jakewharton.disklrucache.DiskLruCache.open(directory, appVersion, valueCount, maxSize));
    }

    /**
     * Gives the library's Snapshot type, not the sample's own nested one.
     */
    public com.jakewharton.disklrucache.DiskLruCache.Snapshot get(String key) throws IOException {
        return cache.get(key);
    }

    public com.jakewharton.disklrucache.DiskLruCache.Editor edit(String key) throws IOException {
        return cache.edit(key);
    }

    public File getDirectory() {
        return cache.getDirectory();
    }

    public void flush() throws IOException {
        cache.flush();
    }
}
