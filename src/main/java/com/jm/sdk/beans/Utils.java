package com.jm.sdk.beans;

public class Utils {
	/** The card number with all but its first 6 and last 4 digits hidden. */
	public static String hiddenCardNo(String cardNo) {
		if (cardNo == null || cardNo.length() <= 10) {
			return cardNo;
		}
		StringBuilder s = new StringBuilder(cardNo.substring(0, 6));
		for (int i = 10; i < cardNo.length(); i++) {
			s.append('*');
		}
		return s.append(cardNo.substring(cardNo.length() - 4)).toString();
	}
}
