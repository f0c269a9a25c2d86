/*
 * Checks the phone fields in order (both filled, the old one equal to the saved loginId, the new
 * one typed the same twice) and toasts the first failed check; only when all pass does it send the
 * old and new phones to the update endpoint, and on the reply it saves the new phone as loginId
 * and shows the success layout.
 */
package cn.lanvitro;

import android.os.Bundle;
import android.view.View;

import org.json.JSONObject;

import cn.lanvitro.util.Constants;
import cn.velnelin.msfpos.R;

/**
 * 手机号变更: the logged-in phone and the new one twice; the server makes the new one the merchant's login
 * phone, and the screen then shows update_phone_success.
 */
public class UpdatePhoneActivity extends BaseActivity implements View.OnClickListener {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.update_phone_activity);
		findViewById(R.id.acct_info_btn_back).setOnClickListener(this);
		findViewById(R.id.btn_update_phone_submit).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() != R.id.btn_update_phone_submit) {
			finish();
			return;
		}
		String original = FormTask.text(this, R.id.ed_original_phone).trim();
		final String newPhone = FormTask.text(this, R.id.ed_new_phone).trim();
		if ("".equals(original) || "".equals(newPhone)) {
			showToast("请输入原手机号和新手机号！");
		} else if (!original.equals(sp.getString("loginId", ""))) {
			showToast("原手机号不是当前登录的手机号！");
		} else if (!newPhone.equals(FormTask.text(this, R.id.ed_true_new_phone).trim())) {
			showToast("两次输入的新手机号不一致！");
		} else {
			new FormTask(this, Constants.server_updatePhone_url) {
				@Override
				protected void done(JSONObject reply) {
					sp.edit().putString("loginId", newPhone).commit();
					setContentView(R.layout.update_phone_success);
					// The new layout replaces the form, so its back button is wired again to this
					// activity, whose onClick then finishes because the id is not submit.
					findViewById(R.id.bt_back).setOnClickListener(UpdatePhoneActivity.this);
				}
			}.execute("loginId", original, "newLoginId", newPhone);
		}
	}
}
