/*
 * Tests the home tab as it shows after login. It covers the balances and profile loaded from the
 * stub server, the "pos" prefs the tab saves, the banner, ticker, shortcuts and grids, and the
 * gates that stop unverified or ordinary merchants. home logs in and opens the main screen from
 * the login's started intent, and settle waits for its background loads and delayed animations.
 * Dialogs are answered through answer. Started screens are read through next and started, which
 * consume each intent so every later check sees only its own.
 */
package cn.lanvitro.fragment;

import static cn.lanvitro.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.widget.GridView;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import cn.lanvitro.AuthenticationActivity;
import cn.lanvitro.Liq1Activity;
import cn.lanvitro.LoginActivity;
import cn.lanvitro.MainActivity;
import cn.lanvitro.MenWebViewActivity;
import cn.lanvitro.MoreActivity;
import cn.lanvitro.PayListActivity;
import cn.lanvitro.PushMessageActivity;
import cn.lanvitro.RebateOutActivity;
import cn.lanvitro.ScoreDetailsAcitivty;
import cn.lanvitro.WebViewActivity;
import cn.lanvitro.WebViewActivity_DiDi;
import cn.lanvitro.ZhuanZhangActivity;
import cn.lanvitro.fansao.StIDActivity;
import cn.velnelin.msfpos.R;
import stub.StubServer;

/** The home tab, reached as a merchant does: log in, and MainActivity opens on it. */
@RunWith(RobolectricTestRunner.class)
public class MainT1FragmentTest {
	/**
	 * Reset per test, so each test starts from the seeded merchants and sessions.
	 */
	private StubServer server;

	@Before
	public void setUp() throws Exception {
		server = server();
	}

	private MainActivity home(String loginId, String pwd) throws Exception {
		return open(login(loginId, pwd));
	}

	private static MainActivity open(LoginActivity login) throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class, shadowOf(login).getNextStartedActivity())
				.setup().get();
		// The tab's values arrive from background requests, so they are read only after settling.
		settle();
		return main;
	}

	/** Waits until the background tasks are done and their results shown, and the animations have ended. */
	private static void settle() throws Exception {
		drain();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** What the activity started after its opening animation, or null. */
	private static Intent next(Activity activity) {
		// Starts are posted after an animation, so the looper runs a second ahead before the
		// intent is taken; taking it also clears it for the next check.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		return shadowOf(activity).getNextStartedActivity();
	}

	/** The screen the activity started, or "" when none. */
	private static String started(Activity activity) {
		Intent next = next(activity);
		// Returning "" rather than null lets a test assert with assertEquals that nothing was
		// started.
		return next == null ? "" : next.getComponent().getClassName();
	}

	private static void answer(int button, String message) {
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals(message, ((TextView) dialog.findViewById(R.id.message)).getText().toString());
		// The button is clicked on the dialog itself and the looper idled, so the click handler
		// and any dialog it opens have run before the next check.
		dialog.findViewById(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void showsTheProfileAndBalancesTheServerHolds() throws Exception {
		MainActivity main = home(VERIFIED, VERIFIED_PWD);
		assertEquals("36.20", text(main, R.id.tv_sy_number));
		assertEquals("1280.50", text(main, R.id.tv_yue_number));
		assertEquals("520", text(main, R.id.tv_jf_number));
		SharedPreferences pos = main.getSharedPreferences("pos", 0);
		assertEquals("钻石会员", pos.getString("merTypeName", ""));
		assertEquals("50000.00", pos.getString("maxLiqAmt", ""));
		// The values the tab shows are also written to the "pos" prefs, along with the member type
		// and the withdrawal limit.
		assertEquals("1280.50", pos.getString("PAY0_avlBal", ""));
	}

	@Test
	public void anExpiredSessionLeadsBackToLogin() throws Exception {
		LoginActivity login = login(VERIFIED, VERIFIED_PWD);
		// Clearing the sessions after login but before the main screen opens makes the home
		// requests meet an expired session.
		server.app.sessions.clear();
		MainActivity main = open(login);
		answer(R.id.positiveButton, "登录已失效，请重新登录");
		assertEquals(LoginActivity.class.getName(), started(main));
		// Confirming the expiry dialog starts the login screen and finishes the main one.
		assertTrue(main.isFinishing());
	}

	@Test
	public void theBannerShowsTheAgentsImagesAndOpensTheirPages() throws Exception {
		MainActivity main = home(VERIFIED, VERIFIED_PWD);
		ViewPager pager = (ViewPager) main.findViewById(R.id.slideshowView).findViewById(R.id.adv_pager);
		assertEquals(2, pager.getAdapter().getCount());
		// Page 0 is selected so the title and the clicked child both belong to the first banner
		// image.
		pager.setCurrentItem(0);
		assertEquals("扫码收款 实时到账", text(main, R.id.tv_title));
		pager.getChildAt(0).performClick();
		Intent page = shadowOf(main).getNextStartedActivity();
		assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
		assertEquals("http://pay.example/activity/shoukuan.html", page.getStringExtra("url"));
	}

	@Test
	public void theTickerShowsTheNewestMessage() throws Exception {
		MainActivity main = home(VERIFIED, VERIFIED_PWD);
		assertEquals("今日收款已全部到账", text(main, R.id.tvScroll));
	}

	@Test
	public void eachShortcutOpensItsScreen() throws Exception {
		MainActivity main = home(VERIFIED, VERIFIED_PWD);
		// Each pair is a view to tap and the screen it must start; started consumes each intent,
		// so one tap's screen can't be mistaken for the next.
		Object[][] taps = { { R.id.imageView5, PushMessageActivity.class }, { R.id.zhuye_zhangdan, PayListActivity.class },
				{ R.id.view_sy, RebateOutActivity.class }, { R.id.view_yue, Liq1Activity.class },
				{ R.id.view_jf, ScoreDetailsAcitivty.class }, { R.id.view_kjsk, ZhuanZhangActivity.class },
				{ R.id.view_sjskm, WebViewActivity.class }, { R.id.view_zz, MenWebViewActivity.class } };
		for (Object[] tap : taps) {
			click(main, (Integer) tap[0]);
			assertEquals(((Class<?>) tap[1]).getName(), started(main));
		}
		GridView grid = (GridView) main.findViewById(R.id.gridview);
		// Grid items are clicked by position. Item 0 opens a web page built from agent id,
		// merchant id and system id, item 4 dials a number, and item 7 opens the full menu.
		grid.performItemClick(grid.getChildAt(0), 0, 0);
		Intent page = next(main);
		assertEquals("鼓励金", page.getStringExtra("title"));
		assertEquals("http://pay.example/mobile/ss/extSysLogin.do?agentId=1001&merId=M100001&extSysId=0040", page.getStringExtra("url"));
		grid.performItemClick(grid.getChildAt(4), 4, 4);
		assertEquals(Intent.ACTION_DIAL, next(main).getAction());
		grid.performItemClick(grid.getChildAt(7), 7, 7);
		assertEquals(MoreActivity.class.getName(), started(main));
		GridView grid2 = (GridView) main.findViewById(R.id.gridview1);
		grid2.performItemClick(grid2.getChildAt(0), 0, 0);
		assertEquals(WebViewActivity_DiDi.class.getName(), started(main));
	}

	@Test
	public void theRealNameGateOffersBothWaysToAnUnverifiedMerchant() throws Exception {
		MainActivity main = home(UNVERIFIED, UNVERIFIED_PWD);
		click(main, R.id.view_kjsk);
		// Confirming the first prompt only closes it; declining leads to a second prompt. On that
		// prompt, the positive button opens the authentication screen and the negative one opens
		// the ID-scan flow.
		answer(R.id.positiveButton, "您未绑定收款银行卡，是否立即实名！");
		assertEquals("", started(main));
		click(main, R.id.view_yue);
		answer(R.id.negativeButton, "您未绑定收款银行卡，是否立即实名！");
		answer(R.id.positiveButton, "请选择实名认证方式");
		assertEquals(AuthenticationActivity.class.getName(), started(main));
		click(main, R.id.view_kjsk);
		answer(R.id.negativeButton, "您未绑定收款银行卡，是否立即实名！");
		answer(R.id.negativeButton, "请选择实名认证方式");
		assertEquals(StIDActivity.class.getName(), started(main));
	}

	@Test
	public void theMemberGateSwitchesToTheUpgradeTab() throws Exception {
		MainActivity main = home(UNVERIFIED, UNVERIFIED_PWD);
		click(main, R.id.view_sjskm);
		// Declining the member prompt switches the main screen to tab 3, whose label takes the
		// highlight colour while tab 1's turns black.
		answer(R.id.negativeButton, "只有钻石会员才能申请办卡");
		assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.main_viewArea) instanceof MainT3Fragment);
		assertEquals(Color.parseColor("#0288dd"), ((TextView) main.findViewById(R.id.main_t3_text)).getCurrentTextColor());
		assertEquals(Color.BLACK, ((TextView) main.findViewById(R.id.main_t1_text)).getCurrentTextColor());
	}
}
