/*
 * Runs the balance and binding flows of MPSdkMainActivity for the TY, audio and Bluetooth readers,
 * each host opened by its ACTION_TO_GO value after a fresh SDK login against the test server.
 * Bluetooth flows fake the system's discovery: a found broadcast for the configured reader, then
 * discovery finished. After that the host shows a device list dialog, and the first entry is
 * picked. Results are read from the fragments the host swaps in and, for binding, from the
 * terminal record the server stores.
 */
package com.jm.sdk;

import static cn.lanvitro.TestSupport.*;
import static com.jm.sdk.SdkSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.jm.sdk.beans.PosData;
import com.jm.sdk.fangment.AudioCardBalanceFangment;
import com.jm.sdk.fangment.BalanceComfirmFangment;
import com.jm.sdk.fangment.BluetoothCardBalanceFangmet;
import com.jm.sdk.fangment.EquAddConfirmFangment;
import com.jm.sdk.fangment.ShowMsgFangment;
import com.jm.sdk.fangment.SwingBuletoothCardTyFragment;
import com.jm.sdk.macaupay.MPSdkMainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import stub.StubServer;

/** The readers behind DeviceApi (TY, audio, Bluetooth) in MPSdkMainActivity, over the reader of stubs/devices.properties. */
@RunWith(RobolectricTestRunner.class)
public class DeviceApiFlowTest {
	private StubServer server;

	@Before
	public void setUp() throws Exception {
		server = server();
		// Clears reader data and the reader manager left by the previous test before logging in,
		// so each flow starts with nothing cached.
		resetSdk();
		sdkLogin(DEMO, DEMO_PWD);
	}

	/** The scan as the system reports it: the reader found, the scan over; then the reader picked from the list. */
	private static void pickFromScan(MPSdkMainActivity host) throws Exception {
		BluetoothDevice reader = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(READER);
		host.sendBroadcast(new Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE, reader));
		host.sendBroadcast(new Intent(BluetoothAdapter.ACTION_DISCOVERY_FINISHED));
		// The wait covers the host handling both broadcasts and building the dialog before its
		// first item is clicked.
		waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
		shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(0);
	}

	@Test
	public void tyReaderScanEndingAfterTheScreenClosedIsLeftAlone() throws Exception {
		ActivityController<MPSdkMainActivity> host = Robolectric.buildActivity(MPSdkMainActivity.class,
				new Intent().putExtra("ACTION_TO_GO", "ACTION_TY_BALANCE")).setup();
		click(shown(host.get(), SwingBuletoothCardTyFragment.class), "btnBT");
		// The host goes through its whole teardown before the scan ends, so the broadcasts below
		// reach only receivers still registered after destroy; no list dialog may appear from
		// them.
		host.pause().stop().destroy();
		BluetoothDevice reader = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(READER);
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE, reader));
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent(BluetoothAdapter.ACTION_DISCOVERY_FINISHED));
		// Idling the main looper delivers the broadcasts, and anything they post, before the
		// dialog check.
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(ShadowDialog.getLatestDialog());
	}

	@Test
	public void tyReaderBindsItsSnAndShowsTheResult() throws Exception {
		MPSdkMainActivity host = host("ACTION_TY_BANGDING");
		click(shown(host, SwingBuletoothCardTyFragment.class), "btnBT");
		pickFromScan(host);
		EquAddConfirmFangment confirm = shown(host, EquAddConfirmFangment.class);
		assertEquals(READER_SN, text(confirm, "equ_add_ksn_text"));
		click(confirm, "equ_add_confirm_btn");
		assertEquals("终端" + READER_SN + "绑定成功", text(shown(host, ShowMsgFangment.class), "tv_show_msg_info"));
		// Binding is checked on the server side too: the terminal stored under the reader's serial
		// now carries custId C0001.
		assertEquals("C0001", server.find("sdkTerminals", "termNo", READER_SN).getString("custId"));
	}

	@Test
	public void audioReaderBalanceReachesTheBalanceScreenWithItsType() throws Exception {
		MPSdkMainActivity host = host("ACTION_BALANCE");
		// The audio reader needs no scan: one tap on btnBT goes straight to the balance
		// confirmation.
		click(shown(host, AudioCardBalanceFangment.class), "btnBT");
		BalanceComfirmFangment confirm = shown(host, BalanceComfirmFangment.class);
		assertEquals("音频刷卡器", PosData.getPosData().getType());
		assertEquals("622202*********0128", text(confirm, "cashin_card_no_text"));
		// For the audio reader the PIN row stays visible, so the PIN is typed on the phone. The
		// Bluetooth flow below expects the same row to be gone.
		assertEquals(View.VISIBLE, view(confirm, "linearpwd").getVisibility());
	}

	@Test
	public void bluetoothReaderBalanceGoesWithThePinKeyedInOnTheReader() throws Exception {
		MPSdkMainActivity host = host("ACTION_BLUETOOTCH_BALANCE");
		click(shown(host, BluetoothCardBalanceFangmet.class), "btnBT");
		pickFromScan(host);
		BalanceComfirmFangment confirm = shown(host, BalanceComfirmFangment.class);
		assertEquals(View.GONE, view(confirm, "linearpwd").getVisibility());
		click(confirm, "balance_confirm_btn");
		assertEquals("卡内余额：5234.56元", text(shown(host, ShowMsgFangment.class), "tv_show_msg_info"));
	}

	@Test
	public void tyReaderBalanceGoesWithThePinKeyedInOnTheReader() throws Exception {
		MPSdkMainActivity host = host("ACTION_TY_BALANCE");
		click(shown(host, SwingBuletoothCardTyFragment.class), "btnBT");
		pickFromScan(host);
		// Here too the confirmation is clicked without typing a PIN, and the balance message
		// expected is the same as for the Bluetooth reader.
		click(shown(host, BalanceComfirmFangment.class), "balance_confirm_btn");
		assertEquals("卡内余额：5234.56元", text(shown(host, ShowMsgFangment.class), "tv_show_msg_info"));
	}
}
