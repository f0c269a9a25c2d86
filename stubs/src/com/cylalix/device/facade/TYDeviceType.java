/*
 * Stand-in for the reader maker's device layer (not served by any registry): the kinds of reader
 * DeviceManager can be set up for.
 */
package com.cylalix.device.facade;

public enum TYDeviceType {
	AUDIO_DEVICE, BT_DEVICE, USB_DEVICE
}
