package com.jm.sdk.fangment;

import java.util.List;

/**
 * Holds one tag-length-value entry as strings, optionally with nested child entries, and orders
 * entries by tag ignoring letter case.
 */
class TLV implements Comparable<TLV> {
	/** TLV标签 */
	public String tag;
	/** TLV长度 */
	public String length;
	/** TLV值 */
	public String value;

	/** 是否包含嵌套的子TLV */
	public boolean isNested;
	/** 嵌套的子TLV列表 */
	public List<TLV> tlvList;

	@Override
	public int compareTo(TLV another) {
		return tag.compareToIgnoreCase(another.tag);
	}
}
