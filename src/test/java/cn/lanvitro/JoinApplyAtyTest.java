/*
 * Exercises the agent-join screens while logged in as the verified merchant, which setUp does
 * before each test so that applications carry that merchant's id. The intro screen dials the
 * hotline and opens the form. The form picks province and city from two successive list dialogs
 * and validates its fields before any request. After a recorded submission it shows a CustomDialog
 * whose confirm button opens the main screen.
 */
package cn.lanvitro;

import static cn.lanvitro.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import cn.dialog.CustomDialog;
import cn.velnelin.msfpos.R;
import stub.StubServer;

/** Agent join: the intro screen, then the application form, as a logged-in merchant. */
@RunWith(RobolectricTestRunner.class)
public class JoinApplyAtyTest {
	private StubServer server;

	@Before
	public void setUp() throws Exception {
		server = server();
		// The main-screen intent started by the login is taken off the queue, so later
		// getNextStartedActivity calls see only this test's starts.
		shadowOf(login(VERIFIED, VERIFIED_PWD)).getNextStartedActivity();
	}

	@Test
	public void introDialsTheHotlineAndOpensTheForm() throws Exception {
		JoinAty join = Robolectric.buildActivity(JoinAty.class).setup().get();
		click(join, R.id.call_phone);
		Intent dial = shadowOf(join).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:13800000088", dial.getDataString());
		click(join, R.id.bt_joins);
		assertEquals(JoinApplyAty.class.getName(), shadowOf(join).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void applicationWithPickedCityReachesTheStandIn() throws Exception {
		JoinApplyAty apply = Robolectric.buildActivity(JoinApplyAty.class).setup().get();
		click(apply, R.id.zhankai_adress);
		// The province list opens once its data arrives. The city list is already showing when the
		// first item is tapped, so the second click needs no wait.
		waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
		shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(1);
		shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(1);
		assertEquals("广东省", ((TextView) apply.findViewById(R.id.tv_adress_ares)).getText().toString());
		assertEquals("深圳市", ((TextView) apply.findViewById(R.id.tv_adress_pro)).getText().toString());
		type(apply, R.id.et_name, "张三");
		type(apply, R.id.et_phone, "13900001111");
		type(apply, R.id.et_xuqiu, "想在深圳做代理");
		click(apply, R.id.bt_tijiao_apply);
		// The CustomDialog appears once the request has answered; by then the form's own dialog is
		// no longer showing.
		waitFor(() -> ShadowDialog.getLatestDialog() instanceof CustomDialog);
		assertFalse(apply.dialog.isShowing());
		JSONObject recorded = server.list("agentJoins").getJSONObject(0);
		assertEquals("M100001", recorded.getString("merId"));
		// areaCd holds the code of the picked city, not that of the province.
		assertEquals("440300", recorded.getString("areaCd"));
		assertEquals("张三", recorded.getString("name"));
		assertEquals("13900001111", recorded.getString("telPhone"));
		Dialog done = ShadowDialog.getLatestDialog();
		assertEquals("提交成功", ((TextView) done.findViewById(R.id.title)).getText().toString());
		done.findViewById(R.id.positiveButton).performClick();
		// Confirming the success dialog opens MainActivity.
		assertEquals(MainActivity.class.getName(), shadowOf(apply).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void emptyFieldIsRefusedWithoutARequest() throws Exception {
		JoinApplyAty apply = Robolectric.buildActivity(JoinApplyAty.class).setup().get();
		type(apply, R.id.et_name, "张三");
		type(apply, R.id.et_xuqiu, "想做代理");
		click(apply, R.id.bt_tijiao_apply);
		assertEquals("请填写联系方式！", lastToast());
		// The missing contact field is caught before any request, so no join is recorded.
		assertTrue(server.list("agentJoins").isEmpty());
	}
}
