/*
 * Stand-in for the reader maker's device layer (not served by any registry): hex conversions.
 */
package com.cylalix.device.utils;

import devices.Devices;

import java.nio.charset.StandardCharsets;

public class GPMethods {

	/** "9f26" -> {0x9f, 0x26}. */
	public static byte[] str2bytes(String hex) {
		return Devices.bytes(hex);
	}

	/** The hex of the text's bytes: "00" -> "3030". */
	public static String str2HexStr(String text) {
		return bytesToHexString(text.getBytes(StandardCharsets.US_ASCII));
	}

	public static String bytesToHexString(byte[] bytes) {
		return Devices.hex(bytes).toLowerCase();
	}
}
