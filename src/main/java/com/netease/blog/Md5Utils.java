package com.netease.blog;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;

public final class Md5Utils {

	/**
	 * MD5 of the string's UTF-8 bytes as lower-case hex.
	 * @param str
	 * @return  null if str is null or blank
	 */
	public static String md5(final String str) {
		if (str == null || str.trim().length() <= 0) {
			return null;
		}

		try {
			return md5Hex(str.getBytes("UTF-8"));
		} catch (UnsupportedEncodingException e) {
			throw new RuntimeException(e.getMessage(), e);
		}

	}

	/**
	 * Returns the MD5 digest of the input bytes as a 32-character hex string, or null on error.
	 */
	private static String md5Hex(final byte[] input) {
		char[] hex = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};
		try {
			MessageDigest algorithm = MessageDigest.getInstance("MD5");
			algorithm.update(input);
			byte[] messageDigest = algorithm.digest();
			char[] res = new char[32];
			for (int i = 0, p = 0; i < 16; i++) {
				byte b = messageDigest[i];
				res[p++] = hex[b >>> 4 & 0x0F];
				res[p++] = hex[b &  0x0F];
			}
			return new String(res) ;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * MD5 of the string's UTF-8 bytes as lower-case hex.
	 * @param str
	 * @return  null if str is null or blank
	 */
	private static String md5OrEmpty(final String str) {
		if (str == null || str.trim().length() <= 0) {
			return null;
		}

		try {
			return md5HexOrEmpty(str.getBytes("UTF-8"));
		} catch (UnsupportedEncodingException e) {
			throw new RuntimeException(e.getMessage(), e);
		}

	}

	/**
	 * Returns the MD5 digest of the input bytes as a hex string, or an empty string on error.
	 * @param input
	 * @return
	 */
	private static String md5HexOrEmpty(final byte[] input) {
		try {
			MessageDigest algorithm = MessageDigest.getInstance("MD5");

			StringBuffer hexString = new StringBuffer();
			for (byte b : algorithm.digest(input)) {
				hexString.append(Integer.toHexString((b & 0xf0) >>> 4));
				hexString.append(Integer.toHexString(b & 0xf));
			}

			return hexString.toString();

		} catch (Exception e) {
			e.printStackTrace();
		}

		return "";
	}
}
