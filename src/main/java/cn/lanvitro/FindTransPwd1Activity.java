/*
 * First step of recovering the trade password. The get-code button posts the mobile through
 * FormTask and shows the server's reply. Next checks that the mobile and the code are filled in,
 * then hands both to FindTransPwd2Activity and closes this screen. Any other click, the back
 * button included, finishes the screen.
 */
package cn.lanvitro;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import org.json.JSONObject;

import cn.lanvitro.util.Constants;
import cn.velnelin.msfpos.R;

/**
 * 找回交易密码, step 1: the merchant's mobile and the SMS code the server sends to it; next hands both to
 * FindTransPwd2Activity.
 */
public class FindTransPwd1Activity extends BaseActivity implements View.OnClickListener {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_find_trans_pwd1);
		findViewById(R.id.find_trans_pwd1_btn_back).setOnClickListener(this);
		findViewById(R.id.find_trans_pwd1_btn_getSmsCode).setOnClickListener(this);
		findViewById(R.id.find_trans_pwd1_btn_next).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Both fields are read before the switch, so they are also read on a back click.
		String mobile = FormTask.text(this, R.id.find_trans_pwd1_edit_mobile).trim();
		String smsCode = FormTask.text(this, R.id.find_trans_pwd1_edit_smsCode).trim();
		switch (v.getId()) {
		case R.id.find_trans_pwd1_btn_getSmsCode:
			if ("".equals(mobile)) {
				showToast("请输入手机号！");
				return;
			}
			// done() is overridden so that a successful send only shows the server message and
			// leaves the screen open for typing the code. Failures still go through FormTask's own
			// handling: re-login on "0013", a toast otherwise.
			new FormTask(this, Constants.server_sendSmsCode_url) {
				@Override
				protected void done(JSONObject reply) {
					showToast(reply.optString("respDesc"));
				}
			}.execute("mobile", mobile);
			break;
		case R.id.find_trans_pwd1_btn_next:
			if ("".equals(mobile) || "".equals(smsCode)) {
				showToast("请输入手机号和验证码！");
				return;
			}
			// The code is not checked here; it is sent with the new password in step 2. Finishing
			// this screen means Back from step 2 does not return to it.
			Intent i = new Intent(this, FindTransPwd2Activity.class);
			i.putExtra("mobile", mobile);
			i.putExtra("smsCode", smsCode);
			startActivity(i);
			finish();
			break;
		default:
			finish();
		}
	}
}
