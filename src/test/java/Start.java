/*
 * Boots the app as a single Robolectric test so it can be looked at by hand. It starts StubServer,
 * may log in through TestSupport, and picks the activity. It builds that activity with an intent
 * whose String extras come from system properties, lets the main looper run for about a second,
 * then walks the decor view tree printing visible texts. Nothing is asserted; the printout is the
 * result.
 */
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.lanvitro.TestSupport;
import stub.StubServer;

/**
 * Starts the app: the stand-in server, then the launcher activity as Android would (or the activity named by
 * -Dstart.activity=..., with the String extras of -Dstart.extras=key=value,... after logging in as
 * -Dstart.login=phone/password when given), and prints the activity and the texts on its screen.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
	@Test
	public void start() throws Exception {
		StubServer.start();
		String login = System.getProperty("start.login", "");
		if (!login.isEmpty()) {
			// start.login is split at '/' into phone and password; without a slash, index 1 is out
			// of bounds and the run throws.
			TestSupport.login(login.split("/")[0], login.split("/")[1]);
		}
		String name = System.getProperty("start.activity", "");
		Intent intent;
		if (name.isEmpty()) {
			intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
					.setPackage(RuntimeEnvironment.getApplication().getPackageName());
			// The first launcher activity found for this package is used; if none is found, get(0)
			// throws.
			ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(intent, 0).get(0);
			name = info.activityInfo.name;
		}
		intent = new Intent().setClassName(RuntimeEnvironment.getApplication(), name);
		for (String extra : System.getProperty("start.extras", "").split(",")) {
			if (extra.contains("=")) {
				// Splits at the first '=' only, so a=b=c gives key a and value b=c. Entries
				// without '=', such as the empty default, add nothing.
				intent.putExtra(extra.substring(0, extra.indexOf('=')), extra.substring(extra.indexOf('=') + 1));
			}
		}
		@SuppressWarnings("unchecked")
		Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(name);
		Activity activity = Robolectric.buildActivity(type, intent).setup().get();
		// Fifty idles 20 ms apart give background work about a second to post results before the
		// screen is read.
		for (int i = 0; i < 50; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		System.out.println("activity: " + activity.getClass().getName());
		print(activity.getWindow().getDecorView());
	}

	private static void print(View view) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView) {
			TextView text = (TextView) view;
			// An empty EditText is printed as its hint in brackets; any other TextView is printed
			// as its text.
			CharSequence shown = text.getText().length() > 0 || !(view instanceof EditText) ? text.getText() : "[" + text.getHint() + "]";
			if (shown != null && shown.length() > 0) {
				System.out.println("  " + shown);
			}
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
