/*
 * Stand-in for the ZXB (掌芯宝) Bluetooth card reader SDK's manager (not served by any registry). Bluetooth
 * switching, discovery and bonding go through Android's BluetoothAdapter and its broadcasts. The reader
 * itself is the one stubs/devices.properties puts in front of the phone ("reader.*" lines, read at each
 * use; a -Dreader.x=... system property wins): it answers at reader.address only, reports reader.sn and
 * reader.version, and reads the card there (reader.pan, track2, track3, expiry, cardseq; a card with
 * icdata is an IC card, one without a magnetic stripe card; no pan: no card). Working keys arrive as the
 * key's hex followed by its 8-digit check value (the key encrypting 8 zero bytes); tracks go out as BCD
 * ("=" as D, F-padded) encrypted under the track key (3DES, ECB). Every callback runs on the main thread.
 */
package com.icardpay.zxbbluetooth.api;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;

import com.icardpay.zxbbluetooth.sdk.utils.Logger;

import devices.Devices;

import java.util.HashSet;
import java.util.Random;
import java.util.Set;

import javax.crypto.Cipher;

public class ZxbManager {
	/** onError codes: no reader connected, a key whose check value does not match, no track key loaded. */
	public static final int ERROR_NOT_CONNECTED = 1, ERROR_KEY = 2, ERROR_NO_KEY = 3;
	private static ZxbManager instance;

	private final Context context;
	private final BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
	private final Handler main = new Handler(Looper.getMainLooper());
	private ZxbListener listener;
	private BluetoothDevice connected;
	private byte[] trackKey;

	private final BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			final BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
			String action = intent.getAction();
			if (listener == null) {
				return;
			}
			if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(action)) {
				listener.onStateChanged(intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_OFF));
			} else if (BluetoothAdapter.ACTION_DISCOVERY_STARTED.equals(action)) {
				listener.onDiscoveryStarted();
			} else if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(action)) {
				listener.onDiscoveryFinished();
			} else if (BluetoothDevice.ACTION_FOUND.equals(action)) {
				listener.onDeviceFound(device, intent.getShortExtra(BluetoothDevice.EXTRA_RSSI, (short) 0));
			} else if (BluetoothDevice.ACTION_BOND_STATE_CHANGED.equals(action)) {
				listener.onBondStateChanged(device, intent.getIntExtra(BluetoothDevice.EXTRA_BOND_STATE, BluetoothDevice.BOND_NONE));
			}
		}
	};

	private ZxbManager(Context context) {
		this.context = context.getApplicationContext();
		IntentFilter filter = new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED);
		filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_STARTED);
		filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
		filter.addAction(BluetoothDevice.ACTION_FOUND);
		filter.addAction(BluetoothDevice.ACTION_BOND_STATE_CHANGED);
		this.context.registerReceiver(receiver, filter);
	}

	public static synchronized ZxbManager getInstance(Context context) {
		if (instance == null) {
			instance = new ZxbManager(context);
		}
		return instance;
	}

	public void setZxbListener(ZxbListener listener) {
		this.listener = listener;
	}

	public void setDebug(boolean debug) {
		Logger.debug = debug;
	}

	/** Releases the manager: no more callbacks; getInstance makes a new one. */
	public void destroy() {
		synchronized (ZxbManager.class) {
			if (instance == this) {
				instance = null;
			}
		}
		listener = null;
		try {
			context.unregisterReceiver(receiver);
		} catch (IllegalArgumentException e) {
			// its context has already gone, and the registration with it
		}
	}

	public boolean isEnabled() {
		return adapter.isEnabled();
	}

	/** Turns Bluetooth on; when it is on at once, onStateChanged(STATE_ON) follows, else the adapter's broadcast reports it. */
	public void openBluetooth() {
		if (adapter.isEnabled() || (adapter.enable() && adapter.isEnabled())) {
			state(BluetoothAdapter.STATE_ON);
		}
	}

	public void closeBluetooth() {
		if (!adapter.isEnabled() || (adapter.disable() && !adapter.isEnabled())) {
			state(BluetoothAdapter.STATE_OFF);
		}
	}

	private void state(final int state) {
		main.post(new Runnable() {
			public void run() {
				if (listener != null) {
					listener.onStateChanged(state);
				}
			}
		});
	}

	public void startDiscovery() {
		adapter.startDiscovery();
	}

	public void cancelDiscovery() {
		adapter.cancelDiscovery();
	}

	public Set<BluetoothDevice> getBondedDevices() {
		Set<BluetoothDevice> devices = adapter.getBondedDevices();
		return devices == null ? new HashSet<BluetoothDevice>() : devices;
	}

	public void removeBond(BluetoothDevice device) {
		try {
			device.getClass().getMethod("removeBond").invoke(device);
		} catch (Exception e) {
			Logger.e("removeBond: " + e);
		}
	}

	public void removeAllBond() {
		for (BluetoothDevice device : getBondedDevices()) {
			removeBond(device);
		}
	}

	/** Connects when the device is the reader in front of the phone: CONNECTING, then CONNECTED; else DISCONNECTED. */
	public void connect(final BluetoothDevice device) {
		final boolean found = device != null && reader("sn").length() > 0 && reader("address").equalsIgnoreCase(device.getAddress());
		connected = found ? device : null;
		post(new Callback() {
			void run(ZxbListener l) {
				if (found) {
					l.onConnectStateChanged(device, BluetoothProfile.STATE_CONNECTING);
					l.onConnectStateChanged(device, BluetoothProfile.STATE_CONNECTED);
				} else {
					l.onConnectStateChanged(device, BluetoothProfile.STATE_DISCONNECTED);
				}
			}
		});
	}

	public void disconnect() {
		connected = null;
		trackKey = null;
	}

	public void getDeviceInfo() {
		post(new Callback() {
			void run(ZxbListener l) {
				l.onGetDeviceInfo(reader("version"), reader("version"), reader("sn"), -50);
			}
		});
	}

	/** Loads the working keys; the track key is the one the card's tracks are encrypted under. */
	public void updateKey(final String pinKey, final String macKey, final String trackKey) {
		post(new Callback() {
			void run(ZxbListener l) {
				byte[] track = workKey(trackKey);
				if (connected == null) {
					throw new IllegalStateException();
				} else if (workKey(pinKey) != null && workKey(macKey) != null && track != null) {
					ZxbManager.this.trackKey = track;
					l.onUpdateKey();
				} else {
					l.onError(ERROR_KEY);
				}
			}
		});
	}

	private static byte[] workKey(String key) {
		if (key == null || !key.matches("([0-9A-Fa-f]{16}){2,3}[0-9A-Fa-f]{8}")) {
			return null;
		}
		byte[] bytes = Devices.bytes(key.substring(0, key.length() - 8));
		return Devices.hex(Devices.des(Cipher.ENCRYPT_MODE, bytes, new byte[8])).startsWith(key.substring(key.length() - 8).toUpperCase()) ? bytes : null;
	}

	/** "00" a magnetic stripe card was swiped, "05" an IC card is inserted, "03" no card came before the timeout. */
	public void openCardReader(int mode, int timeout) {
		post(new Callback() {
			void run(ZxbListener l) {
				l.onOpenCardReader(reader("pan").length() == 0 ? "03" : reader("icdata").length() > 0 ? "05" : "00");
			}
		});
	}

	public void readTrackData() {
		post(new Callback() {
			void run(ZxbListener l) {
				l.onReadTrackData(reader("pan"), random(), track(reader("track2")), track(reader("track3")), "", "");
			}
		});
	}

	public void getPbocTradeData(String tradeType, final String tradeDate, int timeout) {
		post(new Callback() {
			void run(ZxbListener l) {
				l.onGetPbocTradeData("00", tradeDate, random(), reader("pan"), reader("cardseq"), reader("expiry"),
						track(reader("track2")), reader("icdata"));
			}
		});
	}

	/** Reader calls need the reader connected and, for the card, a track key; otherwise onError. */
	private abstract class Callback implements Runnable {
		abstract void run(ZxbListener l);

		public void run() {
			ZxbListener l = listener;
			if (l == null) {
				return;
			}
			try {
				run(l);
			} catch (IllegalStateException e) {
				l.onError(connected == null ? ERROR_NOT_CONNECTED : ERROR_NO_KEY);
			}
		}
	}

	private void post(final Callback callback) {
		main.post(callback);
	}

	private String track(String track) {
		if (connected == null || trackKey == null) {
			throw new IllegalStateException();
		}
		return Devices.encryptTrack(trackKey, track);
	}

	private static String random() {
		return String.format("%08X", new Random().nextInt());
	}

	/** A reader line of stubs/devices.properties, or "" when it has none. */
	private String reader(String name) {
		if (connected == null && !name.equals("sn") && !name.equals("address")) {
			throw new IllegalStateException();
		}
		return Devices.reader(name);
	}
}
