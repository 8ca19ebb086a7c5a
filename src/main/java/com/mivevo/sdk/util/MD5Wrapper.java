/*
 * Two string helpers: one reversible character XOR and one lowercase hex MD5 digest.
 */
package com.mivevo.sdk.util;

import java.security.MessageDigest;

public class MD5Wrapper {
	public static String encryptmd5(String s) {
		char[] charArray = s.toCharArray();
		for(int i = 0; i < charArray.length; i ++){
			// XOR with a fixed value, so applying encryptmd5 twice returns the input; no hashing
			// happens.
			charArray[i] = (char) (charArray[i] ^ (byte) 108);
		}
		return new String(charArray);
	}
	public static String getHash(String input) {
		MessageDigest md;
		try {
			md = MessageDigest.getInstance("MD5");
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
		char[] charArray = input.toCharArray();
		byte byteArray[] = new byte[charArray.length];
		for(int i = 0; i < charArray.length; i ++){
			// Keeps only each char's low 8 bits, so any char above U+007F hashes differently from
			// its UTF-8 form.
			byteArray[i] = (byte) charArray[i];
		}
		byte[] md5Bytes = md.digest(byteArray);
		StringBuffer hexValue = new StringBuffer();
		for (int i = 0; i < md5Bytes.length; i++) {
			int val = ((int) md5Bytes[i]) & 0xff;
			// Pads values below 16 with a zero, giving 32 hex characters in all.
			if (val < 16)
				hexValue.append("0");
			hexValue.append(Integer.toHexString(val));
		}
		return hexValue.toString();
	}
}
