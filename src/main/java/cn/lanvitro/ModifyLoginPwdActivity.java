package cn.lanvitro;

import android.os.Bundle;

import cn.velnelin.msfpos.R;

/** 修改登录密码: ManagementActivity opens it; no endpoint serves it, so it shows its page and goes back. */
public class ModifyLoginPwdActivity extends BaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_modify_login_pwd);
		findViewById(R.id.modify_login_pwd_btn_back).setOnClickListener(v -> finish());
	}
}
