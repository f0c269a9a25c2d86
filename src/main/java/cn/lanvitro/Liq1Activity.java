package cn.lanvitro;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.velnelin.msfpos.R;

/**
 * The balance that can be withdrawn (the PAY0 account) and the limits of one withdrawal, as the home page
 * last loaded them.
 */
public class Liq1Activity extends BaseActivity implements View.OnClickListener {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_liq1);
		findViewById(R.id.liq1_btn_back).setOnClickListener(this);
		((TextView) findViewById(R.id.liq1_text_card_info)).setText("账户余额 " + sp.getString("PAY0_acctBal", "")
				+ " 元，可提现 " + sp.getString("PAY0_avlBal", "") + " 元");
		((TextView) findViewById(R.id.liq1_text_fee_info)).setText("单笔提现 " + sp.getString("minLiqAmt", "")
				+ " - " + sp.getString("maxLiqAmt", "") + " 元");
	}

	@Override
	public void onClick(View v) {
		finish();
	}
}
