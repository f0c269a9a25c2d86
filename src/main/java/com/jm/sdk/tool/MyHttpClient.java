/*
 * Builds the URL and calls onStart on the caller's thread, then makes the request on a new thread
 * and posts the outcome to the main looper. There, exactly one of onSuccess or onFailure runs,
 * followed by onFinish.
 */
package com.jm.sdk.tool;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.jm.sdk.golbal.Urls;

import cn.lanvitro.http.HttpRequest;

import java.net.HttpURLConnection;
import java.util.HashMap;

import org.apache.http.Header;

/**
 * Posts a form to the SDK backend (Urls.ROOT_URL + name) off the main thread and hands the answer to the
 * handler on the main thread.
 */
public class MyHttpClient {
	public static void post(Context context, final String name, final HashMap<String, String> params,
			final AsyncHttpResponseHandler handler) {
		final String url = Urls.ROOT_URL + name;
		final Handler main = new Handler(Looper.getMainLooper());
		handler.onStart();
		new Thread() {
			public void run() {
				int status = 0;
				byte[] body = null;
				Throwable error = null;
				try {
					HttpURLConnection conn = HttpRequest.post(url, params);
					status = conn.getResponseCode();
					// Statuses of 400 and up read the error stream, so the body of a failure
					// reaches onFailure.
					body = HttpRequest.read(status < 400 ? conn.getInputStream() : conn.getErrorStream());
					conn.disconnect();
				} catch (Exception e) {
					status = 0;
					error = e;
				}
				final int code = status;
				final byte[] bytes = body;
				// With no exception, a non-200 status still fails with an error such as "HTTP
				// 404"; a 201 or 3xx goes to onFailure too.
				final Throwable failure = error != null ? error : new Exception("HTTP " + status);
				main.post(new Runnable() {
					public void run() {
						try {
							if (code == HttpURLConnection.HTTP_OK) {
								handler.onSuccess(code, new Header[0], bytes);
							} else {
								handler.onFailure(code, new Header[0], bytes, failure);
							}
						} finally {
							// In finally, so a loading dialog shown in onStart is dismissed even
							// if a callback throws.
							handler.onFinish();
						}
					}
				});
			}
		}.start();
	}
}
