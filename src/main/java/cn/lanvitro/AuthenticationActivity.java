package cn.lanvitro;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.velnelin.msfpos.R;

/**
 * The merchant's real-name state: name, ID number and where the check stands ("S" passed, "I" under review).
 */
public class AuthenticationActivity extends BaseActivity implements View.OnClickListener {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_authentication);
		findViewById(R.id.auth_btn_back).setOnClickListener(this);
		((TextView) findViewById(R.id.auth_text_card_name)).setText(sp.getString("merName", ""));
		((TextView) findViewById(R.id.shenfenzhenghao)).setText(sp.getString("certId", ""));
		String state = sp.getString("isAuthentication", "");
		((TextView) findViewById(R.id.tv_desc)).setText("S".equals(state) ? "已实名" : "I".equals(state) ? "审核中" : "未实名");
	}

	@Override
	public void onClick(View v) {
		finish();
	}
}
