/*
 * Entry screen for joining: the back button closes it, the phone icon hands the activity to
 * TelPhoneUtilsJoin.TelPhone, and the join button opens JoinApplyAty, where the application form
 * is filled in.
 */
package cn.lanvitro;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import cn.velnelin.msfpos.R;
import cn.lanvitro.util.TelPhoneUtilsJoin;

public class JoinAty extends BaseActivity implements View.OnClickListener {
	private Button acct_info_btn_back, bt_joins;
	private ImageView call_phone;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_join);
		init();
	}

	private void init() {
		acct_info_btn_back = (Button) findViewById(R.id.acct_info_btn_back);
		bt_joins = (Button) findViewById(R.id.bt_joins);
		call_phone = (ImageView) findViewById(R.id.call_phone);
		call_phone.setOnClickListener(this);
		bt_joins.setOnClickListener(this);
		acct_info_btn_back.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.acct_info_btn_back:
			finish();
			break;
		case R.id.call_phone:
			TelPhoneUtilsJoin.TelPhone(JoinAty.this);
			break;
		case R.id.bt_joins:
			// No extras are passed; JoinApplyAty reads its session id from stored preferences
			// itself.
			Intent intent = new Intent(JoinAty.this, JoinApplyAty.class);
			startActivity(intent);
			break;
		}
	}
}
