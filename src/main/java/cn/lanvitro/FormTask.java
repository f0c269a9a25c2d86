package cn.lanvitro;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.widget.EditText;

import org.json.JSONObject;

import java.util.HashMap;

import cn.dialog.CustomDialog;
import cn.lanvitro.http.HttpRequest;
import cn.lanvitro.util.Constants;

/**
 * The request of a form screen (settings, withdrawals, transfers, scan pay, the real-name review): the
 * name/value pairs handed to execute(), with merId and sessionId from the "pos" prefs, posted to the app
 * backend endpoint behind the waiting dialog; then "0013" shows the re-login dialog, another failure its
 * respDesc, and a "000" reply goes to done().
 */
class FormTask extends AsyncTask<String, Integer, JSONObject> {
	private final BaseActivity activity;
	private final String url;

	FormTask(BaseActivity activity, String url) {
		this.activity = activity;
		this.url = url;
	}

	/** The text typed into the screen's field. */
	static String text(BaseActivity activity, int id) {
		return ((EditText) activity.findViewById(id)).getText().toString();
	}

	/** Takes the "000" reply, on the main thread: by default shows its message and closes the screen. */
	protected void done(JSONObject reply) {
		activity.showToast(reply.optString("respDesc"));
		activity.finish();
	}

	@Override
	protected void onPreExecute() {
		activity.dialog.show();
	}

	@Override
	protected JSONObject doInBackground(String... params) {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("merId", activity.sp.getString("merId", ""));
		map.put("sessionId", activity.sp.getString("sessionId", ""));
		for (int i = 0; i + 1 < params.length; i += 2) {
			map.put(params[i], params[i + 1]);
		}
		try {
			return HttpRequest.getReply(Constants.server_host + url, map);
		} catch (Exception e) {
			return null;
		}
	}

	@Override
	protected void onPostExecute(JSONObject reply) {
		activity.dialog.dismiss();
		String respCode = reply == null ? "998" : reply.optString("respCode");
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
