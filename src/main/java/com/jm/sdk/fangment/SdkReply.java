package com.jm.sdk.fangment;

import com.jm.sdk.tool.AsyncHttpResponseHandler;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A reply to one of the SDK screens' requests: the screen's loading dialog while it runs, then its REP_BODY
 * to answer() on "000000" and RSPMSG shown otherwise; a network failure is shown as one.
 */
abstract class SdkReply extends AsyncHttpResponseHandler {
	private final MPBasicFragment screen;

	SdkReply(MPBasicFragment screen) {
		this.screen = screen;
	}

	void answer(JSONObject body) {
	}

	/** Every REP_BODY: answer() on "000000", RSPMSG shown otherwise. */
	void reply(JSONObject body) {
		if (body.optString("RSPCOD").equals("000000")) {
			answer(body);
		} else {
			screen.showShortToast(body.optString("RSPMSG"));
		}
	}

	@Override
	public void onStart() {
		screen.showLoadingDialog();
	}

	@Override
	public void onFinish() {
		screen.dismissLoadingDialog();
	}

	@Override
	public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
		try {
			reply(new JSONObject(new String(responseBody)).getJSONObject("REP_BODY"));
		} catch (JSONException e) {
			screen.showShortToast("数据解析失败");
		}
	}

	@Override
	public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
		screen.networkError(statusCode, error);
	}
}
