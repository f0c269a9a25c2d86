package cn.lanvitro;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import org.json.JSONObject;
import org.json.JSONTokener;

import java.util.HashMap;

import cn.dialog.CustomDialog;
import cn.lanvitro.http.HttpRequest;
import cn.lanvitro.util.Constants;
import cn.velnelin.msfpos.R;

/**
 * The real-name details handed on: name, ID number, bank and card number from the scans
 * (StBankActivity) or the manual entry (AuthenticationActivity), which the submit button sends for
 * review; or the account type from the supplementary forms (InformationAty, Authentication4), whose
 * details those forms sent already.
 */
public class AuthenticationActivity2 extends BaseActivity implements View.OnClickListener {
	private String certId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.authentication2_layout);
		Intent intent = getIntent();
		certId = intent.getStringExtra("st_number");
		((TextView) findViewById(R.id.auth2_name)).setText(intent.getStringExtra("st_name"));
		((TextView) findViewById(R.id.auth2_cert_no)).setText(certId);
		((TextView) findViewById(R.id.auth2_bank)).setText(intent.getStringExtra("st_id_bank"));
		((TextView) findViewById(R.id.auth2_card_no)).setText(intent.getStringExtra("st_id_id"));
		String type = intent.getStringExtra("type");
		((TextView) findViewById(R.id.auth2_type)).setText("1".equals(type) ? "个人账户" : "2".equals(type) ? "企业账户" : "");
		if (intent.hasExtra("st_id_id")) {
			findViewById(R.id.auth_btn_next).setOnClickListener(this);
		} else {
			findViewById(R.id.auth_btn_next).setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v) {
		Intent intent = getIntent();
		new RealNameAuthTask().execute(intent.getStringExtra("st_name"), intent.getStringExtra("st_id_bank"),
				intent.getStringExtra("st_id_id").replace(" ", ""));
	}

	class RealNameAuthTask extends AsyncTask<String, Integer, HashMap<String, String>> {
		@Override
		protected void onPreExecute() {
			dialog.setMessage("提交中...");
			dialog.show();
		}

		@Override
		protected HashMap<String, String> doInBackground(String... params) {
			HashMap<String, String> returnMap = new HashMap<String, String>();
			try {
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("sessionId", sp.getString("sessionId", ""));
				map.put("openAcctName", params[0]);
				map.put("bankName", params[1]);
				map.put("openAcctId", params[2]);
				if (certId != null) {
					map.put("certId", certId);
				}
				String responseStr = HttpRequest.getResponse(Constants.server_host + Constants.server_realNameAuth_url, map);
				if ("999999".equals(responseStr)) {
					returnMap.put("respCode", "999");
					returnMap.put("respDesc", "网络异常");
				} else {
					JSONObject jsonObj = (JSONObject) new JSONTokener(responseStr).nextValue();
					returnMap.put("respCode", jsonObj.getString("respCode"));
					returnMap.put("respDesc", jsonObj.getString("respDesc"));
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
			String respCode = resultMap.get("respCode");
			String respDesc = resultMap.get("respDesc");
			if ("0013".equals(respCode)) {
				CustomDialog.Builder builder = new CustomDialog.Builder(AuthenticationActivity2.this);
				builder.setTitle("提示");
				builder.setIsfalse(false);
				builder.setMessage(respDesc);
				builder.setPositiveButton("重新登录", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						startActivity(new Intent(AuthenticationActivity2.this, LoginActivity.class));
						finish();
					}
				});
				builder.create().show();
				return;
			}
			showToast(respDesc);
			if ("000".equals(respCode)) {
				SharedPreferences.Editor editor = sp.edit();
				editor.putString("isAuthentication", "I");
				if (certId != null) {
					editor.putString("certId", certId);
				}
				editor.commit();
				finish();
			}
		}
	}
}
