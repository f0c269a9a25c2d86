package com.jm.sdk;

import static cn.lanvitro.TestSupport.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.TextView;

import com.icardpay.zxbbluetooth.api.ZxbManager;
import com.jm.sdk.beans.PosData;
import com.jm.sdk.fangment.ZxbDeviceListFangment;
import com.jm.sdk.interf.MPLogingListener;
import com.jm.sdk.macaupay.InitMacauPay;
import com.jm.sdk.macaupay.MPSdkMainActivity;
import com.jm.sdk.tool.ResourceUtil;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.HashMap;

/** What the SDK tests share: the SDK login a host app makes, the host screen, its fragments, the reader. */
public class SdkSupport {
	public static final String DEMO = "13800000000", DEMO_PWD = "CUST_PWD_PLACEHOLDER";
	/** The reader stubs/devices.properties puts in front of the phone. */
	public static final String READER = "00:11:22:AA:BB:CC", READER_SN = "TY6010000001";

	/** A fresh flow: no data left from the last one, and no reader manager still tied to an old context. */
	public static void resetSdk() {
		PosData.getPosData().clearPosData();
		ZxbManager.getInstance(RuntimeEnvironment.getApplication()).destroy();
	}

	/** Logs in to the SDK backend through InitMacauPay as a host app does (User filled, session cookie set). */
	public static void sdkLogin(String mobile, String pwd) throws Exception {
		final String[] result = new String[1];
		new InitMacauPay(RuntimeEnvironment.getApplication()).loging("{custMobile:'" + mobile + "',custPwd:'" + pwd + "'}",
				new MPLogingListener() {
					public void onLogingSuccess(int code, String msg, HashMap<String, String> map) {
						result[0] = msg;
					}

					public void onLogingFailed(int code, String msg) {
						result[0] = msg;
					}
				});
		waitFor(() -> result[0] != null);
	}

	/** MPSdkMainActivity started as its callers start it. */
	public static MPSdkMainActivity host(String action) {
		return Robolectric.buildActivity(MPSdkMainActivity.class, new Intent().putExtra("ACTION_TO_GO", action)).setup().get();
	}

	/** Waits until the host shows a fragment of that type (the last one added), and returns it. */
	public static <T extends Fragment> T shown(final FragmentActivity host, final Class<T> type) throws Exception {
		final Object[] found = new Object[1];
		waitFor(() -> {
			for (Fragment f : host.getSupportFragmentManager().getFragments()) {
				if (f != null && type.isInstance(f) && f.getView() != null) {
					found[0] = f;
				}
			}
			return found[0] != null;
		});
		return type.cast(found[0]);
	}

	public static View view(Fragment fragment, String name) {
		return fragment.getView().findViewById(ResourceUtil.findIdByName(fragment.getActivity(), name, "id"));
	}

	public static String text(Fragment fragment, String name) {
		return ((TextView) view(fragment, name)).getText().toString();
	}

	public static void type(Fragment fragment, String name, String text) {
		((EditText) view(fragment, name)).setText(text);
	}

	public static void click(Fragment fragment, String name) {
		view(fragment, name).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** On the reader list: Bluetooth on, the reader is found nearby, tap it and connect. */
	public static void pickReader(MPSdkMainActivity host) throws Exception {
		ZxbDeviceListFangment list = shown(host, ZxbDeviceListFangment.class);
		((Switch) view(list, "sw_bluetooth")).setChecked(true);
		shadowOf(Looper.getMainLooper()).idle();
		Context app = RuntimeEnvironment.getApplication();
		BluetoothDevice reader = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(READER);
		shadowOf(reader).setName("ZXB-BT");
		app.sendBroadcast(new Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE, reader));
		shadowOf(Looper.getMainLooper()).idle();
		((ViewGroup) view(list, "ll_found")).getChildAt(0).performClick();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}
}
