package cn.lanvitro;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import org.json.JSONObject;

import cn.lanvitro.util.Constants;
import cn.velnelin.msfpos.R;

/**
 * The scan-pay screen: shows the amount it is handed ("showValue"), has a scanner app read the customer's
 * pay code through zxing's public scan intent, takes the payment of the amount by that code and shows
 * the result. A cancelled scan pays nothing.
 */
public class ScanningActivity extends BaseActivity {
	private static final int SCAN = 1;
	private TextView title;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_scanning);
		title = (TextView) findViewById(R.id.title);
		title.setText("收款金额 ￥" + getIntent().getStringExtra("showValue"));
		try {
			startActivityForResult(new Intent("com.google.zxing.client.android.SCAN"), SCAN);
		} catch (ActivityNotFoundException e) {
			showToast("请先安装扫码应用");
			finish();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode != SCAN) {
			return;
		}
		if (resultCode != RESULT_OK || data == null) {
			showToast("已取消扫码");
			finish();
			return;
		}
		new FormTask(this, Constants.server_doScanPay_url) {
			@Override
			protected void done(JSONObject reply) {
				title.setText("收款成功 ￥" + reply.optString("transAmt") + "\n" + reply.optString("gateName")
						+ " 订单号 " + reply.optString("transSeqId"));
			}
		}.execute("transAmt", getIntent().getStringExtra("showValue"), "authCode", data.getStringExtra("SCAN_RESULT"));
	}
}
