package cn.lanvitro;

/** The web page under the name its callers open. */
public class YLHWebViewActivity extends WebViewActivity {
}
