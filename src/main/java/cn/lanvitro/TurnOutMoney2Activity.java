/*
 * Shows the payee from the step 1 extras, checks that an amount was typed and sends the payee
 * phone, amount and remark to the transfer endpoint; on the reply it toasts success and closes,
 * which returns to step 1.
 */
package cn.lanvitro;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.json.JSONObject;

import cn.lanvitro.util.Constants;
import cn.velnelin.msfpos.R;

/**
 * "转至手机号", step 2: shows the payee that step 1 found ("merName", "mobile") and moves the amount
 * typed, with its remark, from this merchant's balance to the payee's.
 */
public class TurnOutMoney2Activity extends BaseActivity implements View.OnClickListener {
	private EditText edit_money, edit_remark;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_turn_out_money2);
		((TextView) findViewById(R.id.get_money_name)).setText(getIntent().getStringExtra("merName"));
		((TextView) findViewById(R.id.get_money_mobile)).setText(getIntent().getStringExtra("mobile"));
		edit_money = (EditText) findViewById(R.id.edit_turn_out_money);
		edit_remark = (EditText) findViewById(R.id.edit_turn_out_remark);
		findViewById(R.id.btn_turn_out_money_submit).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		String transAmt = edit_money.getText().toString().trim();
		// Only emptiness is checked here; the amount is not parsed, so its format and value are
		// left to the server.
		if ("".equals(transAmt)) {
			showToast("请输入转账金额！");
			return;
		}
		new FormTask(this, Constants.server_doTransfer_url) {
			@Override
			protected void done(JSONObject reply) {
				// No field of the reply is read; the success text is fixed.
				showToast("转账成功");
				finish();
			}
		}.execute("inMobile", getIntent().getStringExtra("mobile"), "transAmt", transAmt, "remark", edit_remark.getText().toString().trim());
	}
}
