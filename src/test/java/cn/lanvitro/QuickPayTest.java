/*
 * Covers quick pay (ZhuanZhangActivity), scan pay (FanSaoActivity) and the transfer menu
 * (MyToZhuanZhangActivity). For quick pay, keys build the amount, main_ac opens a dialog holding
 * the channel list, and pick taps the row matching gateName and liqType. The order that creates is
 * read back as the last of the server's orders. logIn drops the main screen's intent, so later
 * getNextStartedActivity calls see only what the test's own screen starts.
 */
package cn.lanvitro;

import static cn.lanvitro.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import cn.velnelin.msfpos.R;
import stub.StubServer;

/** Quick pay, the scan-pay keypad and the transfer menu. */
@RunWith(RobolectricTestRunner.class)
public class QuickPayTest {
	private StubServer server;

	@Before
	public void setUp() throws Exception {
		server = server();
	}

	/** Logs in, leaving no started screen behind (the login's main screen is taken off the record). */
	private void logIn(String loginId, String pwd) throws Exception {
		shadowOf(login(loginId, pwd)).getNextStartedActivity();
	}

	/** Taps the keypad keys, then the quick pay key, and waits for the channel sheet. */
	private ListView keyInAndOpenChannels(Activity quickPay, int... keys) throws Exception {
		for (int key : keys) {
			click(quickPay, key);
		}
		click(quickPay, R.id.main_ac);
		// Requires the latest dialog to be showing and to hold list_data_rate, so an earlier
		// dialog without the channel list does not end the wait.
		waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
				&& ShadowDialog.getLatestDialog().findViewById(R.id.list_data_rate) != null);
		return (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.list_data_rate);
	}

	/** Picks the channel row, then waits for the pay page the order opens. */
	private Intent pay(Activity quickPay, ListView channels, String gateName, String liqType) throws Exception {
		pick(channels, gateName, liqType);
		// peek leaves the intent queued, so the getNextStartedActivity on the next line still
		// returns it.
		waitFor(() -> shadowOf(quickPay).peekNextStartedActivity() != null);
		return shadowOf(quickPay).getNextStartedActivity();
	}

	private void pick(ListView channels, String gateName, String liqType) {
		for (int i = 0; i < channels.getCount(); i++) {
			@SuppressWarnings("unchecked")
			java.util.Map<String, String> row = (java.util.Map<String, String>) channels.getItemAtPosition(i);
			// Every row checked before the match needs both keys, since equals is called on each
			// looked-up value.
			if (row.get("gateName").equals(gateName) && row.get("liqType").equals(liqType)) {
				channels.performItemClick(null, i, i);
				return;
			}
		}
		// Reaching the end without a match fails the test instead of leaving the sheet untapped.
		throw new AssertionError("no row " + gateName + " " + liqType);
	}

	private JSONObject lastOrder() {
		JSONArray orders = server.list("orders");
		// Read right after a payment, so the last entry is the order that payment just added.
		return orders.getJSONObject(orders.size() - 1);
	}

	@Test
	public void quickPayCreatesTheOrderWithTheChannelsFeeAndOpensThePayPage() throws Exception {
		logIn(VERIFIED, VERIFIED_PWD);
		Activity quickPay = Robolectric.buildActivity(ZhuanZhangActivity.class).setup().get();
		// Keys 1, 2, 3, dot, 4, 5 enter 123.45.
		ListView channels = keyInAndOpenChannels(quickPay, R.id.button_one, R.id.button_two, R.id.button_three,
				R.id.button_dian, R.id.button_four, R.id.button_five);
		Intent next = pay(quickPay, channels, "银联快捷", "D+0");

		JSONObject order = lastOrder();
		assertEquals("M100001", order.getString("merId"));
		assertEquals("123.45", order.getString("transAmt"));
		assertEquals("0.74", order.getString("transFee"));
		// The row's liqType D+0 is stored on the order as T0, and a new order's transStat is I.
		assertEquals("T0", order.getString("liqType"));
		assertEquals("I", order.getString("transStat"));
		// The same fee is also saved under sms_recv_transFee in the pos preferences, next to the
		// order on the server.
		assertEquals("0.74", quickPay.getSharedPreferences("pos", 0).getString("sms_recv_transFee", ""));
		assertEquals(WebViewMoreoneActivity.class.getName(), next.getComponent().getClassName());
		// The pay page URL joins merId, the new order's transSeqId and credNo, and paySrc=nor.
		assertEquals("http://pay.example/mobile/ss/dopay.do?merId=M100001&transSeqId=" + order.getString("transSeqId")
				+ "&credNo=" + order.getString("credNo") + "&paySrc=nor", next.getStringExtra("url"));
		assertEquals("123.45", next.getStringExtra("showValue"));
	}

	@Test
	public void aWeChatChannelOpensTheOrdersQrImagePage() throws Exception {
		logIn(VERIFIED, VERIFIED_PWD);
		Activity quickPay = Robolectric.buildActivity(ZhuanZhangActivity.class).setup().get();
		// Keys 2, 0, 0 enter 200, for which this channel's fee comes to 0.70.
		Intent next = pay(quickPay, keyInAndOpenChannels(quickPay, R.id.button_two, R.id.button_zero, R.id.button_zero),
				"微信支付", "T+1");

		JSONObject order = lastOrder();
		assertEquals("0.70", order.getString("transFee"));
		assertEquals(WxPayActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(next.getStringExtra("codeUrl").contains("transSeqId=" + order.getString("transSeqId")));
		// The page gets the doQrCode URL with model=images, while codeUrl also carries the same
		// transSeqId.
		assertEquals("http://pay.example/mobile/ss/doQrCode.do?merId=M100001&transSeqId=" + order.getString("transSeqId")
				+ "&credNo=" + order.getString("credNo") + "&model=images", next.getStringExtra("url"));
	}

	@Test
	public void aZeroAmountIsRefusedAndNoOrderIsMade() throws Exception {
		logIn(VERIFIED, VERIFIED_PWD);
		int orders = server.list("orders").size();
		Activity quickPay = Robolectric.buildActivity(ZhuanZhangActivity.class).setup().get();
		// A single 0 key makes the amount 0. Opening the channels already toasts, and picking a
		// channel toasts again with other text; nothing starts and the order count stays the same.
		ListView channels = keyInAndOpenChannels(quickPay, R.id.button_zero);
		assertEquals("输入的金额不能为0", lastToast());
		pick(channels, "支付宝", "D+0");
		assertNull(shadowOf(quickPay).getNextStartedActivity());
		assertEquals("输入金额不能为0！", lastToast());
		assertEquals(orders, server.list("orders").size());
	}

	private FanSaoActivity scanPay(String loginId, String pwd) throws Exception {
		logIn(loginId, pwd);
		FanSaoActivity scanPay = Robolectric.buildActivity(FanSaoActivity.class).setup().get();
		// The latest dialog right after setup is the loading one, and keys are tapped only once it
		// has closed.
		Dialog loading = ShadowDialog.getLatestDialog();
		waitFor(() -> !loading.isShowing());
		// Keys 1, 2, dot, 5 enter 12.5, which the scanner's title shows as ￥12.50.
		click(scanPay, R.id.button_one);
		click(scanPay, R.id.button_two);
		click(scanPay, R.id.button_dian);
		click(scanPay, R.id.button_five);
		click(scanPay, R.id.button_scan);
		return scanPay;
	}

	@Test
	public void scanPayHandsTheAmountToTheScanner() throws Exception {
		Intent next = shadowOf(scanPay(VERIFIED, VERIFIED_PWD)).getNextStartedActivity();
		assertEquals(ScanningActivity.class.getName(), next.getComponent().getClassName());
		Activity scanner = Robolectric.buildActivity(ScanningActivity.class, next).setup().get();
		assertEquals("收款金额 ￥12.50", ((TextView) scanner.findViewById(R.id.title)).getText().toString());
	}

	@Test
	public void scanPayRefusesAnUnverifiedMerchant() throws Exception {
		// The unverified merchant gets the same keypad, but the scan key starts nothing and only
		// toasts.
		assertNull(shadowOf(scanPay(UNVERIFIED, UNVERIFIED_PWD)).getNextStartedActivity());
		assertEquals("暂未实名认证，无法交易", lastToast());
	}

	@Test
	public void eachTransferMenuEntryOpensItsScreen() throws Exception {
		// Runs without a login. Each getNextStartedActivity takes the intent off the queue, so
		// every pass through the loop sees only the start caused by its own click.
		Activity menu = Robolectric.buildActivity(MyToZhuanZhangActivity.class).setup().get();
		int[] entries = { R.id.btn_zhuanzhangjl, R.id.sjhzhuanzhang_layout, R.id.rwmzhuanzhang_layout };
		Class<?>[] screens = { TransferRecordAcitivty.class, TurnOutMoney1Activity.class, ReceivablesActivity.class };
		for (int i = 0; i < entries.length; i++) {
			click(menu, entries[i]);
			assertEquals(screens[i].getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
		}
	}
}
