/*
 * Drives the card-reader cashier flows on Robolectric against the StubServer that setUp obtains,
 * after resetting the SDK before each test. Tests type into fields and click, then wait for
 * toasts, started intents or server records. They check what the server stored or what User and
 * PosData now hold. The helpers chain together: loginCashier returns the intent the login starts,
 * and cashier builds StoreCashierAty and waits until custId reaches the shared prefs. next blocks
 * until an activity start is recorded and then takes it.
 */
package cn.lanvitro;

import static cn.lanvitro.TestSupport.*;
import static com.jm.sdk.SdkSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.jm.sdk.beans.PosData;
import com.jm.sdk.golbal.User;
import com.jm.sdk.interf.MPUserInfoListener;
import com.jm.sdk.macaupay.BluetoothActivity;
import com.jm.sdk.macaupay.InitMacauPay;
import com.jm.sdk.macaupay.MPSdkMainActivity;
import com.jm.sdk.macaupay.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashSet;

import cn.lanvitro.util.SPutils;
import cn.velnelin.msfpos.R;
import stub.StubServer;

/** The card-reader cashier: sign up, log in, the status gates, the bank card, orders; the SDK's own screens. */
@RunWith(RobolectricTestRunner.class)
public class CashierTest {
	/**
	 * The server of the current test, used to look up the records that requests created.
	 */
	private StubServer server;

	@Before
	public void setUp() throws Exception {
		server = server();
		// Runs before each test, so each one starts from the SDK state resetSdk sets rather than
		// one left by an earlier test.
		resetSdk();
	}

	@Test
	public void signsUpThenLogsInToTheCashierWhichAsksForTheRealNameCheck() throws Exception {
		BlueSingAty sign = Robolectric.buildActivity(BlueSingAty.class).setup().get();
		// The checks run in order. The ten-digit number fails the mobile check first; the
		// eleven-digit one passes it and then fails on the empty field below.
		type(sign, R.id.reg1_edit_mobile, "1391234567");
		click(sign, R.id.reg1_btn_next);
		assertEquals("手机号不能为空或输入错误！", lastToast());
		type(sign, R.id.reg1_edit_mobile, "13912345678");
		click(sign, R.id.reg1_btn_next);
		assertEquals("请设置登录密码！", lastToast());
		// The value typed here is the one that later works as the login password.
		type(sign, R.id.reg1_edit_smsCode, "888888");
		click(sign, R.id.reg1_btn_next);
		assertEquals(BlueLoginAty.class.getName(), next(sign).getComponent().getClassName());
		// The custId is read back from the signup's record, so that the login below can be checked
		// against it.
		String custId = server.find("sdkCustomers", "custLogin", "13912345678").getString("custId");

		assertEquals(StoreCashierAty.class.getName(), loginCashier("13912345678", "888888").getComponent().getClassName());
		assertEquals("13912345678", User.uAccount);
		assertEquals(custId, User.uId);
		// A fresh signup has status 0, and with it pay leads into the real-name check rather than
		// to a reader.
		assertEquals(0, User.uStatus);
		assertTrue(User.login);

		StoreCashierAty cashier = cashier();
		click(cashier, R.id.btn_pay);
		// Item 0 of the dialog that pay opens takes this unverified user to
		// AuthenticationActivity3.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		Intent auth = next(cashier);
		ListView provinces = (ListView) Robolectric.buildActivity(AuthenticationActivity3.class, auth).setup().get().findViewById(R.id.listview);
		// The province list has three rows once it is built with the intent that the cashier
		// started.
		assertEquals(3, provinces.getCount());
		assertEquals("北京市", provinces.getItemAtPosition(0));
	}

	@Test
	public void wrongPasswordShowsTheServersMessage() throws Exception {
		loginCashier(DEMO, "000000");
		assertEquals("手机号或密码错误", lastToast());
		// A refused password opens no SDK session.
		assertTrue(server.sdk.sessions.isEmpty());
	}

	@Test
	public void unboundCardOpensBoundBankAtyAndPassesOnceBound() throws Exception {
		// This account has no bank card bound, so the same pay and item 0 open BoundBankAty
		// instead.
		loginCashier("13900000001", "111111");
		StoreCashierAty cashier = cashier();
		type(cashier, R.id.et_money, "2000");
		click(cashier, R.id.btn_pay);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		BoundBankAty bound = Robolectric.buildActivity(BoundBankAty.class, next(cashier)).setup().get();
		click(bound, R.id.bangding);
		assertEquals("银行卡号为空！", lastToast());
		type(bound, R.id.banknub, "6217000010009876543");
		click(bound, R.id.bangding);
		assertEquals(StoreCashierAty.class.getName(), next(bound).getComponent().getClassName());
		// The success toast comes after the bind request answers, which may be later than the
		// restart intent; hence the wait.
		waitFor(() -> "信息提交成功".equals(lastToast()));
		assertEquals("6217000010009876543", server.find("sdkCustomers", "custId", "C0002").getString("cardNo"));

		cashier = cashier();
		type(cashier, R.id.et_money, "2000");
		click(cashier, R.id.btn_pay);
		// With a card bound, the next gate is the reader binding, which is shown as a toast and
		// not as a new screen.
		assertEquals("请点击提现绑定刷卡器！", lastToast());
	}

	@Test
	public void anAmountCreatesTheOrderThenTheReaderIsChosen() throws Exception {
		loginCashier(DEMO, DEMO_PWD);
		StoreCashierAty cashier = cashier();
		type(cashier, R.id.et_money, "2000");
		click(cashier, R.id.btn_pay);
		// The order number is in PosData only once the order request has answered. The server
		// keeps the amount exactly as it was typed.
		waitFor(() -> PosData.getPosData().getPrdordNo() != null);
		JSONObject order = server.list("sdkOrders").getJSONObject(0);
		assertEquals(order.getString("prdordNo"), PosData.getPosData().getPrdordNo());
		assertEquals("2000", order.getString("prdordAmt"));
		assertEquals("C0001", order.getString("custId"));
		// Item 2 of the reader dialog sends the ZXB swipe action to the next screen as
		// ACTION_TO_GO.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
		assertEquals("ACTION_ZXB_SWING_PAY", next(cashier).getStringExtra("ACTION_TO_GO"));
	}

	@Test
	public void userInfoAnswersAndOpensTheSdkWithTheAction() throws Exception {
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		final HashMap<String, String> info = new HashMap<String, String>();
		// The argument uses single quotes and bare keys, which fastjson parses; action names the
		// SDK screen to open.
		new InitMacauPay(host).UserInfo("{custMobile:'" + DEMO + "',action:'ACTION_T1_WITHDRAW'}", new MPUserInfoListener() {
			public void onUserInfoSuccess(int code, String msg, HashMap<String, String> map) {
				info.putAll(map);
			}

			public void onUserInfoFailed(int code, String msg) {
				info.put("failed", msg);
			}
		});
		Intent next = next(host);
		assertEquals("1", info.get("termNum"));
		assertEquals("2", info.get("custStatus"));
		assertEquals(MPSdkMainActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("ACTION_T1_WITHDRAW", next.getStringExtra("ACTION_TO_GO"));
	}

	@Test
	public void theSdkDemoLogsInAndPaysThroughTheChosenReader() throws Exception {
		MainActivity demo = Robolectric.buildActivity(MainActivity.class).setup().get();
		// The demo's views carry ids equal to these R.string constants, so they are found through
		// R.string.
		click(demo, R.string.viewpager_indicator);
		waitFor(() -> ((TextView) demo.findViewById(R.string.cancel)).getText().toString().contains("用户信息查询成功"));
		click(demo, R.string.cashin_trade_reminder);
		waitFor(() -> PosData.getPosData().getPrdordNo() != null);
		assertEquals("2000", server.find("sdkOrders", "prdordNo", PosData.getPosData().getPrdordNo()).getString("prdordAmt"));
		// Item 3 of the same reader dialog chooses the TY swipe action.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(3);
		assertEquals("ACTION_TY_SWING_PAY", next(demo).getStringExtra("ACTION_TO_GO"));
	}

	@Test
	public void theReaderPickerHandsBackTheTappedReader() throws Exception {
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		adapter.enable();
		BluetoothDevice phone = adapter.getRemoteDevice("00:11:22:33:44:00");
		BluetoothDevice reader = adapter.getRemoteDevice("00:11:22:33:44:55");
		BluetoothDevice near = adapter.getRemoteDevice("00:11:22:33:44:66");
		shadowOf(phone).setName("Phone");
		shadowOf(reader).setName("M368-BT");
		shadowOf(near).setName("M188-BT");
		// There are two paired devices and one more announced by broadcast. The list ends with a
		// single row, and tapping it returns the paired M368 reader's address.
		shadowOf(adapter).setBondedDevices(new LinkedHashSet<BluetoothDevice>(Arrays.asList(phone, reader)));
		BluetoothActivity picker = Robolectric.buildActivity(BluetoothActivity.class).setup().get();
		picker.sendBroadcast(new Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE, near));
		shadowOf(Looper.getMainLooper()).idle();
		ListView list = (ListView) picker.findViewById(R.string.client_result_recharge_trade_amount);
		assertEquals(1, list.getCount());
		shadowOf(list).performItemClick(0);
		// The picker hands back result code 1000 and the blueTootchAddress extra before finishing.
		assertEquals(1000, shadowOf(picker).getResultCode());
		assertEquals("00:11:22:33:44:55", shadowOf(picker).getResultIntent().getStringExtra("blueTootchAddress"));
		assertTrue(picker.isFinishing());
	}

	/** Logs in on BlueLoginAty, leaving its prefs as the app has them; the screen it then starts. */
	private static Intent loginCashier(String mobile, String pwd) throws Exception {
		BlueLoginAty login = Robolectric.buildActivity(BlueLoginAty.class).setup().get();
		type(login, R.id.login_edit_user_name, mobile);
		type(login, R.id.login_edit_user_pwd, pwd);
		click(login, R.id.login_btn_login);
		return next(login);
	}

	/** StoreCashierAty as the host app starts it, once it has logged in and read the user info. */
	private static StoreCashierAty cashier() throws Exception {
		StoreCashierAty cashier = Robolectric.buildActivity(StoreCashierAty.class).setup().get();
		// Waits until custId in the prefs is non-empty; the tests need this before they pay.
		waitFor(() -> !"".equals(SPutils.get(cashier, "custId", "")));
		return cashier;
	}

	private static Intent next(Activity activity) throws Exception {
		// The wait only peeks, so it leaves the intent in place. getNextStartedActivity then
		// removes it, so a second call to next waits for a later start.
		waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
		return shadowOf(activity).getNextStartedActivity();
	}
}
