package cn.lanvitro;

import android.os.Bundle;

/** The pay page: the web page with the amount to pay ("showValue") beside its title. */
public class WebViewMoreoneActivity extends WebViewActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String showValue = getIntent().getStringExtra("showValue");
		if (showValue != null) {
			titleView.append(" ￥" + showValue);
		}
	}
}
