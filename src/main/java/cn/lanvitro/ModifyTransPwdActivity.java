/*
 * Reuses ModifyLoginPwdActivity's checks and request with the trade password's own layout. It
 * passes the view ids in the same order (back, current, new, again, submit) and the trade-password
 * endpoint.
 */
package cn.lanvitro;

import cn.lanvitro.util.Constants;
import cn.velnelin.msfpos.R;

/** 修改交易密码: ModifyLoginPwdActivity's form on the merchant's trade password. */
public class ModifyTransPwdActivity extends ModifyLoginPwdActivity {
	public ModifyTransPwdActivity() {
		super(R.layout.activity_modify_trans_pwd, new int[] { R.id.modify_trans_pwd_btn_back, R.id.modify_trans_pwd_now_pwd,
				R.id.modify_trans_pwd_new_pwd, R.id.modify_trans_pwd_again_pwd, R.id.modify_trans_pwd_btn_submit },
				Constants.server_modifyTransPwd_url);
	}
}
