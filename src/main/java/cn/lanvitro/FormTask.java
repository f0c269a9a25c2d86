package cn.lanvitro;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;

import org.json.JSONObject;
import org.json.JSONTokener;

import java.util.HashMap;

import cn.dialog.CustomDialog;
import cn.lanvitro.http.HttpRequest;
import cn.lanvitro.util.Constants;

/**
 * One request of the transfer and scan-pay screens: the form, with merId and sessionId from the "pos"
 * prefs, posted to the app backend endpoint named in execute() behind the waiting dialog; then "0013"
 * shows the re-login dialog, another failure its respDesc, and a "000" reply goes to done().
 */
abstract class FormTask extends AsyncTask<String, Integer, JSONObject> {
	private final BaseActivity activity;
	private final HashMap<String, String> map;

	FormTask(BaseActivity activity, HashMap<String, String> map) {
		this.activity = activity;
		this.map = map;
		map.put("merId", activity.sp.getString("merId", ""));
		map.put("sessionId", activity.sp.getString("sessionId", ""));
	}

	/** Takes the "000" reply, on the main thread. */
	protected abstract void done(JSONObject reply);

	@Override
	protected void onPreExecute() {
		activity.dialog.show();
	}

	@Override
	protected JSONObject doInBackground(String... url) {
		try {
			return (JSONObject) new JSONTokener(HttpRequest.getResponse(Constants.server_host + url[0], map)).nextValue();
		} catch (Exception e) {
			// "999999" (the request failed) is no JSON object either
			return null;
		}
	}

	@Override
	protected void onPostExecute(JSONObject reply) {
		activity.dialog.dismiss();
		String respCode = reply == null ? "999" : reply.optString("respCode");
		if ("0013".equals(respCode)) {
			CustomDialog.Builder builder = new CustomDialog.Builder(activity);
			builder.setTitle("提示");
			builder.setIsfalse(false);
			builder.setMessage(reply.optString("respDesc"));
			builder.setPositiveButton("重新登录", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					activity.startActivity(new Intent(activity, LoginActivity.class));
					activity.finish();
				}
			});
			builder.create().show();
		} else if (!"000".equals(respCode)) {
			activity.showToast(reply == null ? "网络异常" : reply.optString("respDesc"));
		} else {
			done(reply);
		}
	}
}
