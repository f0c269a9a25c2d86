/*
 * Sends every SDK debug line to Android's log at debug level under one tag.
 */
package com.jm.sdk.tool;

import android.util.Log;

/** The SDK's debug log. */
public class Logger {
	private static final String TAG = "MPSDK";

	public static void d(String msg) {
		// String.valueOf turns a null message into "null" for the log.
		Log.d(TAG, String.valueOf(msg));
	}

	public static void json(String json) {
		Log.d(TAG, String.valueOf(json));
	}

	public static void json(byte[] json) {
		json(json == null ? null : new String(json));
	}

	public static void json(String tag, byte[] json) {
		Log.d(TAG, tag + (json == null ? null : new String(json)));
	}
}
