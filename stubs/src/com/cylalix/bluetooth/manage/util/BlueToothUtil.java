/*
 * Stand-in for the reader maker's Bluetooth helpers (not served by any registry): the device list
 * dialog now on screen, if any (com.jm.sdk.tianyu.DeviceDialogUtil shows it; a new scan clears it).
 */
package com.cylalix.bluetooth.manage.util;

import android.app.Dialog;

public class BlueToothUtil {
	public static Dialog mDialog;
}
