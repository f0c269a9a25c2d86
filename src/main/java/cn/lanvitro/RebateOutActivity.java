package cn.lanvitro;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.velnelin.msfpos.R;

/**
 * The merchant's earnings (the RATE account) as the home page last loaded them.
 */
public class RebateOutActivity extends BaseActivity implements View.OnClickListener {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_rebate_out);
		findViewById(R.id.rebate_out_btn_back).setOnClickListener(this);
		((TextView) findViewById(R.id.rebate_out_rebate_amt)).setText(sp.getString("RATE_acctBal", ""));
		((TextView) findViewById(R.id.rebate_out_amt_info)).setText("可转出 " + sp.getString("RATE_avlBal", "")
				+ " 元，冻结 " + sp.getString("RATE_frzBal", "") + " 元");
	}

	@Override
	public void onClick(View v) {
		finish();
	}
}
