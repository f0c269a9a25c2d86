package cn.lanvitro;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import cn.velnelin.msfpos.R;

/**
 * The real-name details handed on: name, ID number, bank and card number from the scans
 * (StBankActivity), or the account type from the supplementary form (InformationAty).
 */
public class AuthenticationActivity2 extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.authentication2_layout);
		Intent intent = getIntent();
		((TextView) findViewById(R.id.auth2_name)).setText(intent.getStringExtra("st_name"));
		((TextView) findViewById(R.id.auth2_cert_no)).setText(intent.getStringExtra("st_number"));
		((TextView) findViewById(R.id.auth2_bank)).setText(intent.getStringExtra("st_id_bank"));
		((TextView) findViewById(R.id.auth2_card_no)).setText(intent.getStringExtra("st_id_id"));
		String type = intent.getStringExtra("type");
		((TextView) findViewById(R.id.auth2_type)).setText("1".equals(type) ? "个人账户" : "2".equals(type) ? "企业账户" : "");
	}
}
