/*
 * Shows the RATE account's total, available and frozen amounts from the saved preferences, then,
 * once a trade password is typed, sends it to the rebate-out endpoint and redraws the three
 * amounts from the reply. Both showRebate calls fill the same two text views, so the screen first
 * shows the cached figures and afterwards those the server returned.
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
 * The merchant's earnings (the RATE account) as the home page last loaded them; with the trade password the
 * available earnings move into the balance (PAY0).
 */
public class RebateOutActivity extends BaseActivity implements View.OnClickListener {
	private EditText editTransPwd;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_rebate_out);
		findViewById(R.id.rebate_out_btn_back).setOnClickListener(this);
		findViewById(R.id.rebate_out_btn_submit).setOnClickListener(this);
		editTransPwd = (EditText) findViewById(R.id.rebate_out_trans_pwd);
		// A key absent from the preferences yields an empty string, so the screen then shows blank
		// amounts instead of failing.
		showRebate(sp.getString("RATE_acctBal", ""), sp.getString("RATE_avlBal", ""), sp.getString("RATE_frzBal", ""));
	}

	private void showRebate(String acctBal, String avlBal, String frzBal) {
		((TextView) findViewById(R.id.rebate_out_rebate_amt)).setText(acctBal);
		((TextView) findViewById(R.id.rebate_out_amt_info)).setText("可转出 " + avlBal + " 元，冻结 " + frzBal + " 元");
	}

	@Override
	public void onClick(View v) {
		// The listener is set only on back and submit, so any click that is not submit closes the
		// screen.
		if (v.getId() != R.id.rebate_out_btn_submit) {
			finish();
			return;
		}
		String transPwd = editTransPwd.getText().toString();
		// Only an empty password is refused here; the text is not trimmed, so spaces are sent as
		// typed.
		if ("".equals(transPwd)) {
			showToast("请输入交易密码！");
			return;
		}
		new FormTask(this, Constants.server_doRebateOut_url) {
			@Override
			protected void done(JSONObject reply) {
				showToast(reply.optString("respDesc"));
				// The password field is cleared on each reply so it is not left filled for another
				// submit.
				editTransPwd.setText("");
				// The new amounts go only to the views; this screen does not write them back to
				// the RATE_ preferences.
				showRebate(reply.optString("acctBal"), reply.optString("avlBal"), reply.optString("frzBal"));
			}
		}.execute("transPwd", transPwd);
	}
}
