/*
 * Runs a screen that binds a bank card to the signed-in customer. It takes the customer id from
 * the "custids" preferences written after login and the mobile number saved by the login screen.
 * It posts both with the typed card number. On success it updates the User flags and opens
 * StoreCashierAty.
 */
package cn.lanvitro;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import cn.velnelin.msfpos.R;
import cn.lanvitro.util.SPutils;

import com.jm.sdk.golbal.Urls;
import com.jm.sdk.golbal.User;
import com.jm.sdk.tool.AsyncHttpResponseHandler;
import com.jm.sdk.tool.Logger;
import com.jm.sdk.tool.MyHttpClient;

import java.util.HashMap;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class BoundBankAty extends BaseActivity implements View.OnClickListener {

	private Button auth_btn_back;
	private Button bangding;
	private EditText banknub;
	private SharedPreferences sharedPreferences;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bound);
		init();
		
		// The server base is set after the views are bound, before any click can trigger bound().
		Urls.initServer("https://server.example:8098/mpcctp/");

	}

	private void init() {
		auth_btn_back = (Button) findViewById(R.id.auth_btn_back);
		bangding = (Button) findViewById(R.id.bangding);

		banknub = (EditText) findViewById(R.id.banknub);

		auth_btn_back.setOnClickListener(this);
		bangding.setOnClickListener(this);


	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {

			case R.id.auth_btn_back:
				finish();
				break;
			case R.id.bangding:
				bound();
				break;
			default:
				break;
		}
	}

	/**
	 * Sends a bind request built from stored identity and the typed card number. The reply is
	 * handled asynchronously, and network failures show a toast.
	 */
	private void bound() {
		sharedPreferences = getSharedPreferences("custids", MODE_PRIVATE);
		// Both lookups default to "", so without a prior login the request still goes out with
		// empty ids.
		String custId = sharedPreferences.getString("custId", "");
		String custMobile= (String) SPutils.get(this,"name","");
		String cardNo = banknub.getText().toString();
		// Only an empty card number is rejected here; its length and digits are not checked.
		if ("".equals(cardNo)) {
			Toast.makeText(this, "银行卡号为空！", Toast.LENGTH_SHORT).show();

		} else {
			HashMap<String, String> map = new HashMap<>();
			map.put("custId", custId);
			map.put("custMobile", custMobile);
			// operType "1" is sent with empty oldCardNo, provinceId, cityId and cnapsCode values.
			map.put("operType", "1");
			map.put("oldCardNo","");
			map.put("cardNo", cardNo);
			map.put("provinceId", "");
			map.put("cityId", "");
			map.put("cnapsCode", "");
			MyHttpClient.post(mContext, "ML0009.ml", map, new AsyncHttpResponseHandler() {
				@Override
				public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
					if (responseBody != null) {
						Logger.json(new String(responseBody));
						try {
							JSONObject json = new JSONObject(new String(responseBody)).getJSONObject("REP_BODY");
							if (json.getString("RSPCOD").equals("000000")) {
								// The new binding status is saved through SPutils under the same
								// key the login screen uses, and also copied into User.
								SPutils.save(mContext,"cardBundingStatus",json.optInt("cardBundingStatus"));
								User.cardNum = json.optInt("cardNum");
								User.termNum = json.optInt("termNum");
								User.uStatus = json.optInt("custStatus");
								User.cardBundingStatus = json.optInt("cardBundingStatus");
								User.bluetoothCont = json.optInt("bluetoothCont");
								User.resultSize = json.optInt("resultSize");

								Toast.makeText(mContext, "信息提交成功", Toast.LENGTH_LONG).show();
							    // This screen is not finished, so going back from StoreCashierAty
							    // returns here.
							    Intent i=new Intent(BoundBankAty.this,StoreCashierAty.class);
								BoundBankAty.this.startActivity(i);

							} else if (json.getString("RSPCOD").equals("900001")) {
								Toast.makeText(mContext, json.optString("RSPMSG") + "\n",  Toast.LENGTH_LONG).show();
							} else if (json.getString("RSPCOD").equals("888888")) {
								// "888888" gets a fixed sign-in-again message instead of the
								// server's RSPMSG.
								Toast.makeText(mContext, "登陆失效，请重新登录" + "\n",  Toast.LENGTH_LONG).show();
							} else {
								Toast.makeText(mContext,json.optString("RSPMSG") + "\n",  Toast.LENGTH_LONG).show();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}

				@Override
				public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
					Toast.makeText(mContext, "网络错误", Toast.LENGTH_LONG).show();
				}
			});
				 
		}
	}
}
