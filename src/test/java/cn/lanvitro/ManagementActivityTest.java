/*
 * Checks the settings page and the customer service screen. setUp starts the StubServer and
 * empties BaseActivity.allActivity, so only screens built in the test are tracked. Logout then
 * finishes every tracked screen and opens LoginActivity once. The settings test clicks each entry
 * in turn and builds the screen it starts, to show that it opens with that intent.
 */
package cn.lanvitro;

import static cn.lanvitro.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import cn.velnelin.msfpos.R;

/** The "me" page's links: settings and logout, customer service. */
@RunWith(RobolectricTestRunner.class)
public class ManagementActivityTest {
	@Before
	public void setUp() throws Exception {
		server();
		// Cleared so that the logout check sees only the screens built in this test.
		BaseActivity.allActivity.clear();
	}

	@Test
	public void logoutClearsCertIdOpensLoginOnceAndClosesTheOpenScreens() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class, shadowOf(login(VERIFIED, VERIFIED_PWD)).getNextStartedActivity()).setup().get();
		KefuActivity kefu = Robolectric.buildActivity(KefuActivity.class).setup().get();
		ManagementActivity mng = Robolectric.buildActivity(ManagementActivity.class).setup().get();
		click(mng, R.id.exit_managment);
		// The logout confirmation is the dialog's negative button.
		ShadowDialog.getLatestDialog().findViewById(R.id.negativeButton).performClick();
		assertEquals(LoginActivity.class.getName(), shadowOf(mng).getNextStartedActivity().getComponent().getClassName());
		// The second, empty read shows that logout starts LoginActivity exactly once.
		assertNull(shadowOf(mng).getNextStartedActivity());
		assertTrue(main.isFinishing() && kefu.isFinishing() && mng.isFinishing());
		// certId is overwritten with an empty string rather than removed; a removal would return
		// the null default.
		assertEquals("", mng.getSharedPreferences("pos", 0).getString("certId", null));
	}

	@Test
	public void settingsEntriesOpenTheirScreens() throws Exception {
		ManagementActivity mng = Robolectric.buildActivity(ManagementActivity.class).setup().get();
		int[] entries = { R.id.pwd_mng_login_pwd_modify, R.id.pwd_mng_trans_pwd_modify, R.id.pwd_mng_trans_pwd_find, R.id.phone_change };
		// entries and screens are parallel arrays, matched by index.
		Class<?>[] screens = { ModifyLoginPwdActivity.class, ModifyTransPwdActivity.class, FindTransPwd1Activity.class, UpdatePhoneActivity.class };
		for (int i = 0; i < entries.length; i++) {
			click(mng, entries[i]);
			Intent next = shadowOf(mng).getNextStartedActivity();
			assertEquals(screens[i].getName(), next.getComponent().getClassName());
			// Building each started screen checks that it opens with the intent it was given.
			assertNotNull(Robolectric.buildActivity(screens[i].asSubclass(android.app.Activity.class), next).setup().get());
		}
	}

	@Test
	public void customerServiceDialsAndCopiesTheNumber() throws Exception {
		KefuActivity kefu = Robolectric.buildActivity(KefuActivity.class).setup().get();
		click(kefu, R.id.imageView1);
		Intent dial = shadowOf(kefu).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:13800000000", dial.getDataString());
		click(kefu, R.id.imageView2);
		assertEquals("复制成功", lastToast());
		ClipboardManager cm = (ClipboardManager) kefu.getSystemService(Context.CLIPBOARD_SERVICE);
		// The copied text is the same number that the dial intent uses.
		assertEquals("13800000000", cm.getPrimaryClip().getItemAt(0).getText().toString());
	}
}
