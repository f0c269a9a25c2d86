/*
 * Lets the user pick a Bluetooth card-reader device through ZxbManager, showing bonded devices and
 * newly discovered ones in two row containers. Clicking any row stores its device in
 * mCurrentDevice and shows one shared dialog. Its connect button either saves the device to
 * PosData and posts a navigation message to the host's handler, or, for binding, connects
 * directly. In binding, the connected callback posts 1003 to the internal Handlers, which requests
 * device info. The info callback saves the terminal number and posts 1004, whose handling
 * disconnects and posts the next navigation message.
 */
package com.jm.sdk.fangment;

import java.util.Set;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.icardpay.zxbbluetooth.api.ZxbListener;
import com.icardpay.zxbbluetooth.api.ZxbManager;
import com.jm.sdk.beans.MPEvent;
import com.jm.sdk.beans.PosData;
import com.jm.sdk.tool.ResourceUtil;

@SuppressLint("NewApi")
public class ZxbDeviceListFangment extends MPBasicFragment {
	private ScrollView mDeviceListSv;
	private LinearLayout mPairedLL;
	private LinearLayout mFoundLL;
	private ProgressBar mFoundPb;
	private AlertDialog mDeviceDialog;
	private ZxbManager mZxbManager;
	private BluetoothDevice mCurrentDevice;
	private Switch mBluetoothSw;
	private String action;
	LayoutInflater layoutinflater;
	private Handler mHandler;
	/**
	 * mHandler is set only here; the no-argument constructor leaves it null, so the navigation
	 * paths in startDeviceView and check need this constructor.
	 */
	public ZxbDeviceListFangment(Handler handler) {
		this.mHandler=handler;
	}
	public ZxbDeviceListFangment() {
	}
	private Context ctx;
	private View view;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// ctx is captured here, and onCreateView and every row builder use it, so onCreate must
		// have run first.
		ctx=getActivity();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view=inflater.inflate(ResourceUtil.findIdByName(ctx, "activity_device_list", "layout"), null);
		mZxbManager = ZxbManager.getInstance(ctx);
		mZxbManager.setZxbListener(mListener);
		mZxbManager.setDebug(true);

		mBluetoothSw = (Switch) view.findViewById(findId("sw_bluetooth"));
		// The switch is set unchecked before its listener is attached, so this does not trigger
		// openBluetooth or closeBluetooth. init then finds it unchecked and starts with the list
		// hidden.
		mBluetoothSw.setChecked(false);
		// 默认关闭蓝牙
		mZxbManager.closeBluetooth();
		// The switch only opens or closes the adapter; the list is shown, filled or cleared later
		// in onStateChanged when the adapter reports its new state.
		mBluetoothSw.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked) {
					mZxbManager.openBluetooth();
				} else {
					mZxbManager.closeBluetooth();
				}
			}
		});

		mDeviceListSv = (ScrollView) view.findViewById(findId("sv_devicelist"));
		mPairedLL = (LinearLayout) view.findViewById(findId("ll_paired"));
		mFoundLL = (LinearLayout) view.findViewById(findId("ll_found"));
		mFoundPb = (ProgressBar) view.findViewById(findId("pb_found"));
		// One dialog serves every row: each row click sets mCurrentDevice and the message before
		// show, so the buttons act on the last clicked device. Removing a bond here is reflected
		// through onBondStateChanged with BOND_NONE.
		mDeviceDialog = new AlertDialog.Builder(ctx)
				.setTitle("蓝牙设备")
				.setPositiveButton("连接",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								// Discovery is cancelled before the chosen device is used.
								mZxbManager.cancelDiscovery();
								startDeviceView(mCurrentDevice);
							}
						})
				.setNegativeButton("取消",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
							}
						})
				.setNeutralButton("取消保存",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								mZxbManager.removeBond(mCurrentDevice);
							}
						}).create();
		init();
		
		return view;
	}

	private void init() {
		mZxbManager = ZxbManager.getInstance(ctx);
		mZxbManager.setZxbListener(mListener);
		mZxbManager.setDebug(true);

		// action decides what startDeviceView does with the chosen device, and the equals calls
		// there need it non-null.
		action=PosData.getPosData().getAction();
		if (mBluetoothSw.isChecked()) {
			mDeviceListSv.setVisibility(View.VISIBLE);
			getBondedDevices();
		} else {
			mDeviceListSv.setVisibility(View.INVISIBLE);
		}
	}

	

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();

		// Menu ids are resolved by name through findId before comparing. Discovery runs only with
		// the adapter on, and old found rows are cleared first so devices found again do not show
		// twice.
		if (id == findId("action_discovery")) {
			if (mZxbManager.isEnabled()) {
				removeAllFoundDeviceViews();
				mZxbManager.startDiscovery();
			} else {
				Toast.makeText(ctx, "请先打开蓝牙!", Toast.LENGTH_SHORT).show();
			}
			return true;
		}else if (id == findId("action_removeallbond")) {
			// This branch has no return, so after the toast the call still goes on to the
			// superclass.
			mZxbManager.removeAllBond();
			Toast.makeText(ctx, "已清除配对列表", Toast.LENGTH_SHORT).show();
		}

		return super.onOptionsItemSelected(item);
	}

	@SuppressLint("NewApi")
	public void onSwitchBluetooth(View view) {
		// Syncs the switch to the adapter's real state. A change here fires the switch listener,
		// which opens or closes to match that state.
		mBluetoothSw.setChecked(mZxbManager.isEnabled());
	}

	private void startDeviceView(BluetoothDevice device) {
		// Three action strings are handled and any other does nothing. For pay and balance, the
		// manager is torn down before the device is stored in PosData, and the host then moves to
		// the next screen. For binding, the flow goes on in onConnectStateChanged.
		if(action.equals("ACTION_ZXB_SWING_PAY")){
			//空中刷卡
			mZxbManager.destroy();
			mZxbManager.disconnect();
			PosData.getPosData().setDevice(device);
			mHandler.sendEmptyMessage(MPEvent.MSG_GOTO_BLUETOOTH_ZXB_PAY);
		}else if(action.equals("ACTION_ZXB_BALANCE")){
			//余额查询
			mZxbManager.destroy();
			mZxbManager.disconnect();
			PosData.getPosData().setDevice(device);
			mHandler.sendEmptyMessage(MPEvent.MSG_GOTO_BLUETOOTH_ZXB_BALANCE);
		}else if(action.equals("ACTION_ZXB_BANGDING")){
			//绑定
			mZxbManager.connect(device);
		}	
	}

	/**
	 * 获取配对设备
	 */
	private void getBondedDevices() {
		// Each bonded device becomes a paired row, after which the adapter is opened.
		Set<BluetoothDevice> devices = mZxbManager.getBondedDevices();
		for (BluetoothDevice dv : devices) {
			addPairedDeviceView(dv);
		}

		mZxbManager.openBluetooth();
	}

	/**
	 * Each row is tagged with its device so the remove and recover methods can find it with
	 * findViewWithTag, which matches tags by equals. Adding the same device twice gives two rows,
	 * and a remove then drops only the first.
	 */
	private void addPairedDeviceView(final BluetoothDevice device) {
		layoutinflater = (LayoutInflater) ctx
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View pairedView = layoutinflater.inflate(
				ResourceUtil.findIdByName(ctx, "item_device", "layout"), null);
		TextView nameTv = (TextView) pairedView
				.findViewById(findId("tv_device_name"));
		nameTv.setText(device.getName());
		pairedView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mCurrentDevice = device;
				mDeviceDialog.setMessage(device.getName());
				mDeviceDialog.show();
			}
		});
		pairedView.setTag(device);
		mPairedLL.addView(pairedView);
	}

	private void removePairedDeviceView(BluetoothDevice device) {
		mPairedLL.removeView(mPairedLL.findViewWithTag(device));
	}

	private void addFoundDeviceView(final BluetoothDevice device) {
		layoutinflater = (LayoutInflater) ctx
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View foundView = layoutinflater.inflate(
				ResourceUtil.findIdByName(ctx, "item_device", "layout"), null);
		TextView nameTv = (TextView) foundView
				.findViewById(findId("tv_device_name"));
		nameTv.setText(device.getName());
		foundView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mCurrentDevice = device;
				mDeviceDialog.setMessage(device.getName());
				mDeviceDialog.show();
			}
		});
		foundView.setTag(device);
		mFoundLL.addView(foundView);
	}

	private void removeFoundDeviceView(BluetoothDevice device) {
		mFoundLL.removeView(mFoundLL.findViewWithTag(device));
	}

	private void removeAllFoundDeviceViews() {
		mFoundLL.removeAllViews();
	}

	private void recoverFoundDeviceView(BluetoothDevice device) {
		// Resets the name and text colour of a found row after its bond is removed; nothing
		// happens if the device has no found row.
		View foundView = mFoundLL.findViewWithTag(device);
		if (foundView != null) {
			TextView nameTv = (TextView) foundView
					.findViewById(findId("tv_device_name"));
			nameTv.setTextColor(getResources().getColor(
					ResourceUtil.findIdByName(ctx, "textcolor_black", "color")));
			nameTv.setText(device.getName());
		}
	}
	private ZxbListener mListener = new ZxbListener() {
		@Override
		public void onStateChanged(int state) {
			switch (state) {
			case BluetoothAdapter.STATE_ON:
				mDeviceListSv.setVisibility(View.VISIBLE);
				// The paired list is filled afresh whenever Bluetooth turns on.
				mPairedLL.removeAllViews();
				for (BluetoothDevice dv : mZxbManager.getBondedDevices()) {
					addPairedDeviceView(dv);
				}
				// Discovery starts on its own once the adapter is on, so found rows appear without
				// using the menu.
				mZxbManager.startDiscovery();
				break;
			case BluetoothAdapter.STATE_OFF:
				// Only found rows are cleared on STATE_OFF; paired rows stay until the next
				// STATE_ON refills them.
				mDeviceListSv.setVisibility(View.INVISIBLE);
				removeAllFoundDeviceViews();
				break;
			default:
				break;
			}
		}

		@Override
		public void onDeviceFound(BluetoothDevice device, short rssi) {
			addFoundDeviceView(device);
		}

		@Override
		public void onDiscoveryStarted() {
			mFoundPb.setVisibility(View.VISIBLE);
		}

		@Override
		public void onDiscoveryFinished() {
			mFoundPb.setVisibility(View.INVISIBLE);
		}

		@Override
		public void onBondStateChanged(BluetoothDevice device, int bondState) {
			switch (bondState) {
			// BONDED moves a device from the found list to the paired list. NONE takes it out of
			// the paired list and restores its found row. Other states, such as bonding, are
			// ignored.
			case BluetoothDevice.BOND_BONDED:
				removeFoundDeviceView(device);
				addPairedDeviceView(device);
				break;
			case BluetoothDevice.BOND_NONE:
				removePairedDeviceView(device);
				recoverFoundDeviceView(device);
				break;
			default:
				break;
			}
		}

		@Override
		public void onConnectStateChanged(BluetoothDevice device, int connState) {
			// 接口说明 :获取设备连接状态回调BluetoothProfile.STATE_CONNECTED或者BluetoothProfile.STATE_CONNECTING
			switch (connState) {
			case BluetoothProfile.STATE_CONNECTING:
				showShortToast("连接状态:正在连接...");
				break;
			case BluetoothProfile.STATE_CONNECTED:
				showShortToast("连接状态:已连接");
				// getDeviceInfo is not called from inside this callback but through message 1003
				// on Handlers.
				Handlers.sendEmptyMessage(1003);
				break;
			default:
				break;
			}
		}

		@Override
		public void onError(int errcode) {
			// The raw code from ZxbManager is shown as-is.
			Toast.makeText(ctx, "掌芯宝返回错误码：" + errcode,Toast.LENGTH_SHORT).show();
		}

		@Override
		public void onGetDeviceInfo(String version, String firmver, String trmmodno, int device_RSSI) {
			PosData posData = PosData.getPosData();
			// Only the terminal model number is kept. Posting 1004 then leads to check, which ends
			// the binding flow.
			posData.setTermNo(trmmodno);
			Handlers.sendEmptyMessage(1004);
		}

		// This and the callbacks below are empty; this fragment acts only on state, discovery,
		// bond, connection, error and device-info events.
		@Override
		public void onSetFactor() {
			
		}

		@Override
		public void onOpenCardReader(String workkeyRandPlus1) {
			
		}

		@Override
		public void onCloseCardReader() {
			
		}

		@Override
		public void onReadCardNumber(String panAndRandom, String workkeyRandom) {
			
		}

		@Override
		public void onGetPbocTradeData(String result, String accountNumber, String tradeData, String zxbVersion, String imei, String dynamicKey, String encard,
				String encardParam) {
			
		}

		@Override
		public void onExecutePbocSecondAuth(String scriptInfo, String enTag9F79, String runningwater, String randtag9f79, String deviceSN) {
			
		}

		@Override
		public void onEncryptPin(String workKeyRand, String encryptedPin) {
			
		}

		@Override
		public void onCalculateMac(String workKeyRand, String mac) {
			
		}

		@Override
		public void onChangeToUpgradeMode() {
			
		}

		@Override
		public void onTestCommunicate() {
			
		}

		@Override
		public void onReadTrackData(String encryptKey, String keyRand, String encryptedTrackData, String trackRand, String oldPwd, String rootKey) {
			
		}

		@Override
		public void onUpgradeProgress(int progress) {
			
		}

		@Override
		public void onUpgradeFirmware(boolean success, String filePath) {
			
		}

		@Override
		public void onUpdateKey() {
			
		}

		@Override
		public void onWriteMainKey() {
			
		}

		@Override
		public void onWriteDeviceId() {
			
		}

		@Override
		public void onGetCheckcode(String cardNumAndCheckcode) {
			
		}

		
	};
	// 创建Handler对象
		private Handler Handlers = new Handler() {
			// Message 1003 asks the connected device for its info, and 1004 finishes binding
			// through check. Any other code is ignored.
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case 1004:
					check();
					break;

				case 1003:
					mZxbManager.getDeviceInfo();
					break;

				}
			}
		};
		
		private void check() {
			try {
				// The thread running Handlers is paused for 100 ms before teardown. An interrupt
				// is only printed, and the teardown still follows.
				Thread.sleep(100);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			mZxbManager.destroy();
			mZxbManager.disconnect();
			// By now the terminal number is in PosData, so the host moves on with the binding
			// result after the device is disconnected.
			mHandler.sendEmptyMessage(MPEvent.MSG_GOTO_EQULIST_NEXT_BANGDING);
		}
		
		
}
