/*
 * Drives a Bluetooth card reader through a balance inquiry and passes the collected card data on
 * to the host screen. A tap on the title action or the check button connects to the device stored
 * in PosData. From then on, each reader callback in mListener posts a message code to Handlers,
 * which issues the next reader command. The steps run in order: connect, read the serial number,
 * fetch working keys over HTTP and load them, open the card reader, then read either magnetic
 * track data or IC chip data. The card fields go into PosData.getPosData(), after which the reader
 * is disconnected and MSG_GOTO_BALANCECOMFIRM is sent to the Handler given to the constructor.
 */
package com.jm.sdk.fangment;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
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

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class SwingBluetoothCardzxbBalanceFangment extends MPBasicFragment {
	private Context ctx;
	private BluetoothDevice mDevice;
	private ZxbManager mZxbManager;
	private View view;
	private ListView appListView;
	private LinearLayout back;
	/**
	 * Static, so the listener callbacks and check() all write status text into whichever view the
	 * latest onCreateView found.
	 */
	private static TextView cashin_show_msg_text;
	private LinearLayout cashin_step_two_layout;
	private TextView cashin_account_text, nametitle, replacement;
	private Button checkBtn;
	private Context cxt;

	public SwingBluetoothCardzxbBalanceFangment() {
	}

	/**
	 * The handler given here receives MSG_GOTO_BALANCECOMFIRM once card data has been stored; the
	 * no-argument constructor leaves it unset.
	 */
	public SwingBluetoothCardzxbBalanceFangment(Handler handler) {
		this.mHandler = handler;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// init() in onCreateView needs ctx, so it is set here, since onCreate runs before
		// onCreateView in the fragment lifecycle.
		ctx = getActivity();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(
				ResourceUtil.findIdByName(ctx, "swing_card_audio", "layout"), null);
		// The device is chosen elsewhere and read from PosData; both connect buttons use this
		// reference.
		mDevice = PosData.getPosData().getDevice();
		// Runs before the click listeners are attached, because those listeners call mZxbManager.
		init();
		cashin_account_text = (TextView) view
				.findViewById(findId("cashin_account_text"));
		cashin_account_text.setVisibility(View.GONE);
		cashin_step_two_layout = (LinearLayout) view
				.findViewById(findId("cashin_step_two_layout"));
		cashin_step_two_layout.setVisibility(View.GONE);
		cashin_show_msg_text = (TextView) view
				.findViewById(findId("cashin_show_msg_text"));
		replacement = (TextView) view.findViewById(findId("common_title_more"));
		nametitle = (TextView) view.findViewById(findId("common_title_name"));
		nametitle.setText("余额查询");
		replacement.setText("连接蓝牙");
		replacement.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mZxbManager.connect(mDevice);

			}
		});
		back = (LinearLayout) view.findViewById(findId("common_title_back"));
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Disconnects the reader before closing the activity, so the link does not outlive
				// the screen.
				mZxbManager.disconnect();
				getActivity().finish();
			}
		});
		checkBtn = (Button) view.findViewById(findId("btnBT"));
		checkBtn.setOnClickListener(new MyOnClickListener());
		return view;
	}

	/**
	 * Gets the manager from ZxbManager.getInstance and attaches mListener, so every reader reply
	 * comes back through that listener.
	 */
	private void init() {
		// 初始化ZXB
		mZxbManager = ZxbManager.getInstance(ctx);
		// 设置监听器
		mZxbManager.setZxbListener(mListener);
		// 打开调试,正式环境请关闭
		mZxbManager.setDebug(true);
	}

	/**
	 * 获取时间戳
	 */
	private String getTradeDate() {
		// Produces 14 digits, ordered from year down to seconds; getPbocTradeData receives this as
		// the terminal trade time.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
		return sdf.format(new Date(System.currentTimeMillis()));
	}

	/**
	 * 刷卡
	 */
	private void check() {
		cashin_show_msg_text.setText("请刷卡器或插卡");
		// The reply arrives in onOpenCardReader, which picks magnetic or IC reading from its
		// status code.
		mZxbManager.openCardReader(0, 0);
	}

	/**
	 * 这个是获取密钥操作
	 */
	private void downloadPineky(String trmmodno) {
		// Fields for the key request: the device serial as termNo, plus fixed termType and
		// sg_number values.
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("termNo", trmmodno);
		params.put("termType", "02");
		params.put("sg_number", "1");
		MyHttpClient.post(ctx, Urls.BLUETOOTH_SIGN, params,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						System.out.println("----------->>>" + responseBody);
						try {
							JSONObject body = new JSONObject(new String(
									responseBody)).getJSONObject("REP_BODY");
							// Keys are loaded only on response code 000000; any other code shows
							// RSPMSG in the status text.
							if (body.optString("RSPCOD").equals("000000")) {
								ztdkkey = body.optString("ztdkkey");
								ztdkcv = body.optString("ztdkcv");
								// Each of the three key arguments is ztdkkey followed by the first
								// 8 characters of ztdkcv. A ztdkcv shorter than 8 characters
								// throws StringIndexOutOfBoundsException, and the JSONException
								// catch below does not handle it. This includes the empty string
								// optString gives when the field is absent. On success the reader
								// calls onUpdateKey.
								mZxbManager.updateKey(
										ztdkkey
												+ ztdkcv.substring(0, 8),
										ztdkkey
												+ ztdkcv.substring(0, 8),
										ztdkkey
												+ ztdkcv.substring(0, 8));
							} else
								cashin_show_msg_text.setText(body
										.optString("RSPMSG"));

						} catch (JSONException e) {
							e.printStackTrace();
						}

					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
						showShortToast("网络错误");
					}

					@Override
					public void onStart() {
						super.onStart();
						// The loading dialog opens when the request starts and closes in onFinish,
						// so it closes after either success or failure.
						showLoadingDialog();
					}

					@Override
					public void onFinish() {
						super.onFinish();
						dismissLoadingDialog();
					}

				});
	}

	class MyOnClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			System.out.println("---->>>>" + mDevice);
			// Same action as the title-bar connect action; the connection result comes back
			// through onConnectStateChanged.
			mZxbManager.connect(mDevice);
		}

	}
	/**
	 * Card and terminal values filled in by reader callbacks; trmmodno comes from onGetDeviceInfo
	 * and is reused later when the card data is stored.
	 */
	private String trmmodno, ztdkkey, ztdkcv, cardNo, icNumber, encBatch,
			period = null;// 设备号；密钥；同上
	private String Encrytrack3, randomNumber, encTrack2Eq;

	/**
	 * Each callback that moves the flow forward only posts a message code to Handlers; the next
	 * reader command is issued there instead of inside the callback.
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

		@SuppressWarnings("rawtypes")
		@Override
		public void onBondStateChanged(BluetoothDevice device, int bondState) {
			// 绑定中
			if (bondState == BluetoothDevice.BOND_BONDING) {
				Logger.e("绑定弹窗出现啦");
				Method method;
				try {
					method = device
							.getClass()
							.getMethod("setPairingConfirmation", boolean.class);
					// Calls setPairingConfirmation(true) through reflection, which confirms the
					// pairing request without user input; if the method is missing or the call
					// fails, the stack trace is printed and pairing continues without it.
					method.invoke(device, true);
				} catch (IllegalAccessException e) {
					e.printStackTrace();
				} catch (InvocationTargetException e) {
					e.printStackTrace();
				} catch (NoSuchMethodException e) {
					e.printStackTrace();
				}

			}
		}

		@Override
		public void onConnectStateChanged(BluetoothDevice device, int state) {
			// Only state 2 moves the flow forward; states 0 and 1 just update the status text.
			switch (state) {
			case 1:
				cashin_show_msg_text.setText("连接状态:正在连接...");
				break;
			case 2:
				cashin_show_msg_text.setText("连接状态:已连接");
				Handlers.sendEmptyMessage(1003);
				break;
			case 0:
				cashin_show_msg_text.setText("连接状态:未连接");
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
		public void onGetDeviceInfo(String deviceVersion,
				String firmwareVersion, String deviceSn, int adc) {
			System.out.println("--------------------》》》》" + deviceSn);
			// The serial is kept as the terminal number and also saved to PosData, because the key
			// request and both card-data paths use it.
			trmmodno = deviceSn;
			PosData.getPosData().setTermNo(trmmodno);
			downloadPineky(trmmodno);
		}

		@Override
		public void onUpgradeProgress(int progress) {

		}

		@Override
		public void onUpgradeFirmware(boolean success, String respCode) {
			if (success) {
				Toast.makeText(ctx, "固件升级成功！请重新开关设备！", Toast.LENGTH_LONG)
						.show();
			} else {
				Toast.makeText(ctx, "固件升级失败！响应码 = " + respCode,
						Toast.LENGTH_LONG).show();
			}
		}

		@Override
		public void onUpdateKey() {
			System.out.println("更新工作密钥成功！");
			// Keys are loaded, so message 1004 opens the card reader next.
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
			// Codes 00 and 01 both lead to reading track data, and 05 leads to reading IC chip
			// data. Codes 02 to 04 only show a message, and any other code does nothing, so in
			// those cases the flow stops until the user taps connect again.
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
				String encryptTrack2, String encryptTrack3, String data68,
				String data69) {
			System.out.println("随机数 = " + random);
			cardNo = account;
			PosData.getPosData().setCardNo(cardNo);
			PosData.getPosData().setPayType("02");
			PosData.getPosData().setRate("1");
			PosData.getPosData().setTermNo(trmmodno);
			PosData.getPosData().setTermType("02");
			// Both encrypted tracks are stored joined by a pipe, as track2|track3; media type 01
			// marks this magnetic path.
			PosData.getPosData().setTrack(
					encryptTrack2 + "|" + encryptTrack3);
			PosData.getPosData().setMediaType("01");
			PosData.getPosData().setType("蓝牙2刷卡器");
			PosData.getPosData().setRandom(random);
			// Card data is complete, so 1007 disconnects and hands off to the host screen.
			Handlers.sendEmptyMessage(1007);

		}

		@Override
		public void onGetPbocTradeData(String result, String tradeDate,
				String random, String account, String icSerialNo,
				String cardExpire, String encryptTrack2, String data55) {
			System.out.println("执行结果 = " + result);
			System.out.println("终端交易时间 = " + tradeDate);
			System.out.println("随机数 = " + random);
			cardNo = account;
			period = cardExpire;
			icNumber = icSerialNo;
			encBatch = data55;
			PosData.getPosData().setCardNo(cardNo);// 卡号
			PosData.getPosData().setPayType("02");// 交易类别
			PosData.getPosData().setRate("1");
			PosData.getPosData().setTermNo(trmmodno);// 终端号
			PosData.getPosData().setTermType("02");// 终端类别
			// The IC path has no third track, so the stored value is track2 followed by an empty
			// part after the pipe.
			PosData.getPosData().setTrack(encryptTrack2 + "|");// 二(三)磁道数据信息
			// This placeholder is overwritten by setRandom(random) further down, so the reader's
			// random value is what PosData keeps.
			PosData.getPosData().setRandom("1");// 随机数
			PosData.getPosData().setMediaType("02");// 02=IC卡
			PosData.getPosData().setPeriod(period);// 有效期
			PosData.getPosData().setCrdnum(icNumber);// 序列号
			PosData.getPosData().setIcdata(encBatch);// 55域数据
			PosData.getPosData().setRandom(random);
			PosData.getPosData().setType("蓝牙2刷卡器");
			Handlers.sendEmptyMessage(1007);
		}

		@Override
		public void onExecutePbocSecondAuth(String result, String tradeDate,
				String random, String encryptTrack2Eq, String data55) {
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
	 * 这个是处理刷卡和更新密钥和获取sn号操作
	 */
	private Handler Handlers = new Handler() {
		// Each case starts one reader command or the final handoff, in the order given by the
		// message codes the listener posts: 1003 device info, 1004 open reader, 1005 track read,
		// 1006 IC read, 1007 finish.
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1003:
				// Registers mListener again just before asking for device info, so the
				// onGetDeviceInfo reply is delivered to this fragment.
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
				// Arguments are "1", the current trade time from getTradeDate, and 60; the result
				// arrives in onGetPbocTradeData.
				mZxbManager.getPbocTradeData("1", getTradeDate(), 60);
				break;
			case 1007:
				// The reader is disconnected before the host handler is told to move to the
				// balance confirmation step.
				mZxbManager.disconnect();
				mHandler.sendEmptyMessage(MPEvent.MSG_GOTO_BALANCECOMFIRM);
				break;

			default:
				break;
			}
		}
	};

	/**
	 * Set only by the Handler constructor; used only for the final MSG_GOTO_BALANCECOMFIRM
	 * message.
	 */
	private Handler mHandler;
}
