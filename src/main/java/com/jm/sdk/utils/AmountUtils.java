package com.jm.sdk.utils;

import java.math.BigDecimal;

public class AmountUtils {
	/** "12345" (fen) -> "123.45" (yuan); no amount (no order made, as the TY reader's bind) -> "0.00". */
	public static String changeFen2Yuan(String fen) {
		return new BigDecimal(fen == null ? "0" : fen).movePointLeft(2).setScale(2).toPlainString();
	}

	/** "123.45" (yuan) -> "12345" (fen). */
	public static String changeY2F(String yuan) {
		return new BigDecimal(yuan).movePointRight(2).setScale(0).toPlainString();
	}
}
