/*
 * Detail page built from the extras of one withdrawal. Amounts are labelled with 元 and the status
 * code is turned into text by statName. Back finishes the screen.
 */
package cn.lanvitro;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.velnelin.msfpos.R;

/**
 * 提现详情: shows the withdrawal that QuotaActivity hands over in its extras.
 */
public class LiqDescActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registers this screen in the shared list of open screens; BaseActivity.onDestroy removes
		// it again.
		allActivity.add(this);
		setContentView(R.layout.activity_liq_desc);
		Intent intent = getIntent();
		((TextView) findViewById(R.id.liq_desc_text1)).setText(intent.getStringExtra("createDate"));
		((TextView) findViewById(R.id.liq_desc_text2)).setText(intent.getStringExtra("transAmt") + "元");
		((TextView) findViewById(R.id.liq_desc_text3)).setText(intent.getStringExtra("transFee") + "元");
		((TextView) findViewById(R.id.liq_desc_text4)).setText(intent.getStringExtra("transSeqId"));
		((TextView) findViewById(R.id.liq_desc_text5)).setText(statName(intent.getStringExtra("transStat")));
		((TextView) findViewById(R.id.liq_desc_text6)).setText(intent.getStringExtra("openAcctId"));
		((TextView) findViewById(R.id.liq_desc_text7)).setText(intent.getStringExtra("openAcctName"));
		((TextView) findViewById(R.id.liq_desc_text8)).setText(intent.getStringExtra("failRemark"));
		findViewById(R.id.liq_desc_btn_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	/**
	 * Only "S" and "F" map to success and failure. Any other code, null included, reads as 处理中.
	 */
	private static String statName(String transStat) {
		if ("S".equals(transStat)) {
			return "提现成功";
		} else if ("F".equals(transStat)) {
			return "提现失败";
		}
		return "处理中";
	}
}
