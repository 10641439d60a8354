/*
 * Thin static wrappers over fastjson's JSON class for parsing and serializing.
 */
package com.selritia.tbkt_old.util.http;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;

/**
 * fastjson操作类: a parse error is thrown to the caller as com.alibaba.fastjson.JSONException.
 */
public class FastJsonUtil {

	public static <T> T parseObject(String text, Class<T> clazz) {
		return JSON.parseObject(text, clazz);
	}

	/**
	 * Use this form for generic targets such as ResponseListData of an item type, because a Class
	 * object loses the type argument.
	 */
	public static <T> T parseObject(String text, TypeReference<T> type) {
		return JSON.parseObject(text, type);
	}

	public static Object parse(String text) {
		return JSON.parse(text);
	}

	public static String toJSONString(Object object) {
		return JSON.toJSONString(object);
	}
}
