/*
 * Encrypts a UTF-8 string with DES/CBC/PKCS5Padding and returns the ciphertext as BASE-64 text
 * from Base64Codec.
 */
package com.dorrofen.sdk.util;

import java.security.Key;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public final class DesEncryptor{

	/**
	 * Encrypts the data with DES/CBC/PKCS5Padding, using the key also as IV,
	 * and returns the result as BASE-64.
	 */
	public static String encryptDes(final String data ,final String key) throws Exception{
		Cipher des =Cipher.getInstance("DES/CBC/PKCS5Padding");
		DESKeySpec keySpec=new DESKeySpec(key.getBytes("UTF-8"));
		SecretKeyFactory skeyFactory = SecretKeyFactory.getInstance("DES");
		Key secretKey =skeyFactory.generateSecret(keySpec);
		// The whole key string becomes the IV, and DES in CBC mode takes only an 8-byte IV, so
		// init throws for other lengths.
		IvParameterSpec iv=new IvParameterSpec(key.getBytes());
		des.init(Cipher.ENCRYPT_MODE,secretKey,iv);
		return new String(Base64Codec.encode(des.doFinal(data.getBytes("UTF-8"))));
	}
}
