package com.sensetime.idcard;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import java.util.Properties;

import devices.Devices;

/**
 * Stand-in for SenseTime's ID-card scanner screen. It reads no camera: it answers at once with the
 * ID card that stubs/devices.properties says is in front of it, under the extras its callers read
 * (result 1, "com.sensetime.card.scanResult" and the pictures asked for), or cancels (result 0)
 * when no card is there. Asked for the front pictures too, it scans the front, then the back.
 */
public class IDCardActivity extends Activity {
	static final int WIDTH = 428, HEIGHT = 270;
	static final String CARD = "com.sensetime.card.";
	/** The colours of the plain pictures of the two sides. */
	static final int FRONT = 0xffc8dcf0, BACK = 0xffe8dcc0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Properties card = Devices.read();
		if (card.getProperty("idcard.number", "").isEmpty()) {
			setResult(RESULT_CANCELED);
			finish();
			return;
		}
		Intent in = getIntent();
		boolean both = in.getBooleanExtra(CARD + "rectifiedImageFront", false) || in.getBooleanExtra(CARD + "imageFront", false);
		boolean back = both || in.getSerializableExtra("com.sensetime.idcard.recognizeMode") == IDCardRecognizer.Mode.BACK;
		Intent result = new Intent().putExtra(CARD + "scanResult", new IDCard(card, both || !back, back, WIDTH, HEIGHT));
		if (both) {
			putPictures(in, result, "Front", FRONT);
		}
		putPictures(in, result, "", back ? BACK : FRONT);
		setResult(1, result);
		finish();
	}

	/** The rectified card and the camera frame, each when the caller asked for it. */
	private static void putPictures(Intent in, Intent result, String suffix, int color) {
		if (in.getBooleanExtra(CARD + "rectifiedImage" + suffix, false)) {
			result.putExtra(CARD + "rectifiedImage" + suffix, Devices.picture(WIDTH, HEIGHT, color));
		}
		if (in.getBooleanExtra(CARD + "image" + suffix, false)) {
			result.putExtra(CARD + "image" + suffix, Devices.picture(WIDTH * 3 / 2, HEIGHT * 2, 0xff808080));
		}
	}
}
