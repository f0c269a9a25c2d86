/*
 * Runs a Bluetooth card-reader session for a payment, a balance inquiry or a reader binding,
 * picking the mode from the host intent's ACTION_TO_GO extra. A button click initialises the
 * reader once and starts Bluetooth discovery. Picking a device in DialogHandler connects on a
 * worker thread. The connect result reaches MyHandler through the delegate; on success getSN
 * either hands binding to the host or downloads keys over HTTP. The keys are then loaded into the
 * reader, the card is read on another thread, and check stores the card data in the shared PosData
 * before sending the next step to the host handler.
 */
package com.jm.sdk.fangment;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jm.sdk.beans.MPEvent;
import com.jm.sdk.beans.PosData;
import com.jm.sdk.golbal.Urls;
import com.jm.sdk.tianyu.BlueToothDeviceReceiver;
import com.jm.sdk.tianyu.DeviceDelegate;
import com.jm.sdk.tianyu.DeviceDialogUtil;
import com.jm.sdk.tool.AsyncHttpResponseHandler;
import com.jm.sdk.tool.ResourceUtil;
import com.jm.sdk.tool.MyHttpClient;
import com.jm.sdk.utils.AmountUtils;
import com.cylalix.bluetooth.manage.util.BlueToothUtil;
import com.cylalix.tymposapi.DeviceApi;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class SwingBuletoothCardTyFragment extends MPBasicFragment {

	private TextView title, restBtn;
	private LinearLayout back;
	private Button checkBtn;
	private Handler handlers;
	private String amount, action;
	/**
	 * Static, so it refers to the view of the most recently created instance; every status message
	 * in this class is written through it.
	 */
	private static TextView cashin_show_msg_text;
	private TextView cashin_account_text;
	private LinearLayout cashin_step_two_layout;
	private View view;
	private Context ctx;
	// 天喻蓝牙刷卡器
	private String ztdkkey, ztdkcv; // 主种子密钥、密钥校验值
	private TextView showstatus;
	private Context cxt;
	/**
	 * Guards initDevice so the reader library is initialised at most once per fragment, however
	 * often the button is pressed.
	 */
	private boolean isInited = false;
	/**
	 * Set true only by message 31 carrying the exact success text, and cleared only by
	 * DialogHandler's message 100, not by disconnDevice itself.
	 */
	private boolean deviceConnected = false;
	private DeviceApi deviceApi;
	private DialogHandler dialogHandler;
	private BluetoothAdapter btAdapter = BluetoothAdapter.getDefaultAdapter();
	private BluetoothDevice currentDevice;
	private BroadcastReceiver receiver = null;
	private String mDeviceAddress;
	private String mDeviceName;
	private DeviceDialogUtil devicedialog = null;
	private DeviceDelegate delegate;
	private String trmmodno;// 终端号
	private Handler mHandler;
	private String tag; // Log打印Tag
	private String terminalTime; // 读卡时的终端时间
	/**
	 * Written by readCard on the swipe thread and read by check on that same thread.
	 */
	private Map<String, String> result; // 读卡结果
	public  SwingBuletoothCardTyFragment(){
		
	}
	/**
	 * The given handler receives the navigation messages sent from check and getSN; the
	 * no-argument constructor leaves it null.
	 */
	public  SwingBuletoothCardTyFragment(Handler h){
		handlers=h;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ctx = getActivity();
		cxt = ctx;
		tag = getActivity().getClass().getSimpleName();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(ResourceUtil.findIdByName(ctx,
				"swing_card_audio", "layout"), null);

		// Read as a string from the shared PosData and passed unchanged to readCard; the screen
		// shows it through AmountUtils.changeFen2Yuan.
		amount = PosData.getPosData().getPayAmt();
		action = getActivity().getIntent().getStringExtra("ACTION_TO_GO");
		initData();
		initUI();
		return view;
	}

	private void initData() {
		cashin_account_text = (TextView) view.findViewById(findId("cashin_account_text"));
		cashin_step_two_layout = (LinearLayout)view.findViewById(findId("cashin_step_two_layout"));
		cashin_account_text.setText(AmountUtils.changeFen2Yuan(amount) + "元");
        cashin_show_msg_text = (TextView)view.findViewById(findId("cashin_show_msg_text"));
        restBtn = (TextView) view.findViewById(findId("common_title_more"));
		title = (TextView) view.findViewById(findId("common_title_name"));
		back = (LinearLayout) view.findViewById(findId("common_title_back"));
		checkBtn = (Button) view.findViewById(findId("btnBT"));
		// The action is the host's ACTION_TO_GO; a missing extra makes action null and equals throws
		// NullPointerException.
		if (action.equals("ACTION_TY_SWING_PAY")) {
			title.setText("刷卡支付");
			cashin_step_two_layout.setVisibility(View.VISIBLE);
		
		} else if (action.equals("ACTION_TY_BALANCE")) {
			title.setText("余额查询");
			cashin_step_two_layout.setVisibility(View.GONE);
			// A balance inquiry has no payment amount, so the fixed value "10000" is what readCard
			// receives.
			amount = "10000";
		}else if (action.equals("ACTION_TY_BANGDING")) {
			title.setText("绑定刷卡器");
			cashin_step_two_layout.setVisibility(View.GONE);
			checkBtn.setText("连接设备");
		}
		checkBtn.setOnClickListener(new MyOnClickListener());
		mHandler = new MyHandler();
		// Device callbacks (connect result, key update, swipe failure) reach MyHandler through
		// this delegate.
		delegate = new DeviceDelegate(mHandler);

		deviceApi = new DeviceApi(cxt);
		deviceApi.setDelegate(delegate);
		// 保持屏幕常亮
		getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		dialogHandler = new DialogHandler();
		// The device-list dialog and the Bluetooth broadcast receiver both report to the same
		// DialogHandler, so selection and scan events share one switch.
		devicedialog = new DeviceDialogUtil(dialogHandler);

		receiver = new BlueToothDeviceReceiver(dialogHandler);
		IntentFilter filter = new IntentFilter();
		filter.addAction(BluetoothDevice.ACTION_FOUND);
		filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
		filter.addAction(BluetoothDevice.ACTION_BOND_STATE_CHANGED);
		filter.addAction(BluetoothAdapter.ACTION_SCAN_MODE_CHANGED);
		filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
		filter.addAction(BluetoothDevice.ACTION_ACL_DISCONNECTED);
		filter.addAction(BluetoothDevice.ACTION_ACL_CONNECTED);
		filter.addAction(BluetoothDevice.ACTION_NAME_CHANGED);
		filter.setPriority(IntentFilter.SYSTEM_LOW_PRIORITY);
		// Unregistered in onDestroy.
		getActivity().registerReceiver(receiver, filter);
	}

	
	private void initUI() {
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				getActivity().finish();
			}
		});
	}

	class MyOnClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			cashin_show_msg_text.setText("正在初始化，请稍后。。。");
			if (!isInited) {
				boolean ret = deviceApi.initDevice("BlueToothDevice");
				if (!ret) {
					// 当前设备初始化失败
					cashin_show_msg_text.setText("初始化失败");
					return;
				}
				cashin_show_msg_text.setText("初始化成功");
				isInited = true;
			}
			if (!deviceConnected) {
				// Clearing the address lets message 97 open the device list when this scan
				// finishes.
				mDeviceAddress = null;
				// Cancelling first restarts a scan that is already running instead of leaving it
				// in progress.
				btAdapter.cancelDiscovery();
				// 开始查找设备
				btAdapter.startDiscovery();
				if (null != BlueToothUtil.mDialog) {
					BlueToothUtil.mDialog = null;
				}
				// Drops devices from any earlier scan so the list only shows what this scan finds.
				BlueToothDeviceReceiver.items.clear();
			} else
				Toast.makeText(cxt, "当前有设备连接，请先断开连接再扫描", Toast.LENGTH_SHORT)
						.show();
		}

	}

	@SuppressLint("HandlerLeak")
	class DialogHandler extends Handler {
		@Override
		public void dispatchMessage(Message msg) {
			super.dispatchMessage(msg);
			switch (msg.what) {
			case 97:
				// 搜索结束
				if ((mDeviceAddress == null || mDeviceAddress.length() <= 0)
						&& !getActivity().isFinishing()) {
					devicedialog.listDevice(cxt);
				}
				break;
			case 99:
				// 选择连接的设备
				currentDevice = (BluetoothDevice) msg.obj;
				mDeviceName = currentDevice.getName();
				mDeviceAddress = currentDevice.getAddress();
				// The status text itself serves as the connecting flag, so choosing a device again
				// while connecting only shows a toast.
				if (cashin_show_msg_text.getText().toString().equals("正在连接中...请等候！")) {
					Toast.makeText(cxt, "正在连接中，无需重复连接!",
							Toast.LENGTH_SHORT).show();
				} else {
					if (!deviceConnected) {
						cashin_show_msg_text.setText("正在连接中...请等候！");
						btAdapter.cancelDiscovery();
						if (mDeviceAddress == null
								|| mDeviceAddress.length() <= 0)
							cashin_show_msg_text.setText("请先扫描选择设备后再连接");
						else {
							// connectDevice runs off the UI thread; its outcome comes back later
							// through the delegate to MyHandler.
							new Thread() {
								public void run() {
									Looper.prepare();
									deviceApi.connectDevice(mDeviceAddress);
								}
							}.start();
						}
					} else {
						Toast.makeText(cxt, "当前已有设备连接:" + mDeviceName,
								Toast.LENGTH_SHORT).show();
					}
				}
				break;
			case 95:
				// 未选择设备
				Toast.makeText(cxt, "未选择设备", Toast.LENGTH_SHORT).show();
				break;
			case 98:
				Toast.makeText(cxt, "当前无设备连接，请重新扫描设备连接",Toast.LENGTH_SHORT).show();
				break;
			case 100:
				// Clearing the flag lets the next button press start a new scan instead of showing
				// the already-connected toast.
				deviceConnected = false;
				cashin_show_msg_text.setText("设备断开连接");
				break;
			}
		}
	}

	@SuppressLint("HandlerLeak")
	class MyHandler extends Handler {
		@Override
		public void dispatchMessage(Message msg) {
			super.dispatchMessage(msg);
			String show_msg;
			switch (msg.what) {
			case 31:
				show_msg = (String) msg.obj;
				cashin_show_msg_text.setText(show_msg);
				// Only this exact text counts as success; any other text under message 31 is just
				// shown.
				if (show_msg.equals("连接设备成功！")) {
					deviceConnected = true;
					getSN();
				}
				break;
			case 32:
				show_msg = (String) msg.obj;
				
				cashin_show_msg_text.setText(show_msg);
				break;
			case 112:
			
				cashin_show_msg_text.setText("更新密钥成功");
				// This immediately replaces the previous text, so only the card prompt stays
				// visible.
				cashin_show_msg_text.setText("请刷卡或插卡");
				// Reading starts only after the reader reports its keys were loaded.
				swipingcard();
				break;
			case 111:
				cashin_show_msg_text.setText("更新密钥失败");
				disconnDevice();
				break;
			case 114:
				cashin_show_msg_text.setText("刷卡失败");
				disconnDevice();
				break;
			}
		}
	}

	/**
	 * 刷卡读成功后保存卡片信息
	 */
	private void check(){
	
		String cardNo = result.get("cardNumber"); // 卡号
		String encryptTrack2 = result.get("encTrack2Ex"); // 二磁信息
		String encryptTrack3 = result.get("encTrack3Ex"); // 三磁信息
		String period = result.get("expiryDate"); // 卡有效期
		String icNumber = result.get("cardSeqNum"); // IC卡序列号
		String encBatch = result.get("icData");
		PosData.getPosData().setCardNo(cardNo);
		PosData.getPosData().setPayType("02");
		PosData.getPosData().setRate("1");
		PosData.getPosData().setTermNo(trmmodno);
		PosData.getPosData().setTermType("02");
		// Both tracks are joined with "|", e.g. "A" and "B" give "A|B"; a missing track becomes
		// the text "null".
		PosData.getPosData().setTrack(encryptTrack2 + "|" + encryptTrack3);
		PosData.getPosData().setType("天喻蓝牙刷卡器");
		PosData.getPosData().setRandom("1");
		PosData.getPosData().setPeriod(period);
		PosData.getPosData().setCrdnum(icNumber);
		PosData.getPosData().setIcdata(encBatch);
		PosData.getPosData().setPinblok(result.get("pin"));
		// Media type is "02" when readCard returned icData and "01" otherwise.
		if (PosData.getPosData().getIcdata() != null) {
			PosData.getPosData().setMediaType("02");
		} else {
			PosData.getPosData().setMediaType("01");
		}
		// The reader is released before the host moves on; the binding action sends no message
		// from here.
		disconnDevice();
		if(action.equals("ACTION_TY_SWING_PAY")){
			handlers.sendEmptyMessage(MPEvent.MSG_GOTO_SIGNATURE);
		}else if(action.equals("ACTION_TY_BALANCE")){
			handlers.sendEmptyMessage(MPEvent.MSG_GOTO_BALANCECOMFIRM);
		}
		
		Log.d(tag, "刷卡信息已保存");
	}
	
	private void disconnDevice() {
		// 断开蓝牙连接
		if (deviceConnected) {
			new Thread() {
				public void run() {
					// Runs off the UI thread; deviceConnected stays true until DialogHandler
					// receives message 100.
					deviceApi.disconnectDevice();
				}
			}.start();
		} else {
			Toast.makeText(cxt, "当前无连接，无需断开", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * 下载天喻蓝牙刷卡器密钥
	 */
	private void downloadPineky(String termNo) {
		// 天喻密钥请求参数
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("termNo",termNo);
		params.put("termType", "02"); // 设备类型
		params.put("sg_number", "1");
		MyHttpClient.post(getActivity(), Urls.BLUETOOTH_SIGN, params,
				new AsyncHttpResponseHandler() {
					@Override
					public void onStart() {
						super.onStart();
						showLoadingDialog();
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						System.out.println("----------->>>" + responseBody);
						try {
							JSONObject jsonObject = new JSONObject(new String(
									responseBody));
							JSONObject body = jsonObject
									.getJSONObject("REP_BODY");
							// Only response code "000000" continues to key loading; any other code
							// shows RSPMSG and stops the flow.
							if (body.optString("RSPCOD").equals(
									"000000")) {
								ztdkkey = body.optString("ztdkkey"); // 天喻密钥
								ztdkcv = body.optString("ztdkcv"); // 天喻密钥
																			// 校验值
								updateWorkingKey(ztdkkey,
										ztdkcv.substring(0, 8));
							} else {
								cashin_show_msg_text.setText(body
										.optString("RSPMSG"));
								showShortToast(body.optString("RSPMSG"));
							}
						} catch (JSONException e) {
							cashin_show_msg_text.setText("获取秘钥失败");
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
						showShortToast("网络错误");
					}

					@Override
					public void onFinish() {
						super.onFinish();
						// Closes the loading dialog opened in onStart, whether the request
						// succeeded or failed.
						dismissLoadingDialog();
					}
				});
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		getActivity().unregisterReceiver(receiver);
		// Disconnects on a separate thread so teardown does not wait for the reader.
		if (deviceConnected) {
			new Thread() {
				public void run() {
					deviceApi.disconnectDevice();
				}
			}.start();
		}
		Log.d(tag, "MainActivity is destroied.");
	}

	/**
	 * 获取刷卡器SN号，用于绑定设备或下载密钥
	 */
	private void getSN() {
		
		if (deviceConnected) {
			// 获取SN号
			cashin_show_msg_text.setText("设备SN号:" + deviceApi.getDeviceSN());
			trmmodno=deviceApi.getDeviceSN();
			// A null or empty SN stops the flow here with an error shown; neither binding nor key
			// download happens.
			if(trmmodno!=null&&!trmmodno.equals("")){
				PosData.getPosData().setTermNo(trmmodno);
				if(action.equals("ACTION_TY_BANGDING")){
					// Binding only passes the SN on to the host through PosData; no keys are
					// downloaded.
					handlers.sendEmptyMessage(MPEvent.MSG_GOTO_EQULIST_NEXT_BANGDING);//绑定设备
				}else{
					downloadPineky(trmmodno);//去服务器获取密钥
				}
			}else{
				cashin_show_msg_text.setText("获取设备信息失败");
			}
		
		} else {
			Toast.makeText(cxt, "请先连接设备！", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * 刷卡或插卡, 读取卡片信息
	 */
	private void swipingcard() {
		new Thread() {
			public void run() {
				Message message = new Message();
				message.what = 0;
				// The handler's read runs on this thread, so the blocking readCard stays off the UI
				// thread.
				handler.handleMessage(message);
				setName("swipeCardThread");
			}
		}.start();
	}

	/**
	 * 更新密钥
	 * 
	 * @param masterKey
	 *            主密钥
	 * @param workingKey
	 *            密钥校验值
	 */
	private void updateWorkingKey(final String masterKey, final String workingKey) {
		new Thread() {
			public void run() {
				// The key and the check value are concatenated and the same string is passed for
				// all three arguments, e.g. "K" and "CCCCCCCC" give "KCCCCCCCC".
				String enckey = masterKey + workingKey;
				deviceApi.updateWorkingKey(enckey, enckey, enckey);
			}
		}.start();
	}

	/**
	 * swipingcard calls handleMessage directly rather than posting, so this code runs on the
	 * caller's thread and not on this handler's looper.
	 */
	Handler handler = new Handler() {

		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				SimpleDateFormat dateFormat = new SimpleDateFormat(
						"yyyyMMddHHmmss", Locale.getDefault());
				// The pattern gives 14 digits; dropping the first two year digits with
				// substring(2) leaves a 12-digit yyMMddHHmmss value for readCard.
				terminalTime = dateFormat.format(new Date());
				Log.e(tag, "terminalTime:" + terminalTime);
				result = deviceApi.readCard(amount, terminalTime.substring(2),
						(byte) 0x00, (byte) 100, (byte) 0);
				// Only errorCode "9000" leads to check; a null result or any other code ends the
				// read without a status update.
				if (result != null && "9000".equals(result.get("errorCode"))) {
					check();
				}

			default:
				break;
			}
		};
	};
}
