/*
 * Checks the app login screen against the StubServer. A good password stores the merchant fields
 * and the session id in the pos prefs and opens MainActivity. A wrong or missing password starts
 * nothing and opens no session.
 */
package cn.lanvitro;

import static cn.lanvitro.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import cn.velnelin.msfpos.R;
import stub.StubServer;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
	private StubServer server;

	@Before
	public void setUp() throws Exception {
		server = server();
	}

	@Test
	public void logsInAndOpensTheMainScreen() throws Exception {
		LoginActivity login = login(VERIFIED, VERIFIED_PWD);
		Intent next = shadowOf(login).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		// The pos prefs hold the fields of the login reply, and the stored sessionId must be one
		// that the server issued.
		SharedPreferences pos = login.getSharedPreferences("pos", 0);
		assertEquals("M100001", pos.getString("merId", ""));
		assertEquals("S", pos.getString("isAuthentication", ""));
		assertEquals("C", pos.getString("merType", ""));
		assertTrue(server.app.sessions.containsKey(pos.getString("sessionId", "")));
	}

	@Test
	public void wrongPasswordShowsTheServersMessage() throws Exception {
		LoginActivity login = login(VERIFIED, "000000");
		assertNull(shadowOf(login).getNextStartedActivity());
		assertEquals("手机号或密码错误", lastToast());
		// The server's own message is shown, and no session is opened.
		assertTrue(server.app.sessions.isEmpty());
	}

	@Test
	public void emptyPasswordIsRefusedWithoutARequest() throws Exception {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		type(login, R.id.login_edit_user_name, VERIFIED);
		click(login, R.id.login_btn_login);
		// The empty password is caught on the device before any request is sent.
		assertEquals("请输入登录密码！", lastToast());
		assertNull(shadowOf(login).getNextStartedActivity());
		assertTrue(server.app.sessions.isEmpty());
	}
}
