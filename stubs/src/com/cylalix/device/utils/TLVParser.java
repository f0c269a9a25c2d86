/*
 * Stand-in for the reader maker's device layer (not served by any registry): reads BER-TLV data (EMV
 * field 55) and keeps the elements whose tags it was given.
 */
package com.cylalix.device.utils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class TLVParser {
	private final List<String> tags = new ArrayList<String>();

	public TLVParser(String[] tags) {
		for (String tag : tags) {
			this.tags.add(tag.toLowerCase());
		}
	}

	/** The wanted elements in the order they stand; parsing stops at data that runs short. */
	public TLV[] getTLVs(byte[] data) {
		List<TLV> found = new ArrayList<TLV>();
		int i = 0;
		while (i < data.length) {
			int start = i;
			// a first byte with its low five bits set is followed by more tag bytes, each but the last with bit 8 set
			if ((data[i++] & 0x1f) == 0x1f) {
				while (i < data.length && (data[i++] & 0x80) != 0) {
				}
			}
			if (i >= data.length) {
				break;
			}
			String tag = GPMethods.bytesToHexString(Arrays.copyOfRange(data, start, i));
			int length = data[i++] & 0xff;
			if (length > 0x80) {
				int count = length & 0x7f;
				length = 0;
				for (int k = 0; k < count && i < data.length; k++) {
					length = (length << 8) | (data[i++] & 0xff);
				}
			}
			if (i + length > data.length) {
				break;
			}
			if (tags.contains(tag)) {
				found.add(new TLV(tag, Arrays.copyOfRange(data, i, i + length)));
			}
			i += length;
		}
		return found.toArray(new TLV[found.size()]);
	}
}
