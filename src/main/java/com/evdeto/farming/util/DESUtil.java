/*
 * Decrypts Base64 DES-CBC ciphertext into UTF-8 text, using the key's UTF-8 bytes both as the DES
 * key and as the IV.
 */
package com.evdeto.farming.util;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * 与.NET DESCryptoServiceProvider互通的DES解密（CBC，PKCS5/PKCS7填充，IV与密钥相同，密文Base64）
 */
public class DESUtil {

	public static String DecryptDoNet(String message, String key) throws Exception {
		// DESKeySpec and the IV each read only the first 8 bytes, so the key must encode to at
		// least 8 bytes or construction throws; decoding and padding errors also propagate.
		byte[] keyBytes = key.getBytes("UTF-8");
		SecretKey secretKey = SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(keyBytes));
		Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
		cipher.init(Cipher.DECRYPT_MODE, secretKey, new IvParameterSpec(keyBytes, 0, 8));
		byte[] plain = cipher.doFinal(Base64.decode(message, Base64.DEFAULT));
		return new String(plain, "UTF-8");
	}
}
