/*
 * Checks PayListActivity's bill list against the logged-in merchant's seeded orders. setUp starts
 * the server and logs in, and open builds the screen and keeps its list. Filters are picked
 * through pop-up windows: a click on the status or channel field opens one, and pick taps a line
 * of the latest pop-up and runs the main looper. Scrolling to the last row through the
 * RefreshLayout loads the next page of ten until none is left.
 */
package cn.lanvitro;

import static cn.lanvitro.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.alibaba.fastjson.JSONObject;

import java.time.Duration;

import cn.lanvitro.eneity.PayList;
import cn.lanvitro.view.RefreshLayout;
import cn.velnelin.msfpos.R;
import stub.StubServer;

/** The bills, opened as the home tab's bills shortcut opens them, after logging in. */
@RunWith(RobolectricTestRunner.class)
public class PayListActivityTest {
	private StubServer server;
	private PayListActivity bills;
	private ListView list;

	@Before
	public void setUp() throws Exception {
		server = server();
		login(VERIFIED, VERIFIED_PWD);
	}

	private void open() {
		bills = Robolectric.buildActivity(PayListActivity.class).setup().get();
		list = (ListView) bills.findViewById(R.id.pay_list_data_list);
	}

	/** Picks a line of the pop-up that is open. */
	private void pick(int position) {
		PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		ListView choices = (ListView) pop.getContentView().findViewById(R.id.pop_listview);
		choices.performItemClick(null, position, position);
		// Runs the work the item click posted on the main looper, so the new query is under way
		// before the caller starts waiting.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private int rows() {
		// Returns -1 while no adapter is set, so a wait for 0 rows cannot pass on a screen that
		// has not answered yet.
		return list.getAdapter() == null ? -1 : list.getAdapter().getCount();
	}

	private String shown(int row, int id) {
		return ((TextView) list.getChildAt(row).findViewById(id)).getText().toString();
	}

	@Test
	public void showsTheMerchantsOrdersOfTheLast60DaysAndTheStatusFilterNarrowsThem() throws Exception {
		open();
		waitFor(() -> rows() == 4);
		assertEquals("202600000004", shown(0, R.id.tv_transSeqId));
		assertEquals("银联快捷", shown(0, R.id.tv_pay_type));
		assertEquals("未付款", shown(0, R.id.tv_transStat));

		click(bills, R.id.txt_pay_state);
		// Position 1 of the status pop-up is 交易成功, as the field's text then shows; it keeps 2 of
		// the 4 orders, newest first.
		pick(1);
		waitFor(() -> rows() == 2);
		assertEquals("交易成功", ((TextView) bills.findViewById(R.id.txt_pay_state)).getText().toString());
		assertEquals("202600000003", shown(0, R.id.tv_transSeqId));
		assertEquals("202600000001", shown(1, R.id.tv_transSeqId));
	}

	@Test
	public void aChannelWithNoSuchOrdersEmptiesTheListWithTheToast() throws Exception {
		open();
		waitFor(() -> rows() == 4);
		click(bills, R.id.txt_pay_state);
		// Position 2 is 交易失败 and leaves the one failed order.
		pick(2);
		waitFor(() -> rows() == 1);
		assertEquals("交易失败", shown(0, R.id.tv_transStat));

		click(bills, R.id.btn_feilv);
		ListView channels = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
				.getContentView().findViewById(R.id.pop_listview);
		// the channel that is off for both settlements is left out, "all" comes first
		assertEquals(4, channels.getAdapter().getCount());
		// Position 3 is a channel that none of the orders used, so the reply is empty. The toast
		// shows, and the list drops from its one failed row to 0 instead of keeping it.
		pick(3);
		waitFor(() -> "暂时没有交易记录".equals(lastToast()));
		// Idled after the toast so the emptied adapter is in place before rows and child views are
		// counted.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(0, rows());
		assertEquals(0, list.getChildCount());
	}

	@Test
	public void scrollingToTheLastRowLoadsTheNextPage() throws Exception {
		// Eight clones of order 202600000003 with transSeqIds 202600000100 to 202600000107, plus
		// the four seeded orders, make 12. The first page shows 10, so the last two come only with
		// the next page, the oldest seeded order being the last.
		JSONObject seeded = server.find("orders", "transSeqId", "202600000003");
		for (int i = 0; i < 8; i++) {
			JSONObject order = (JSONObject) seeded.clone();
			order.put("transSeqId", "20260000010" + i);
			server.list("orders").add(order);
		}
		open();
		waitFor(() -> rows() == 10);
		list.setSelection(9);
		shadowOf(Looper.getMainLooper()).idle();
		((RefreshLayout) bills.findViewById(R.id.swipe_container)).onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		waitFor(() -> rows() == 12);
		assertEquals("202600000001", ((PayList) list.getAdapter().getItem(11)).getTransSeqId());

		// At row 11 there is no further page: the toast appears and the count stays at 12.
		list.setSelection(11);
		shadowOf(Looper.getMainLooper()).idle();
		((RefreshLayout) bills.findViewById(R.id.swipe_container)).onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		waitFor(() -> lastToast() != null);
		assertEquals("已无更多记录!", lastToast());
		assertEquals(12, rows());
	}
}
