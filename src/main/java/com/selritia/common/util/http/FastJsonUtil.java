/*
 * Converts between Java objects and JSON text through fastjson's static JSON methods: parseObject
 * binds text to a given class, and toJSONString serializes any object.
 */
package com.selritia.common.util.http;

import com.alibaba.fastjson.JSON;

/**
 * fastjson 对象与JSON文本互转
 */
public class FastJsonUtil {

	public static <T> T parseObject(String text, Class<T> clazz) {
		return JSON.parseObject(text, clazz);
	}

	public static String toJSONString(Object object) {
		return JSON.toJSONString(object);
	}
}
