package cn.lanvitro.fragment;

import static cn.lanvitro.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import cn.lanvitro.LoginActivity;
import cn.lanvitro.MainActivity;
import cn.velnelin.msfpos.R;
import stub.StubServer;

/** Tabs 2 to 4 of the main screen, reached as a merchant does: log in, then tap the tab. */
@RunWith(RobolectricTestRunner.class)
public class MainTabsTest {
	private StubServer server;

	@Before
	public void setUp() throws Exception {
		server = server();
	}

	private MainActivity tab(String loginId, String pwd, int tabLayout) throws Exception {
		LoginActivity login = login(loginId, pwd);
		MainActivity main = Robolectric.buildActivity(MainActivity.class, shadowOf(login).getNextStartedActivity())
				.setup().get();
		click(main, tabLayout);
		return main;
	}

	@Test
	public void mePageShowsTheMerchant() throws Exception {
		MainActivity main = tab(VERIFIED, VERIFIED_PWD, R.id.main_t4_layout);
		String shown = ((TextView) main.findViewById(R.id.merInfo)).getText().toString();
		assertTrue(shown, shown.contains("示例便利店") && shown.contains("M100001"));
	}
}
