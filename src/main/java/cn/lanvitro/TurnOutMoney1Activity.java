/*
 * Sends the trimmed phone number to the merchant lookup endpoint and, with the reply, opens step 2
 * carrying the merchant name and phone the server returned. No local check is made on the number,
 * so an empty or malformed entry goes to the server as it is.
 */
package cn.lanvitro;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import org.json.JSONObject;

import cn.lanvitro.util.Constants;
import cn.velnelin.msfpos.R;

/**
 * The transfer menu's "转至手机号", step 1: the payee's phone; the backend names the merchant behind it,
 * and step 2 (TurnOutMoney2Activity) takes the amount.
 */
public class TurnOutMoney1Activity extends BaseActivity implements View.OnClickListener {
	private EditText edit_mobile;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_turn_out_money1);
		edit_mobile = (EditText) findViewById(R.id.edit_turnout_money_mobile);
		findViewById(R.id.btn_next_turn_out_money_mobile).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		new FormTask(this, Constants.server_queryMerByMobile_url) {
			@Override
			protected void done(JSONObject reply) {
				Intent intent = new Intent(TurnOutMoney1Activity.this, TurnOutMoney2Activity.class);
				// Step 2 reads the phone from these extras, not from this screen's field, so the
				// transfer targets the number the server returned.
				intent.putExtra("merName", reply.optString("merName"));
				intent.putExtra("mobile", reply.optString("mobile"));
				startActivity(intent);
			}
		}.execute("mobile", edit_mobile.getText().toString().trim());
	}
}
