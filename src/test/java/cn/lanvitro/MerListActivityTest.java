/*
 * Drives MerListActivity the way the app reaches it. shareRecord logs in, builds MainActivity from
 * the intent the login started, lets its requests finish, switches to tab 3 and taps the share
 * record, then returns the intent that tap starts. open builds the list screen from that intent
 * and keeps its ListView in the list field, so open must run before shown. Each test waits for
 * rows and then checks one of four things: the counts, the real-name filter, the dial prompt or
 * the expired-session path.
 */
package cn.lanvitro;

import static cn.lanvitro.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.ListView;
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

/** The referred merchants, opened from tab 3's share record, with the counts the home tab saved. */
@RunWith(RobolectricTestRunner.class)
public class MerListActivityTest {
	/**
	 * Built fresh in setUp for each test; tests seed it or clear its sessions before open, so the
	 * list screen's first request already sees the change.
	 */
	private StubServer server;
	private ListView list;

	@Before
	public void setUp() throws Exception {
		server = server();
	}

	/** Logs in, lets the home tab save the counts, and taps tab 3's share record: what that starts. */
	private Intent shareRecord() throws Exception {
		LoginActivity login = login(VERIFIED, VERIFIED_PWD);
		MainActivity main = Robolectric.buildActivity(MainActivity.class, shadowOf(login).getNextStartedActivity())
				.setup().get();
		// Drained before the tab switch so the home tab's replies are handled and its counts are
		// in place before the share record is tapped.
		drain();
		click(main, R.id.main_t3_layout);
		drain();
		click(main, R.id.main_share_record);
		return shadowOf(main).getNextStartedActivity();
	}

	private MerListActivity open(Intent intent) {
		// Assigns the list field as a side effect; shown reads rows from whichever screen was
		// opened last.
		MerListActivity mers = Robolectric.buildActivity(MerListActivity.class, intent).setup().get();
		list = (ListView) mers.findViewById(R.id.listview);
		return mers;
	}

	private static String text(MerListActivity mers, int id) {
		return ((TextView) mers.findViewById(id)).getText().toString();
	}

	private String shown(int row, int id) {
		return ((TextView) list.getChildAt(row).findViewById(id)).getText().toString();
	}

	@Test
	public void countsTakeInANewlyReferredMerchant() throws Exception {
		// The clone of M100004, under a new merId and loginId and with highMerId M100002, adds one
		// more verified merchant to the tree. With it the all-tab lists 4 rows where the other
		// tests see 3, and the real-name count rises from 1 to 2.
		JSONObject sub = (JSONObject) server.find("merchants", "merId", "M100004").clone();
		sub.put("merId", "M100005");
		sub.put("loginId", "13800000005");
		sub.put("highMerId", "M100002");
		sub.put("isAuthentication", "S");
		server.list("merchants").add(sub);
		MerListActivity mers = open(shareRecord());
		waitFor(() -> list.getChildCount() == 4);
		assertEquals("注册人数(4人)", text(mers, R.id.btn_all_merchants));
		assertEquals("实名人数(2人)", text(mers, R.id.btn_realname_merchants));
		assertEquals("2人", text(mers, R.id.main_person1));
		assertEquals("2人", text(mers, R.id.main_person2));
	}

	@Test
	public void realNameTabListsOnlyVerifiedMerchants() throws Exception {
		MerListActivity mers = open(shareRecord());
		waitFor(() -> list.getChildCount() == 3);
		// Row 0 of the all-tab is the newest referral; its text begins with name and phone and may
		// carry more after them.
		assertTrue(shown(0, R.id.list_item_mer_info).startsWith("示例花店 13800000004"));

		click(mers, R.id.btn_realname_merchants);
		waitFor(() -> list.getChildCount() == 1);
		assertEquals("示例面包店 13800000003  白金会员", shown(0, R.id.list_item_mer_info));
		assertEquals("已认证", shown(0, R.id.list_jiaoyi_zhuangtai));
	}

	@Test
	public void switchingTabsWhileThePageLoadsListsOnlyTheNewTab() throws Exception {
		Intent intent = shareRecord();
		synchronized (server) {	// the stand-in answers once the tab is switched
			click(open(intent), R.id.btn_realname_merchants);
		}
		drain();
		// Reads the adapter count, not the child views. One row means the all-tab's late reply did
		// not add its three rows to the real-name tab.
		assertEquals(1, list.getAdapter().getCount());
	}

	@Test
	public void tappingAnUnverifiedMerchantOffersToDialIt() throws Exception {
		MerListActivity mers = open(shareRecord());
		waitFor(() -> list.getChildCount() == 3);
		// Position 2 is the third all-tab row, the merchant 13800000002 without real name; its tap
		// opens a dialog whose negative button starts the dialer with that number.
		list.performItemClick(list.getChildAt(2), 2, 2);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals("电话:13800000002", ((TextView) dialog.findViewById(R.id.message)).getText().toString());
		dialog.findViewById(R.id.negativeButton).performClick();
		Intent dial = shadowOf(mers).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:13800000002", dial.getDataString());
	}

	@Test
	public void anExpiredSessionSendsToLogin() throws Exception {
		Intent intent = shareRecord();
		// Clearing the sessions after shareRecord keeps the intent usable but makes the list
		// screen's own query fail. That failure raises the CustomDialog, whose positive button
		// starts login and finishes the screen.
		server.app.sessions.clear();
		MerListActivity mers = open(intent);
		waitFor(() -> ShadowDialog.getLatestDialog() instanceof CustomDialog);
		ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton).performClick();
		assertEquals(LoginActivity.class.getName(), shadowOf(mers).getNextStartedActivity().getComponent().getClassName());
		assertTrue(mers.isFinishing());
	}
}
