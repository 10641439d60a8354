package cn.mellerex.renren.utils;

import java.util.HashMap;

/**
 * In-memory hand-over of objects between screens (e.g. search results to the result list).
 */
public class CacheUtil {

	/**
	 * Entries stay until removeCache is called, and keep their objects in memory until then.
	 */
	private static final HashMap<String, Object> cache = new HashMap<String, Object>();

	public static synchronized void addCache(String key, Object value) {
		cache.put(key, value);
	}

	public static synchronized Object getCache(String key) {
		return cache.get(key);
	}

	public static synchronized void removeCache(String key) {
		cache.remove(key);
	}
}
