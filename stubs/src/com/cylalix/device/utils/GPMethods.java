/*
 * Stand-in for the reader maker's device layer (not served by any registry): hex conversions.
 */
package com.cylalix.device.utils;

import java.nio.charset.StandardCharsets;

public class GPMethods {

	/** "9f26" -> {0x9f, 0x26}. */
	public static byte[] str2bytes(String hex) {
		byte[] bytes = new byte[hex.length() / 2];
		for (int i = 0; i < bytes.length; i++) {
			bytes[i] = (byte) Integer.parseInt(hex.substring(i * 2, i * 2 + 2), 16);
		}
		return bytes;
	}

	/** The hex of the text's bytes: "00" -> "3030". */
	public static String str2HexStr(String text) {
		return bytesToHexString(text.getBytes(StandardCharsets.US_ASCII));
	}

	public static String bytesToHexString(byte[] bytes) {
		StringBuilder hex = new StringBuilder();
		for (byte b : bytes) {
			hex.append(String.format("%02x", b & 0xff));
		}
		return hex.toString();
	}
}
