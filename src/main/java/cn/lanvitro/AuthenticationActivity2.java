package cn.lanvitro;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import org.json.JSONObject;

import cn.lanvitro.util.Constants;
import cn.velnelin.msfpos.R;

/**
 * The real-name details handed on: name, ID number, bank and card number from the scans
 * (StBankActivity) or the manual entry (AuthenticationActivity), which the submit button sends for
 * review; or the account type from the supplementary forms (InformationAty, Authentication4), whose
 * details those forms sent already.
 */
public class AuthenticationActivity2 extends BaseActivity implements View.OnClickListener {
	private String certId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.authentication2_layout);
		Intent intent = getIntent();
		certId = intent.getStringExtra("st_number");
		((TextView) findViewById(R.id.auth2_name)).setText(intent.getStringExtra("st_name"));
		((TextView) findViewById(R.id.auth2_cert_no)).setText(certId);
		((TextView) findViewById(R.id.auth2_bank)).setText(intent.getStringExtra("st_id_bank"));
		((TextView) findViewById(R.id.auth2_card_no)).setText(intent.getStringExtra("st_id_id"));
		String type = intent.getStringExtra("type");
		((TextView) findViewById(R.id.auth2_type)).setText("1".equals(type) ? "个人账户" : "2".equals(type) ? "企业账户" : "");
		if (intent.hasExtra("st_id_id")) {
			findViewById(R.id.auth_btn_next).setOnClickListener(this);
		} else {
			findViewById(R.id.auth_btn_next).setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v) {
		Intent intent = getIntent();
		new FormTask(this, Constants.server_realNameAuth_url) {
			@Override
			protected void done(JSONObject reply) {
				SharedPreferences.Editor editor = sp.edit();
				editor.putString("isAuthentication", "I");
				if (certId != null) {
					editor.putString("certId", certId);
				}
				editor.commit();
				super.done(reply);
			}
		}.execute("openAcctName", intent.getStringExtra("st_name"), "bankName", intent.getStringExtra("st_id_bank"),
				"openAcctId", intent.getStringExtra("st_id_id").replace(" ", ""), "certId", certId == null ? "" : certId);
	}
}
