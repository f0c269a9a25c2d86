package cn.lanvitro;

import android.os.Bundle;
import android.widget.TextView;

import cn.velnelin.msfpos.R;

/**
 * The scan-pay screen: shows the amount it is handed ("showValue").
 */
public class ScanningActivity extends BaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_scanning);
		((TextView) findViewById(R.id.title)).setText("收款金额 ￥" + getIntent().getStringExtra("showValue"));
	}
}
