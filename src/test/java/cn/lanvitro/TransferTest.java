/*
 * Drives the transfer screens end to end against the stub server. Each test starts from a reset
 * server and a logged-in verified merchant, then opens a screen the way the transfer menu does,
 * types into it and submits. It then checks the toast or the next screen, and the records the
 * server now holds. The helpers build each screen from the intent the previous one started, so
 * screens are chained without a real activity stack. Money checks read the server's merchant
 * balances and the last entries of its lists rather than the screen.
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
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cn.velnelin.msfpos.R;
import stub.StubServer;

/** The transfer menu's screens (to a phone, records, receive by QR) and scan pay. */
@RunWith(RobolectricTestRunner.class)
public class TransferTest {
	/**
	 * Reset in each setUp, so every test sees the seed balances, such as 1280.50 in the verified
	 * merchant's PAY0.
	 */
	private StubServer server;

	@Before
	public void setUp() throws Exception {
		server = server();
		// The login's started intent is taken off the queue but never built into a main screen.
		// Only the session and "pos" prefs the login leaves are in place, and no home-tab refresh
		// runs alongside the test.
		shadowOf(login(VERIFIED, VERIFIED_PWD)).getNextStartedActivity();
	}

	/** The screen that the transfer menu's entry opens. */
	private <T extends Activity> T fromMenu(int entry, Class<T> screen) {
		// A fresh menu is built on each call; clicking the entry starts the target screen, whose
		// intent is then built and set up.
		Activity menu = Robolectric.buildActivity(MyToZhuanZhangActivity.class).setup().get();
		click(menu, entry);
		return Robolectric.buildActivity(screen, shadowOf(menu).getNextStartedActivity()).setup().get();
	}

	/** Clicks the view and waits for the next toast or started screen. */
	private void submit(Activity screen, int id) throws Exception {
		// The toast count is taken before the click so that only a toast raised by this submission
		// ends the wait; an older toast would otherwise satisfy it at once. waitFor fails after
		// about 20 seconds if neither a toast nor a started screen appears.
		int toasts = ShadowToast.shownToastCount();
		click(screen, id);
		waitFor(() -> ShadowToast.shownToastCount() > toasts || shadowOf(screen).peekNextStartedActivity() != null);
	}

	private static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	/**
	 * Reads a rendered row, so it works only once the list has laid out that many children;
	 * callers wait for the child count first.
	 */
	private static String cell(ListView list, int row, int id) {
		return ((TextView) list.getChildAt(row).findViewById(id)).getText().toString();
	}

	private String pay0(String merId) {
		return server.find("merchants", "merId", merId).getJSONObject("balances").getString("PAY0");
	}

	/**
	 * The newest record is the last element; on an empty list the index is -1 and the read fails.
	 */
	private JSONObject last(String list) {
		JSONArray records = server.list(list);
		return records.getJSONObject(records.size() - 1);
	}

	/** Step 1 with the phone typed, and step 2 as step 1 opens it. */
	private TurnOutMoney2Activity toPhone(TurnOutMoney1Activity step1, String mobile) throws Exception {
		type(step1, R.id.edit_turnout_money_mobile, mobile);
		submit(step1, R.id.btn_next_turn_out_money_mobile);
		Intent next = shadowOf(step1).getNextStartedActivity();
		// Null means step 1 refused the phone and started nothing, which the refusals test relies
		// on; a started intent builds step 2.
		return next == null ? null : Robolectric.buildActivity(TurnOutMoney2Activity.class, next).setup().get();
	}

	/** Scan pay of 12.50 from the keypad: the scanning screen, with the scan intent it started. */
	private IntentForResult scanPay(ScanningActivity[] scanner) throws Exception {
		FanSaoActivity keypad = Robolectric.buildActivity(FanSaoActivity.class).setup().get();
		// The latest dialog right after setup is the keypad's loading dialog; the wait lets its
		// load finish before any key is pressed.
		Dialog loading = ShadowDialog.getLatestDialog();
		waitFor(() -> !loading.isShowing());
		// Keys 1, 2, point and 5 type 12.50, and the scan key then starts the scanning screen.
		for (int key : new int[] { R.id.button_one, R.id.button_two, R.id.button_dian, R.id.button_five, R.id.button_scan }) {
			click(keypad, key);
		}
		scanner[0] = Robolectric.buildActivity(ScanningActivity.class, shadowOf(keypad).getNextStartedActivity()).setup().get();
		// The scanning screen starts the scanner for a result on setup. The array slot hands that
		// screen back to the caller, since the method already returns the pending scan request.
		IntentForResult scan = shadowOf(scanner[0]).getNextStartedActivityForResult();
		assertEquals("com.google.zxing.client.android.SCAN", scan.intent.getAction());
		return scan;
	}

	@Test
	public void transferToAPhoneMovesTheAmountToThePayee() throws Exception {
		// The payee phone belongs to a seeded merchant, and step 2 shows its name and number
		// before the amount is typed.
		TurnOutMoney2Activity step2 = toPhone(fromMenu(R.id.sjhzhuanzhang_layout, TurnOutMoney1Activity.class), "13800000003");
		assertEquals("示例面包店", text(step2, R.id.get_money_name));
		assertEquals("13800000003", text(step2, R.id.get_money_mobile));
		type(step2, R.id.edit_turn_out_money, "100.50");
		type(step2, R.id.edit_turn_out_remark, "房租");
		submit(step2, R.id.btn_turn_out_money_submit);

		assertEquals("转账成功", lastToast());
		assertTrue(step2.isFinishing());
		// 1280.50 minus 100.50 leaves 1180.00 with the payer, and the payee's PAY0 reads 100.50.
		assertEquals("1180.00", pay0("M100001"));
		assertEquals("100.50", pay0("M100003"));
		JSONObject transfer = last("transfers");
		assertEquals("M100001", transfer.getString("merId"));
		assertEquals("M100003", transfer.getString("inMerId"));
		assertEquals("100.50", transfer.getString("transAmt"));
		assertEquals("房租", transfer.getString("remark"));
	}

	@Test
	public void transferRecordsListTheTransfersOutAndInNewestFirst() throws Exception {
		TransferRecordAcitivty records = fromMenu(R.id.btn_zhuanzhangjl, TransferRecordAcitivty.class);
		ListView list = (ListView) records.findViewById(R.id.listview);
		// The seed holds two transfers, one in and one out; rows render asynchronously, so the
		// test waits for both before reading them.
		waitFor(() -> list.getChildCount() == 2);
		// Newest first: the incoming +20.00 transfer is row 0 and the outgoing -50.00 one is row
		// 1.
		assertEquals("来自 示例面包店 13800000003 还款", cell(list, 0, R.id.list_info));
		assertEquals("+20.00", cell(list, 0, R.id.list_transamt));
		assertEquals("转给 示例面包店 13800000003 货款", cell(list, 1, R.id.list_info));
		assertEquals("-50.00", cell(list, 1, R.id.list_transamt));
	}

	@Test
	public void receiveByQrMakesAnUnpaidOrderAndOpensItsQrPage() throws Exception {
		ReceivablesActivity receive = fromMenu(R.id.rwmzhuanzhang_layout, ReceivablesActivity.class);
		type(receive, R.id.edit_receivables_money, "66.80");
		type(receive, R.id.edit_receivables_remark, "茶叶");
		submit(receive, R.id.btn_receivables_money_submit);

		JSONObject order = last("orders");
		assertEquals("66.80", order.getString("transAmt"));
		assertEquals("茶叶", order.getString("ordRemark"));
		assertEquals("I", order.getString("transStat"));
		Intent next = shadowOf(receive).getNextStartedActivity();
		assertEquals(WebViewMoreActivity.class.getName(), next.getComponent().getClassName());
		// The QR page URL is built from the merchant id plus the new order's sequence number and
		// credential number.
		assertEquals("http://pay.example/mobile/ss/doQrCode.do?merId=M100001&transSeqId=" + order.getString("transSeqId")
				+ "&credNo=" + order.getString("credNo") + "&model=images", next.getStringExtra("url"));
	}

	@Test
	public void scanPayTakesThePaymentByTheScannedPayCode() throws Exception {
		ScanningActivity[] scanner = new ScanningActivity[1];
		IntentForResult scan = scanPay(scanner);
		// Hands back a success result with the pay code under SCAN_RESULT, as the scanner would;
		// the payment then runs in the background, so the test waits for the title.
		shadowOf(scanner[0]).receiveResult(scan.intent, Activity.RESULT_OK,
				new Intent().putExtra("SCAN_RESULT", "134567890123456789"));
		waitFor(() -> text(scanner[0], R.id.title).startsWith("收款成功"));

		JSONObject order = last("orders");
		assertEquals("12.50", order.getString("transAmt"));
		assertEquals("weixin", order.getString("gateId"));
		assertEquals("S", order.getString("transStat"));
		assertEquals("134567890123456789", order.getString("authCode"));
		assertEquals("收款成功 ￥12.50\n微信支付 订单号 " + order.getString("transSeqId"), text(scanner[0], R.id.title));
	}

	@Test
	public void refusals() throws Exception {
		int orders = server.list("orders").size();
		TurnOutMoney1Activity step1 = fromMenu(R.id.sjhzhuanzhang_layout, TurnOutMoney1Activity.class);
		// The same step 1 is reused: an unregistered phone and the merchant's own phone each
		// refuse with a toast and start no step 2.
		assertNull(toPhone(step1, "13900000009"));
		assertEquals("该手机号未注册商户", lastToast());
		assertNull(toPhone(step1, VERIFIED));
		assertEquals("不能转账给自己", lastToast());

		TurnOutMoney2Activity step2 = toPhone(step1, "13800000003");
		submit(step2, R.id.btn_turn_out_money_submit);
		assertEquals("请输入转账金额！", lastToast());
		// One cent over the 1280.50 balance, so the balance and the two seeded transfers stay as
		// they were.
		type(step2, R.id.edit_turn_out_money, "1280.51");
		submit(step2, R.id.btn_turn_out_money_submit);
		assertEquals("可用余额不足", lastToast());
		assertEquals("1280.50", pay0("M100001"));
		assertEquals(2, server.list("transfers").size());

		ReceivablesActivity receive = fromMenu(R.id.rwmzhuanzhang_layout, ReceivablesActivity.class);
		submit(receive, R.id.btn_receivables_money_submit);
		assertEquals("请输入收款金额！", lastToast());
		// An amount of 0.00 passes the empty check but fails the amount check.
		type(receive, R.id.edit_receivables_money, "0.00");
		submit(receive, R.id.btn_receivables_money_submit);
		assertEquals("请输入正确的收款金额！", lastToast());

		ScanningActivity[] scanner = new ScanningActivity[1];
		IntentForResult scan = scanPay(scanner);
		// A cancelled scan returns no data; the screen toasts and finishes, and no order is added.
		shadowOf(scanner[0]).receiveResult(scan.intent, Activity.RESULT_CANCELED, null);
		assertEquals("已取消扫码", lastToast());
		assertTrue(scanner[0].isFinishing());
		assertEquals(orders, server.list("orders").size());

		// A second login, as the unverified merchant, replaces the session; its records screen
		// finds none and toasts instead of listing.
		shadowOf(login(UNVERIFIED, UNVERIFIED_PWD)).getNextStartedActivity();
		int toasts = ShadowToast.shownToastCount();
		fromMenu(R.id.btn_zhuanzhangjl, TransferRecordAcitivty.class);
		waitFor(() -> ShadowToast.shownToastCount() > toasts);
		assertEquals("暂无转账记录", lastToast());
	}
}
