package com.jm.sdk.tianyu;

import android.app.AlertDialog;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;

import com.cylalix.bluetooth.manage.util.BlueToothUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * The list of devices the scan found (BlueToothDeviceReceiver.items): a pick posts 99 with the
 * device, backing out posts 95. One list at a time: it stays in BlueToothUtil.mDialog until the next
 * scan clears it.
 */
public class DeviceDialogUtil {
	private Handler handler;

	public DeviceDialogUtil(Handler handler) {
		this.handler = handler;
	}

	public void listDevice(Context context) {
		if (BlueToothUtil.mDialog != null) {
			return;
		}
		final List<BluetoothDevice> devices = new ArrayList<BluetoothDevice>(BlueToothDeviceReceiver.items);
		String[] names = new String[devices.size()];
		for (int i = 0; i < names.length; i++) {
			BluetoothDevice device = devices.get(i);
			names[i] = device.getName() == null ? device.getAddress() : device.getName() + "\n" + device.getAddress();
		}
		BlueToothUtil.mDialog = new AlertDialog.Builder(context).setTitle("选择设备")
				.setItems(names, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						handler.obtainMessage(99, devices.get(which)).sendToTarget();
					}
				}).setOnCancelListener(new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {
						handler.sendEmptyMessage(95);
					}
				}).create();
		BlueToothUtil.mDialog.show();
	}
}
