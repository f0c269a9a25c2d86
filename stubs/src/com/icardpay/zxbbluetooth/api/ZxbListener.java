/*
 * Stand-in for the ZXB (掌芯宝) Bluetooth card reader SDK's listener (not served by any registry): the
 * callbacks ZxbManager makes, with the parameters its callers read.
 */
package com.icardpay.zxbbluetooth.api;

import android.bluetooth.BluetoothDevice;

/**
 * Callbacks through which ZxbManager reports Bluetooth state, discovery, bonding and connection
 * changes, errors and the reader's answers to its requests.
 */
public interface ZxbListener {
	void onStateChanged(int state);

	void onDeviceFound(BluetoothDevice device, short rssi);

	void onDiscoveryStarted();

	void onDiscoveryFinished();

	void onBondStateChanged(BluetoothDevice device, int bondState);

	void onConnectStateChanged(BluetoothDevice device, int connState);

	void onError(int errcode);

	void onGetDeviceInfo(String version, String firmver, String trmmodno, int deviceRssi);

	void onSetFactor();

	void onOpenCardReader(String statusCode);

	void onCloseCardReader();

	void onReadCardNumber(String random, String encryptCardNumber);

	void onGetPbocTradeData(String result, String tradeDate, String random, String account, String icSerialNo,
			String cardExpire, String encryptTrack2, String data55);

	void onExecutePbocSecondAuth(String result, String tradeDate, String random, String tac, String data55);

	void onEncryptPin(String random, String encryptedPin);

	void onCalculateMac(String random, String mac);

	void onChangeToUpgradeMode();

	void onTestCommunicate();

	void onReadTrackData(String account, String random, String encryptTrack2, String encryptTrack3, String cvn,
			String dcvn);

	void onUpgradeProgress(int progress);

	void onUpgradeFirmware(boolean success, String respCode);

	void onUpdateKey();

	void onWriteMainKey();

	void onWriteDeviceId();

	void onGetCheckcode(String checkcode);
}
