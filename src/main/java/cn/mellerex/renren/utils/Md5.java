/*
 * Computes the MD5 digest of a string's UTF-8 bytes as lowercase hex. Both checked exceptions
 * become IllegalStateException, since Java requires MD5 and UTF-8 to be present.
 */
package cn.mellerex.renren.utils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Md5 {

	/** MD5 of the UTF-8 bytes of s, as 32 lower-case hex digits. */
	public static String getMD5(String s) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				// Masking with 0xff turns a negative byte into 0 to 255, so byte -1 prints as ff.
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		} catch (java.io.UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}
}
