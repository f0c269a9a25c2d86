/*
 * Shows the profit explanation for the level named in the "Type" extra. "大东家" selects its own
 * text; any other value, null included, gets the 掌柜 text. The title is the type followed by 分润说明.
 */
package cn.lanvitro;

import android.os.Bundle;
import android.widget.TextView;

import cn.velnelin.msfpos.R;

/**
 * The profit explanation of the member level handed in "Type" (掌柜 or 大东家).
 */
public class ProfitExplainActivity extends BaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_profit_explain);
		String type = getIntent().getStringExtra("Type");
		((TextView) findViewById(R.id.profit_explain_title)).setText(type + "分润说明");
		((TextView) findViewById(R.id.profit_explain_text)).setText(
				"大东家".equals(type) ? R.string.profit_explain_dadongjia : R.string.profit_explain_zhanggui);
		findViewById(R.id.acct_info_btn_back).setOnClickListener(v -> finish());
	}
}
