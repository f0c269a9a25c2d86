/*
 * Drives one card-reading session with a Bluetooth reader through ZxbManager, then hands the
 * result to the host screen. The chain runs: connect, read the device serial, fetch key data from
 * the server, load it into the reader, open the reader, then read either magnetic track data or
 * chip (PBOC) data. Each device callback in mListener posts a message id (1003 to 1007) to
 * Handlers, and Handlers issues the next ZxbManager call. Card results are written into the shared
 * PosData singleton before MSG_GOTO_SIGNATURE is sent to the handler passed in by the host.
 */
package com.jm.sdk.fangment;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.icardpay.zxbbluetooth.api.ZxbListener;
import com.icardpay.zxbbluetooth.api.ZxbManager;
import com.icardpay.zxbbluetooth.sdk.utils.Logger;
import com.jm.sdk.beans.MPEvent;
import com.jm.sdk.beans.PosData;
import com.jm.sdk.golbal.Urls;
import com.jm.sdk.tool.AsyncHttpResponseHandler;
import com.jm.sdk.tool.ResourceUtil;
import com.jm.sdk.tool.MyHttpClient;
import com.jm.sdk.utils.AmountUtils;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class SwingBluetoothCardzxbFangment extends MPBasicFragment {
	private Context ctx;
	private View view;
	private LinearLayout back;
	/**
	 * Static, so every instance of this fragment writes status text to whichever view was inflated
	 * last.
	 */
	private static TextView cashin_show_msg_text;
	private TextView cashin_account_text;
	private LinearLayout cashin_step_two_layout;
	private ListView appListView;
	private TextView replacement;
	private TextView restBtn;
	private Button checkBtn;
	private ZxbManager mZxbManager;
	private String trmmodno;
	// IC卡相关参数
	private String period = null;
	private String icNumber;
	private String encBatch;
	private Context cxt;
	private String cardNo;
	private String amount;
	private String randomNumber;
	private String Encrytrack3;
	private String encTrack2Eq;
	/**
	 * Host handler that receives MSG_GOTO_SIGNATURE at the end of a read; only the one-argument
	 * constructor sets it.
	 */
	private Handler mHandler;
	private BluetoothDevice mDevice;
	private String ztdkkey;
	private String ztdkcv;
	
	
	public SwingBluetoothCardzxbFangment(Handler mHandler) {
		this.mHandler = mHandler;
	}
	public SwingBluetoothCardzxbFangment() {
		
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The context is kept here because init() and the toasts need it, and onCreateView relies
		// on onCreate having run first.
		ctx = this.getActivity();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(
				ResourceUtil.findIdByName(ctx, "swing_card_audio", "layout"),
				null);
		// Must run before the click listeners below, since they call mZxbManager, which init()
		// assigns.
		init();
		
		// The pay amount is read from PosData and passed to AmountUtils.changeFen2Yuan before the
		// yuan suffix is appended.
		amount = PosData.getPosData().getPayAmt();
		cashin_account_text = (TextView) view
				.findViewById(findId("cashin_account_text"));
		cashin_account_text.setText(AmountUtils.changeFen2Yuan(amount) + "元");
		cashin_step_two_layout = (LinearLayout) view
				.findViewById(findId("cashin_step_two_layout"));

		cashin_show_msg_text = (TextView) view
				.findViewById(findId("cashin_show_msg_text"));
		// 右上角tv点击事件
		replacement = (TextView) view.findViewById(findId("common_title_more"));
		// The title-bar "more" view restarts the chain the same way as the main button, by
		// connecting again to the stored device.
		replacement.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mZxbManager.connect(mDevice);
			}
		});
		back = (LinearLayout) view.findViewById(findId("common_title_back"));
		back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Disconnecting before finishing the activity keeps the reader link from outliving
				// the screen.
				mZxbManager.disconnect();
				getActivity().finish();
			}
		});
		checkBtn = (Button) view.findViewById(findId("btnBT"));
		checkBtn.setOnClickListener(new MyOnClickListener());
		return view;

	}

	private void init() {
		// The target device is chosen elsewhere and stored in PosData; this fragment only connects
		// to it.
		mDevice =  PosData.getPosData().getDevice();
		mZxbManager = ZxbManager.getInstance(ctx);
		mZxbManager.setZxbListener(mListener);
		mZxbManager.setDebug(true);
	}

	class MyOnClickListener implements OnClickListener {

		@Override
		public void onClick(View v) {
			mZxbManager.connect(mDevice);
		}
	}

	/**
	 * Callbacks left empty are ones this flow does not use. The others either show status text or
	 * post the next step to Handlers.
	 */
	private ZxbListener mListener = new ZxbListener() {

		@Override
		public void onStateChanged(int state) {

		}

		@Override
		public void onDeviceFound(BluetoothDevice device, short rssi) {

		}

		@Override
		public void onDiscoveryStarted() {

		}

		@Override
		public void onDiscoveryFinished() {

		}

		@Override
		public void onBondStateChanged(BluetoothDevice device, int bondState) {
			// During bonding, setPairingConfirmation(true) is called by reflection to accept
			// pairing without user input. Any reflection failure is printed and otherwise ignored.
			if (bondState == BluetoothDevice.BOND_BONDING) {
				Logger.e("绑定弹窗出现啦");
				// 自动确认配对
				try {
					Method setPairingConfirmation = device.getClass()
							.getMethod("setPairingConfirmation",
									boolean.class);
					setPairingConfirmation.invoke(device, true);
				} catch (IllegalAccessException e1) {
					e1.printStackTrace();
				} catch (InvocationTargetException e1) {
					e1.printStackTrace();
				} catch (NoSuchMethodException e1) {
					e1.printStackTrace();
				}
			}
		}

		@Override
		public void onConnectStateChanged(BluetoothDevice device, int state) {
			// States 0 and 1 only update the text. State 2 (connected) starts the chain by asking
			// Handlers for the device info.
			switch (state) {
			case 0: {
				cashin_show_msg_text.setText("连接状态:未连接");
			}
				break;
			case 1: {
				cashin_show_msg_text.setText("连接状态:正在连接...");
			}
				break;
			case 2: {
				cashin_show_msg_text.setText("连接状态:已连接");
				Handlers.sendEmptyMessage(1003);
			}
				break;
			default:
				break;
			}
		}

		@Override
		public void onError(int errorCode) {
			cashin_show_msg_text.setText("掌芯宝返回错误码" + errorCode);
		}

		@Override
		public void onGetDeviceInfo(String deviceVersion, String firmwareVersion,
				String deviceSn, int adc) {
			System.out.println("--------------------》》》》"+deviceSn+"");
			// The device serial becomes the terminal number. It is stored for the later PosData
			// writes and sent to the server to obtain key data.
			trmmodno = deviceSn;
			PosData.getPosData().setTermNo(trmmodno);
			downloadPineky(trmmodno);
		}

		@Override
		public void onUpgradeProgress(int percentage) {

		}

		@Override
		public void onUpgradeFirmware(boolean success, String respCode) {
			if (success) {
				Toast.makeText(
						ctx,
						"固件升级成功！请重新开关设备！", Toast.LENGTH_LONG).show();
			} else {
				Toast.makeText(
						ctx,
						"固件升级失败！响应码 = " + respCode, Toast.LENGTH_LONG).show();
			}
		}

		@Override
		public void onUpdateKey() {
			System.out.println("更新工作密钥成功！");
			Handlers.sendEmptyMessage(1004);
		}

		@Override
		public void onGetCheckcode(String checkcode) {
			System.out.println("Checkcode = " + checkcode);
		}

		@Override
		public void onSetFactor() {
			System.out.println("设置分散因子成功！");
		}

		@Override
		public void onOpenCardReader(String statusCode) {

			// "00" and "01" both lead to reading track data, and "05" leads to reading chip data.
			// "02", "03" and "04" only show failure text, so the chain stops there until the user
			// connects again.
			if (statusCode.equals("00")) {
				Handlers.sendEmptyMessage(1005);
			} else if (statusCode.equals("01")) {
				Handlers.sendEmptyMessage(1005);
			} else if (statusCode.equals("02")) {
				cashin_show_msg_text.setText("刷卡失败");
			} else if (statusCode.equals("03")) {
				cashin_show_msg_text.setText("刷卡超时");
			} else if (statusCode.equals("04")) {
				cashin_show_msg_text.setText("IC卡已插入，但读卡失败");
			} else if (statusCode.equals("05")) {
				Handlers.sendEmptyMessage(1006);
			}
		}

		@Override
		public void onCloseCardReader() {
			System.out.println("关闭读卡器成功！");
		}

		@Override
		public void onReadCardNumber(String random, String encryptCardNumber) {
			System.out.println("随机数 = " + random);
			System.out.println("加密卡号 = " + encryptCardNumber);
		}

		@Override
		public void onReadTrackData(String account, String random,
				String encryptTrack2, String encryptTrack3, String cvn,
				String dcvn) {
			System.out.println("随机数 = " + random);
			// 银行卡号码
			cardNo = account;
			PosData.getPosData().setCardNo(cardNo);
			PosData.getPosData().setPayType("02"); // 02：刷卡
			PosData.getPosData().setRate("1");
			PosData.getPosData().setTermNo(trmmodno);
			PosData.getPosData().setTermType("02"); // 00：扫码\02:蓝牙二刷卡器
			// The track field is the encrypted track 2 and track 3, joined by "|".
			PosData.getPosData().setTrack(encryptTrack2 + "|" + encryptTrack3); // 二磁据密文|三磁据密文
			PosData.getPosData().setMediaType("01"); // 01：磁条卡 02：IC卡
			PosData.getPosData().setType("蓝牙2刷卡器"); 
			PosData.getPosData().setRandom(random);
			Handlers.sendEmptyMessage(1007);
		}

		@Override
		public void onGetPbocTradeData(String resultCode,
				String terminalTradeDatetime, String random,
				String primaryAccountNumber, String integratedCircuitCardNumber,
				String cardExpiration, String track2Datamima, String dataField55) {
			
			System.out.println("执行结果 = " + resultCode);
			System.out.println("终端交易时间 = " + terminalTradeDatetime);
			System.out.println("随机数 = " + random);

			// 银行卡号码
			cardNo = primaryAccountNumber;
			// 卡有效期
			period = cardExpiration;
			// 卡序列号
			icNumber = integratedCircuitCardNumber;
			// IC卡数据域
			encBatch = dataField55;
			PosData.getPosData().setCardNo(cardNo);
			PosData.getPosData().setPayType("02"); // 02：刷卡
			PosData.getPosData().setRate("1");
			PosData.getPosData().setTermNo(trmmodno);
			PosData.getPosData().setTermType("02"); // 00：扫码\02:蓝牙二刷卡器
			// Chip cards store only encrypted track 2 followed by "|", leaving the track-3 part
			// empty. The random value that remains is the one set by setRandom(random) below, not
			// "1".
			PosData.getPosData().setTrack(track2Datamima + "|"); // 二磁据密文
			PosData.getPosData().setRandom("1");
			PosData.getPosData().setMediaType("02"); // 01：磁条卡 02：IC卡
			PosData.getPosData().setPeriod(period);
			PosData.getPosData().setCrdnum(icNumber);
			PosData.getPosData().setIcdata(encBatch);
			PosData.getPosData().setRandom(random);
			PosData.getPosData().setType("蓝牙2刷卡器"); // 蓝牙2刷卡器
			// Uses the same 1007 ending as the magnetic path, so both card types go to the
			// signature step in the same way.
			Handlers.sendEmptyMessage(1007);
		}

		@Override
		public void onExecutePbocSecondAuth(String result,
				String terminalTradeDateTime, String random, String tac,
				String dataField55) {

		}

		@Override
		public void onEncryptPin(String random, String encryptPin) {
			System.out.println("随机数 = " + random);
			System.out.println("PIN密文数据 = " + encryptPin);
		}

		@Override
		public void onCalculateMac(String random, String mac) {
			System.out.println("随机数 = " + random);
			System.out.println("MAC = " + mac);
		}

		@Override
		public void onChangeToUpgradeMode() {
			System.out.println("切换至升级模式成功！");
		}

		@Override
		public void onWriteDeviceId() {
			System.out.println("写终端号成功！");

		}

		@Override
		public void onWriteMainKey() {
			System.out.println("写主密钥成功！");
		}

		@Override
		public void onTestCommunicate() {
		}

	};

	/**
	 * Gives the current local time as 14 digits: year, month, day, then 24-hour hour, minute and
	 * second. It is used as the terminal trade time for the chip read.
	 */
	private String getTradeDate() {
		SimpleDateFormat date = new SimpleDateFormat("yyyyMMddHHmmss");
		return date.format(new Date(System.currentTimeMillis()));
	}

	/**
	 * Created with the no-argument Handler constructor, so it runs on the looper of the thread
	 * that builds the fragment. The next reader command is issued from there rather than inside
	 * the device callback.
	 */
	private Handler Handlers = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1003:
				// mListener is registered again before requesting device info, so that the reply
				// reaches this fragment's listener on the shared manager.
				mZxbManager.setZxbListener(mListener);
				mZxbManager.getDeviceInfo();
				break;
				
			case 1004:
				check();
				break;
			case 1005:
				mZxbManager.readTrackData();
				break;
			case 1006:
				// Passes "1", the current trade time and a value of 60 to the chip data request.
				mZxbManager.getPbocTradeData("1", getTradeDate(), 60);
				break;
				
			case 1007:
				mZxbManager.disconnect();
				// The reader is disconnected first, then the host is told to move on to the
				// signature step.
				mHandler.sendEmptyMessage(MPEvent.MSG_GOTO_SIGNATURE);
				break;
			}

		}
	};
	private void check() {
		cashin_show_msg_text.setText("请刷卡器或插卡");
		// Both arguments are 0. The result arrives asynchronously in onOpenCardReader.
		mZxbManager.openCardReader(0, 0);
	}
	/**
	 * Sends the terminal number with fixed termType "02" and sg_number "1" to Urls.BLUETOOTH_SIGN.
	 * On success it loads the returned key data into the reader. A loading dialog is shown from
	 * onStart until onFinish, whatever the outcome.
	 */
	private void downloadPineky(String trmmodno) {
		HashMap<String, String> maps = new HashMap<String, String>();
		maps.put("termNo", trmmodno);
		maps.put("termType", "02");
		maps.put("sg_number", "1");
		
	
		MyHttpClient.post(ctx,Urls.BLUETOOTH_SIGN, maps, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				System.out.println("----------->>>" + responseBody);
				JSONObject reply;
				JSONObject dataObj;

				try {
					reply = new JSONObject(new String(responseBody));
					dataObj = reply.getJSONObject("REP_BODY");
					// Only RSPCOD "000000" continues the chain. Any other code shows RSPMSG, and
					// no key update is sent, so onUpdateKey never fires.
					if (dataObj.optString("RSPCOD").equals("000000")) {
					    ztdkkey = dataObj.optString("ztdkkey");
						ztdkcv = dataObj.optString("ztdkcv");
						// All three key arguments are the same string: ztdkkey followed by the
						// first eight characters of ztdkcv. For example, a 32-character key with a
						// 16-character check value gives a 40-character argument. ztdkcv must have
						// at least eight characters for substring(0, 8).
						mZxbManager.updateKey(ztdkkey+ztdkcv.substring(0, 8),ztdkkey+ztdkcv.substring(0, 8),ztdkkey+ztdkcv.substring(0, 8));
					} else {
						cashin_show_msg_text.setText(dataObj.optString("RSPMSG"));

					}
				} catch (JSONException e) {
					// A malformed reply is only printed, and the flow stops here with the loading
					// dialog dismissed by onFinish.
					e.printStackTrace();
				}

			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				// On network failure only a toast is shown; the user must connect again to retry
				// the key download.
				showShortToast("网络错误");

			}

			@Override
			public void onStart() {
				super.onStart();
				showLoadingDialog();
			}

			@Override
			public void onFinish() {
				super.onFinish();
				dismissLoadingDialog();
			}

		});

	}

}
