/*
 * Checks the settings screens reached from ManagementActivity. open logs in as the verified
 * merchant, clicks an entry and builds the activity that click started, and next does the same
 * from any screen. submit types values into fields, clicks a button and drains pending work, so a
 * toast or a finish can be asserted right after. Results are checked on screen and on merchant
 * M100001 as held by the server, read through merchant().
 */
package cn.lanvitro;

import static cn.lanvitro.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import cn.velnelin.msfpos.R;
import stub.StubServer;

/** The settings screens that 账户管理 opens: login and trade password, the trade password by SMS, the phone. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
	private StubServer server;

	@Before
	public void setUp() throws Exception {
		server = server();
	}

	/** Logs in as the verified merchant and opens the screen behind the settings entry, as ManagementActivity does. */
	private Activity open(int entry) throws Exception {
		// Takes the main screen's intent off the queue so that next(mng) sees only the screen the
		// entry started.
		shadowOf(login(VERIFIED, VERIFIED_PWD)).getNextStartedActivity();
		ManagementActivity mng = Robolectric.buildActivity(ManagementActivity.class).setup().get();
		click(mng, entry);
		return next(mng);
	}

	@SuppressWarnings("unchecked")
	private static Activity next(Activity from) throws Exception {
		Intent next = shadowOf(from).getNextStartedActivity();
		// Loads the class named in the started intent's component and builds it with that same
		// intent.
		return Robolectric.buildActivity((Class<Activity>) Class.forName(next.getComponent().getClassName()), next).setup().get();
	}

	/** Types the values into the fields, then clicks the button and waits for the reply. */
	private static void submit(Activity screen, int button, int[] fields, String... values) throws Exception {
		for (int i = 0; i < fields.length; i++) {
			// values needs at least as many entries as fields; any extra values are ignored.
			type(screen, fields[i], values[i]);
		}
		click(screen, button);
		drain();
	}

	private static final int[] LOGIN_PWD = { R.id.modify_login_pwd_now_pwd, R.id.modify_login_pwd_new_pwd, R.id.modify_login_pwd_again_pwd };
	private static final int[] FIND1 = { R.id.find_trans_pwd1_edit_mobile, R.id.find_trans_pwd1_edit_smsCode };
	private static final int[] FIND2 = { R.id.find_trans_pwd2_edit_new_pwd, R.id.find_trans_pwd2_edit_new_pwd_again, R.id.find_trans_pwd2_edit_new_card };
	private static final int[] PHONE = { R.id.ed_original_phone, R.id.ed_new_phone, R.id.ed_true_new_phone };
	/**
	 * The card number the second find step accepts for M100001 in the success test.
	 */
	private static final String CARD = "6222021234567890123";

	private String merchant(String key) {
		return server.find("merchants", "merId", "M100001").getString(key);
	}

	@Test
	public void changedLoginPasswordLogsInAndTheOldOneNoLonger() throws Exception {
		Activity pwd = open(R.id.pwd_mng_login_pwd_modify);
		submit(pwd, R.id.modify_login_pwd_btn_submit, LOGIN_PWD, VERIFIED_PWD, "135790", "135790");
		assertEquals("修改成功", lastToast());
		assertTrue(pwd.isFinishing());
		// After the change the old password starts nothing and toasts, while the new one starts
		// the main screen.
		assertNull(shadowOf(login(VERIFIED, VERIFIED_PWD)).getNextStartedActivity());
		assertEquals("手机号或密码错误", lastToast());
		assertNotNull(shadowOf(login(VERIFIED, "135790")).getNextStartedActivity());
	}

	@Test
	public void changesTheTradePassword() throws Exception {
		Activity pwd = open(R.id.pwd_mng_trans_pwd_modify);
		submit(pwd, R.id.modify_trans_pwd_btn_submit, new int[] { R.id.modify_trans_pwd_now_pwd, R.id.modify_trans_pwd_new_pwd,
				R.id.modify_trans_pwd_again_pwd }, "888888", "246810", "246810");
		assertEquals("修改成功", lastToast());
		assertTrue(pwd.isFinishing());
		assertEquals("246810", merchant("transPwd"));
	}

	@Test
	public void findsTheTradePasswordWithTheSmsCodeAndTheCard() throws Exception {
		Activity find1 = open(R.id.pwd_mng_trans_pwd_find);
		// Asks for a code with the code field left empty; the code actually sent is read from the
		// server's smsCodes on the next line.
		submit(find1, R.id.find_trans_pwd1_btn_getSmsCode, FIND1, VERIFIED, "");
		assertEquals("验证码已发送", lastToast());
		submit(find1, R.id.find_trans_pwd1_btn_next, FIND1, VERIFIED, server.find("smsCodes", "mobile", VERIFIED).getString("smsCode"));
		Activity find2 = next(find1);
		submit(find2, R.id.find_trans_pwd2_btn_submit, FIND2, "135246", "135246", CARD);
		assertEquals("交易密码已重置", lastToast());
		assertTrue(find2.isFinishing());
		assertEquals("135246", merchant("transPwd"));
	}

	@Test
	public void changedPhoneLogsIn() throws Exception {
		Activity phone = open(R.id.phone_change);
		submit(phone, R.id.btn_update_phone_submit, PHONE, VERIFIED, "13800000009", "13800000009");
		// The change was already saved by the submit; bt_back only finishes the screen.
		click(phone, R.id.bt_back);
		assertTrue(phone.isFinishing());
		assertEquals("13800000009", merchant("loginId"));
		assertNotNull(shadowOf(login("13800000009", VERIFIED_PWD)).getNextStartedActivity());
	}

	@Test
	public void refusals() throws Exception {
		Activity pwd = open(R.id.pwd_mng_login_pwd_modify);
		// Three refusals in turn: an empty new password, two that differ, and a wrong current one.
		// None of them saves, so loginPwd keeps its old value.
		submit(pwd, R.id.modify_login_pwd_btn_submit, LOGIN_PWD, VERIFIED_PWD, "", "135790");
		assertEquals("请输入完整的密码信息！", lastToast());
		submit(pwd, R.id.modify_login_pwd_btn_submit, LOGIN_PWD, VERIFIED_PWD, "135790", "135791");
		assertEquals("两次输入的新密码不一致！", lastToast());
		submit(pwd, R.id.modify_login_pwd_btn_submit, LOGIN_PWD, "000000", "135790", "135790");
		assertEquals("原密码错误", lastToast());
		assertFalse(pwd.isFinishing());
		assertEquals(VERIFIED_PWD, merchant("loginPwd"));

		Activity find1 = open(R.id.pwd_mng_trans_pwd_find);
		submit(find1, R.id.find_trans_pwd1_btn_getSmsCode, FIND1, VERIFIED, "");
		// 12345 is not the code that was sent. The first step still moves on, and the refusal
		// comes only at the second step's submit, leaving transPwd at 888888.
		submit(find1, R.id.find_trans_pwd1_btn_next, FIND1, VERIFIED, "12345");
		Activity find2 = next(find1);
		submit(find2, R.id.find_trans_pwd2_btn_submit, FIND2, "135246", "135246", CARD);
		assertEquals("短信验证码错误", lastToast());
		assertEquals("888888", merchant("transPwd"));

		Activity phone = open(R.id.phone_change);
		// Refused first because the original number is not the logged-in one, then because the new
		// number already belongs to another merchant; loginId stays unchanged.
		submit(phone, R.id.btn_update_phone_submit, PHONE, UNVERIFIED, "13800000009", "13800000009");
		assertEquals("原手机号不是当前登录的手机号！", lastToast());
		submit(phone, R.id.btn_update_phone_submit, PHONE, VERIFIED, UNVERIFIED, UNVERIFIED);
		assertEquals("该手机号已被使用", lastToast());
		assertEquals(VERIFIED, merchant("loginId"));

		// The phone screen is still open from before, so its next submit meets the expired session
		// and raises the dialog that leads to login.
		server.app.sessions.clear();
		submit(phone, R.id.btn_update_phone_submit, PHONE, VERIFIED, "13800000009", "13800000009");
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals("登录已失效，请重新登录", ((TextView) dialog.findViewById(R.id.message)).getText().toString());
		dialog.findViewById(R.id.positiveButton).performClick();
		assertEquals(LoginActivity.class.getName(), shadowOf(phone).getNextStartedActivity().getComponent().getClassName());
	}
}
