/*
 * Hashes data with a MessageDigest algorithm chosen by name and returns the digest as lowercase
 * hex. encodePassword turns the string into UTF-8 bytes and passes them to digestHex, which MD5
 * also calls directly.
 */
package com.evdeto.farming.util;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 密码摘要
 */
public class Encoder {

	/**
	 * 用指定算法（如"SHA"、"MD5"）对密码做摘要
	 *
	 * @return 小写十六进制字符串
	 */
	public static String encodePassword(String password, String algorithm) {
		try {
			return digestHex(algorithm, password.getBytes("UTF-8"));
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * An unknown algorithm name is thrown as an unchecked IllegalArgumentException, so callers do
	 * not have to catch NoSuchAlgorithmException.
	 */
	static String digestHex(String algorithm, byte[] bytes) {
		MessageDigest digest;
		try {
			digest = MessageDigest.getInstance(algorithm);
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalArgumentException(e);
		}
		byte[] hash = digest.digest(bytes);
		StringBuilder sb = new StringBuilder(hash.length * 2);
		for (byte b : hash) {
			// Each byte becomes two hex digits, high nibble first. The 0xf mask drops sign
			// extension, so byte -1 prints as "ff" and not as a negative value.
			sb.append(Character.forDigit((b >> 4) & 0xf, 16));
			sb.append(Character.forDigit(b & 0xf, 16));
		}
		return sb.toString();
	}
}
