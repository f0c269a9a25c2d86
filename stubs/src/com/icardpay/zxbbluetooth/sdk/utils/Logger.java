/*
 * Stand-in for the ZXB card reader SDK's log (not served by any registry).
 */
package com.icardpay.zxbbluetooth.sdk.utils;

import android.util.Log;

public class Logger {
	public static boolean debug;

	public static void e(String msg) {
		if (debug) {
			Log.e("ZXB", msg);
		}
	}
}
