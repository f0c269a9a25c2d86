/*
 * Tests the ID card and bank card scans that make up real-name verification, then the details sent
 * for review. Each scan is started by the screen under test. scan builds the scanner activity from
 * that intent, lets it set its result on setup, and hands the result back to the caller as Android
 * would, so the caller fills in its fields. The first test chains the ID screen, the bank screen
 * and the review screen, then checks that the main screen refuses the balance while review is
 * pending.
 */
package cn.lanvitro.fansao;

import static cn.lanvitro.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import cn.lanvitro.AuthenticationActivity2;
import cn.lanvitro.LoginActivity;
import cn.lanvitro.MainActivity;
import cn.lanvitro.RealNameTest;
import cn.velnelin.msfpos.R;
import stub.StubServer;

/**
 * The real-name scans: the ID card, then the bank card that stubs/devices.properties puts in front of the camera,
 * and the details they give sent for review.
 */
@RunWith(RobolectricTestRunner.class)
public class StIDActivityTest {

	@Test
	public void idThenBankScanSendTheCardsForReview() throws Exception {
		StubServer server = server();
		// The login's started main screen is left on the queue until the end, where it is built
		// after the review is sent.
		LoginActivity login = login(UNVERIFIED, UNVERIFIED_PWD);
		StIDActivity id = Robolectric.buildActivity(StIDActivity.class).setup().get();
		// Tapping a card side starts the scanner, and scan then consumes that intent.
		click(id, R.id.layout_idcard_front);
		scan(id);
		assertEquals("张三", text(id, R.id.tv_name));
		assertEquals("汉", text(id, R.id.tv_race));
		assertEquals("110101199001011234", text(id, R.id.tv_number));
		click(id, R.id.layout_idcard_back);
		scan(id);

		click(id, R.id.st_next);
		Intent next = shadowOf(id).getNextStartedActivity();
		assertEquals(StBankActivity.class.getName(), next.getComponent().getClassName());
		StBankActivity bank = Robolectric.buildActivity(StBankActivity.class, next).setup().get();
		click(bank, R.id.scan_card_btn);
		scan(bank);
		assertEquals("招商银行", text(bank, R.id.bank_name_content));
		// The card number is shown in groups of four with a trailing space, while the review
		// request carries the digits alone.
		assertEquals("6225 8801 2345 6789 ", text(bank, R.id.bank_number_content));

		click(bank, R.id.st_next_bank);
		next = shadowOf(bank).getNextStartedActivity();
		assertEquals(AuthenticationActivity2.class.getName(), next.getComponent().getClassName());
		Activity auth = Robolectric.buildActivity(AuthenticationActivity2.class, next).setup().get();
		assertEquals("张三", text(auth, R.id.auth2_name));
		assertEquals("110101199001011234", text(auth, R.id.auth2_cert_no));
		assertEquals("招商银行", text(auth, R.id.auth2_bank));
		assertEquals("6225 8801 2345 6789 ", text(auth, R.id.auth2_card_no));

		// Both the card number in the sent request and the certificate number stored in "pos" are
		// checked.
		assertEquals("6225880123456789", RealNameTest.sentForReview(server, auth).getString("openAcctId"));
		assertEquals("110101199001011234", auth.getSharedPreferences("pos", 0).getString("certId", ""));
		Activity main = Robolectric.buildActivity(MainActivity.class, shadowOf(login).getNextStartedActivity()).setup().get();
		// drain lets the main screen's loads finish, so the balance tap meets the pending-review
		// state.
		drain();
		click(main, R.id.view_yue);
		assertEquals("您的实名正在审核中，暂不能使用！", lastToast());
	}

	@Test
	public void bothSidesScanShowsTheFrontThenTheBack() throws Exception {
		StIDActivity id = Robolectric.buildActivity(StIDActivity.class).setup().get();
		click(id, R.id.layout_idcard_front_back);
		// peek leaves the intent in place so that scan can take it.
		assertEquals(IDCardBothActivity.class.getName(), shadowOf(id).peekNextStartedActivity().getComponent().getClassName());
		scan(id);
		assertEquals(View.VISIBLE, id.findViewById(R.id.layout_switch).getVisibility());
		assertEquals("张三", text(id, R.id.tv_name));
		// The back side reuses the same fields under new labels: the name field shows the issuing
		// office and the sex field shows the validity period.
		click(id, R.id.layout_showback);
		assertEquals("签发机关", text(id, R.id.tv_name_label));
		assertEquals("北京市公安局东城分局", text(id, R.id.tv_name));
		assertEquals("2015.01.01-2035.01.01", text(id, R.id.tv_sex));
	}

	@Test
	public void nextWithNoCardShowsTheEmptyDialog() throws Exception {
		StIDActivity id = Robolectric.buildActivity(StIDActivity.class).setup().get();
		// Nothing has been scanned, so next only raises the empty-details dialog and starts no
		// screen.
		click(id, R.id.st_next);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertEquals("信息资料为空", ((TextView) dialog.findViewById(R.id.message)).getText().toString());
		assertNull(shadowOf(id).getNextStartedActivity());
	}

	/** Runs the scanner the caller started and hands its result back, as Android does. */
	private static void scan(Activity caller) throws Exception {
		Intent intent = shadowOf(caller).getNextStartedActivity();
		// The unchecked cast holds because the component was started as an activity.
		@SuppressWarnings("unchecked")
		Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		// setup runs the scanner's create path, which sets the result code and data read on the
		// next line.
		ShadowActivity scanner = shadowOf(Robolectric.buildActivity(type, intent).setup().get());
		shadowOf(caller).receiveResult(intent, scanner.getResultCode(), scanner.getResultIntent());
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}
}
