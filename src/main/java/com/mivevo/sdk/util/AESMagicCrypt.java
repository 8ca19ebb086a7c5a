/*
 * Wraps AES in CBC mode with PKCS5 padding, deriving the key and IV by hashing strings and
 * exchanging ciphertext as Base64 text. The constructor hashes once, then init obtains the single
 * Cipher that every encrypt and decrypt call re-initialises. All checked failures, including bad
 * Base64, a wrong key or broken padding, surface as RuntimeException carrying only the original
 * message.
 */
package com.mivevo.sdk.util;

import android.util.Base64;

import java.security.Key;
import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AESMagicCrypt
{
	private Cipher _cipher;
	private Key _key;
	private IvParameterSpec _iv;
	private final static String ALGORITHM = "AES";
	private final static String TRANSFORMATION = "AES/CBC/PKCS5Padding";

	/**
	 * Used when the constructor gets a null IV string; its 16 bytes match the AES block size.
	 */
	private static final IvParameterSpec DEFAULT_IV = new IvParameterSpec(new byte[16]);

	public AESMagicCrypt(String keyString) {
		this(keyString, 128);
	}

	/**
	 * Any height other than 256, such as 192, still yields a 128-bit key, because only 256 selects
	 * SHA-256 (32 bytes) and MD5 gives 16 bytes.
	 */
	public AESMagicCrypt(String keyString, int height) {
		this(keyString, height, null);
	}

	public AESMagicCrypt(String keyString, int height, String ivString)
	{
		// The key is derived from a hash of the key string: SHA-256 for 256-bit keys, MD5 otherwise
		if (height == 256) {
			_key = new SecretKeySpec(getHash("SHA-256", keyString), ALGORITHM);
		}
		else {
			_key = new SecretKeySpec(getHash("MD5", keyString), ALGORITHM);
		}

		if (ivString != null) {
			// MD5 always yields 16 bytes, the IV length AES-CBC requires, whatever the IV string's
			// length.
			_iv = new IvParameterSpec(getHash("MD5", ivString));
		} else {
			_iv = DEFAULT_IV;
		}
		init();
	}

	private static byte[] getHash(String method, String textString) {
		try {
			return getHash(method, textString.getBytes("UTF-8"));
		} catch (Exception e) {
			throw new RuntimeException(e.getMessage());
		}
	}

	private static byte[] getHash(String method, byte[] textBytes) {
		try {
			MessageDigest digest = MessageDigest.getInstance(method);
			digest.update(textBytes);
			return digest.digest();
		} catch (Exception e) {
			throw new RuntimeException(e.getMessage());
		}
	}

	private void init() {
		try {
			_cipher = Cipher.getInstance(TRANSFORMATION);
		} catch (Exception e) {
			throw new RuntimeException(e.getMessage());
		}
	}

	public String decrypt(String encryptedString)
	{
		try {
			return decrypt(Base64.decode(encryptedString, Base64.DEFAULT));
		} catch (Exception e) {
			throw new RuntimeException(e.getMessage());
		}
	}

	public String decrypt(byte[] encrypted) {
		try {
			// Re-initialising on each call resets the chaining state; because the one Cipher is
			// shared, calls on an instance must not overlap across threads.
			_cipher.init(Cipher.DECRYPT_MODE, _key, _iv);
			byte[] result = _cipher.doFinal(encrypted);
			return new String(result, "UTF-8");
		} catch (Exception e) {
			throw new RuntimeException(e.getMessage());
		}
	}

	public String encrypt(String inputString)
	{
		try {
			return encrypt(inputString.getBytes("UTF-8"));
		} catch (Exception e) {
			throw new RuntimeException(e.getMessage());
		}
	}

	public String encrypt(byte[] original) {
		try {
			_cipher.init(Cipher.ENCRYPT_MODE, _key, _iv);
			// NO_WRAP keeps the output on one line, and decrypt's DEFAULT decoding accepts it.
			return new String(Base64.encode(_cipher.doFinal(original), Base64.NO_WRAP), "UTF-8");
		} catch (Exception e) {
			throw new RuntimeException(e.getMessage());
		}
	}
}
