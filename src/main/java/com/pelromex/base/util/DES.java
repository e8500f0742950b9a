package com.pelromex.base.util;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * Encrypts the ENCRY_DATA field for the server: DES/ECB/PKCS5Padding with the shared key, UTF-8
 * input, Base64 output without line breaks.
 */
public class DES {

	private static final byte[] KEY = { 'P', 'e', '1', 'r', '0', 'm', 'e', 'x' };

	public static String desEncrypt(String plain) throws Exception {
		SecretKey key = SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(KEY));
		Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
		cipher.init(Cipher.ENCRYPT_MODE, key);
		return Base64.encodeToString(cipher.doFinal(plain.getBytes("UTF-8")), Base64.NO_WRAP);
	}
}
