package cn.lanvitro;

import static cn.lanvitro.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import cn.dialog.CustomDialog;
import cn.velnelin.msfpos.R;
import stub.StubServer;

/** The referred merchants, opened as tab 3's share record opens them, with the counts the home tab saved. */
@RunWith(RobolectricTestRunner.class)
public class MerListActivityTest {
	private StubServer server;
	private ListView list;

	@Before
	public void setUp() throws Exception {
		server = server();
	}

	private MerListActivity open(String sessionId) throws Exception {
		LoginActivity login = login(VERIFIED, VERIFIED_PWD);
		SharedPreferences.Editor pos = login.getSharedPreferences("pos", 0).edit();
		for (String key : new String[] { "tgRecordSum", "tgSmSum", "tgRecordSumLev1", "tgRecordSumLev2" }) {
			pos.putString(key, server.find("merchants", "merId", "M100001").getString(key));
		}
		if (sessionId != null) {
			server.app.sessions.clear();
			pos.putString("sessionId", sessionId);
		}
		pos.commit();
		MerListActivity mers = Robolectric.buildActivity(MerListActivity.class).setup().get();
		list = (ListView) mers.findViewById(R.id.listview);
		return mers;
	}

	private String shown(int row, int id) {
		return ((TextView) list.getChildAt(row).findViewById(id)).getText().toString();
	}

	@Test
	public void realNameTabListsOnlyVerifiedMerchants() throws Exception {
		MerListActivity mers = open(null);
		waitFor(() -> list.getChildCount() == 3);
		assertEquals("注册人数(3人)", ((Button) mers.findViewById(R.id.btn_all_merchants)).getText().toString());
		assertEquals("实名人数(1人)", ((Button) mers.findViewById(R.id.btn_realname_merchants)).getText().toString());
		assertTrue(shown(0, R.id.list_item_mer_info).startsWith("示例花店 13800000004"));

		click(mers, R.id.btn_realname_merchants);
		waitFor(() -> list.getChildCount() == 1);
		assertEquals("示例面包店 13800000003  白金会员", shown(0, R.id.list_item_mer_info));
		assertEquals("已认证", shown(0, R.id.list_jiaoyi_zhuangtai));
	}

	@Test
	public void tappingAnUnverifiedMerchantOffersToDialIt() throws Exception {
		MerListActivity mers = open(null);
		waitFor(() -> list.getChildCount() == 3);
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
		MerListActivity mers = open("expired");
		waitFor(() -> ShadowDialog.getLatestDialog() instanceof CustomDialog);
		ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton).performClick();
		assertEquals(LoginActivity.class.getName(), shadowOf(mers).getNextStartedActivity().getComponent().getClassName());
		assertTrue(mers.isFinishing());
	}
}
