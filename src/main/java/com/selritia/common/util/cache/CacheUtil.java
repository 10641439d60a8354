/*
 * Holds objects in one static, unbounded map shared by the whole process; both methods synchronize
 * on the class so concurrent callers see consistent contents.
 */
package com.selritia.common.util.cache;

import java.util.HashMap;

/**
 * 内存中的对象缓存, 按键保存
 */
public class CacheUtil {

	/**
	 * Neither method removes entries, and adding under an existing key replaces the stored object.
	 */
	private static final HashMap<String, Object> cache = new HashMap<String, Object>();

	public static synchronized void addObjToCache(String key, Object obj) {
		cache.put(key, obj);
	}

	public static synchronized Object getFromCache(String key) {
		return cache.get(key);
	}
}
