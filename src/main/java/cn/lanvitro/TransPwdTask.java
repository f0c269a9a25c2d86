package cn.lanvitro;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;

import org.json.JSONObject;
import org.json.JSONTokener;

import java.util.HashMap;

import cn.dialog.CustomDialog;
import cn.lanvitro.http.HttpRequest;
import cn.lanvitro.util.Constants;

/**
 * Sends a form that the trade password authorises (a withdrawal, moving the earnings) with the session and merchant
 * from "pos", and reads the account's balance after it (acctBal, frzBal, avlBal). The reply's message is toasted; an
 * expired session ("0013") gets the re-login dialog as elsewhere in the app.
 */
abstract class TransPwdTask extends AsyncTask<Void, Integer, HashMap<String, String>> {
	private final BaseActivity activity;
	private final String url;
	private final HashMap<String, String> map;

	TransPwdTask(BaseActivity activity, String url, HashMap<String, String> map) {
		this.activity = activity;
		this.url = url;
		this.map = map;
	}

	/** What the screen shows once the server has taken the form. */
	protected abstract void done(HashMap<String, String> resultMap);

	@Override
	protected void onPreExecute() {
		activity.dialog.setMessage("提交中...");
		activity.dialog.show();
	}

	@Override
	protected HashMap<String, String> doInBackground(Void... params) {
		HashMap<String, String> returnMap = new HashMap<String, String>();
		try {
			map.put("sessionId", activity.sp.getString("sessionId", ""));
			map.put("merId", activity.sp.getString("merId", ""));
			map.put("clientModel", Build.MODEL);
			String responseStr = HttpRequest.getResponse(Constants.server_host + url, map);
			if ("999999".equals(responseStr)) {
				returnMap.put("respCode", "999");
				returnMap.put("respDesc", "网络异常");
				return returnMap;
			}
			JSONObject jsonObj = (JSONObject) new JSONTokener(responseStr).nextValue();
			returnMap.put("respCode", jsonObj.getString("respCode"));
			returnMap.put("respDesc", jsonObj.getString("respDesc"));
			if ("000".equals(jsonObj.getString("respCode"))) {
				for (String key : new String[] { "acctBal", "frzBal", "avlBal" }) {
					returnMap.put(key, jsonObj.getString(key));
				}
			}
		} catch (Exception e) {
			returnMap.put("respCode", "998");
			returnMap.put("respDesc", "网络异常");
		}
		return returnMap;
	}

	@Override
	protected void onPostExecute(HashMap<String, String> resultMap) {
		activity.dialog.dismiss();
		String respCode = resultMap.get("respCode");
		if ("0013".equals(respCode)) {
			CustomDialog.Builder builder = new CustomDialog.Builder(activity);
			builder.setTitle("提示");
			builder.setIsfalse(false);
			builder.setMessage(resultMap.get("respDesc"));
			builder.setPositiveButton("重新登录", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					activity.startActivity(new Intent(activity, LoginActivity.class));
					activity.finish();
				}
			});
			builder.create().show();
			return;
		}
		activity.showToast(resultMap.get("respDesc"));
		if ("000".equals(respCode)) {
			done(resultMap);
		}
	}
}
