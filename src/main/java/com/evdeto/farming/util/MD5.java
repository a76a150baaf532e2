/*
 * Computes the MD5 digest of a string's UTF-8 bytes or of raw bytes through Encoder.digestHex,
 * giving 32 lowercase hex characters.
 */
package com.evdeto.farming.util;

import java.io.UnsupportedEncodingException;

/**
 * MD5摘要，返回32位小写十六进制
 */
public class MD5 {

	public static String getMD5(String str) {
		try {
			return getMD5(str.getBytes("UTF-8"));
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	public static String getMD5(byte[] bytes) {
		return Encoder.digestHex("MD5", bytes);
	}
}
