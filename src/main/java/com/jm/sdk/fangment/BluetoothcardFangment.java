package com.jm.sdk.fangment;

import android.os.Handler;

/** Pays the order with the card in a Bluetooth reader (PIN keyed in on the reader), then the signature. */
public class BluetoothcardFangment extends ReaderFangment {
	public BluetoothcardFangment(Handler handler) {
		super(handler, "BlueToothDevice", PAY, "蓝牙刷卡器");
	}
}
