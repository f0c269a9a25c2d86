/*
 * Screen that logs in through the payment SDK on start, pulls the customer's status counters from
 * the server into shared preferences and the static User fields, and routes each button to an SDK
 * action. Each tap reloads the cached statuses, then checks the identity status in chechStatus
 * and, for most buttons, the card status in cardBundingStatus. It then either opens the
 * reader-type dialog in bindDevice or launches MPSdkMainActivity through next. The action field is
 * shared state: onClick sets it, bindDevice may rewrite it by reader type, and next sends it, so
 * it must be set before either runs. Swipe payment first creates a server order and stores its
 * number and amount in PosData before the same reader dialog. Server messages pile up in str and
 * are shown in the text view.
 */
package cn.lanvitro;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.velnelin.msfpos.R;
import cn.lanvitro.eneity.AddressResult;
import cn.lanvitro.util.SPutils;

import com.google.gson.Gson;
import com.jm.sdk.beans.PosData;
import com.jm.sdk.golbal.Urls;
import com.jm.sdk.golbal.User;
import com.jm.sdk.interf.MPLogingListener;
import com.jm.sdk.macaupay.InitMacauPay;
import com.jm.sdk.macaupay.MPSdkMainActivity;
import com.jm.sdk.tool.AsyncHttpResponseHandler;
import com.jm.sdk.tool.Logger;
import com.jm.sdk.tool.MyHttpClient;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class StoreCashierAty extends com.jm.sdk.macaupay.BaseActivity implements View.OnClickListener {
	private Context mContext;
	private TextView tv;
	private EditText et_money;
	private EditText et;
	private EditText phoneeditText;
	/**
	 * Items of the reader-type dialog; the picked index (0, 1 or 2) decides which rewrite
	 * bindDevice applies to action.
	 */
	private final String[] type = { "音频刷卡器", "蓝牙刷卡器", "掌心宝蓝牙刷卡器" };
	/**
	 * Items of every verification dialog; only index 0 starts a request, so picking the second
	 * item just closes the dialog.
	 */
	private final String[] renzheng = { "去认证", "不去认证" };
	private final String[] bangding = { "去绑定", "不去绑定" };
	/**
	 * Status values copied from shared preferences, where a missing key reads as 0; onClick
	 * reloads the first three before every tap, while resultSize is read only in onCreate.
	 */
	int cardBundingSta, termNum, uStatus, resultSize;
	String custMobile, custPwd;
	/**
	 * Action code sent to MPSdkMainActivity under the extra key "ACTION_TO_GO"; it keeps any value
	 * bindDevice wrote until the next tap sets it again.
	 */
	private String action;
	/**
	 * Running log of server and login messages; each is appended with a newline and the whole text
	 * is shown again, so it grows for the life of the activity.
	 */
	private String str = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_test);
		mContext = this;
		tv = (TextView) findViewById(R.id.textView1);
		et_money = (EditText) findViewById(R.id.et_money);
		findViewById(R.id.btn_pay).setOnClickListener(this);
		findViewById(R.id.button1).setOnClickListener(this);
		findViewById(R.id.button2).setOnClickListener(this);
		findViewById(R.id.button3).setOnClickListener(this);
		findViewById(R.id.button4).setOnClickListener(this);
		findViewById(R.id.button5).setOnClickListener(this);
		findViewById(R.id.button6).setOnClickListener(this);
		findViewById(R.id.auth_btn_back).setOnClickListener(this);
		// Called before loging so the base server is already set when the first request of this
		// screen starts.
		Urls.initServer("https://cashier.example:8098/mpcctp/");
		// Login is asynchronous, so the reads below get values saved on an earlier run, or 0 on a
		// first run; fresh values saved by getUserInfo are picked up by the reloads in onClick.
		loging();
		cardBundingSta = (int) SPutils.get(StoreCashierAty.this,
				"cardBundingStatus", 0);
		termNum = (int) SPutils.get(StoreCashierAty.this, "termNum", 0);
		uStatus = (int) SPutils.get(StoreCashierAty.this, "uStatus", 0);
		resultSize = (int) SPutils.get(StoreCashierAty.this, "resultSize", 0);
		
	}

	/**
	 * Posts the stored mobile number and, on success, writes each status counter both to the
	 * static User fields and to shared preferences; onClick decides from the preferences copies,
	 * not from User.
	 */
	private void getUserInfo() {
		String mobile = (String) SPutils.get(StoreCashierAty.this, "name", "");
		// substring(0, length()) returns the whole stored string; this local hides the field of
		// the same name, and it is empty when no "name" was saved.
		String custMobile = mobile.substring(0, mobile.length());
		HashMap<String, String> map = new HashMap<>();
		map.put("custMobile", custMobile);
		MyHttpClient.post(mContext, Urls.GET_USER_INFO, map,
				new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {

						if (responseBody != null) {
							Logger.json(new String(responseBody));
							JSONObject json;
							try {
								json = new JSONObject(new String(responseBody))
										.getJSONObject("REP_BODY");

								// Only the response code "000000" counts as success; any other
								// code shows RSPMSG as a toast and leaves the saved values as they
								// were. A numeric field missing from a success reply is saved as 0
								// by optInt.
								if (json.getString("RSPCOD").equals("000000")) {
									User.cardNum = json.optInt("cardNum");
									User.termNum = json.optInt("termNum");
									User.uStatus = json.optInt("custStatus");
									User.cardBundingStatus = json
											.optInt("cardBundingStatus");
									User.bluetoothCont = json
											.optInt("bluetoothCont");
									User.resultSize = json.optInt("resultSize");
									SPutils.save(mContext, "uStatus",
											json.optInt("custStatus"));
									SPutils.save(mContext, "custId",
											json.optString("custId"));
									SPutils.save(mContext, "cardNum",
											json.optInt("cardNum"));
									SPutils.save(mContext, "termNum",
											json.optInt("termNum"));
									SPutils.save(mContext,
											"cardBundingStatus",
											json.optInt("cardBundingStatus"));
									SPutils.save(mContext, "bluetoothCont",
											json.optInt("bluetoothCont"));
									SPutils.save(mContext, "resultSize",
											json.optInt("resultSize"));
								} else if (!json.getString("RSPCOD").equals(
										"000000")) {
									Toast.makeText(mContext,
											json.optString("RSPMSG"),
											Toast.LENGTH_LONG).show();
								}

							} catch (JSONException e) {
								// A body that is not JSON, or lacks REP_BODY or RSPCOD, is only
								// logged; the user sees nothing.
								e.printStackTrace();
							}
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
							Throwable error) {
						Toast.makeText(mContext, "网络错误", Toast.LENGTH_LONG)
								.show();
					}
				});

	}

	@Override
	public void onClick(View v) {
		// Reloaded on every tap so statuses saved by getUserInfo after login are used by the
		// checks below.
		cardBundingSta = (int) SPutils.get(StoreCashierAty.this,
				"cardBundingStatus", 0);
		termNum = (int) SPutils.get(StoreCashierAty.this, "termNum", 0);
		uStatus = (int) SPutils.get(StoreCashierAty.this, "uStatus", 0);
		switch (v.getId()) {
		case R.id.auth_btn_back:
			finish();
			break;
		case R.id.button1:
			// Example: with identity and card status both 2 and termNum 0, action becomes
			// ACTION_T0_EQULIST and the reader dialog opens; with termNum 3 the SDK screen opens
			// straight away with ACTION_T1_WITHDRAW.
			action = "ACTION_T1_WITHDRAW";
			if (chechStatus()) {
				if (cardBundingStatus()) {
					if (termNum == 0) { // 此处添加判断-如果后台返回的已绑定终端个数为0,弹出选择框选择绑定终端类型
						action = "ACTION_T0_EQULIST";
						bindDevice();
					} else {
						next();
					}
				}
			}
			break;
		case R.id.button3:
			action = "ACTION_T0_EQULIST";
			if (chechStatus()) {
				// Only the card status is checked here, with no dialog; any value other than 2
				// shows a toast and closes the activity.
				if (cardBundingSta != 2) {
					Toast.makeText(StoreCashierAty.this, "请绑定银行卡通过后再操作", Toast.LENGTH_SHORT)
							.show();
					finish();
				} else {
					bindDevice();
				}

			}

			break;
		case R.id.button2:
			cardBundingSta = (int) SPutils.get(StoreCashierAty.this,
					"cardBundingStatus", 0);
			termNum = (int) SPutils.get(StoreCashierAty.this, "termNum", 0);
			uStatus = (int) SPutils.get(StoreCashierAty.this, "uStatus", 0);
			action = "ACTION_T0_WITHDRAW";
			if (chechStatus()) {
				if (cardBundingStatus()) { // 此处添加判断-如果后台返回的已绑定终端个数为0,弹出选择框选择绑定终端类型
					if (termNum == 0) {
						action = "ACTION_T0_EQULIST";
						bindDevice();
					} else {
						// With one or more terminals the action actually sent is
						// ACTION_D0_WITHDRAW, not the ACTION_T0_WITHDRAW set above.
						action = "ACTION_D0_WITHDRAW";
						next();
					}
				}
			}
			break;
		case R.id.button5:
			action = "ACTION_BALANCE";
			if (chechStatus()) {
				if (cardBundingSta != 2) {
					Toast.makeText(StoreCashierAty.this, "请绑定银行卡通过后再操作", Toast.LENGTH_SHORT)
							.show();
					finish();
				} else {
					// Balance needs a bound terminal: with none the activity closes, otherwise the
					// reader dialog turns ACTION_BALANCE into the action for the chosen reader
					// type.
					if (termNum == 0) {
						Toast.makeText(StoreCashierAty.this, "请先绑定刷卡器！", Toast.LENGTH_SHORT)
								.show();
						finish();
					} else {
						bindDevice();
					}
				}

			}

			break;
		case R.id.button6:
			// Opens BlueLoginAty with no status checks.
			Intent i = new Intent(this, BlueLoginAty.class);
			startActivity(i);
			break;

		case R.id.btn_pay:
			action = "ACTION_SWING_PAY";
			if (chechStatus()) {
				if (cardBundingStatus()) {
					if (termNum == 0) {
						Toast.makeText(StoreCashierAty.this, "请点击提现绑定刷卡器！", Toast.LENGTH_SHORT)
								.show();
					} else if (!"".equals(et_money.getText().toString())) {
						createOrder(et_money.getText().toString());
					} else {
						Toast.makeText(mContext, "输入金额为空，请输入刷卡金额",
								Toast.LENGTH_LONG).show();
					}
				}
			}

			break;

		}
	}

	/**
	 * Launches the SDK screen with whatever action holds at this moment, so every caller sets
	 * action first.
	 */
	private void next() {
		startActivity(new Intent(this, MPSdkMainActivity.class)
				.putExtra("ACTION_TO_GO", action));
	}

	/**
	 * Logs in through InitMacauPay with the saved mobile and password; success starts getUserInfo
	 * and shows the message, failure shows it, opens BlueLoginAty and closes this screen.
	 */
	private void loging() {
		User.mallId = "YOUR_MALL_ID"; // 商户ID
		String mobile = (String) SPutils.get(StoreCashierAty.this, "name", "");
		String psw = (String) SPutils.get(StoreCashierAty.this, "psw", "");
		custMobile = mobile.substring(0, mobile.length());
		custPwd = psw.substring(0, psw.length());
		// Builds the login text with bare keys; JSONObject.quote wraps each value in double quotes
		// and escapes any quote or backslash inside it, e.g. a mobile of abc and an empty password
		// give {custMobile:"abc",custPwd:""}.
		String params = "{" + "custMobile:" + JSONObject.quote(custMobile) + "," + "custPwd:"
				+ JSONObject.quote(custPwd) + "}";
		InitMacauPay mc = new InitMacauPay(this);
		mc.loging(params, new MPLogingListener() {
			@Override
			public void onLogingSuccess(int REPCOD, String msg,
					HashMap<String, String> map) {
				// getUserInfo replies later, so the login message is shown before the new statuses
				// are saved.
				getUserInfo();
				str += (msg + "\n");
				tv.setText(str);

				System.out.println("------------返回数据----------------");
				// Prints every key and value the SDK returned to standard output.
				Iterator it = map.keySet().iterator();
				while (it.hasNext()) {
					String key = (String) it.next();
					System.out.println(key + "==" + map.get(key));
				}
			}

			@Override
			public void onLogingFailed(int REPCOD, String msg) {
				str += (msg + "\n");
				tv.setText(str);
				Intent i = new Intent(StoreCashierAty.this, BlueLoginAty.class);
				startActivity(i);
				finish();
			}
		});
	}

	/**
	 * Posts the credentials held by loging to "ML0002.ml"; on success it fills User, including
	 * login set to true, saves the status counters, starts getUserInfo and closes the activity.
	 */
	private void login() {
		HashMap<String, String> map = new HashMap<>();
		map.put("custMobile", custMobile);
		map.put("custPwd", custPwd);
		MyHttpClient.post(mContext, "ML0002.ml", map,
				new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {

						if (responseBody != null) {
							Logger.json(new String(responseBody));
							JSONObject json;
							try {
								json = new JSONObject(new String(responseBody))
										.getJSONObject("REP_BODY");

								if (json.getString("RSPCOD").equals("000000")) {
									User.cardNum = json.optInt("cardNum");
									User.termNum = json.optInt("termNum");
									User.uStatus = json.optInt("custStatus");
									User.cardBundingStatus = json
											.optInt("cardBundingStatus");
									User.bluetoothCont = json
											.optInt("bluetoothCont");
									User.resultSize = json.optInt("resultSize");
									User.uName = json.optString("custName");
									User.uAccount = json.optString("custLogin");
									User.uId = json.optString("custId");
									User.login = true;
									SPutils.save(mContext, "uStatus",
											json.optInt("custStatus"));
									SPutils.save(mContext, "cardNum",
											json.optInt("cardNum"));
									SPutils.save(mContext, "termNum",
											json.optInt("termNum"));
									SPutils.save(mContext,
											"cardBundingStatus",
											json.optInt("cardBundingStatus"));
									SPutils.save(mContext, "bluetoothCont",
											json.optInt("bluetoothCont"));
									SPutils.save(mContext, "resultSize",
											json.optInt("resultSize"));
									getUserInfo();

									finish();
								} else if (!json.getString("RSPCOD").equals(
										"000000")) {
									Toast.makeText(mContext,
											json.optString("RSPMSG"),
											Toast.LENGTH_LONG).show();
									// A non-success code shows RSPMSG, opens BlueLoginAty and
									// closes this screen.
									Intent i = new Intent(mContext,
											BlueLoginAty.class);
									startActivity(i);

									finish();
								}

							} catch (JSONException e) {
								// Bad JSON is only logged; the activity stays open.
								e.printStackTrace();
							}
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
							Throwable error) {
						Toast.makeText(mContext, "网络错误", Toast.LENGTH_LONG)
								.show();
					}
				});

	}

	/**
	 * Shows the reader-type dialog; the chosen index maps the current action to a reader-specific
	 * one. Only ACTION_BALANCE, ACTION_SWING_PAY and ACTION_T0_EQULIST are handled, so with any
	 * other action a pick does nothing.
	 */
	private void bindDevice() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("请选择刷卡器的类型");
		builder.setItems(type, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				switch (which) {
				// Index 0 keeps action unchanged and calls next with it.
				case 0:
					if (action.equals("ACTION_BALANCE")) {
						next();
					} else if (action.equals("ACTION_SWING_PAY")) {
						next();
					} else if (action.equals("ACTION_T0_EQULIST")) {
						next();
					}
					break;

				case 1:
					// Example: button1 with no terminal sets ACTION_T0_EQULIST, and picking index
					// 1 sends ACTION_BLUETOOTCH_BANGDING.
					if (action.equals("ACTION_BALANCE")) {
						action = "ACTION_BLUETOOTCH_BALANCE";
						next();
					} else if (action.equals("ACTION_SWING_PAY")) {
						action = "ACTION_BLUETOOTCH_SWING_PAY";
						next();
					} else if (action.equals("ACTION_T0_EQULIST")) {
						action = "ACTION_BLUETOOTCH_BANGDING";
						next();
					}

					break;
				case 2:

					// Index 2 maps the same three actions to their ZXB forms.
					if (action.equals("ACTION_BALANCE")) {
						action = "ACTION_ZXB_BALANCE";
						next();
					} else if (action.equals("ACTION_SWING_PAY")) {
						action = "ACTION_ZXB_SWING_PAY";
						next();
					} else if (action.equals("ACTION_T0_EQULIST")) {
						action = "ACTION_ZXB_BANGDING";
						next();
					}
					break;

				}
			}
		});
		builder.create().show();
	}

	/**
	 * 创建订单步骤：设置创建订单URL --> 创建订单 --> 显示创建是否成功的状态 --> 该接口为web通讯接口，使用
	 * httpclient向服务器发送请求，从服务器接收请求数据
	 *
	 * **/
	private void createOrder(final String amount) {
		// 设置刷卡订单参数
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("prdordType", "01");// 订单类型
		params.put("prdordAmt", amount);
		System.out.println("下单金额：" + amount);
		// onStart and onFinish wrap the request in the loading dialog of the base activity, so it
		// is dismissed on success and on failure alike.
		MyHttpClient.post(this, Urls.CREATE_ORDER, params,
				new AsyncHttpResponseHandler() {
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

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						Logger.json("[CreateOrder]", responseBody);
						try {
							JSONObject json = new JSONObject(new String(
									responseBody)).getJSONObject("REP_BODY");
							// optString gives an empty string when RSPCOD is absent, so such a
							// reply takes the else branch; a missing prdordNo throws and is only
							// logged.
							if (json.optString("RSPCOD").equals("000000")) {
								// The order number and amount go into the shared PosData instance
								// before the reader dialog opens.
								PosData.getPosData().setPrdordNo(
										json.getString("prdordNo"));
								// 保存刷卡金额
								PosData.getPosData().setPayAmt(amount);
								// Checks only the identity status, using the termNum read on the
								// last tap; with termNum 0 it returns early, so RSPMSG is not
								// appended to the log.
								if (chechStatus()) {

									if (termNum == 0) {
										showShortToast("请先绑定刷卡器！");
										return;
									} else {
										bindDevice();
									}
								}

								str += (json.optString("RSPMSG") + "\n");
								tv.setText(str);

							} else {
								// 服务器返回数据，未能创建订单
								str += (json.optString("RSPMSG") + "\n");
								tv.setText(str);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
						// Shows the raw error body; with no body the screen is left unchanged.
						if (responseBody != null) {
							tv.setText(new String(responseBody));
						}
					}
				});

	}

	/**
	 * Returns true only when uStatus is 2. Value 1 shows a toast, 0 and 3 open a dialog offering
	 * to verify, and any other value returns false silently; the dialog does not block, so false
	 * is returned at once.
	 */
	public boolean chechStatus() {
		boolean bo = true;
		if (uStatus != 2) {
			if (uStatus == 1) {
				Toast.makeText(StoreCashierAty.this, "实名认证审核中", Toast.LENGTH_SHORT)
						.show();
				bo = false;
			} else if (uStatus == 0) {
				AlertDialog.Builder builder = new AlertDialog.Builder(
						StoreCashierAty.this);
				builder.setTitle("请选择是否去实名认证");
				builder.setItems(renzheng, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						switch (which) {
						// The first item posts an empty request to "ML0015.ml"; on code "000000"
						// it opens AuthenticationActivity3 with the province list under the extra
						// "data", and a failure is ignored.
						case 0:
							HashMap<String, String> map = new HashMap<String, String>();
							MyHttpClient.post(mContext,
									"ML0015.ml", map,
									new AsyncHttpResponseHandler() {
										@Override
										public void onFailure(int statusCode,
												Header[] headers, byte[] responseBody,
												Throwable error) {
										}

										@Override
										public void onSuccess(int statusCode,
												Header[] headers, byte[] responseBody) {
											String respons = new String(responseBody);
											AddressResult addressResult = new Gson()
													.fromJson(respons,
															AddressResult.class);
											if (addressResult.getREP_BODY()
													.getRSPCOD()
													.equals("000000")) {
												Intent intent = new Intent(
														StoreCashierAty.this,
														AuthenticationActivity3.class)
														.putParcelableArrayListExtra(
																"data",
																(ArrayList) addressResult
																		.getREP_BODY()
																		.getProvince());
												startActivity(intent);
											}

										}
									});

							break;
						}
					}
				});
				builder.create().show();
				bo = false;
			} else if (uStatus == 3) {
				// Value 3 works like value 0 but shows a toast before the dialog.
				Toast.makeText(StoreCashierAty.this, "实名认证未通过",
						Toast.LENGTH_SHORT).show();
				AlertDialog.Builder builder = new AlertDialog.Builder(
						StoreCashierAty.this);
				builder.setTitle("实名认证未通过,是否去认证");
				builder.setItems(renzheng, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						switch (which) {
						case 0:
							HashMap<String, String> map = new HashMap<String, String>();
							MyHttpClient.post(mContext,
									"ML0015.ml", map,
									new AsyncHttpResponseHandler() {
										@Override
										public void onFailure(int statusCode,
												Header[] headers, byte[] responseBody,
												Throwable error) {
										}

										@Override
										public void onSuccess(int statusCode,
												Header[] headers, byte[] responseBody) {
											String respons = new String(responseBody);
											AddressResult addressResult = new Gson()
													.fromJson(respons,
															AddressResult.class);
											if (addressResult.getREP_BODY()
													.getRSPCOD()
													.equals("000000")) {
												Intent intent = new Intent(
														StoreCashierAty.this,
														AuthenticationActivity3.class)
														.putParcelableArrayListExtra(
																"data",
																(ArrayList) addressResult
																		.getREP_BODY()
																		.getProvince());
												startActivity(intent);
											}

										}
									});

							break;
						}
					}
				});
				builder.create().show();
				bo = false;
			} else {
				bo = false;
			}
		}

		return bo;
	}

	/**
	 * Same pattern as chechStatus for cardBundingSta: true only for 2, a toast for 1, a dialog for
	 * 0 and 3, and silent false otherwise. Its dialogs open BoundBankAty with the province list
	 * under the extra key "datas", not "data".
	 */
	public boolean cardBundingStatus() {
		boolean bu = true;
		if (cardBundingSta != 2) {
			if (cardBundingSta == 1) {
				Toast.makeText(StoreCashierAty.this, "银行卡认证审核中",
						Toast.LENGTH_SHORT).show();
				bu = false;
			} else if (cardBundingSta == 0) {
				AlertDialog.Builder builder = new AlertDialog.Builder(
						StoreCashierAty.this);
				builder.setTitle("请选择是否去认证银行卡");
				builder.setItems(renzheng, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						switch (which) {
						case 0:
							HashMap<String, String> map = new HashMap<String, String>();
							MyHttpClient.post(mContext,
									"ML0015.ml", map,
									new AsyncHttpResponseHandler() {
										@Override
										public void onFailure(int statusCode,
												Header[] headers, byte[] responseBody,
												Throwable error) {
										}

										@Override
										public void onSuccess(int statusCode,
												Header[] headers, byte[] responseBody) {
											String respons = new String(responseBody);
											AddressResult addressResult = new Gson()
													.fromJson(respons,
															AddressResult.class);
											if (addressResult.getREP_BODY()
													.getRSPCOD()
													.equals("000000")) {
												Intent intent = new Intent(
														StoreCashierAty.this,
														BoundBankAty.class)
														.putParcelableArrayListExtra(
																"datas",
																(ArrayList) addressResult
																		.getREP_BODY()
																		.getProvince());
												startActivity(intent);
											}

										}
									});

							break;
						}
					}
				});
				builder.create().show();
				bu = false;
			} else if (cardBundingSta == 3) {
				AlertDialog.Builder builder = new AlertDialog.Builder(
						StoreCashierAty.this);
				builder.setTitle("请选择是否去认证银行卡");
				builder.setItems(renzheng, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						switch (which) {
						case 0:
							HashMap<String, String> map = new HashMap<String, String>();
							MyHttpClient.post(mContext,
									"ML0015.ml", map,
									new AsyncHttpResponseHandler() {
										@Override
										public void onFailure(int statusCode,
												Header[] headers, byte[] responseBody,
												Throwable error) {
										}

										@Override
										public void onSuccess(int statusCode,
												Header[] headers, byte[] responseBody) {
											String respons = new String(responseBody);
											AddressResult addressResult = new Gson()
													.fromJson(respons,
															AddressResult.class);
											if (addressResult.getREP_BODY()
													.getRSPCOD()
													.equals("000000")) {
												Intent intent = new Intent(
														StoreCashierAty.this,
														BoundBankAty.class)
														.putParcelableArrayListExtra(
																"datas",
																(ArrayList) addressResult
																		.getREP_BODY()
																		.getProvince());
												startActivity(intent);
											}

										}
									});

							break;
						}
					}
				});
				builder.create().show();
				bu = false;
			} else {
				bu = false;
			}
		}
		return bu;
	}

	@Override
	protected void onResume() {
		// Runs on every resume, including a return from the SDK screen, and logs whatever response
		// body PosData holds then.
		if (PosData.getPosData().getResponseBody() != null) {
			Logger.json(PosData.getPosData().getResponseBody());
		}

		super.onResume();
	}

}
