/*
 * Bounds a map by the summed sizeOf of its entries, dropping the least recently accessed entries
 * after each put until the total fits maxSize. The map's access order supplies recency, and size
 * is a running total kept in step with every insert, replacement and removal. A subclass can
 * change the weighting by overriding sizeOf, which has to return the same value for an entry each
 * time it is asked, or the total drifts.
 */
package com.selritia.common.util.cache;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 最近最少使用缓存: 总大小(sizeOf之和)超过maxSize时, 移除最久未用的条目
 */
public class LruCache<K, V> {

	/**
	 * The third argument true orders iteration by access, so get and put move a key to the end and
	 * iteration starts at the least recently used entry.
	 */
	private final LinkedHashMap<K, V> map = new LinkedHashMap<K, V>(0, 0.75f, true);
	private final int maxSize;
	/**
	 * Running sum of sizeOf over all current entries.
	 */
	private int size;

	public LruCache(int maxSize) {
		if (maxSize <= 0) {
			throw new IllegalArgumentException("maxSize <= 0");
		}
		this.maxSize = maxSize;
	}

	public final synchronized V get(K key) {
		return map.get(key);
	}

	public final synchronized V put(K key, V value) {
		// The new value's size is added before the put and the replaced value's size is subtracted
		// after, so replacing a size-1 entry with another leaves size unchanged.
		size += sizeOf(key, value);
		V previous = map.put(key, value);
		if (previous != null) {
			size -= sizeOf(key, previous);
		}
		trimToSize(maxSize);
		return previous;
	}

	public final synchronized V remove(K key) {
		V previous = map.remove(key);
		if (previous != null) {
			size -= sizeOf(key, previous);
		}
		return previous;
	}

	public final synchronized void evictAll() {
		// With a limit of -1 the loop runs until the map is empty whenever all sizes are
		// non-negative.
		trimToSize(-1);
	}

	private void trimToSize(int max) {
		Iterator<Map.Entry<K, V>> it = map.entrySet().iterator();
		// With maxSize 2 and default sizes: after put a, put b and get(a), putting c makes size 3
		// and removes b, the eldest by access.
		while (size > max && it.hasNext()) {
			Map.Entry<K, V> eldest = it.next();
			it.remove();
			size -= sizeOf(eldest.getKey(), eldest.getValue());
		}
	}

	/** 条目的大小, 默认每个条目为1 */
	protected int sizeOf(K key, V value) {
		return 1;
	}
}
