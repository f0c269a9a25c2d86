/*
 * Logs in, opens PushMessageActivity and reads its list adapter once it is set. The adapter's
 * items are maps, and the test checks the two messages by their msgCon values, the newer first.
 */
package cn.lanvitro;

import static cn.lanvitro.TestSupport.*;
import static org.junit.Assert.*;

import android.widget.ListView;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import cn.velnelin.msfpos.R;

/** The message list the home page's message icon opens. */
@RunWith(RobolectricTestRunner.class)
public class PushMessageActivityTest {
	@Test
	public void listsTheLastWeeksMessagesNewestFirst() throws Exception {
		server();
		login(VERIFIED, VERIFIED_PWD);
		final ListView rows = (ListView) Robolectric.buildActivity(PushMessageActivity.class).setup().get()
				.findViewById(R.id.listview);
		// The adapter is set only when the reply arrives, so a non-null adapter means the rows are
		// loaded.
		waitFor(() -> rows.getAdapter() != null);
		assertEquals(2, rows.getAdapter().getCount());
		assertEquals("今日收款已全部到账", ((Map<?, ?>) rows.getAdapter().getItem(0)).get("msgCon"));
		assertEquals("您的实名认证已通过", ((Map<?, ?>) rows.getAdapter().getItem(1)).get("msgCon"));
	}
}
