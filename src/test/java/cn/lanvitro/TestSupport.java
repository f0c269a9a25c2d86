package cn.lanvitro;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;
import java.util.concurrent.ThreadPoolExecutor;

import cn.velnelin.msfpos.R;
import stub.StubServer;

/** What the tests share: the stand-in server, logging in, and waiting for background work. */
public class TestSupport {
	public static final String VERIFIED = "13800000001";
	public static final String VERIFIED_PWD = "123456";
	public static final String UNVERIFIED = "13800000002";
	public static final String UNVERIFIED_PWD = "654321";

	/** The stand-in server, back at its seed data, once the background tasks an earlier test left have ended. */
	public static StubServer server() throws Exception {
		StubServer server = StubServer.start();
		drain();
		server.reset();
		ShadowToast.reset();
		return server;
	}

	/** Idles the main looper until no AsyncTask runs or waits any more, and their results are taken. */
	public static void drain() throws Exception {
		final ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
		final int[] quiet = { 0 };
		waitFor(() -> {
			quiet[0] = pool.getActiveCount() == 0 && pool.getQueue().isEmpty() ? quiet[0] + 1 : 0;
			return quiet[0] >= 5;
		});
	}

	/** Idles the main looper until the condition holds (background tasks run on their own threads). */
	public static void waitFor(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 20000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting");
			}
			Thread.sleep(20);
		}
	}

	public static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	public static void click(Activity activity, int id) {
		View view = activity.findViewById(id);
		view.performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	public static String lastToast() {
		return ShadowToast.getTextOfLatestToast();
	}

	/** Logs in through the login screen, leaving the session and the "pos" prefs as the app has them. */
	public static LoginActivity login(String loginId, String pwd) throws Exception {
		final LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		type(login, R.id.login_edit_user_name, loginId);
		type(login, R.id.login_edit_user_pwd, pwd);
		final int toasts = ShadowToast.shownToastCount();
		click(login, R.id.login_btn_login);
		waitFor(() -> shadowOf(login).peekNextStartedActivity() != null || ShadowToast.shownToastCount() > toasts);
		return login;
	}
}
