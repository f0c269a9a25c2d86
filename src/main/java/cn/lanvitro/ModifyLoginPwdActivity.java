package cn.lanvitro;

import android.os.Bundle;
import android.view.View;

import cn.lanvitro.util.Constants;
import cn.velnelin.msfpos.R;

/**
 * 修改登录密码: the current password and the new one twice; the server checks the current one and keeps
 * the new. ModifyTransPwdActivity does the same on the trade password with its own layout.
 */
public class ModifyLoginPwdActivity extends BaseActivity implements View.OnClickListener {
	private final int layout;
	/** back, current password, new password, new password again, submit */
	private final int[] ids;
	private final String url;

	public ModifyLoginPwdActivity() {
		this(R.layout.activity_modify_login_pwd, new int[] { R.id.modify_login_pwd_btn_back, R.id.modify_login_pwd_now_pwd,
				R.id.modify_login_pwd_new_pwd, R.id.modify_login_pwd_again_pwd, R.id.modify_login_pwd_btn_submit },
				Constants.server_modifyLoginPwd_url);
	}

	protected ModifyLoginPwdActivity(int layout, int[] ids, String url) {
		this.layout = layout;
		this.ids = ids;
		this.url = url;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(layout);
		findViewById(ids[0]).setOnClickListener(this);
		findViewById(ids[4]).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == ids[0]) {
			finish();
			return;
		}
		String nowPwd = FormTask.text(this, ids[1]);
		String newPwd = FormTask.text(this, ids[2]);
		String againPwd = FormTask.text(this, ids[3]);
		if ("".equals(nowPwd) || "".equals(newPwd) || "".equals(againPwd)) {
			showToast("请输入完整的密码信息！");
			return;
		}
		if (!newPwd.equals(againPwd)) {
			showToast("两次输入的新密码不一致！");
			return;
		}
		new FormTask(this, url).execute("oldPwd", nowPwd, "newPwd", newPwd);
	}
}
