/*
 * Tests tabs 2 to 4 of the main screen: the keypad that makes unpaid orders, the share pages with
 * their upgrade badge and share dialog, and the merchant page with its links. tab logs in, builds
 * the main screen and taps a tab without draining first, so tests that need the tab's loads wait
 * for them themselves. Orders are checked against the count the stub server held at setUp, so any
 * order past that index was made by the test.
 */
package cn.lanvitro.fragment;

import static cn.lanvitro.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;

import cn.lanvitro.FriendsActivity;
import cn.lanvitro.GongZhongHaoActivity;
import cn.lanvitro.KefuActivity;
import cn.lanvitro.LoginActivity;
import cn.lanvitro.MainActivity;
import cn.lanvitro.ManagementActivity;
import cn.lanvitro.PayListActivity;
import cn.lanvitro.WebViewMoreActivity;
import cn.lanvitro.WebViewMoreoneActivity;
import cn.velnelin.msfpos.R;
import stub.StubServer;

/** Tabs 2 to 4 of the main screen, reached as a merchant does: log in, then tap the tab. */
@RunWith(RobolectricTestRunner.class)
public class MainTabsTest {
	private StubServer server;
	private int seededOrders;

	@Before
	public void setUp() throws Exception {
		server = server();
		// Counted after the reset, so orders.get(seededOrders) is the first order the test makes,
		// and an unchanged size means none was made.
		seededOrders = server.list("orders").size();
	}

	private MainActivity tab(String loginId, String pwd, int tabLayout) throws Exception {
		LoginActivity login = login(loginId, pwd);
		MainActivity main = Robolectric.buildActivity(MainActivity.class, shadowOf(login).getNextStartedActivity())
				.setup().get();
		click(main, tabLayout);
		return main;
	}

	private static void keys(MainActivity main, int... ids) {
		for (int id : ids) {
			click(main, id);
		}
	}

	@Test
	public void keypadAmountBecomesAnUnpaidOrderAndItsQrPageOpens() throws Exception {
		final MainActivity main = tab(VERIFIED, VERIFIED_PWD, R.id.main_t2_layout);
		// Keys 1, 2, point and 5 type 12.50.
		keys(main, R.id.button_one, R.id.button_two, R.id.button_dian, R.id.button_five);
		click(main, R.id.main_ac);
		// The order request runs in the background, and the QR page starts only once it returns.
		waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
		Intent page = shadowOf(main).getNextStartedActivity();
		assertEquals(WebViewMoreActivity.class.getName(), page.getComponent().getClassName());
		assertEquals("收款码", page.getStringExtra("title"));
		JSONObject order = (JSONObject) server.list("orders").get(seededOrders);
		assertEquals("M100001", order.getString("merId"));
		assertEquals("12.50", order.getString("transAmt"));
		assertEquals("weixin", order.getString("gateId"));
		assertEquals("I", order.getString("transStat"));
		// The page URL carries the new order's sequence number, which ties the page to that order.
		assertTrue(page.getStringExtra("url").contains("transSeqId=" + order.getString("transSeqId")));
	}

	@Test
	public void unverifiedMerchantIsRefused() throws Exception {
		refused(UNVERIFIED, UNVERIFIED_PWD, R.id.button_five, "暂未实名认证，无法交易");
	}

	// A test of its own: a second login in the same test would race the first home tab's refresh of "pos".
	@Test
	public void zeroIsRefused() throws Exception {
		refused(VERIFIED, VERIFIED_PWD, R.id.button_zero, "输入的金额不能为0");
	}

	@Test
	public void refusedQrRequestShowsTheStandInsMessage() throws Exception {
		MainActivity main = tab(VERIFIED, VERIFIED_PWD, R.id.main_t2_layout);
		// Types 0.00 and submits with main_ac rather than the scan key; the refusal toast arrives
		// only after the background work drains, and no order is stored.
		keys(main, R.id.button_zero, R.id.button_dian, R.id.button_zero, R.id.button_zero, R.id.main_ac);
		drain();
		assertEquals("金额格式有误", lastToast());
		assertEquals(seededOrders, server.list("orders").size());
	}

	@Test
	public void anExpiredSessionOnTheKeypadAndTheShareTabLeadsBackToLogin() throws Exception {
		MainActivity main = tab(VERIFIED, VERIFIED_PWD, R.id.main_t2_layout);
		// The tab's first loads run with a valid session before the sessions are cleared, so only
		// the later requests meet the expired session.
		drain();
		server.app.sessions.clear();
		keys(main, R.id.button_five, R.id.main_t1_skan);
		drain();
		assertEquals("登录已失效，请重新登录", dialogMessage());
		// Cleared so the second check reads the dialog the share tab raises, not the keypad's.
		ShadowDialog.reset();
		click(main, R.id.main_t3_layout);
		drain();
		assertEquals("登录已失效，请重新登录", dialogMessage());
	}

	private static String dialogMessage() {
		return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.message)).getText().toString();
	}

	private void refused(String loginId, String pwd, int key, String toast) throws Exception {
		MainActivity main = tab(loginId, pwd, R.id.main_t2_layout);
		keys(main, key);
		click(main, R.id.main_t1_skan);
		// Read with no drain, since these refusals appear on the click itself; the order count
		// stays at the seed.
		assertEquals(toast, lastToast());
		assertEquals(seededOrders, server.list("orders").size());
	}

	@Test
	public void keypadKeepsTenCharactersDeletesClearsAndOpensTheBills() throws Exception {
		MainActivity main = tab(VERIFIED, VERIFIED_PWD, R.id.main_t2_layout);
		// Eleven presses of 9 raise the length toast, and after the 00 key the price reads nine
		// 9s.
		for (int i = 0; i < 11; i++) {
			click(main, R.id.button_nine);
		}
		assertEquals("金额不可大于10位！", lastToast());
		click(main, R.id.button_twozero);
		assertEquals("999999999", ((TextView) main.findViewById(R.id.tv_price)).getText().toString());
		// Delete drops the last character, and clean empties the price.
		click(main, R.id.button_delete);
		assertEquals("99999999", ((TextView) main.findViewById(R.id.tv_price)).getText().toString());
		click(main, R.id.button_clean);
		assertEquals("", ((TextView) main.findViewById(R.id.tv_price)).getText().toString());
		click(main, R.id.main_t1_record);
		assertEquals(PayListActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}

	/** The page of the share tab's pager that shows the given picture. */
	private static View sharePage(MainActivity main, int picture) {
		ViewGroup pager = (ViewGroup) main.findViewById(R.id.vp);
		for (int i = 0; i < pager.getChildCount(); i++) {
			View page = pager.getChildAt(i);
			// Pages are matched by the drawable their image was created from, so the check doesn't
			// depend on page order; only pages the pager holds as children are searched.
			if (shadowOf(page.findViewById(R.id.iv).getBackground()).getCreatedFromResId() == picture) {
				return page;
			}
		}
		// Reached when no child page shows the picture.
		throw new AssertionError("no page");
	}

	@Test
	public void upgradeBadgeOfAnOrdinaryMemberOpensTheDiamondUpgrade() throws Exception {
		final MainActivity main = tab(UNVERIFIED, UNVERIFIED_PWD, R.id.main_t3_layout);
		// The share tab stores faceImgUrl in "pos" when its load finishes, and waiting for it
		// makes the pages and badges reflect the merchant.
		waitFor(() -> main.getSharedPreferences("pos", 0).contains("faceImgUrl"));
		// The ordinary member's badge on the diamond page opens the upgrade page priced at 328.00
		// for merchant M100002, while the badge on the member page is hidden.
		sharePage(main, R.drawable.fenxiang_zuanshi).findViewById(R.id.vipupgrade).performClick();
		Intent page = shadowOf(main).getNextStartedActivity();
		assertEquals(WebViewMoreoneActivity.class.getName(), page.getComponent().getClassName());
		assertEquals("328.00", page.getStringExtra("showValue"));
		assertTrue(page.getStringExtra("url").contains("doMerUpgrade.do?merId=M100002&transAmt=328.00"));
		assertEquals(View.GONE, sharePage(main, R.drawable.fenxiang_huiyuan).findViewById(R.id.vipupgrade).getVisibility());
	}

	@Test
	public void wechatShareReportsThroughTheListener() throws Exception {
		MainActivity main = tab(VERIFIED, VERIFIED_PWD, R.id.main_t3_layout);
		// With no app able to take the share, the first attempt toasts that the app is not
		// installed.
		shareToWechatFriend(main);
		assertEquals("您的手机未安装微信，请安装……", lastToast());

		ComponentName wechat = new ComponentName("com.tencent.mm", "com.tencent.mm.ShareActivity");
		IntentFilter send = new IntentFilter(Intent.ACTION_SEND);
		send.addDataType("text/plain");
		ShadowPackageManager packages = shadowOf(main.getPackageManager());
		// Registers an activity in the package the share targets, with a filter for plain-text
		// ACTION_SEND, so the second attempt finds a receiver.
		packages.addActivityIfNotPresent(wechat);
		packages.addIntentFilterForActivity(wechat, send);
		shareToWechatFriend(main);
		assertEquals("分享成功", lastToast());
		// The share is started from the application, so its intent is read from the application's
		// shadow, not the activity's.
		Intent shared = shadowOf(main.getApplication()).getNextStartedActivity();
		assertEquals("com.tencent.mm", shared.getPackage());
		assertTrue(shared.getStringExtra(Intent.EXTRA_TEXT).contains("doReg.do?agentId=1001&mobile=" + VERIFIED));
	}

	private static void shareToWechatFriend(MainActivity main) {
		// The share button on the diamond page opens a dialog; its option is clicked and the
		// looper idled so the listener's toast is shown.
		sharePage(main, R.drawable.fenxiang_zuanshi).findViewById(R.id.main_t2_share_1).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.share_wechat_layout).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void mePageShowsTheMerchantAndOpensItsScreens() throws Exception {
		MainActivity main = tab(VERIFIED, VERIFIED_PWD, R.id.main_t4_layout);
		// The merchant line must hold both the shop name and the merchant id.
		String shown = ((TextView) main.findViewById(R.id.merInfo)).getText().toString();
		assertTrue(shown, shown.contains("示例便利店") && shown.contains("M100001"));
		int[] links = { R.id.main_t3_pwd_mng, R.id.main_gongzhonghao, R.id.main_friendcircle, R.id.my_kefurexian };
		Class<?>[] screens = { ManagementActivity.class, GongZhongHaoActivity.class, FriendsActivity.class, KefuActivity.class };
		// links and screens are paired by index, and each started intent is consumed so the next
		// link's check reads its own.
		for (int i = 0; i < links.length; i++) {
			click(main, links[i]);
			assertEquals(screens[i].getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		}
	}
}
