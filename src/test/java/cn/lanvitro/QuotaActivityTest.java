/*
 * setUp logs in, builds QuotaActivity and waits for its list to show three rows before each test.
 * In this screen btn_all_merchants is the withdrawal tab and btn_realname_merchants is the account
 * tab. Tests press them, wait for rows, then check a withdrawal's detail screen, a double press,
 * or the account balance fields.
 */
package cn.lanvitro;

import static cn.lanvitro.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import cn.velnelin.msfpos.R;
import stub.StubServer;

/** Withdrawals and account records, started by the host after logging in. */
@RunWith(RobolectricTestRunner.class)
public class QuotaActivityTest {
	private StubServer server;
	private QuotaActivity quota;
	private ListView list;

	@Before
	public void setUp() throws Exception {
		server = server();
		login(VERIFIED, VERIFIED_PWD);
		quota = Robolectric.buildActivity(QuotaActivity.class).setup().get();
		list = (ListView) quota.findViewById(R.id.listview);
		// The three rows shown here are the first load's, so every test that presses a tab waits
		// again.
		waitFor(() -> list.getChildCount() == 3);
	}

	private static String text(android.app.Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	@Test
	public void aWithdrawalRowOpensItsDetail() throws Exception {
		// row taps answer once the withdrawal tab has been pressed
		click(quota, R.id.btn_all_merchants);
		waitFor(() -> list.getChildCount() == 3);
		// Row 1 is the second withdrawal, L202600000002, which failed; its tap starts
		// LiqDescActivity with an intent the detail screen is built from.
		list.performItemClick(list.getChildAt(1), 1, 1);
		Intent next = shadowOf(quota).getNextStartedActivity();
		assertEquals(LiqDescActivity.class.getName(), next.getComponent().getClassName());

		LiqDescActivity desc = Robolectric.buildActivity(LiqDescActivity.class, next).setup().get();
		// The detail shows the amount with 元, the card's last four digits after 尾号, and the
		// failure reason in its own field.
		assertEquals("200.00元", text(desc, R.id.liq_desc_text2));
		assertEquals("L202600000002", text(desc, R.id.liq_desc_text4));
		assertEquals("提现失败", text(desc, R.id.liq_desc_text5));
		assertEquals("尾号:0123", text(desc, R.id.liq_desc_text6));
		assertEquals("银行卡状态异常", text(desc, R.id.liq_desc_text8));
	}

	@Test
	public void aTabPressedAgainWhileItLoadsListsItsRowsOnce() throws Exception {
		for (int tab : new int[] { R.id.btn_all_merchants, R.id.btn_realname_merchants }) {
			synchronized (server) {	// the stand-in answers once the tab has been pressed twice
				click(quota, tab);
				click(quota, tab);
			}
			drain();
			// Three rows after two presses means the second reply replaced the first instead of
			// being appended to it.
			assertEquals(3, list.getAdapter().getCount());
		}
	}

	@Test
	public void theAccountTabListsTheBalanceRecordsOfTheLast30Days() throws Exception {
		click(quota, R.id.btn_realname_merchants);
		// The withdrawal rows from setUp also number three, so the wait also needs quota_acctBal
		// in row 0, a field only account rows carry.
		waitFor(() -> list.getChildCount() == 3 && list.getChildAt(0).findViewById(R.id.quota_acctBal) != null);
		TextView bal = (TextView) list.getChildAt(0).findViewById(R.id.quota_acctBal);
		assertEquals("1280.50", bal.getText().toString());
		assertEquals("收款入账", ((TextView) list.getChildAt(0).findViewById(R.id.quota_transTypeName)).getText().toString());
	}
}
