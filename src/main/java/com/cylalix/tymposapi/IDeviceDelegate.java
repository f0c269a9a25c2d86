package com.cylalix.tymposapi;

import java.util.HashMap;

/**
 * What DeviceApi reports to its caller, each call from the thread that made the device call.
 */
public interface IDeviceDelegate {
	public void onConnectedDevice(boolean connected);

	public void onDisconnectedDevice(boolean disconnected);

	public void onGetMacWithMKIndex(byte[] mac);

	/** The card read (errorCode "9000" on success), or null when nothing was read. */
	public void onReadCard(HashMap result);

	/** PIN, MAC and track key, each true when the reader took it. */
	public void onUpdateWorkingKey(boolean[] result);
}
