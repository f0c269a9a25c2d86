/*
 * Stand-in for the reader maker's device layer (not served by any registry): one BER-TLV element.
 */
package com.cylalix.device.utils;

public class TLV {
	private final String tag;
	private final byte[] data;

	TLV(String tag, byte[] data) {
		this.tag = tag;
		this.data = data;
	}

	public String getTag() {
		return tag;
	}

	public byte[] getData() {
		return data;
	}
}
