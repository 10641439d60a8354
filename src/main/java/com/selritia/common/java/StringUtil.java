/*
 * Joins an array of strings with a separator, writing null items as a substitute text or skipping
 * them when that text is null too.
 */
package com.selritia.common.java;

/**
 * 字符串处理
 */
public class StringUtil {

	/** 用separator连接各项; 为null的项写成nullText, nullText也为null时跳过该项 */
	public static String join(String[] array, String separator, String nullText) {
		StringBuilder sb = new StringBuilder();
		for (String item : array) {
			if (item == null) {
				item = nullText;
			}
			if (item == null) {
				continue;
			}
			// The separator is added only once the builder holds text, so a skipped null adds
			// none: {"a", null, "b"} with "," and a null nullText gives "a,b".
			if (sb.length() > 0) {
				sb.append(separator);
			}
			sb.append(item);
		}
		return sb.toString();
	}
}
