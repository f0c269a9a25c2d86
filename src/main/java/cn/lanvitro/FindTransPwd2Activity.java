package cn.lanvitro;

import android.os.Bundle;
import android.view.View;

import cn.lanvitro.util.Constants;
import cn.velnelin.msfpos.R;

/**
 * 找回交易密码, step 2: the new trade password twice and the settlement card's number, sent with the mobile
 * and SMS code of step 1; the server checks them and sets the trade password.
 */
public class FindTransPwd2Activity extends BaseActivity implements View.OnClickListener {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_find_trans_pwd2);
		findViewById(R.id.find_trans_pwd2_btn_back).setOnClickListener(this);
		findViewById(R.id.find_trans_pwd2_btn_submit).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.find_trans_pwd2_btn_back) {
			finish();
			return;
		}
		String newPwd = FormTask.text(this, R.id.find_trans_pwd2_edit_new_pwd);
		String card = FormTask.text(this, R.id.find_trans_pwd2_edit_new_card).trim();
		if ("".equals(newPwd) || "".equals(card)) {
			showToast("请输入新交易密码和结算卡号！");
			return;
		}
		if (!newPwd.equals(FormTask.text(this, R.id.find_trans_pwd2_edit_new_pwd_again))) {
			showToast("两次输入的新密码不一致！");
			return;
		}
		new FormTask(this, Constants.server_findTransPwd_url).execute("mobile", getIntent().getStringExtra("mobile"), "smsCode", getIntent().getStringExtra("smsCode"),
				"newPwd", newPwd, "openAcctId", card);
	}
}
