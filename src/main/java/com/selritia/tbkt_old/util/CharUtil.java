/*
 * Reports whether a string holds at least one CJK ideograph.
 */
package com.selritia.tbkt_old.util;

/**
 * 字符判断
 */
public class CharUtil {

	/** 含有汉字即为中文 */
	public static boolean isChinese(String str) {
		if (str == null)
			return false;
		for (int i = 0; i < str.length(); i++) {
			// Each char is checked alone, so ideographs stored as surrogate pairs never match;
			// null or empty input returns false.
			Character.UnicodeBlock block = Character.UnicodeBlock.of(str.charAt(i));
			if (block == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS
					|| block == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_A)
				return true;
		}
		return false;
	}
}
