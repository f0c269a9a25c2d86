/*
 * Login screen that prefills the last stored login id. The button requires a non-empty id and
 * password, then runs LoginTask. LoginTask posts the credentials with the app id and device model,
 * and on "000" copies the reply's merchant fields into the prefs. It then opens MainActivity and
 * closes login; on any other code it shows the reply's description.
 */
package cn.lanvitro;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import org.json.JSONObject;

import java.util.HashMap;

import cn.lanvitro.http.HttpRequest;
import cn.lanvitro.util.Constants;
import cn.velnelin.msfpos.R;

/**
 * Login with the merchant's phone and password; keeps the merchant's keys in "pos" and opens the main screen.
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * These are the fields read from a successful reply. getString throws if any of them is
	 * absent, and that turns the whole login into the "998" 网络异常 result.
	 */
	private static final String[] KEYS = { "merId", "loginId", "sessionId", "merName", "merType",
			"merTypeName", "isAuthentication", "certId" };
	private EditText et_user_name;
	private EditText et_user_pwd;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		et_user_name = (EditText) findViewById(R.id.login_edit_user_name);
		et_user_pwd = (EditText) findViewById(R.id.login_edit_user_pwd);
		et_user_name.setText(sp.getString("loginId", ""));
		findViewById(R.id.login_btn_login).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.login_btn_login) {
			String loginId = et_user_name.getText().toString().trim();
			String loginPwd = et_user_pwd.getText().toString();
			if ("".equals(loginId)) {
				showToast("请输入手机号！");
				return;
			}
			if ("".equals(loginPwd)) {
				showToast("请输入登录密码！");
				return;
			}
			new LoginTask().execute(loginId, loginPwd);
		}
	}

	class LoginTask extends AsyncTask<String, Integer, HashMap<String, String>> {
		@Override
		protected void onPreExecute() {
			dialog.setMessage("登录中...");
			dialog.show();
		}

		@Override
		protected HashMap<String, String> doInBackground(String... params) {
			HashMap<String, String> returnMap = new HashMap<String, String>();
			try {
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("loginId", params[0]);
				map.put("loginPwd", params[1]);
				map.put("appId", Constants.APPID);
				map.put("clientModel", Build.MODEL);
				JSONObject jsonObj = HttpRequest.getReply(Constants.server_host + Constants.server_login_url, map);
				// Any exception, from the network or from a missing key, lands in the catch, so
				// the returned map always holds respCode and respDesc.
				returnMap.put("respCode", jsonObj.getString("respCode"));
				returnMap.put("respDesc", jsonObj.getString("respDesc"));
				if ("000".equals(returnMap.get("respCode"))) {
					for (String key : KEYS) {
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
			dialog.dismiss();
			// On failure nothing is stored and the screen stays open for another try.
			if (!"000".equals(resultMap.get("respCode"))) {
				showToast(resultMap.get("respDesc"));
				return;
			}
			SharedPreferences.Editor editor = sp.edit();
			// All eight keys are overwritten, including isAuthentication and certId, so no value
			// from an earlier login survives a successful one.
			for (String key : KEYS) {
				editor.putString(key, resultMap.get(key));
			}
			editor.commit();
			startActivity(new Intent(LoginActivity.this, MainActivity.class));
			// Finishing login means Back from the main screen does not return here.
			finish();
		}
	}
}
