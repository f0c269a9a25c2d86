package cn.lanvitro.util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

/**
 * Opens the dialler on the customer service number.
 */
public class TelPhoneUtils {
	public static final String SERVICE_PHONE = "13800000000";

	public static void TelPhone(Activity activity) {
		activity.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + SERVICE_PHONE)));
	}
}
