package cn.lanvitro;

import android.os.Bundle;

import cn.velnelin.msfpos.R;

/** 手机号变更: ManagementActivity opens it; no endpoint serves it, so it shows its page and goes back. */
public class UpdatePhoneActivity extends BaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.update_phone_activity);
		findViewById(R.id.acct_info_btn_back).setOnClickListener(v -> finish());
	}
}
