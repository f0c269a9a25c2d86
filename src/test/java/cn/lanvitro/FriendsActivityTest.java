/*
 * Checks the articles screen against the StubServer. Each test sets the server's data or login
 * state and opens FriendsActivity through open(), which waits until the list has an adapter. It
 * then inspects the rows, the toast or the dialog.
 */
package cn.lanvitro;

import static cn.lanvitro.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import cn.velnelin.msfpos.R;
import stub.StubServer;

/** The articles list, opened from the "me" page after logging in. */
@RunWith(RobolectricTestRunner.class)
public class FriendsActivityTest {
	private StubServer server;

	@Before
	public void setUp() throws Exception {
		server = server();
	}

	private FriendsActivity open() throws Exception {
		final FriendsActivity friends = Robolectric.buildActivity(FriendsActivity.class).setup().get();
		waitFor(() -> ((ListView) friends.findViewById(R.id.listview)).getAdapter() != null);
		return friends;
	}

	@Test
	public void listsTheAgentsArticlesNewestFirstWithTheirImages() throws Exception {
		// Logging in stores the session; the main-screen intent it started is taken off the queue
		// and ignored.
		shadowOf(login(VERIFIED, VERIFIED_PWD)).getNextStartedActivity();
		server.find("articles", "artiId", "A002").getJSONArray("images").add(null); // its reply leaves out artiImgUrl2
		FriendsActivity friends = open();
		ListView list = (ListView) friends.findViewById(R.id.listview);
		ListAdapter adapter = list.getAdapter();
		assertEquals(2, adapter.getCount());
		View row = adapter.getView(0, null, list);
		assertEquals("收款到账快，手续费低", ((TextView) row.findViewById(R.id.tv_artiTitle)).getText().toString());
		assertEquals("2026-03-12", ((TextView) row.findViewById(R.id.tv_openDate)).getText().toString());
		// Row 0 is the newest article; each row's grid count follows how many image URLs its reply
		// carries.
		assertEquals(1, ((GridView) row.findViewById(R.id.gridView)).getAdapter().getCount());
		row = adapter.getView(1, null, list);
		assertEquals(3, ((GridView) row.findViewById(R.id.gridView)).getAdapter().getCount());
	}

	@Test
	public void noArticlesShowsItsToast() throws Exception {
		shadowOf(login(VERIFIED, VERIFIED_PWD)).getNextStartedActivity();
		// With an empty array, the reply lists nothing; the screen still sets an adapter with no
		// rows and shows its toast.
		server.data.put("articles", new JSONArray());
		FriendsActivity friends = open();
		assertEquals(0, ((ListView) friends.findViewById(R.id.listview)).getAdapter().getCount());
		assertEquals("近期内你还没有推送记录", lastToast());
	}

	@Test
	public void expiredSessionAsksToLogInAgain() throws Exception {
		// There is no login first, so the request finds no session and the screen shows its
		// re-login dialog.
		FriendsActivity friends = open();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals("登录已失效，请重新登录", ((TextView) dialog.findViewById(R.id.message)).getText().toString());
		dialog.findViewById(R.id.positiveButton).performClick();
		assertEquals(LoginActivity.class.getName(), shadowOf(friends).getNextStartedActivity().getComponent().getClassName());
		// Confirming the dialog opens LoginActivity and also finishes this screen.
		assertTrue(friends.isFinishing());
	}
}
