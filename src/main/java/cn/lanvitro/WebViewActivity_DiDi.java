package cn.lanvitro;

/** The web page under the name its callers open. */
public class WebViewActivity_DiDi extends WebViewActivity {
}
