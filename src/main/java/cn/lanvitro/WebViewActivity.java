/*
 * Sets the title from the intent, wires the back arrow to finish and loads the url extra in a
 * WebView with JavaScript on. Subclasses can use titleView and webView once super.onCreate
 * returns, which is why both fields are protected.
 */
package cn.lanvitro;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import cn.velnelin.msfpos.R;

/**
 * Shows the page at the "url" extra under the "title" extra.
 */
public class WebViewActivity extends BaseActivity {
	protected TextView titleView;
	protected WebView webView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_web);
		titleView = (TextView) findViewById(R.id.web_title);
		titleView.setText(getIntent().getStringExtra("title"));
		findViewById(R.id.web_title_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		webView = (WebView) findViewById(R.id.web_view);
		webView.getSettings().setJavaScriptEnabled(true);
		// A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
		// a browser app.
		webView.setWebViewClient(new WebViewClient());
		webView.loadUrl(getIntent().getStringExtra("url"));
	}
}
