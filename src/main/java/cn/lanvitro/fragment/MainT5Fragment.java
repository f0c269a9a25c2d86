/*
 * Amount-entry screen that turns keypad presses into an amount and asks the server for a payment
 * QR code for it. Every click goes through onClick: digit and dot keys append to tempnum through
 * addNum, the delete keys trim it, clean resets it, and each change is written to editText, whose
 * text watcher restyles the two pay buttons and limits decimals. Both pay buttons require the
 * authentication flag "S", then check the amount and start WeiPayTask (liqType "12") or PayTask
 * ("11"); each posts to doRecvQrCode.do and, on respCode "000", opens a web view with the returned
 * qr_path. The tasks read merId, session_id and the "pos" preferences that init loads, so
 * onCreateView must run init before any click. QueryMerFeeInfoTask fills itemArr with fee-rate
 * rows, which back the list in the dialog() bottom sheet.
 */
package cn.lanvitro.fragment;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import cn.dialog.CustomDialog;
import cn.dialog.ProgressDialogUtil;
import cn.velnelin.msfpos.R;
import cn.lanvitro.LoginActivity;
import cn.lanvitro.MainActivity;
import cn.lanvitro.PayListActivity;
import cn.lanvitro.WebViewMoreActivity;
import cn.lanvitro.http.HttpRequest;
import cn.lanvitro.util.CommUtil;
import cn.lanvitro.util.Constants;
import cn.lanvitro.util.SPutils;
import cn.lanvitro.util.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

@SuppressLint({ "ShowToast", "HandlerLeak", "InflateParams" })
public class MainT5Fragment extends Fragment implements View.OnClickListener {
	// Bottom sheet built by dialog(); both its close button and a list item click dismiss it.
	private Dialog dialog;
	protected ProgressDialogUtil dialogs;
	private Button zero; // 0
	private Button one; // 1
	private Button two; // 2
	private Button three; // 3
	private Button four; // 4
	private Button five; // 5
	private Button six; // 6
	private Button seven; // 7
	private Button eight; // 8
	private Button nine; // 9
	private Button dotButton; // .
	private ImageView deleteButton; // del
	private EditText editText; // 显示最终结果的
	private View t1Layout; // 返回的Ｖｉｅｗ
	private View recordView;// 记录
	private MainActivity mainActivity;
	private boolean isOperation = false;
	// The keypad's own copy of the amount, capped at 10 characters by addNum. The text watcher's
	// rewrites of editText are not copied back here, so the next key press rebuilds the field from
	// this string.
	private String tempnum = ""; // 已输入的金额
	private String merId; // 商户号
	// Read from the "sessionId" preference in init and sent as the first argument to both pay
	// tasks.
	private String session_id;// sharepreferance中的session_id
	private String carNo;
	protected ProgressDialogUtil dg;
	private String ordRemark = "货款";// 订单类型
	private String receivablesi = "1";
	// Set from the tapped rate row in dialog() or from the first itemArr row after a successful
	// fee query.
	private String gateId;
	// Holds the row's "liqTypei" value, "T0" or "T1", not the "D+0"/"T+1" label shown in the list.
	private String liqType;// t0 还是t1
	// Rows built by QueryMerFeeInfoTask, each with keys gateId, liqType, liqTypei, t0Stat,
	// gateName and feeRateT0; the dialog's SimpleAdapter reads this list directly.
	private ArrayList<HashMap<String, String>> itemArr = new ArrayList<HashMap<String, String>>();
	private double longitude;
	private double latitude;
	private long exitTime = 0;
	// Snapshot of the field text taken on a pay click and sent as trans_amt.
	private String showValue;
	private View payeeView;
	// Loaded once in init; only the exact value "S" lets either pay button proceed.
	private String isAuthentication;
	private SharedPreferences sp;
	private View mainAc;
	private View lay_money;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated without a parent; every later findViewById goes through this root view.
		t1Layout = inflater.inflate(R.layout.main_t1_layout, null);
		mainActivity = (MainActivity) getActivity();
		dg = new ProgressDialogUtil(mainActivity,
				R.style.ProgressDialog);
		dg.setCanceledOnTouchOutside(false);

		// init reads preferences through mainActivity, so it has to run after the cast above.
		init();
		return t1Layout;
	}

	// This method is used to set isOperationTrue
	private void setIsOperationTrue() {
		isOperation = true;
	}

	// 显示金额
	private void setMyShowValue(String showValued) {
		editText.setText(showValued);
	}

	private void init() {
		// The three values read at the end of init come from here once per view creation; later
		// changes to these preferences are not seen until the view is created again.
		sp = mainActivity.getSharedPreferences("pos", Context.MODE_PRIVATE);
		editText = (EditText) t1Layout.findViewById(R.id.tv_price);

		// Attached before any key press, so the first digit already switches the pay buttons to
		// their active drawables.
		editText.addTextChangedListener(mTextWatcher);

		one = (Button) t1Layout.findViewById(R.id.button_one); // 1
		two = (Button) t1Layout.findViewById(R.id.button_two); // 2
		three = (Button) t1Layout.findViewById(R.id.button_three); // 3
		four = (Button) t1Layout.findViewById(R.id.button_four); // 4
		five = (Button) t1Layout.findViewById(R.id.button_five); // 5
		six = (Button) t1Layout.findViewById(R.id.button_six); // 6
		seven = (Button) t1Layout.findViewById(R.id.button_seven); // 7
		eight = (Button) t1Layout.findViewById(R.id.button_eight); // 8
		nine = (Button) t1Layout.findViewById(R.id.button_nine); // 9
		zero = (Button) t1Layout.findViewById(R.id.button_zero); // 0
		dotButton = (Button) t1Layout.findViewById(R.id.button_dian); // .
		// This ImageView acts as a delete key; onClick sends both its id and button_delete to
		// singleDelete.
		deleteButton = (ImageView) t1Layout.findViewById(R.id.button_twozero); // del
		deleteButton.setImageResource(R.drawable.t1_delect);
		mainAc = t1Layout.findViewById(R.id.main_ac);// main_ac
		payeeView = t1Layout.findViewById(R.id.main_t1_skan);// main_t1_skan
		recordView = t1Layout.findViewById(R.id.main_t1_record);// main_record

		lay_money = t1Layout.findViewById(R.id.lay_money);// 金额视图
		// Quick pay's back button and D+0/T+1 row; this tab does not bind them.
		t1Layout.findViewById(R.id.zhuanzhuang_back).setVisibility(View.GONE);
		t1Layout.findViewById(R.id.main_T0T1).setVisibility(View.GONE);

		recordView.setOnClickListener(this);
		one.setOnClickListener(this);
		two.setOnClickListener(this);
		three.setOnClickListener(this);
		four.setOnClickListener(this);
		five.setOnClickListener(this);
		six.setOnClickListener(this);
		seven.setOnClickListener(this);
		eight.setOnClickListener(this);
		nine.setOnClickListener(this);
		zero.setOnClickListener(this);
		dotButton.setOnClickListener(this);
		deleteButton.setOnClickListener(this);
		t1Layout.findViewById(R.id.button_delete).setOnClickListener(this);
		t1Layout.findViewById(R.id.button_clean).setOnClickListener(this);
		mainAc.setOnClickListener(this);
		payeeView.setOnClickListener(this);

		// Missing keys fall back to "", which leaves merId and the session empty in requests and
		// makes isAuthentication fail the "S" check.
		merId = sp.getString("merId", "");
		session_id = sp.getString("sessionId", "");
		isAuthentication = sp.getString("isAuthentication", "");
	}

	private void dialog() {
		int phoneWidth = mainActivity.getWindowManager().getDefaultDisplay()
				.getWidth();
		// Only the height is used below, to size the sheet.
		int phoneHeight = mainActivity.getWindowManager().getDefaultDisplay()
				.getHeight();

		View dialog_view = LayoutInflater.from(mainActivity).inflate(
				R.layout.dialog, null);
		dialog = new Dialog(mainActivity, R.style.ActionSheetDialogStyle);
		dialog.setContentView(dialog_view);
		// 获取对话框所在的窗体
		Window dialogWindow = dialog.getWindow();
		// 设置Dialog从窗体左下角弹出
		dialogWindow.setGravity(Gravity.BOTTOM | Gravity.LEFT);
		// 获得窗体的属性
		android.view.WindowManager.LayoutParams lp = dialogWindow
				.getAttributes();
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		// 设置窗口高度为屏幕高度的一半加100
		lp.height = phoneHeight / 2 + 100;
		// 将属性设置给窗体
		lp.x = 0;// 设置x坐标
		// With gravity bottom-left, zero offsets pin the sheet to the bottom-left corner at full
		// width.
		lp.y = 0;// 设置y坐标
		dialogWindow.setAttributes(lp);
		dialog.show();// 显示对话框

		Button share_delect = (Button) dialog_view
				.findViewById(R.id.share_delect);
		ListView listView = (ListView) dialog_view
				.findViewById(R.id.list_data_rate);
		share_delect.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();

			}
		});

		// Shows gateName, the display label under liqType ("D+0" or "T+1") and feeRateT0, which
		// already has "%" appended; on T+1 rows that key holds the T1 rate.
		SimpleAdapter simp = new SimpleAdapter(mainActivity, itemArr,
				R.layout.list_item_rate, new String[] { "gateName", "liqType",
						"feeRateT0" }, new int[] { R.id.tv_pay_type,
						R.id.tv_t0_t1, R.id.tv_rate });
		listView.setAdapter(simp);
		listView.setItemsCanFocus(false);
		listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View v,
					int position, long id) {
				ListView listV = (ListView) adapterView;
				@SuppressWarnings("unchecked")
				HashMap<String, Object> row = (HashMap<String, Object>) listV
						.getItemAtPosition(position);
				// Stores the machine value liqTypei, not the display label, then runs setPrice so
				// an empty or invalid amount is flagged with a toast and shake before the sheet
				// closes.
				gateId = row.get("gateId").toString();
				liqType = row.get("liqTypei").toString();
				setPrice();
				dialog.dismiss();

			}
		});
	}

	/**
	 * 输入方法
	 * 
	 * @param numberString
	 */
	private void addNum(String numberString) {
		// The length count includes the dot, so "12345.6789" (10 characters) refuses any further
		// key. The amount's format is only checked at pay time, through
		// CommUtil.isNumberCanWithDot.
		if (tempnum.length() == 10) {
			Toast.makeText(mainActivity, "金额不可大于10位！", Toast.LENGTH_SHORT)
					.show();
			Animation shake = AnimationUtils.loadAnimation(mainActivity,
					R.anim.myanim);
			lay_money.startAnimation(shake);
		} else {
			tempnum = tempnum + numberString;
			setMyShowValue(tempnum);
		}
	}

	/**
	 * 清除方法
	 */
	private void clear() {
		// Resets the keypad copy and the field together so the next key press starts from an empty
		// amount.
		tempnum = "";
		setMyShowValue("");
	}

	// 充值时判断充值金额
	public void setPrice() {
		// Checks run in order: empty, then the exact strings "0" or "00", then the amount format.
		// Only exact matches count as zero, so "0.0" reaches the format check.
		String bank_money = editText.getText().toString();
		if (bank_money == null || "".equals(bank_money)) {
			Toast.makeText(mainActivity, "请输入充值金额！", Toast.LENGTH_SHORT).show();
			editText.setFocusable(true);
			Animation shake = AnimationUtils.loadAnimation(mainActivity,
					R.anim.myanim);
			lay_money.startAnimation(shake);
		} else if ((bank_money.equals("0")) || (bank_money.equals("00"))) {
			Toast.makeText(mainActivity, "输入金额不能为0！", Toast.LENGTH_SHORT).show();
			Animation shake = AnimationUtils.loadAnimation(mainActivity,
					R.anim.myanim);
			lay_money.startAnimation(shake);
		} else {
			if (!CommUtil.isNumberCanWithDot(bank_money)) {
				Toast.makeText(mainActivity, "充值金额不是标准的金额格式！",
						Toast.LENGTH_SHORT).show();
				editText.setFocusable(true);
				Animation shake = AnimationUtils.loadAnimation(mainActivity,
						R.anim.myanim);
				lay_money.startAnimation(shake);
			} else {
				CommUtil.getCurrencyFormt(bank_money);
			}
		}
	}

	/**
	 * 退格
	 */
	private void singleDelete() {
		try {
			// On an empty tempnum, substring(0, -1) throws StringIndexOutOfBoundsException, which
			// is caught and logged, so pressing delete on an empty field changes nothing.
			tempnum = tempnum.substring(0, tempnum.length() - 1);
			setMyShowValue(tempnum);
		} catch (Exception e) {
			e.printStackTrace();
			Log.e("dddd", e.getMessage());
		}
	}

	@Override
	public void onClick(View v) {
		// Any exception thrown while handling a click is caught and logged, so the tap has no
		// visible effect.
		try {
			switch (v.getId()) {
			case R.id.main_t1_record:
				// Opens the record list with the extra Money_type = "money1".
				Intent intent = new Intent(getActivity(), PayListActivity.class);
				intent.putExtra("Money_type", "money1");
				startActivity(intent);
				break;
			case R.id.button_one: // 1
				addNum("1");
				setIsOperationTrue();
				break;
			case R.id.button_four: // 4
				addNum("4");
				setIsOperationTrue();
				break;
			case R.id.button_seven: // 7
				addNum("7");
				setIsOperationTrue();
				break;
			case R.id.button_dian: // .
				addNum(".");
				setIsOperationTrue();
				break;
			case R.id.button_two: // 2
				addNum("2");
				setIsOperationTrue();
				break;
			case R.id.button_five: // 5
				addNum("5");
				setIsOperationTrue();
				break;
			case R.id.button_eight: // 8
				addNum("8");
				setIsOperationTrue();
				break;
			case R.id.button_zero: // 0
				addNum("0");
				setIsOperationTrue();
				break;
			case R.id.button_three: // 3
				addNum("3");
				setIsOperationTrue();
				break;
			case R.id.button_six: // 6
				addNum("6");
				setIsOperationTrue();
				break;
			case R.id.button_nine: // 9
				addNum("9");
				setIsOperationTrue();
				break;
			// The ImageView delete key and button_delete share one handler; both remove only the
			// last character.
			case R.id.button_twozero: // del
			case R.id.button_delete:
				singleDelete();
				break;
			case R.id.button_clean:
				clear();
				break;
			case R.id.main_ac:
				// Only the authentication status "S" allows a transaction. The default "" from
				// init, or any other value, falls through to the refusal toast.
				if (isAuthentication.equals("S")) {
					// The amount is read from the field, not tempnum, so it includes the text
					// watcher's truncation and any leading "0" it added.
					showValue = editText.getText().toString();
					if (showValue == null || "".equals(showValue)) {
						Toast.makeText(mainActivity, "请输入充值金额！",
								Toast.LENGTH_SHORT).show();
						editText.setFocusable(true);
						Animation shake = AnimationUtils.loadAnimation(
								mainActivity, R.anim.myanim);
						lay_money.startAnimation(shake);
					} else if (!CommUtil.isNumberCanWithDot(showValue)) {
						Toast.makeText(mainActivity, "充值金额不是标准的金额格式！",
								Toast.LENGTH_SHORT).show();
						editText.setFocusable(true);
						Animation shake = AnimationUtils.loadAnimation(
								mainActivity, R.anim.myanim);
						lay_money.startAnimation(shake);
					} else {
						// This zero check is an exact string match, so only "0" is rejected here;
						// "00" reaches the task.
						if ("0".equals(showValue)) {
							ToastUtils.showToast(mainActivity, "输入的金额不能为0");
							Animation shake = AnimationUtils.loadAnimation(
									mainActivity, R.anim.myanim);
							lay_money.startAnimation(shake);
						} else {
							WeiPayTask pays = new WeiPayTask();
							// Arguments follow the order the task reads them: session, liqType
							// "12", merId, an empty appId, and the amount string as shown.
							pays.execute(session_id, "12", merId, "", showValue);
						}
					}
				} else {
					ToastUtils.showToast(mainActivity, "暂未实名认证，无法交易");
				}
				break;
			case R.id.main_t1_skan:
				// Same checks as the main_ac branch; only the task class and the liqType code "11"
				// differ.
				if (isAuthentication.equals("S")) {
					showValue = editText.getText().toString();
					if (showValue == null || "".equals(showValue)) {
						Toast.makeText(mainActivity, "请输入充值金额！",
								Toast.LENGTH_SHORT).show();
						editText.setFocusable(true);
						Animation shake = AnimationUtils.loadAnimation(
								mainActivity, R.anim.myanim);
						lay_money.startAnimation(shake);
					} else if (!CommUtil.isNumberCanWithDot(showValue)) {
						Toast.makeText(mainActivity, "充值金额不是标准的金额格式！",
								Toast.LENGTH_SHORT).show();
						editText.setFocusable(true);
						Animation shake = AnimationUtils.loadAnimation(
								mainActivity, R.anim.myanim);
						lay_money.startAnimation(shake);
					} else {
						if ("0".equals(showValue)) {
							ToastUtils.showToast(mainActivity, "输入的金额不能为0");
							Animation shake = AnimationUtils.loadAnimation(
									mainActivity, R.anim.myanim);
							lay_money.startAnimation(shake);
						} else {
							PayTask pay = new PayTask();
							pay.execute(session_id, "11", merId, "", showValue);
						}
					}
				} else {
					ToastUtils.showToast(mainActivity, "暂未实名认证，无法交易");
				}

				break;

			default:
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	// Runs a two-step flow: it creates a pay order at server_createpay_url with eight arguments
	// (amount, remark, liqType, card type, receivablesi, longitude, latitude, gateId, in that
	// order), then requests a QR code from server_doQrCode_url using the transSeqId and credNo
	// returned by the first call.
	class NorRecvTask extends AsyncTask<String, Integer, HashMap<String, String>> {

		@Override
		protected void onPreExecute() {
			dg.show();
		}

		@Override
		protected HashMap<String, String> doInBackground(String... params) {
			HashMap<String, String> returnMap = new HashMap<String, String>();
			// Identity values come from preferences at run time rather than from the fragment's
			// fields.
			String merId = sp.getString("merId", "");
			String loginId = sp.getString("loginId", "");
			String sessionId = sp.getString("sessionId", "");
			String responseStr = null;
			try {
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("merId", merId);
				map.put("loginId", loginId);
				// Each order gets a credential number from CommUtil.getTime().
				map.put("credNo", CommUtil.getTime());
				map.put("sessionId", sessionId);
				map.put("transAmt", params[0]);
				map.put("ordRemark", params[1]);
				map.put("liqType", params[2]);
				map.put("cardType", params[3]);
				map.put("receivablesi", params[4]);
				map.put("longitude", params[5]);
				map.put("latitude", params[6]);
				map.put("gateId", params[7]);
				map.put("clientModel", Build.MODEL);
				String requestUrl = Constants.server_host
						+ Constants.server_createpay_url;
				responseStr = HttpRequest.getResponse(requestUrl, map);
				// HttpRequest returns "999999" for a failed request; it is mapped to respCode
				// "999" with a network-error message.
				if ("999999".equals(responseStr)) {
					returnMap.put("respCode", "999");
					returnMap.put("respDesc", "网络异常");
					return returnMap;
				} else {
					JSONTokener jsonParser = new JSONTokener(responseStr);
					JSONObject jsonObj = (JSONObject) jsonParser.nextValue();
					String respCode = jsonObj.getString("respCode");
					String respDesc = jsonObj.getString("respDesc");
					returnMap.put("respCode", respCode);
					returnMap.put("respDesc", respDesc);
					if (respCode.equals("000")) {
						String transSeqId = jsonObj.getString("transSeqId");
						String credNo = jsonObj.getString("credNo");
						String transAmt = jsonObj.getString("transAmt");
						String transFee = jsonObj.getString("transFee");
						returnMap.put("transSeqId", transSeqId);
						returnMap.put("credNo", credNo);
						returnMap.put("transAmt", transAmt);
						returnMap.put("transFee", transFee);
					} else {
						// Any code other than "000" ends the task here, so the second request only
						// runs after a successful order.
						return returnMap;
					}
				}

			} catch (Exception e) {
				e.printStackTrace();
				returnMap.put("respCode", "998");
				returnMap.put("respDesc", "系统异常");
				return returnMap;
			}
			try {
				// responseStr still holds the first reply at this point, so transSeqId and credNo
				// are parsed from the order response again.
				JSONTokener jsonParser = new JSONTokener(responseStr);
				JSONObject jsonObj = (JSONObject) jsonParser.nextValue();
				String transSeqId = jsonObj.getString("transSeqId");
				String credNo = jsonObj.getString("credNo");
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("merId", merId);
				map.put("transSeqId", transSeqId);
				map.put("credNo", credNo);
				responseStr = HttpRequest.getResponse(Constants.server_host
						+ Constants.server_doQrCode_url, map);
				if ("999999".equals(responseStr)) {
					returnMap.put("respCode", "999");
					returnMap.put("respDesc", "请检查网络是否正常");
					return returnMap;
				} else {
					JSONTokener jsonPar = new JSONTokener(responseStr);
					JSONObject jsonOb = (JSONObject) jsonPar.nextValue();
					String respCod = jsonOb.getString("respCode");
					String respDes = jsonOb.getString("respDesc");
					returnMap.put("respCode", respCod);
					returnMap.put("respDesc", respDes);
					// Only a "000" reply adds qrCodeUrl; any other code returns just the code and
					// description.
					if (respCod.equals("000")) {
						String qrCodeUrl = jsonOb.getString("qrCodeUrl");
						returnMap.put("qrCodeUrl", qrCodeUrl);
					} else {
						return returnMap;
					}

				}

			} catch (Exception e) {
				// Any parse or request failure in the second step is reported as respCode "998".
				e.printStackTrace();
				returnMap.put("respCode", "998");
				returnMap.put("respDesc", "系统异常");
			}

			return returnMap;
		}

	}

	// No onPreExecute is defined, so no progress dialog is shown while this request runs.
	class PayTask extends AsyncTask<String, Integer, HashMap<String, String>> {

		@Override
		protected HashMap<String, String> doInBackground(String... params) {
			HashMap<String, String> returnMap = new HashMap<String, String>();
			try {
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("session_id", params[0]);
				map.put("liqType", params[1]);
				map.put("merId", params[2]);
				map.put("appId", params[3]);
				map.put("trans_amt", params[4]);
				// The endpoint name is appended to server_host directly instead of coming from a
				// Constants field.
				String requestUrl = Constants.server_host + "doRecvQrCode.do";
				String responseStr = HttpRequest.getResponse(requestUrl, map);
				if ("999999".equals(responseStr)) {
					returnMap.put("respCode", "999");
					// respDesc is the "999999" marker itself, so onPostExecute toasts that text.
					returnMap.put("respDesc", responseStr);
				} else {
					JSONTokener jsonParser = new JSONTokener(responseStr);
					JSONObject jsonObj = (JSONObject) jsonParser.nextValue();
					String respCode = jsonObj.getString("respCode");
					String respDesc = jsonObj.getString("respDesc");
					// qr_path is read before respCode is checked. An error reply may carry none,
					// and it then reads as "".
					String qr_path = jsonObj.optString("qr_path");
					returnMap.put("respCode", respCode);
					returnMap.put("respDesc", respDesc);
					returnMap.put("qr_path", qr_path);
					if (respCode.equals("000")) {
						if ("000".equals(respCode)) {
							// The path is saved under "qr_path" and read back from preferences as
							// the web view's url, so the page opens with the stored value.
							SPutils.save(mainActivity, "qr_path", qr_path);
							startActivity(new Intent(mainActivity,
									WebViewMoreActivity.class)
									.putExtra(
											"url",
											(String) SPutils.get(mainActivity,
													"qr_path", ""))
									.putExtra("title", "收款码"));
						} else {
							ToastUtils.showToast(mainActivity, "获取二维码异常");
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				returnMap.put("respCode", "998");
				// Exceptions become respCode "998" with the exception message as respDesc.
				returnMap.put("respDesc", e.getMessage());
			}
			return returnMap;
		}

		@Override
		protected void onPostExecute(HashMap<String, String> resultMap) {
			super.onPostExecute(resultMap);
			String respCode = resultMap.get("respCode");
			String respDesc = resultMap.get("respDesc");
			// "0013" shows a dialog whose only button opens LoginActivity and finishes
			// MainActivity.
			if ("0013".equals(respCode)) {
				CustomDialog.Builder builder = new CustomDialog.Builder(
						mainActivity);
				builder.setTitle("提示");
				builder.setIsfalse(false);
				builder.setMessage(respDesc);
				builder.setPositiveButton("重新登录",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								Intent intent = new Intent(mainActivity,
										LoginActivity.class);
								startActivity(intent);
								mainActivity.finish();
							}
						});
				builder.create().show();
			} else if (!"000".equals(respCode)) {
				ToastUtils.showToast(mainActivity, respDesc);
			}
		}

	}

	// 查询支付通道费率信息
	class QueryMerFeeInfoTask extends
			AsyncTask<String, Integer, HashMap<String, String>> {

		@Override
		protected void onPreExecute() {
			dg.show();
		}

		@Override
		protected HashMap<String, String> doInBackground(String... params) {
			HashMap<String, String> returnMap = new HashMap<String, String>();
			int recordSum = 0;
			try {
				HashMap<String, String> map = new HashMap<String, String>();
				// params[0] is the merchant id, the only request field.
				map.put("merId", params[0]);
				String requestUrl = Constants.server_host
						+ Constants.server_queryMerFeeInfo_url;
				String responseStr = HttpRequest.getResponse(requestUrl, map);
				if ("999999".equals(responseStr)) {
					returnMap.put("respCode", "999");
					returnMap.put("respDesc", "网络异常");
					return returnMap;
				}
				JSONTokener jsonParser = new JSONTokener(responseStr);
				JSONObject jsonObj = (JSONObject) jsonParser.nextValue();
				String respCode = jsonObj.getString("respCode");
				String respDesc = jsonObj.getString("respDesc");
				returnMap.put("respCode", respCode);
				returnMap.put("respDesc", respDesc);
				if (respCode.equals("000")) {// 请求成功
					String responseNum = jsonObj.getString("totalNum");
					// A non-numeric totalNum throws NumberFormatException, which the catch reports
					// as "998".
					int totalNum = Integer.parseInt(responseNum);
					if (totalNum > 0) {

						JSONArray tempArray = jsonObj
								.getJSONArray("merFeeInfo");
						// Each gate yields up to two rows: a "D+0"/"T0" row if t0Stat is "Y" and a
						// "T+1"/"T1" row if t1Stat is "Y". For example, t0Stat "Y", t1Stat "N" and
						// feeRateT0 "0.38" give one row that shows "0.38%".
						for (int i = 0; i < tempArray.length(); i++) {
							JSONObject tempObj = tempArray.getJSONObject(i);
							// Set on every pass to the array length, so it counts gates, not rows
							// added; it stays 0 when the array is empty.
							recordSum = tempArray.length();
							HashMap<String, String> dataMap1 = new HashMap<String, String>();
							dataMap1.put("gateId", tempObj.getString("gateId"));
							dataMap1.put("liqType", "D+0");
							dataMap1.put("liqTypei", "T0");
							dataMap1.put("t0Stat", tempObj.getString("t0Stat"));
							dataMap1.put("gateName",
									tempObj.getString("gateName"));
							dataMap1.put(
									"feeRateT0",
									tempObj.getString("feeRateT0") + "%");

							HashMap<String, String> dataMap2 = new HashMap<String, String>();
							dataMap2.put("gateId", tempObj.getString("gateId"));
							dataMap2.put("liqType", "T+1");
							dataMap2.put("liqTypei", "T1");
							// The T1 status is stored under the t0Stat key so both row kinds use
							// the same key.
							dataMap2.put("t0Stat", tempObj.getString("t1Stat"));
							dataMap2.put("gateName",
									tempObj.getString("gateName"));
							dataMap2.put(
									"feeRateT0",
									tempObj.getString("feeRateT1") + "%");
							String t0Stat = tempObj.getString("t0Stat");
							String t1Stat = tempObj.getString("t1Stat");
							if ("Y".equals(t0Stat)) {
								itemArr.add(dataMap1);
							}
							if ("Y".equals(t1Stat)) {
								itemArr.add(dataMap2);
							}
						}

						// Every row whose gateId is "zlnfc" is removed. After a removal, i = -1
						// makes the loop restart at index 0, so adjacent matches are not skipped:
						// [zlnfc, zlnfc, a] loses both and keeps a.
						for (int i = 0; i < itemArr.size(); i++) {
							HashMap<String, String> dataMap = itemArr.get(i);
							String gateId = dataMap.get("gateId");
							if ((gateId != null) && (gateId.equals("zlnfc"))) {
								itemArr.remove(i);
								i = -1;
							}
						}
					}
				}
				// Stored for error codes too, as "0" when no gates were read.
				returnMap.put("recordSum", String.valueOf(recordSum));
			} catch (Exception e) {
				e.printStackTrace();
				returnMap.put("respCode", "998");
				returnMap.put("respDesc", "系统异常");
			}
			return returnMap;
		}

		@Override
		protected void onPostExecute(HashMap<String, String> resultMap) {
			super.onPostExecute(resultMap);
			String respCode = resultMap.get("respCode");
			String respDesc = resultMap.get("respDesc");
			// Dismissed before branching, so every outcome hides the progress dialog.
			dg.dismiss();
			if ("0013".equals(respCode)) {
				CustomDialog.Builder builder = new CustomDialog.Builder(
						mainActivity);
				builder.setTitle("提示");
				builder.setIsfalse(false);
				builder.setMessage(respDesc);
				builder.setPositiveButton("重新登录",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								Intent intent = new Intent(mainActivity,
										LoginActivity.class);
								startActivity(intent);
								mainActivity.finish();
							}
						});
				builder.create().show();
			} else if (!"000".equals(respCode)) {
				// Any code other than "0013" and "000" is shown as a toast.
				ToastUtils.showToast(mainActivity, respDesc);
			} else {
				if ("008".equals(respCode)) {
					CustomDialog.Builder builder = new CustomDialog.Builder(
							mainActivity);
					builder.setTitle("提示");
					builder.setIsfalse(false);
					builder.setMessage(respDesc);
					builder.setPositiveButton("重新登录",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									Intent intent = new Intent(mainActivity,
											LoginActivity.class);
									mainActivity.startActivity(intent);
									mainActivity.finish();
								}
							});
					builder.create().show();
				}
				// The first row becomes the default gate and is saved as gateId and gateName. If
				// itemArr is empty, get(0) throws IndexOutOfBoundsException, which is caught,
				// leaving the saved and current gate unchanged.
				try {
					SharedPreferences.Editor editor = sp.edit();
					editor.putString("gateId", itemArr.get(0).get("gateId"));
					editor.putString("gateName", itemArr.get(0).get("gateName"));
					editor.commit();
					HashMap<String, String> gateInfo = itemArr.get(0);
					gateId = gateInfo.get("gateId").toString();
					liqType = gateInfo.get("liqTypei").toString();
				} catch (Exception e) {
					e.printStackTrace();
				}

			}

		}
	}

	TextWatcher mTextWatcher = new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			// Both pay buttons show their grey drawables while the trimmed field is empty and
			// their active drawables otherwise.
			String bank_money = editText.getText().toString().trim();
			if (bank_money.equals("")) {
				payeeView.setBackgroundResource(R.drawable.alipay_gray);
				mainAc.setBackgroundResource(R.drawable.weixinhui);
			} else {
				payeeView.setBackgroundResource(R.drawable.alipay_blue);
				mainAc.setBackgroundResource(R.drawable.weixinshoukuan);
			}
			if (s.toString().contains(".")) {
				// Counts digits after the first dot. For "12.345": 6 - 1 - 2 = 3 > 2, so the text
				// is cut to "12.34". The setText call runs this watcher again, and this time the
				// check passes.
				if (s.length() - 1 - s.toString().indexOf(".") > 2) {
					s = s.toString().subSequence(0,
							s.toString().indexOf(".") + 3);
					editText.setText(s);
					// Moves the cursor to the end of the shortened text.
					editText.setSelection(s.length());
					Toast.makeText(mainActivity, "您输入的价格保留两位小数！",
							Toast.LENGTH_SHORT).show();
					Animation shake = AnimationUtils.loadAnimation(
							mainActivity, R.anim.myanim);
					lay_money.startAnimation(shake);
				}
			}
			// substring(0) is the whole string, so this matches only when the text is exactly ".".
			// It becomes "0." with the cursor after the dot.
			if (s.toString().trim().substring(0).equals(".")) {
				s = "0" + s;
				editText.setText(s);
				editText.setSelection(2);
			}

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {

		}

	};

	// Sends the same request as PayTask but stores the path under "qr_pathss", and reports
	// failures from doInBackground: respCode "9999" shows the server's description, and any other
	// code shows a generic QR-code error.
	class WeiPayTask extends
			AsyncTask<String, Integer, HashMap<String, String>> {

		@Override
		protected HashMap<String, String> doInBackground(String... params) {
			HashMap<String, String> returnMap = new HashMap<String, String>();

			try {
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("session_id", params[0]);
				map.put("liqType", params[1]);
				map.put("merId", params[2]);
				map.put("appId", params[3]);
				map.put("trans_amt", params[4]);
				String requestUrl = Constants.server_host + "doRecvQrCode.do";
				String responseStr = HttpRequest.getResponse(requestUrl, map);
				// "999999" marks a failed request and is reported as respCode "999".
				if ("999999".equals(responseStr)) {
					returnMap.put("respCode", "999");
					returnMap.put("respDesc", responseStr);
				} else {
					JSONTokener jsonParser = new JSONTokener(responseStr);
					JSONObject jsonObj = (JSONObject) jsonParser.nextValue();
					String respCode = jsonObj.getString("respCode");
					String respDesc = jsonObj.getString("respDesc");
					String qr_path = jsonObj.optString("qr_path");
					returnMap.put("respCode", respCode);
					returnMap.put("respDesc", respDesc);
					returnMap.put("qr_path", qr_path);
					if ("000".equals(respCode)) {
						// Saved under a different key from PayTask, so the two pay buttons keep
						// separate stored paths.
						SPutils.save(mainActivity, "qr_pathss", qr_path);
						startActivity(new Intent(mainActivity,
								WebViewMoreActivity.class)
								.putExtra(
										"url",
										(String) SPutils.get(mainActivity,
												"qr_pathss", ""))
								.putExtra("title", "收款码"));
					} else if ("9999".equals(respCode)) {
						ToastUtils.showToast(mainActivity, respDesc);
					} else {
						ToastUtils.showToast(mainActivity, "获取二维码异常");
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				returnMap.put("respCode", "998");
				// Exceptions map to respCode "998" with the exception message as respDesc.
				returnMap.put("respDesc", e.getMessage());
			}
			return returnMap;
		}

		@Override
		protected void onPostExecute(HashMap<String, String> resultMap) {
			super.onPostExecute(resultMap);
			String respCode = resultMap.get("respCode");
			String respDesc = resultMap.get("respDesc");

			// "0013" offers re-login through LoginActivity and finishes MainActivity; any other
			// code except "000" is shown as a toast.
			if ("0013".equals(respCode)) {
				CustomDialog.Builder builder = new CustomDialog.Builder(
						mainActivity);
				builder.setTitle("提示");
				builder.setIsfalse(false);
				builder.setMessage(respDesc);
				builder.setPositiveButton("重新登录",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								Intent intent = new Intent(mainActivity,
										LoginActivity.class);
								startActivity(intent);
								mainActivity.finish();
							}
						});
				builder.create().show();
			} else if (!"000".equals(respCode)) {
				ToastUtils.showToast(mainActivity, respDesc);
			}
		}

	}

}
