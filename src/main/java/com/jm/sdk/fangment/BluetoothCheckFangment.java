package com.jm.sdk.fangment;

import android.os.Handler;

/** Binds a Bluetooth reader: its SN goes to the bind screen. */
public class BluetoothCheckFangment extends ReaderFangment {
	public BluetoothCheckFangment(Handler handler) {
		super(handler, "BlueToothDevice", BIND, null);
	}
}
