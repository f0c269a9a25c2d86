/*
 * Withdrawal form that reads its figures from the "pos" prefs. On open it shows the stored total
 * and available balance and the stored per-withdrawal limits. Submit checks the amount is filled,
 * numeric and within the limits, then checks the password. It sends the formatted amount and the
 * password through FormTask and stays open with the balances from the reply. 提现记录 opens
 * QuotaActivity, and any other click finishes the screen.
 */
package cn.lanvitro;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.json.JSONObject;

import java.math.BigDecimal;

import cn.lanvitro.util.CommUtil;
import cn.lanvitro.util.Constants;
import cn.velnelin.msfpos.R;

/**
 * 余额提现: the balance that can be withdrawn (the PAY0 account) and the limits of one withdrawal, as the home page
 * last loaded them. The amount and the trade password withdraw to the merchant's settlement card; 提现记录 opens
 * the withdrawals (QuotaActivity).
 */
public class Liq1Activity extends BaseActivity implements View.OnClickListener {
	private EditText editLiqAmt;
	private EditText editTransPwd;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_liq1);
		findViewById(R.id.liq1_btn_back).setOnClickListener(this);
		findViewById(R.id.btn_tixianjl).setOnClickListener(this);
		findViewById(R.id.liq1_btn_submit).setOnClickListener(this);
		editLiqAmt = (EditText) findViewById(R.id.liq1_edit_liq_amt);
		editTransPwd = (EditText) findViewById(R.id.liq1_edit_trans_pwd);
		// The figures come only from the prefs, so they show as empty strings when nothing has
		// been stored under those keys.
		showBalance(sp.getString("PAY0_acctBal", ""), sp.getString("PAY0_avlBal", ""));
		((TextView) findViewById(R.id.liq1_text_fee_info)).setText("单笔提现 " + sp.getString("minLiqAmt", "")
				+ " - " + sp.getString("maxLiqAmt", "") + " 元");
	}

	private void showBalance(String acctBal, String avlBal) {
		((TextView) findViewById(R.id.liq1_text_card_info)).setText("账户余额 " + acctBal + " 元，可提现 " + avlBal + " 元");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_tixianjl:
			startActivity(new Intent(this, QuotaActivity.class));
			break;
		case R.id.liq1_btn_submit:
			submit();
			break;
		default:
			finish();
		}
	}

	private void submit() {
		String liqAmt = editLiqAmt.getText().toString().trim();
		String transPwd = editTransPwd.getText().toString();
		String minLiqAmt = sp.getString("minLiqAmt", "");
		String maxLiqAmt = sp.getString("maxLiqAmt", "");
		if ("".equals(liqAmt)) {
			showToast("请输入提现金额！");
			return;
		}
		// The number check runs first, so BigDecimal only parses input that CommUtil accepts. With
		// a minimum of 10 and a maximum of 50000, "9.99" fails the lower bound and "10.00" passes,
		// because compareTo ignores scale and treats it as equal to 10.
		if (!CommUtil.isNumberCanWithDot(liqAmt) || new BigDecimal(liqAmt).compareTo(new BigDecimal(minLiqAmt)) < 0
				|| new BigDecimal(liqAmt).compareTo(new BigDecimal(maxLiqAmt)) > 0) {
			showToast("单笔提现金额须在 " + minLiqAmt + " - " + maxLiqAmt + " 元之间");
			return;
		}
		if ("".equals(transPwd)) {
			showToast("请输入交易密码！");
			return;
		}
		// The overridden done() keeps the screen open. It clears both fields and shows the
		// balances carried in the reply; the stored prefs are not updated here.
		new FormTask(this, Constants.server_doLiq_url) {
			@Override
			protected void done(JSONObject reply) {
				showToast(reply.optString("respDesc"));
				editLiqAmt.setText("");
				editTransPwd.setText("");
				showBalance(reply.optString("acctBal"), reply.optString("avlBal"));
			}
		}.execute("liqAmt", CommUtil.getCurrencyFormt(liqAmt), "transPwd", transPwd);
	}
}
