package com.sensetime.bankcard;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import java.util.Properties;

import devices.Devices;

/**
 * Stand-in for SenseTime's bank-card scanner screen. It reads no camera: it answers at once with the
 * bank card that stubs/devices.properties says is in front of it (result 1,
 * "com.sensetime.card.scanResult", and the rectified picture when asked for), or cancels (result 0)
 * when no card is there.
 */
public class BankCardActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Properties card = Devices.read();
		String number = card.getProperty("bankcard.number", "");
		if (number.isEmpty()) {
			setResult(RESULT_CANCELED);
			finish();
			return;
		}
		Intent result = new Intent().putExtra("com.sensetime.card.scanResult", new BankCard(card.getProperty("bankcard.bankName"), number));
		if (getIntent().getBooleanExtra("com.sensetime.card.rectifiedImage", false)) {
			result.putExtra("com.sensetime.card.rectifiedImage", Devices.picture(428, 270, 0xffd0e8d0));
		}
		setResult(1, result);
		finish();
	}
}
