/*
 * Computes the MD5 of a string's UTF-8 bytes as 32 lowercase hex digits, writing each byte's two
 * digits by hand.
 */
package com.selritia.common.java;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 摘要
 */
public class SecurityUtil {

	/** 字符串(UTF-8)的MD5, 32位小写十六进制 */
	public static String getMD5(String text) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder(32);
			for (byte b : digest) {
				// The high nibble is masked after shifting because the byte is sign-extended. Byte
				// 0xA5 shifts to 0xFFFFFFFA, and & 0xf leaves 10, which gives 'a', so the pair is
				// "a5".
				sb.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}
}
