package cn.lanvitro;

import android.os.Bundle;

import cn.velnelin.msfpos.R;

/** 找回交易密码: ManagementActivity opens it; no endpoint serves it, so it shows its page and goes back. */
public class FindTransPwd1Activity extends BaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_find_trans_pwd1);
		findViewById(R.id.find_trans_pwd1_btn_back).setOnClickListener(v -> finish());
	}
}
