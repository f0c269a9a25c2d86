package com.jm.sdk.fangment;

import android.os.Handler;

/** Reads the card in a Bluetooth reader (PIN keyed in on the reader) for a balance query. */
public class BluetoothCardBalanceFangmet extends ReaderFangment {
	public BluetoothCardBalanceFangmet(Handler handler) {
		super(handler, "BlueToothDevice", BALANCE, "蓝牙刷卡器");
	}
}
