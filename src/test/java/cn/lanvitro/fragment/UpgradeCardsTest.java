/*
 * Drives the upgrade cards as fragments placed into the logged-in main screen and checks where
 * each tap leads. Each test starts from setUp, which signs in through the test server and builds
 * MainActivity from the intent the login screen starts. The show helper then swaps a card into the
 * content area. Assertions read the intent the main screen starts next: the pay page URL and
 * amount for an upgrade, and the level type handed to the explanation screen.
 */
package cn.lanvitro.fragment;

import static cn.lanvitro.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import cn.lanvitro.MainActivity;
import cn.lanvitro.ProfitExplainActivity;
import cn.lanvitro.WebViewMoreoneActivity;
import cn.lanvitro.util.SPutils;
import cn.velnelin.msfpos.R;

/** The upgrade cards, run in the main screen's content area after logging in. */
@RunWith(RobolectricTestRunner.class)
public class UpgradeCardsTest {
	private MainActivity main;

	@Before
	public void setUp() throws Exception {
		server();
		// The login helper's activity is expected to have started MainActivity, and that intent,
		// with whatever extras login put into it, is what this screen is built from.
		main = Robolectric.buildActivity(MainActivity.class, shadowOf(login(UNVERIFIED, UNVERIFIED_PWD)).getNextStartedActivity())
				.setup().get();
		drain();
	}

	private View show(Fragment card) {
		main.getSupportFragmentManager().beginTransaction().replace(R.id.main_viewArea, card).commit();
		// Running the pending transactions at once lets the card's view exist before the caller
		// looks up its buttons; commit alone only schedules the transaction.
		main.getSupportFragmentManager().executePendingTransactions();
		return card.getView();
	}

	@Test
	public void memberAUpgradeOpensThePayPageAt128() throws Exception {
		show(new SelectFragment1()).findViewById(R.id.image_join).performClick();
		Intent next = shadowOf(main).getNextStartedActivity();
		assertEquals(WebViewMoreoneActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("http://pay.example/mobile/ss/doMerUpgrade.do?merId=M100002&transAmt=128.00&gateId=weixin"
				+ "&upgradeRemark=masf_ab&appId=msfpos", next.getStringExtra("url"));
		assertEquals("128.00", next.getStringExtra("showValue"));
	}

	@Test
	public void memberBUpgradesAt228AndOthersSeeNoButton() throws Exception {
		// The type is saved before show, so the new card sees type B. The later check builds a
		// fresh card after saving C rather than reusing this one.
		SPutils.save(main, "merType", "B");
		show(new SelectFragment2()).findViewById(R.id.image_join).performClick();
		Intent next = shadowOf(main).getNextStartedActivity();
		assertTrue(next.getStringExtra("url").contains("transAmt=228.00&gateId=weixin&upgradeRemark=masf_bc"));
		assertEquals("228.00", next.getStringExtra("showValue"));
		SPutils.save(main, "merType", "C");
		assertEquals(View.INVISIBLE, show(new SelectFragment2()).findViewById(R.id.image_join).getVisibility());
	}

	@Test
	public void profitExplainShowsTheLevelsExplanation() throws Exception {
		show(new SelectFragment3()).findViewById(R.id.tv_profit_explain).performClick();
		Intent next = shadowOf(main).getNextStartedActivity();
		assertEquals("大东家", next.getStringExtra("Type"));
		ProfitExplainActivity explain = Robolectric.buildActivity(ProfitExplainActivity.class, next).setup().get();
		assertEquals(explain.getString(R.string.profit_explain_dadongjia),
				((TextView) explain.findViewById(R.id.profit_explain_text)).getText().toString());
	}
}
