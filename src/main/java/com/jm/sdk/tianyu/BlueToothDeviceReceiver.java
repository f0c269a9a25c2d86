package com.jm.sdk.tianyu;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import java.util.ArrayList;
import java.util.List;

/**
 * Collects the devices a Bluetooth scan finds into items and tells the screen's handler: 97 the scan
 * ended with devices to choose from, 98 it found none, 100 a device dropped its connection.
 */
public class BlueToothDeviceReceiver extends BroadcastReceiver {
	public static List<BluetoothDevice> items = new ArrayList<BluetoothDevice>();
	private Handler handler;

	public BlueToothDeviceReceiver(Handler handler) {
		this.handler = handler;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if (BluetoothDevice.ACTION_FOUND.equals(action)) {
			BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
			if (device != null && !items.contains(device)) {
				items.add(device);
			}
		} else if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(action)) {
			handler.sendEmptyMessage(items.isEmpty() ? 98 : 97);
		} else if (BluetoothDevice.ACTION_ACL_DISCONNECTED.equals(action)) {
			handler.sendEmptyMessage(100);
		}
	}
}
