/*
 * Tests withdrawing the balance and moving the earnings into it, each reached from the home tab
 * the way a merchant does. fromHome logs in, builds the main screen and lets its background loads
 * and delayed work finish. It then taps the shortcut and builds the screen that the tap starts.
 * Each check compares the screen's text with the stub server's merchant balances and its lists of
 * withdrawals and account records.
 */
package cn.lanvitro;

import static cn.lanvitro.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import cn.velnelin.msfpos.R;
import stub.StubServer;

/** Withdrawing the balance and moving the earnings, from the home tab's 余额 and 收益. */
@RunWith(RobolectricTestRunner.class)
public class WithdrawTest {
	/**
	 * Reset per test, so every test starts from the seed balance of 1280.50 in PAY0.
	 */
	private StubServer server;

	@Before
	public void setUp() throws Exception {
		server = server();
	}

	/** Logs in, waits for the home tab's profile and balances, taps the shortcut and opens the screen it starts. */
	private static <T extends Activity> T fromHome(String loginId, String pwd, int shortcut, Class<T> screen) throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class, shadowOf(login(loginId, pwd)).getNextStartedActivity())
				.setup().get();
		// drain lets the profile and balance requests finish, and the two-second idle then runs
		// main-looper work posted with a delay, so the shortcut taps a loaded tab.
		drain();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		click(main, shortcut);
		// The shortcut's screen is started after a delay, so the looper idles a further second
		// before the intent is read.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		Intent next = shadowOf(main).getNextStartedActivity();
		assertEquals(screen.getName(), next.getComponent().getClassName());
		return Robolectric.buildActivity(screen, next).setup().get();
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/**
	 * Waits on background work rather than on a toast, so it also suits taps that only update the
	 * screen.
	 */
	private static void submit(Activity screen, int button) throws Exception {
		click(screen, button);
		drain();
	}

	private String balance(String acctType) {
		return server.find("merchants", "merId", "M100001").getJSONObject("balances").getString(acctType);
	}

	/**
	 * fromEnd 1 is the last entry and 2 the one before it.
	 */
	private static JSONObject last(JSONArray list, int fromEnd) {
		return list.getJSONObject(list.size() - fromEnd);
	}

	@Test
	public void aWithdrawalTakesAmountAndFeeAndIsListedInTheRecords() throws Exception {
		Liq1Activity liq = fromHome(VERIFIED, VERIFIED_PWD, R.id.view_yue, Liq1Activity.class);
		assertEquals("账户余额 1280.50 元，可提现 1280.50 元", text(liq, R.id.liq1_text_card_info));
		type(liq, R.id.liq1_edit_liq_amt, "100");
		type(liq, R.id.liq1_edit_trans_pwd, "888888");
		submit(liq, R.id.liq1_btn_submit);

		assertEquals("提现申请已提交", lastToast());
		// The 100 plus the 2.00 fee is taken, so 1280.50 becomes 1178.50 on screen and on the
		// server, and an account record of -102.00 is added.
		assertEquals("账户余额 1178.50 元，可提现 1178.50 元", text(liq, R.id.liq1_text_card_info));
		assertEquals("1178.50", balance("PAY0"));
		JSONObject withdrawal = last(server.list("liqs"), 1);
		assertEquals("100.00", withdrawal.getString("transAmt"));
		assertEquals("2.00", withdrawal.getString("transFee"));
		assertEquals("6222021234567890123", withdrawal.getString("openAcctId"));
		assertEquals("张三", withdrawal.getString("openAcctName"));
		assertEquals("-102.00", last(server.list("acctRecords"), 1).getString("transAmt"));

		click(liq, R.id.btn_tixianjl);
		Intent next = shadowOf(liq).getNextStartedActivity();
		assertEquals(QuotaActivity.class.getName(), next.getComponent().getClassName());
		QuotaActivity quota = Robolectric.buildActivity(QuotaActivity.class, next).setup().get();
		ListView list = (ListView) quota.findViewById(R.id.listview);
		// The records screen loads in the background; once four rows are rendered, row 0 shows
		// 100.00.
		waitFor(() -> list.getChildCount() == 4);
		assertEquals("100.00", ((TextView) list.getChildAt(0).findViewById(R.id.list_item_mer_info)).getText().toString());
	}

	@Test
	public void theEarningsMoveIntoTheBalance() throws Exception {
		RebateOutActivity rebate = fromHome(VERIFIED, VERIFIED_PWD, R.id.view_sy, RebateOutActivity.class);
		assertEquals("36.20", text(rebate, R.id.rebate_out_rebate_amt));
		type(rebate, R.id.rebate_out_trans_pwd, "888888");
		submit(rebate, R.id.rebate_out_btn_submit);

		assertEquals("收益已转入余额", lastToast());
		assertEquals("0.00", text(rebate, R.id.rebate_out_rebate_amt));
		// The whole 36.20 leaves RATE and lands in PAY0, so 1280.50 + 36.20 = 1316.70. It is
		// recorded as a -36.20 debit followed by a PAY0 credit whose balance reads 1316.70.
		assertEquals("0.00", balance("RATE"));
		assertEquals("1316.70", balance("PAY0"));
		JSONObject in = last(server.list("acctRecords"), 1);
		assertEquals("PAY0", in.getString("acctType"));
		assertEquals("36.20", in.getString("transAmt"));
		assertEquals("1316.70", in.getString("acctBal"));
		assertEquals("-36.20", last(server.list("acctRecords"), 2).getString("transAmt"));
	}

	@Test
	public void refusalsMoveNoMoney() throws Exception {
		Liq1Activity liq = fromHome(VERIFIED, VERIFIED_PWD, R.id.view_yue, Liq1Activity.class);
		int liqs = server.list("liqs").size();
		// Each refusal is checked in turn on one screen: no amount, 5 below the 10.00 minimum, a
		// wrong trade password, then 2000 above the 1280.50 available. None of them adds a
		// withdrawal or moves the balance.
		submit(liq, R.id.liq1_btn_submit);
		assertEquals("请输入提现金额！", lastToast());
		type(liq, R.id.liq1_edit_liq_amt, "5");
		submit(liq, R.id.liq1_btn_submit);
		assertEquals("单笔提现金额须在 10.00 - 50000.00 元之间", lastToast());
		type(liq, R.id.liq1_edit_liq_amt, "100");
		type(liq, R.id.liq1_edit_trans_pwd, "123456");
		submit(liq, R.id.liq1_btn_submit);
		assertEquals("交易密码错误", lastToast());
		type(liq, R.id.liq1_edit_liq_amt, "2000");
		type(liq, R.id.liq1_edit_trans_pwd, "888888");
		submit(liq, R.id.liq1_btn_submit);
		assertEquals("可提现余额不足", lastToast());
		assertEquals(liqs, server.list("liqs").size());
		assertEquals("1280.50", balance("PAY0"));

		// The unverified merchant has a different trade password, so 888888 is refused; with
		// 666666 accepted, it has no earnings to move.
		RebateOutActivity rebate = fromHome(UNVERIFIED, UNVERIFIED_PWD, R.id.view_sy, RebateOutActivity.class);
		type(rebate, R.id.rebate_out_trans_pwd, "888888");
		submit(rebate, R.id.rebate_out_btn_submit);
		assertEquals("交易密码错误", lastToast());
		type(rebate, R.id.rebate_out_trans_pwd, "666666");
		submit(rebate, R.id.rebate_out_btn_submit);
		assertEquals("暂无可转出的收益", lastToast());
	}
}
