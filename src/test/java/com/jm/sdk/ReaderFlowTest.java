/*
 * Walks the ZXB reader flows of MPSdkMainActivity end to end against the test server: binding,
 * paying an order by swipe and signature, balance query, T1 withdrawal, the paired-device list,
 * and failure and logging cases. Each flow opens the host with an ACTION_TO_GO value, connects
 * through pickReader, then clicks through the fragments the host shows. It checks both the screen
 * text and the records the server keeps. Amounts travel in hundredths and are shown with two
 * decimals, so 2000 appears as 20.00元. Tests that change system properties or the server root
 * restore them in finally blocks.
 */
package com.jm.sdk;

import static cn.lanvitro.TestSupport.*;
import static com.jm.sdk.SdkSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Base64;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Switch;

import com.alibaba.fastjson.JSONObject;
import com.jm.sdk.beans.PosData;
import com.jm.sdk.fangment.BalanceComfirmFangment;
import com.jm.sdk.fangment.CashiInComfirmFangment;
import com.jm.sdk.fangment.EquAddConfirmFangment;
import com.jm.sdk.fangment.ShowMsgFangment;
import com.jm.sdk.fangment.SignaturePadFangment;
import com.jm.sdk.fangment.SwingBluetoothCardzxbBalanceFangment;
import com.jm.sdk.fangment.SwingBluetoothCardzxbFangment;
import com.jm.sdk.fangment.WithdrawT1Fangment;
import com.jm.sdk.fangment.ZxbDeviceListFangment;
import com.jm.sdk.golbal.Urls;
import com.jm.sdk.interf.MPTradeStatusListener;
import com.jm.sdk.macaupay.InitMacauPay;
import com.jm.sdk.macaupay.MPSdkMainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.Collections;

import stub.StubServer;

/** The ZXB reader flows in MPSdkMainActivity: bind, pay by swipe, balance, withdraw. */
@RunWith(RobolectricTestRunner.class)
public class ReaderFlowTest {
	private StubServer server;

	@Before
	public void setUp() throws Exception {
		server = server();
		resetSdk();
		sdkLogin(DEMO, DEMO_PWD);
	}

	@Test
	public void bindsTheReaderToTheCustomer() throws Exception {
		MPSdkMainActivity host = host("ACTION_ZXB_BANGDING");
		pickReader(host);
		EquAddConfirmFangment confirm = shown(host, EquAddConfirmFangment.class);
		assertEquals(READER_SN, text(confirm, "equ_add_ksn_text"));
		click(confirm, "equ_add_confirm_btn");
		ShowMsgFangment msg = shown(host, ShowMsgFangment.class);
		assertEquals("终端" + READER_SN + "绑定成功", text(msg, "tv_show_msg_info"));
		assertEquals("设备绑定", text(msg, "btn_back"));
		assertEquals("C0001", server.find("sdkTerminals", "termNo", READER_SN).getString("custId"));
	}

	@Test
	public void paysTheOrderBySwipeAndSignature() throws Exception {
		// Seeds an unpaid order of 2000 hundredths for customer C0001. PosData below carries the
		// same order number and amount, which the swipe screen shows as 20.00元.
		server.list("sdkOrders").add(new JSONObject().fluentPut("prdordNo", "20260101000001").fluentPut("custId", "C0001")
				.fluentPut("prdordAmt", "2000").fluentPut("status", "unpaid"));
		PosData.getPosData().setPrdordNo("20260101000001");
		PosData.getPosData().setPayAmt("2000");
		final String[] finished = new String[1];
		// Constructing InitMacauPay with a listener is how the payment's result code gets back to
		// the test: finished[0] is set when onUnionPayFinish runs.
		new InitMacauPay(RuntimeEnvironment.getApplication(), Base64.encodeToString("order".getBytes(), 0), new MPTradeStatusListener() {
			public void onUnionPayFinish(String respCode) {
				finished[0] = respCode;
			}
		});
		MPSdkMainActivity host = host("ACTION_ZXB_SWING_PAY");
		pickReader(host);
		SwingBluetoothCardzxbFangment swing = shown(host, SwingBluetoothCardzxbFangment.class);
		assertEquals("20.00元", text(swing, "cashin_account_text"));
		click(swing, "btnBT");
		SignaturePadFangment pad = shown(host, SignaturePadFangment.class);
		// Saving before any stroke is refused with a toast asking the cardholder to sign, so the
		// empty pad cannot be saved.
		click(pad, "save_button");
		assertEquals("请持卡人签名", lastToast());
		sign(view(pad, "signature_pad"));
		click(pad, "save_button");
		CashiInComfirmFangment confirm = shown(host, CashiInComfirmFangment.class);
		assertEquals("622202*********0128", text(confirm, "cashin_card_no_text"));
		click(confirm, "cashin_confirm_btn");
		ShowMsgFangment msg = shown(host, ShowMsgFangment.class);
		assertEquals("交易成功，金额20.00元", text(msg, "tv_show_msg_info"));
		assertEquals("支付结果", text(msg, "btn_back"));
		assertEquals("000000", finished[0]);
		JSONObject order = server.find("sdkOrders", "prdordNo", "20260101000001");
		assertEquals("paid", order.getString("status"));
		// A signBytes value above zero shows that the drawn signature reached the server along
		// with the order.
		assertTrue(order.getIntValue("signBytes") > 0);
		JSONObject card = server.find("sdkCards", "pan", "6222021234567890128");
		// The card held 523456, shown as 5234.56元 in the balance tests, and the 2000 payment
		// leaves 521456. The customer's 150000, shown as 1500.00元 in the withdrawal test, rises to
		// 152000.
		assertEquals("521456", card.getString("balance"));
		assertEquals("[\"20260101000001\"]", card.getString("payments"));
		assertEquals("152000", server.find("sdkCustomers", "custId", "C0001").getString("balance"));
	}

	@Test
	public void showsTheCardBalanceAfterTheSixDigitPin() throws Exception {
		MPSdkMainActivity host = host("ACTION_ZXB_BALANCE");
		pickReader(host);
		click(shown(host, SwingBluetoothCardzxbBalanceFangment.class), "btnBT");
		BalanceComfirmFangment confirm = shown(host, BalanceComfirmFangment.class);
		assertEquals("622202*********0128", text(confirm, "cashin_card_no_text"));
		// A five-digit PIN is refused with a toast saying the card PIN must be six digits.
		type(confirm, "cash_bank_pwd_edit", "12345");
		click(confirm, "balance_confirm_btn");
		assertEquals("银行卡密码长度应为6位数", lastToast());
		// After the refused PIN, the two key entries the server keeps for the reader's serial are
		// still one and the same object.
		assertSame(server.sdk.keys.get(READER_SN)[0], server.sdk.keys.get(READER_SN)[1]);
		type(confirm, "cash_bank_pwd_edit", "123456");
		click(confirm, "balance_confirm_btn");
		ShowMsgFangment msg = shown(host, ShowMsgFangment.class);
		assertEquals("卡内余额：5234.56元", text(msg, "tv_show_msg_info"));
		assertEquals("银行卡查询", text(msg, "btn_back"));
	}

	@Test
	public void theBalanceConfirmationHidesTheReaderScreenAlsoInARecreatedHost() throws Exception {
		ActivityController<MPSdkMainActivity> controller = Robolectric.buildActivity(MPSdkMainActivity.class,
				new Intent().putExtra("ACTION_TO_GO", "ACTION_ZXB_BALANCE")).setup();
		// The second pass repeats the flow in a recreated host, checking that the balance
		// confirmation hides the reader screen there too, not only in the first instance.
		for (int i = 0; i < 2; i++) {
			MPSdkMainActivity host = i == 0 ? controller.get() : controller.recreate().get();
			pickReader(host);
			SwingBluetoothCardzxbBalanceFangment swing = shown(host, SwingBluetoothCardzxbBalanceFangment.class);
			click(swing, "btnBT");
			shown(host, BalanceComfirmFangment.class);
			assertTrue(swing.isHidden());
		}
	}

	@Test
	public void withdrawsNoMoreThanTheBalance() throws Exception {
		MPSdkMainActivity host = host("ACTION_T1_WITHDRAW");
		WithdrawT1Fangment withdraw = shown(host, WithdrawT1Fangment.class);
		// The balance arrives after a request, so the test waits for the text before reading it.
		waitFor(() -> text(withdraw, "tv_balance_total").length() > 0);
		assertEquals("1500.00元", text(withdraw, "tv_balance_total"));
		// 1500.01 is one hundredth above the 1500.00 shown, and it must be refused with a toast
		// saying the amount exceeds the available balance.
		type(withdraw, "et_account_withdraw_money", "1500.01");
		click(withdraw, "btn_account_withdraw_confirm");
		waitFor(() -> lastToast() != null);
		assertEquals("提现金额超过可用余额", lastToast());
		// 500 leaves 1000.00 available. The server records 50000 as the extracted amount, and the
		// balance drops from 150000 to 100000.
		type(withdraw, "et_account_withdraw_money", "500");
		click(withdraw, "btn_account_withdraw_confirm");
		ShowMsgFangment msg = shown(host, ShowMsgFangment.class);
		assertEquals("提现申请已提交，可用余额1000.00元", text(msg, "tv_show_msg_info"));
		JSONObject customer = server.find("sdkCustomers", "custId", "C0001");
		assertEquals("100000", customer.getString("balance"));
		assertEquals("[{\"casType\":\"T1\",\"extractAmt\":\"50000\"}]", customer.getString("withdrawals"));
	}

	@Test
	public void listsThePairedReaderOnceBluetoothIsOn() throws Exception {
		BluetoothDevice reader = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(READER);
		// The bonded set is given before the host opens, so the list finds the reader as already
		// paired once Bluetooth is switched on.
		shadowOf(BluetoothAdapter.getDefaultAdapter()).setBondedDevices(Collections.singleton(reader));
		ZxbDeviceListFangment list = shown(host("ACTION_ZXB_BANGDING"), ZxbDeviceListFangment.class);
		((Switch) view(list, "sw_bluetooth")).setChecked(true);
		shadowOf(Looper.getMainLooper()).idle();
		ViewGroup paired = (ViewGroup) view(list, "ll_paired");
		assertEquals(1, paired.getChildCount());
		assertEquals(reader, paired.getChildAt(0).getTag());
	}

	@Test
	public void balanceQuerySendsNoPinItCouldNotEncrypt() throws Exception {
		// A twelve-digit card number is put in for the reader. With it, the second confirmation
		// below ends in the toast for a failed PIN encryption.
		System.setProperty("reader.pan", "622202123456");
		String root = Urls.ROOT_URL;
		try {
			MPSdkMainActivity host = host("ACTION_ZXB_BALANCE");
			pickReader(host);
			click(shown(host, SwingBluetoothCardzxbBalanceFangment.class), "btnBT");
			BalanceComfirmFangment confirm = shown(host, BalanceComfirmFangment.class);
			type(confirm, "cash_bank_pwd_edit", "123456");
			// Pointing the SDK at port 1 makes the first confirmation fail with a network error
			// toast. The root is put back before the second try.
			Urls.initServer("http://api.example:1/mpcctp/");
			click(confirm, "balance_confirm_btn");
			waitFor(() -> "网络错误".equals(lastToast()));
			Urls.initServer(root);
			click(confirm, "balance_confirm_btn");
			waitFor(() -> "密码加密失败".equals(lastToast()));
		} finally {
			// Restored in finally as well, so a failed wait does not leave the unreachable root or
			// the short card number to later tests.
			Urls.initServer(root);
			System.clearProperty("reader.pan");
		}
	}

	@Test
	public void readsCardsWithoutLoggingThem() throws Exception {
		PrintStream out = System.out;
		ByteArrayOutputStream log = new ByteArrayOutputStream();
		// Everything written to standard output during the reads is captured, so the test can
		// check afterwards that neither the card number nor the IC data appears in it.
		System.setOut(new PrintStream(log, true));
		try {
			// Each pass runs both a swipe payment and a balance read, once with empty IC data and
			// once with a value. The SDK is reset between hosts so every read starts fresh.
			for (String icdata : new String[] { "", "9F2608A1B2C3D4E5F60718" }) {
				System.setProperty("reader.icdata", icdata);
				MPSdkMainActivity pay = host("ACTION_ZXB_SWING_PAY");
				pickReader(pay);
				click(shown(pay, SwingBluetoothCardzxbFangment.class), "btnBT");
				shown(pay, SignaturePadFangment.class);
				resetSdk();
				MPSdkMainActivity balance = host("ACTION_ZXB_BALANCE");
				pickReader(balance);
				click(shown(balance, SwingBluetoothCardzxbBalanceFangment.class), "btnBT");
				shown(balance, BalanceComfirmFangment.class);
				resetSdk();
			}
		} finally {
			System.setOut(out);
			System.clearProperty("reader.icdata");
		}
		assertFalse(log.toString().contains("6222021234567890128"));
		assertFalse(log.toString().contains("9F2608A1B2C3D4E5F60718"));
	}

	/** A stroke across the signature pad. */
	private static void sign(View pad) {
		// A press at (10,10), then ten moves 20 ms apart, each 20 px right and 8 px down, ending
		// at (210,90), then a release at 240 ms. Idling afterwards lets the pad process the
		// stroke.
		long t = SystemClock.uptimeMillis();
		pad.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
		for (int i = 1; i <= 10; i++) {
			pad.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, MotionEvent.ACTION_MOVE, 10 + i * 20, 10 + i * 8, 0));
		}
		pad.dispatchTouchEvent(MotionEvent.obtain(t, t + 240, MotionEvent.ACTION_UP, 210, 90, 0));
		shadowOf(Looper.getMainLooper()).idle();
	}
}
