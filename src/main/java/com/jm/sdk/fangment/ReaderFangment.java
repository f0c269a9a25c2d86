/*
 * Drives one card reader from search to the next screen. start() inits DeviceApi and then either
 * connects an audio reader at once or runs a Bluetooth scan. The scan receiver, the device list
 * and DeviceApi's delegate all report as numbered messages to one handler, which moves the steps
 * on. Once connected, the SN becomes PosData's termNo. In bind mode that ends it; otherwise a
 * sign-in yields the working key, the delegate's 112 starts the card read, and the card goes into
 * PosData before the host gets next.
 */
package com.jm.sdk.fangment;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cylalix.bluetooth.manage.util.BlueToothUtil;
import com.cylalix.tymposapi.DeviceApi;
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

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The screens of the audio and Bluetooth readers behind DeviceApi: find and connect the reader, read its
 * SN into PosData, then bind it (host 101), or sign the terminal in (ML0024), load its working keys, read
 * the card into PosData and go on to the signature (400) or the balance screen (600).
 */
abstract class ReaderFangment extends MPBasicFragment {
	/**
	 * The host's next-screen codes double as the mode: BIND, PAY or BALANCE picks the title,
	 * whether the amount shows, whether a card is read and the amount sent to readCard.
	 */
	static final int BIND = MPEvent.MSG_GOTO_EQULIST_NEXT_BANGDING, PAY = MPEvent.MSG_GOTO_SIGNATURE,
			BALANCE = MPEvent.MSG_GOTO_BALANCECOMFIRM;
	/**
	 * Posted from the card-read thread to hand the card to the main thread. It must stay apart
	 * from the delegate, receiver and dialog codes the handler also switches on (31, 32, 95 to
	 * 100, 111 to 114).
	 */
	private static final int CARD_READ = 1;
	private Handler host;
	private String deviceType, type;
	private int next;
	private Context ctx;
	private DeviceApi deviceApi;
	private TextView msgText;
	private BlueToothDeviceReceiver receiver;
	/**
	 * True from the delegate's successful connect report until disconnect() or a 100 from the
	 * receiver. start() refuses to search while it is set, and onDestroy disconnects only when it
	 * is.
	 */
	private boolean connected;

	/** deviceType as DeviceApi.initDevice names it; type the PosData type of the card read. */
	ReaderFangment(Handler host, String deviceType, int next, String type) {
		this.host = host;
		this.deviceType = deviceType;
		this.next = next;
		this.type = type;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// onCreateView and the handler use ctx, so this must run before the view is made, as the
		// fragment lifecycle ensures.
		ctx = getActivity();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(ResourceUtil.findIdByName(ctx, "swing_card_audio", "layout"), null);
		((TextView) view.findViewById(findId("common_title_name"))).setText(next == BIND ? "绑定刷卡器" : next == PAY ? "刷卡支付" : "余额查询");
		if (next == PAY) {
			((TextView) view.findViewById(findId("cashin_account_text"))).setText(AmountUtils.changeFen2Yuan(PosData.getPosData().getPayAmt()) + "元");
		} else {
			view.findViewById(findId("cashin_step_two_layout")).setVisibility(View.GONE);
		}
		msgText = (TextView) view.findViewById(findId("cashin_show_msg_text"));
		view.findViewById(findId("common_title_back")).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getActivity().finish();
			}
		});
		View.OnClickListener search = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				start();
			}
		};
		view.findViewById(findId("btnBT")).setOnClickListener(search);
		// 重新连接 in the title bar searches for the reader again, as the button does.
		view.findViewById(findId("common_title_more")).setOnClickListener(search);
		deviceApi = new DeviceApi(ctx);
		deviceApi.setDelegate(new DeviceDelegate(handler));
		// Only Bluetooth readers get a receiver. Whether receiver is non-null is what start() and
		// onDestroy use to tell the two kinds apart.
		if ("BlueToothDevice".equals(deviceType)) {
			receiver = new BlueToothDeviceReceiver(handler);
			IntentFilter filter = new IntentFilter(BluetoothDevice.ACTION_FOUND);
			filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
			filter.addAction(BluetoothDevice.ACTION_ACL_DISCONNECTED);
			ctx.registerReceiver(receiver, filter);
		}
		return view;
	}

	/** Sets the reader up; a Bluetooth one is looked for first, an audio one is plugged in. */
	private void start() {
		if (connected) {
			showShortToast("刷卡器已连接");
		} else if (!deviceApi.initDevice(deviceType)) {
			msgText.setText("初始化失败");
		} else if (receiver == null) {
			connect(null);
		} else {
			msgText.setText("正在搜索设备...");
			// listDevice returns at once while a dialog is stored, so clearing mDialog lets this
			// scan show a fresh list. Clearing items drops the last scan's devices, and discovery
			// is cancelled first so a running scan restarts.
			BlueToothUtil.mDialog = null;
			BlueToothDeviceReceiver.items.clear();
			BluetoothAdapter.getDefaultAdapter().cancelDiscovery();
			BluetoothAdapter.getDefaultAdapter().startDiscovery();
		}
	}

	private void connect(final String address) {
		msgText.setText("正在连接中...请等候！");
		// Connecting blocks, so it runs off the main thread; the outcome arrives through
		// DeviceDelegate as message 31.
		new Thread() {
			public void run() {
				deviceApi.connectDevice(address);
			}
		}.start();
	}

	private void disconnect() {
		connected = false;
		new Thread() {
			public void run() {
				deviceApi.disconnectDevice();
			}
		}.start();
	}

	/** The SN is the terminal number: binding needs no more, the card reads need the terminal signed in. */
	private void connected() {
		String termNo = deviceApi.getDeviceSN();
		if (termNo == null || termNo.length() == 0) {
			msgText.setText("获取设备信息失败");
			disconnect();
			return;
		}
		PosData.getPosData().setTermNo(termNo);
		if (next == BIND) {
			disconnect();
			host.sendEmptyMessage(BIND);
			return;
		}
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("termNo", termNo);
		params.put("termType", "02");
		params.put("sg_number", "1");
		MyHttpClient.post(ctx, Urls.BLUETOOTH_SIGN, params, new AsyncHttpResponseHandler() {
			@Override
			public void onStart() {
				super.onStart();
				showLoadingDialog();
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				try {
					JSONObject body = new JSONObject(new String(responseBody)).getJSONObject("REP_BODY");
					if (body.optString("RSPCOD").equals("000000")) {
						// The same key, ztdkkey followed by the first 8 characters of ztdkcv, is
						// loaded as all three working keys. DeviceDelegate reports the outcome as
						// 112, which reads the card, or as 111.
						final String key = body.optString("ztdkkey") + body.optString("ztdkcv").substring(0, 8);
						new Thread() {
							public void run() {
								deviceApi.updateWorkingKey(key, key, key);
							}
						}.start();
					} else {
						msgText.setText(body.optString("RSPMSG"));
						disconnect();
					}
				} catch (JSONException e) {
					msgText.setText("获取秘钥失败");
					disconnect();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				showShortToast("网络错误");
				disconnect();
			}

			@Override
			public void onFinish() {
				super.onFinish();
				dismissLoadingDialog();
			}
		});
	}

	private void readCard() {
		msgText.setText("请刷卡或插卡");
		// Only a payment sends its amount; a balance query reads with "0". time is 12 digits, from
		// a two-digit year through seconds.
		final String amount = next == PAY ? PosData.getPosData().getPayAmt() : "0";
		final String time = new SimpleDateFormat("yyMMddHHmmss").format(new Date());
		new Thread() {
			public void run() {
				HashMap card = deviceApi.readCard(amount, time, (byte) 0, (byte) 100, (byte) 0);
				// Only a successful read (errorCode "9000") is posted here; a failed one reaches
				// the handler as 114 through DeviceDelegate.onReadCard.
				if (card != null && "9000".equals(card.get("errorCode"))) {
					handler.obtainMessage(CARD_READ, card).sendToTarget();
				}
			}
		}.start();
	}

	/** Keeps the card read for the screens after this one, as the ZXB screens do. */
	private void cardRead(HashMap card) {
		PosData data = PosData.getPosData();
		data.setCardNo((String) card.get("cardNumber"));
		data.setPayType("02");
		data.setRate("1");
		data.setTermType("02");
		// The track is sent as track2, a bar, then track3, so a card without a third track gives
		// the second track followed by a bare bar.
		data.setTrack(card.get("encTrack2Ex") + "|" + (card.get("encTrack3Ex") == null ? "" : card.get("encTrack3Ex")));
		data.setRandom("1");
		data.setPeriod((String) card.get("expiryDate"));
		data.setCrdnum((String) card.get("cardSeqNum"));
		data.setIcdata((String) card.get("icData"));
		data.setMediaType(card.get("icData") == null ? "01" : "02");
		data.setPinblok((String) card.get("pin"));
		data.setType(type);
		disconnect();
		host.sendEmptyMessage(next);
	}

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 97:// 搜索结束
				new DeviceDialogUtil(handler).listDevice(ctx);
				break;
			case 98:
				msgText.setText("未找到设备，请重新搜索");
				break;
			case 99:// 选择连接的设备
				connect(((BluetoothDevice) msg.obj).getAddress());
				break;
			case 95:
				showShortToast("未选择设备");
				break;
			case 100:
				connected = false;
				msgText.setText("设备断开连接");
				break;
			case 32:
				msgText.setText((String) msg.obj);
				break;
			case 31:
				msgText.setText((String) msg.obj);
				// Success is recognized by the exact text DeviceDelegate sends, so that text and
				// this one must match.
				connected = "连接设备成功！".equals(msg.obj);
				if (connected) {
					connected();
				}
				break;
			case 112:
				readCard();
				break;
			case 111:
				msgText.setText("更新密钥失败");
				disconnect();
				break;
			case 114:
				msgText.setText("刷卡失败");
				disconnect();
				break;
			case CARD_READ:
				cardRead((HashMap) msg.obj);
				break;
			}
		}
	};

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Unregisters the receiver registered in onCreateView and lets a still-connected reader
		// go.
		if (receiver != null) {
			ctx.unregisterReceiver(receiver);
		}
		if (connected) {
			disconnect();
		}
	}
}
