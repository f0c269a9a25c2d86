/*
 * Exercises DeviceApi against the configured card reader. setUp wires a delegate that keeps the
 * last onReadCard map, opens the Bluetooth device, connects to the configured address and loads
 * three working keys, all of which must be accepted. The tests then read a card and vary the
 * reader through the system properties reader.pn and reader.pin. tearDown clears both properties
 * so one test's reader settings do not reach the next.
 */
package com.cylalix.tymposapi;

import static org.junit.Assert.*;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import devices.Devices;

import java.util.HashMap;

/** DeviceApi over the reader of stubs/devices.properties, reading the card in front of it. */
@RunWith(RobolectricTestRunner.class)
public class DeviceApiTest {
	private static final String KEY = "0123456789ABCDEFFEDCBA987654321000000000";
	private DeviceApi api;
	private HashMap reported;

	@Before
	public void setUp() {
		api = new DeviceApi(RuntimeEnvironment.getApplication());
		api.setDelegate(new IDeviceDelegate() {
			public void onConnectedDevice(boolean connected) {
			}

			public void onDisconnectedDevice(boolean disconnected) {
			}

			public void onGetMacWithMKIndex(byte[] mac) {
			}

			public void onReadCard(HashMap result) {
				reported = result;
			}

			public void onUpdateWorkingKey(boolean[] result) {
			}
		});
		assertTrue(api.initDevice("BlueToothDevice"));
		assertTrue(api.connectDevice(Devices.reader("address")));
		assertArrayEquals(new boolean[] { true, true, true }, api.updateWorkingKey(KEY, KEY, KEY));
	}

	@After
	public void tearDown() {
		System.clearProperty("reader.pn");
		System.clearProperty("reader.pin");
	}

	private HashMap read() {
		// The amount and time go in as strings, and the three byte arguments select the
		// five-argument readCard, unlike the four-argument call made later in the test.
		return api.readCard("10000", "250101120000", (byte) 0, (byte) 100, (byte) 0);
	}

	@Test
	public void readsTheCardWithThePinBlockTheReaderAsksFor() {
		HashMap card = read();
		assertEquals("9000", card.get("errorCode"));
		assertEquals(Devices.reader("pan"), card.get("cardNumber"));
		// The expected PIN is whatever the shared DeviceManager instance itself returns as
		// encPinblock, so the test does not fix the block's value.
		assertEquals(DeviceManager.getInstance(null).getEncPinblock(null, (byte) 0).get("encPinblock"), card.get("pin"));
		assertSame(card, reported);
		reported = null;
		// The four-argument overload with this amount string must return null and must not reach
		// the delegate; resetting reported to null just before makes a delegate call visible.
		assertNull(api.readCard("1234567890123", "250101120000", (byte) 0, (byte) 100));
		assertNull(reported);
	}

	@Test
	public void aPnEndingIn63250ReadsTheCardWithoutAPin() {
		System.setProperty("reader.pn", "M60-63250");
		HashMap card = read();
		assertEquals("9000", card.get("errorCode"));
		assertNotNull(card.get("encTrack2Ex"));
		assertFalse(card.containsKey("pin"));
	}

	@Test
	public void noPinKeyedInTurnsTheReadInto0013KeepingTheCard() {
		System.setProperty("reader.pin", "");
		HashMap card = read();
		assertEquals("0013", card.get("errorCode"));
		assertEquals(Devices.reader("pan"), card.get("cardNumber"));
		assertFalse(card.containsKey("pin"));
	}
}
