/*
 * Checks MyMerchantsActivity after a login as the verified merchant. The screen fills six
 * TextViews with direct and indirect counts in three pairs, and its viewlb entry starts
 * MerListActivity. The second test clears the server's sessions after login so the count query
 * fails; it checks that only the toast appears and the first count stays empty.
 */
package cn.lanvitro;

import static cn.lanvitro.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import cn.velnelin.msfpos.R;
import stub.StubServer;

/** The referral counts by level and member type, started by the host after logging in. */
@RunWith(RobolectricTestRunner.class)
public class MyMerchantsActivityTest {

	private static String text(MyMerchantsActivity counts, int id) {
		return ((TextView) counts.findViewById(id)).getText().toString();
	}

	@Test
	public void countsTheReferredMerchantsByLevelAndTypeAndEachGroupOpensTheList() throws Exception {
		server();
		login(VERIFIED, VERIFIED_PWD);
		MyMerchantsActivity counts = Robolectric.buildActivity(MyMerchantsActivity.class).setup().get();
		// textView2 stays empty until the reply is shown, so non-empty text marks the reply as
		// handled. The other five fields are read only after that.
		waitFor(() -> text(counts, R.id.textView2).length() > 0);
		assertEquals("直接1人", text(counts, R.id.textView2));
		assertEquals("间接1人", text(counts, R.id.textView3));
		assertEquals("直接1人", text(counts, R.id.textView21));
		assertEquals("间接0人", text(counts, R.id.textView31));
		assertEquals("直接0人", text(counts, R.id.textView22));
		assertEquals("间接0人", text(counts, R.id.textView32));

		click(counts, R.id.viewlb);
		assertEquals(MerListActivity.class.getName(), shadowOf(counts).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void aFailedQueryIsShownAndNoCounts() throws Exception {
		StubServer server = server();
		login(VERIFIED, VERIFIED_PWD);
		// Cleared after login, so the login itself succeeds and only the screen's own query meets
		// the expired session.
		server.app.sessions.clear();
		MyMerchantsActivity counts = Robolectric.buildActivity(MyMerchantsActivity.class).setup().get();
		waitFor(() -> lastToast() != null);
		assertEquals("登录已失效，请重新登录", lastToast());
		assertEquals("", text(counts, R.id.textView2));
	}
}
