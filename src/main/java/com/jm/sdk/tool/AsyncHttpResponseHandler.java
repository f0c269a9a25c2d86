package com.jm.sdk.tool;

import org.apache.http.Header;

/**
 * What MyHttpClient.post calls back on the main thread: onStart, then onSuccess (HTTP 200) or onFailure
 * (another status with its body, or status 0 and no body when the request could not be made), then onFinish.
 */
public abstract class AsyncHttpResponseHandler {
	public void onStart() {
	}

	public abstract void onSuccess(int statusCode, Header[] headers, byte[] responseBody);

	public abstract void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error);

	public void onFinish() {
	}
}
