package cn.lanvitro;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import cn.velnelin.msfpos.R;

/**
 * The WeChat pay page: the order's QR page at the "url" extra under the amount ("showValue").
 */
public class WxPayActivity extends BaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wxpay);
		((TextView) findViewById(R.id.wxpay_showValue)).setText("￥" + getIntent().getStringExtra("showValue"));
		WebView webView = (WebView) findViewById(R.id.wxpay_web_view);
		webView.setWebViewClient(new WebViewClient());
		webView.loadUrl(getIntent().getStringExtra("url"));
	}
}
