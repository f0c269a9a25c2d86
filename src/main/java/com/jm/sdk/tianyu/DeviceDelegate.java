package com.jm.sdk.tianyu;

import android.os.Handler;

import com.cylalix.tymposapi.IDeviceDelegate;

import java.util.HashMap;

/**
 * Hands DeviceApi's reports to the reader screen's handler: 31 the connect result (text), 32 the
 * disconnect (text), 112 / 111 keys updated or not, 114 the card read failed.
 */
public class DeviceDelegate implements IDeviceDelegate {
	private Handler handler;

	public DeviceDelegate(Handler handler) {
		this.handler = handler;
	}

	@Override
	public void onConnectedDevice(boolean connected) {
		handler.obtainMessage(31, connected ? "连接设备成功！" : "连接设备失败！").sendToTarget();
	}

	@Override
	public void onDisconnectedDevice(boolean disconnected) {
		handler.obtainMessage(32, disconnected ? "设备已断开" : "断开设备失败").sendToTarget();
	}

	@Override
	public void onGetMacWithMKIndex(byte[] mac) {
	}

	@Override
	public void onReadCard(HashMap result) {
		if (result == null || !"9000".equals(result.get("errorCode"))) {
			handler.sendEmptyMessage(114);
		}
	}

	@Override
	public void onUpdateWorkingKey(boolean[] result) {
		boolean updated = result != null;
		for (int i = 0; updated && i < result.length; i++) {
			updated = result[i];
		}
		handler.sendEmptyMessage(updated ? 112 : 111);
	}
}
