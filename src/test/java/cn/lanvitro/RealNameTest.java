package cn.lanvitro;

import static cn.lanvitro.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import cn.velnelin.msfpos.R;
import stub.StubServer;

/** The real-name details entered by hand (AuthenticationActivity) and sent for review (AuthenticationActivity2). */
@RunWith(RobolectricTestRunner.class)
public class RealNameTest {
	private StubServer server;

	@Before
	public void setUp() throws Exception {
		server = server();
	}

	/** The details screen opened with these card details, after its submit has been answered. */
	private static AuthenticationActivity2 submit(String cardNo) throws Exception {
		// These extra keys are the ones the entry screen fills; the first test shows the name
		// carried over the same way.
		Intent intent = new Intent().putExtra("st_name", "王五").putExtra("st_id_bank", "工商银行").putExtra("st_id_id", cardNo);
		AuthenticationActivity2 auth = Robolectric.buildActivity(AuthenticationActivity2.class, intent).setup().get();
		click(auth, R.id.auth_btn_next);
		// The screen's own dialog hides once the reply is handled, on success and on refusal
		// alike, so this wait serves every case below.
		waitFor(() -> !auth.dialog.isShowing());
		return auth;
	}

	/** Submits the details screen (the unverified merchant logged in); the merchant that now holds them under review. */
	public static JSONObject sentForReview(StubServer server, Activity auth) throws Exception {
		click(auth, R.id.auth_btn_next);
		// Finishing marks success; the refused submits in the other test leave the screen open.
		waitFor(auth::isFinishing);
		assertEquals("实名资料已提交，请等待审核", lastToast());
		assertEquals("I", auth.getSharedPreferences("pos", 0).getString("isAuthentication", ""));
		JSONObject merchant = server.find("merchants", "loginId", UNVERIFIED);
		assertEquals("I", merchant.getString("isAuthentication"));
		return merchant;
	}

	@Test
	public void enteredDetailsAreSentForReview() throws Exception {
		login(UNVERIFIED, UNVERIFIED_PWD);
		AuthenticationActivity entry = Robolectric.buildActivity(AuthenticationActivity.class).setup().get();
		type(entry, R.id.auth_text_card_name, "王五");
		type(entry, R.id.auth_text_bank_name, "工商银行");
		type(entry, R.id.auth_edit_card_no, "6222020200112233445");
		click(entry, R.id.auth_btn_next);
		Intent next = shadowOf(entry).getNextStartedActivity();
		assertEquals(AuthenticationActivity2.class.getName(), next.getComponent().getClassName());
		AuthenticationActivity2 auth = Robolectric.buildActivity(AuthenticationActivity2.class, next).setup().get();
		assertEquals("王五", ((TextView) auth.findViewById(R.id.auth2_name)).getText().toString());
		assertEquals("", ((TextView) auth.findViewById(R.id.auth2_cert_no)).getText().toString());
		JSONObject merchant = sentForReview(server, auth);
		assertEquals("王五", merchant.getString("openAcctName"));
		assertEquals("工商银行", merchant.getString("bankName"));
		assertEquals("6222020200112233445", merchant.getString("openAcctId"));
	}

	@Test
	public void incompleteOrRepeatedDetailsAreRefused() throws Exception {
		// Runs before any login: the three field checks answer by toast and start nothing.
		AuthenticationActivity entry = Robolectric.buildActivity(AuthenticationActivity.class).setup().get();
		click(entry, R.id.auth_btn_next);
		assertEquals("请输入持卡人姓名！", lastToast());
		type(entry, R.id.auth_text_card_name, "王五");
		click(entry, R.id.auth_btn_next);
		assertEquals("请输入开户银行！", lastToast());
		type(entry, R.id.auth_text_bank_name, "工商银行");
		click(entry, R.id.auth_btn_next);
		assertEquals("请输入银行卡号！", lastToast());
		assertNull(shadowOf(entry).getNextStartedActivity());

		login(UNVERIFIED, UNVERIFIED_PWD);
		// A number with a space and only eight digits is refused with 银行卡号有误, and the screen stays
		// open.
		assertFalse(submit("6222 0202").isFinishing());
		assertEquals("银行卡号有误", lastToast());
		server.find("merchants", "loginId", UNVERIFIED).put("isAuthentication", "I");
		submit("6222020200112233445");
		assertEquals("您的实名正在审核中，请勿重复提交", lastToast());
		// With sessions cleared, the submit brings up a dialog; its positive button starts login.
		server.app.sessions.clear();
		AuthenticationActivity2 expired = submit("6222020200112233445");
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals("登录已失效，请重新登录", ((TextView) dialog.findViewById(R.id.message)).getText().toString());
		dialog.findViewById(R.id.positiveButton).performClick();
		assertEquals(LoginActivity.class.getName(), shadowOf(expired).getNextStartedActivity().getComponent().getClassName());

		// A fresh login as the verified merchant restores a session, and the submit is then
		// refused because real name is already done.
		login(VERIFIED, VERIFIED_PWD);
		submit("6222020200112233445");
		assertEquals("您已通过实名认证", lastToast());

		// Opened with type 1, the screen shows 个人账户 and hides the submit button, so nothing can be
		// sent from it.
		Intent fromForm = new Intent().putExtra("type", "1");
		AuthenticationActivity2 sent = Robolectric.buildActivity(AuthenticationActivity2.class, fromForm).setup().get();
		assertEquals("个人账户", ((TextView) sent.findViewById(R.id.auth2_type)).getText().toString());
		assertEquals(View.GONE, sent.findViewById(R.id.auth_btn_next).getVisibility());
	}
}
