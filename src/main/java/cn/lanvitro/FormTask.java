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
 * Posts a form of the settings screens: the session, the merchant and the name/value pairs handed to
 * execute(). "0013" opens the re-login dialog; any other reply goes to onReply.
 */
class FormTask extends AsyncTask<String, Integer, HashMap<String, String>> {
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

	/** The reply unless "0013": shows its message and closes the screen on "000". */
	void onReply(String respCode, String respDesc) {
		activity.showToast(respDesc);
		if ("000".equals(respCode)) {
			activity.finish();
		}
	}

	@Override
	protected void onPreExecute() {
		activity.dialog.show();
	}

	@Override
	protected HashMap<String, String> doInBackground(String... params) {
		HashMap<String, String> returnMap = new HashMap<String, String>();
		try {
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("sessionId", activity.sp.getString("sessionId", ""));
			map.put("merId", activity.sp.getString("merId", ""));
			map.put("clientModel", android.os.Build.MODEL);
			for (int i = 0; i + 1 < params.length; i += 2) {
				map.put(params[i], params[i + 1]);
			}
			JSONObject jsonObj = HttpRequest.getReply(Constants.server_host + url, map);
			returnMap.put("respCode", jsonObj.getString("respCode"));
			returnMap.put("respDesc", jsonObj.getString("respDesc"));
		} catch (Exception e) {
			returnMap.put("respCode", "998");
			returnMap.put("respDesc", "网络异常");
		}
		return returnMap;
	}

	@Override
	protected void onPostExecute(HashMap<String, String> resultMap) {
		activity.dialog.dismiss();
		if (!"0013".equals(resultMap.get("respCode"))) {
			onReply(resultMap.get("respCode"), resultMap.get("respDesc"));
			return;
		}
		CustomDialog.Builder build = new CustomDialog.Builder(activity);
		build.setTitle("提示");
		build.setIsfalse(false);
		build.setMessage(resultMap.get("respDesc"));
		build.setPositiveButton("重新登录", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				activity.startActivity(new Intent(activity, LoginActivity.class));
				activity.finish();
			}
		});
		build.create().show();
	}
}
