/*
 * Opens the dial screen with the hotline already filled in; ACTION_DIAL leaves placing the call to
 * the user.
 */
package cn.lanvitro.util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

/**
 * Opens the dialler on the agent-join hotline.
 */
public class TelPhoneUtilsJoin {
	public static final String JOIN_PHONE = "13800000088";

	public static void TelPhone(Activity activity) {
		activity.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + JOIN_PHONE)));
	}
}
