/*
 * An Android test screen that wires buttons to payment, withdrawal, balance, reader-binding and
 * login flows. Each flow button stores a label in action and checks the static User fields. It
 * then either opens MPSdkMainActivity with that label, shows a reader-type picker that may rewrite
 * the label first, or posts an order and shows the picker from the response. Login asks
 * InitMacauPay to sign in, and on success getUserInfo refreshes the User fields that these checks
 * read. Server messages pile up in str and are shown in tv.
 */
package com.jm.sdk.macaupay;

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

import com.jm.sdk.beans.PosData;
import com.jm.sdk.golbal.Urls;
import com.jm.sdk.golbal.User;
import com.jm.sdk.interf.MPLogingListener;
import com.jm.sdk.tool.AsyncHttpResponseHandler;
import com.jm.sdk.tool.Logger;
import com.jm.sdk.tool.MyHttpClient;
import com.jm.sdk.view.MyDialog;

import java.util.HashMap;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends BaseActivity implements View.OnClickListener
{
	/**
	 * Set by each flow button and possibly rewritten by the picker in bindDevice; next() reads it
	 * at call time and sends it as the ACTION_TO_GO extra.
	 */
	private String action;
	private Context mContext;
	private TextView tv;
	private EditText et;
	private EditText phoneeditText;
	/**
	 * bindDevice switches on the chosen index 0 to 3, so reordering or inserting entries changes
	 * which action a choice maps to.
	 */
	private  final String[] type = { "音频刷卡器",  "蓝牙刷卡器", "掌心宝蓝牙刷卡器", "天谱蓝牙刷卡器" };
	/**
	 * Only ever appended to, one message plus newline at a time, and the whole text is re-set on
	 * tv each time.
	 */
	private String str = "";
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_card);
		mContext = this;
		tv =(TextView) findViewById(R.string.cancel);
		et =(EditText) findViewById(R.string.bankCardPwd);
		phoneeditText =(EditText) findViewById(R.string.inputbankCardPwd);
		
		findViewById(R.string.cashin_trade_reminder).setOnClickListener(this);
		findViewById(R.string.pay).setOnClickListener(this);
		findViewById(R.string.ok).setOnClickListener(this);
		findViewById(R.string.client_recharge_card_info_confirm).setOnClickListener(this);
		findViewById(R.string.amount).setOnClickListener(this);
		findViewById(R.string.try_again).setOnClickListener(this);
		findViewById(R.string.viewpager_indicator).setOnClickListener(this);
		findViewById(R.string.withdraw_tips).setOnClickListener(this);
		// Runs once per creation, before any click handler can fire.
		Urls.initServer("https://pay.example:8098/mpcctp/");
	}

	@Override
	public void onClick(View v)
	{
		// Each gated case follows the same order: chechStatus, then cardBundingStatus must equal
		// 2, then termNum must be nonzero. A failed card or reader check shows a toast and
		// finishes the activity, while a failed chechStatus only shows its own toast and keeps the
		// screen open.
		switch (v.getId())
		{
		case R.string.cashin_trade_reminder://消费
			action = "ACTION_SWING_PAY";
			if (chechStatus())
			{
				if(User.cardBundingStatus!=2){
					Toast.makeText(MainActivity.this, "请绑定银行卡通过后再操作", Toast.LENGTH_SHORT).show();
					finish();
					return;
				}
				else if (User.termNum == 0)
				{
					Toast.makeText(MainActivity.this, "请先绑定刷卡器！", Toast.LENGTH_SHORT).show();
					finish();
					return;
				}
				// The consume flow does not navigate here; the order response handler opens the
				// picker.
				createOrder("2000");
			}
			break;
		case R.string.pay://T+1提现
			action = "ACTION_T1_WITHDRAW";
			if (chechStatus())
			{
				if(User.cardBundingStatus!=2){
					Toast.makeText(MainActivity.this, "请绑定银行卡通过后再操作", Toast.LENGTH_SHORT).show();
					finish();
					return;
				}
				else if (User.termNum == 0)
				{
					Toast.makeText(MainActivity.this, "请先绑定刷卡器！", Toast.LENGTH_SHORT).show();
					finish();
					return;
				}
				// The withdrawal flows for T+1, T+0 and D+0 skip the picker and go straight to
				// next() with their action unchanged.
				next();
			}
			break;
		case R.string.ok://T+0提现
			action = "ACTION_T0_WITHDRAW";
			if (chechStatus())
			{
				if(User.cardBundingStatus!=2){
					Toast.makeText(MainActivity.this, "请绑定银行卡通过后再操作", Toast.LENGTH_SHORT).show();
					finish();
					return;
				}
				else if (User.termNum == 0)
				{
					Toast.makeText(MainActivity.this, "请先绑定刷卡器！", Toast.LENGTH_SHORT).show();
					finish();
					return;
				}
				next();
			}
			break;
		case R.string.withdraw_tips://D+0提现
			action ="ACTION_D0_WITHDRAW";
			if (chechStatus())
			{
				if(User.cardBundingStatus!=2){
					Toast.makeText(MainActivity.this, "请绑定银行卡通过后再操作", Toast.LENGTH_SHORT).show();
					finish();
					return;
				}
				else if (User.termNum == 0)
				{
					Toast.makeText(MainActivity.this, "请先绑定刷卡器！", Toast.LENGTH_SHORT).show();
					finish();
					return;
				}
				next();
			}
			break;
		case R.string.client_recharge_card_info_confirm://绑定刷卡器
			action = "ACTION_T0_EQULIST";
			if (chechStatus())
			{
				if(User.cardBundingStatus!=2){
					Toast.makeText(MainActivity.this, "请绑定银行卡通过后再操作", Toast.LENGTH_SHORT).show();
					finish();
					return;
				}
				bindDevice();
			}
			break;
		case R.string.try_again:
			action = "ACTION_BALANCE";
			if (chechStatus())
			{
				if(User.cardBundingStatus!=2){
					Toast.makeText(MainActivity.this, "请绑定银行卡通过后再操作", Toast.LENGTH_SHORT).show();
					finish();
					return;
				}
				else if (User.termNum == 0)
				{
					Toast.makeText(MainActivity.this, "请先绑定刷卡器！", Toast.LENGTH_SHORT).show();
					finish();
					return;
				}
				// Balance also goes through the picker so the label can be rewritten per reader
				// type.
				bindDevice();
			}  
			break;
		case R.string.viewpager_indicator://登陆
			// Login runs without any status check.
			loging();
			break;
		default:
			break;
		}

	}

	private void next()
	{
		startActivity(new Intent(this, MPSdkMainActivity.class).putExtra("ACTION_TO_GO", action));
	}
	private void loging()
	{

		// The mall id is written to User before the login call.
		User.mallId = "MALL_ID_PLACEHOLDER";// 商户编号
		String custMobile = "13800000000";
		String custPwd = "CUST_PWD_PLACEHOLDER";
		String order = "{custMobile:'" + custMobile + "',custPwd:'" + custPwd + "'}";
		new InitMacauPay(MainActivity.this).loging(order, new MPLogingListener()
		{

			@Override
			public void onLogingSuccess(int code, String msg, HashMap<String, String> map)
			{
				// The user-info request runs asynchronously, so its message is usually appended
				// after this login message.
				getUserInfo();
				str+=msg+"\n";
				tv.setText(str);
				System.out.println("------------返回数据----------------");
				// Every key and value returned by the login is printed to standard output.
				for (String key : map.keySet())
				{
					System.out.println(key+"=="+map.get(key));
				}
			}
			
			@Override
			public void onLogingFailed(int code, String msg)
			{
				str+=msg+"\n";
				tv.setText(str);
			}
		});
	
	}
	
	private void bindDevice()
	{
		new AlertDialog.Builder(this).setTitle("请选择刷卡器的类型").setItems(type, new  DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				// Choice 0 keeps the label unchanged. Choices 1 to 3 rename it, for example
				// ACTION_SWING_PAY with choice 1 becomes ACTION_BLUETOOTCH_SWING_PAY. If action is
				// none of the three base labels, no branch matches and the dialog closes without
				// navigating.
				switch (which)
				{
				case 0://音频
					if (action.equals("ACTION_BALANCE"))
					{
						next();
					}
					else if (action.equals("ACTION_SWING_PAY"))
					{
						next();
					}
					else if (action.equals("ACTION_T0_EQULIST"))
					{
					    next();
					}
					break;
				case 1://蓝牙
					if (action.equals("ACTION_BALANCE"))
					{
						action = "ACTION_BLUETOOTCH_BALANCE";
						next();
						
					}
					else if (action.equals("ACTION_SWING_PAY"))
					{
						action = "ACTION_BLUETOOTCH_SWING_PAY";
						next();
					}
					else if (action.equals("ACTION_T0_EQULIST"))
					{
						action = "ACTION_BLUETOOTCH_BANGDING";
						next();
					
					}
					break;
				case 2://掌心宝
					if (action.equals("ACTION_BALANCE"))
					{
						action = "ACTION_ZXB_BALANCE";
						next();
						
					}
					else if (action.equals("ACTION_SWING_PAY"))
					{
						action = "ACTION_ZXB_SWING_PAY";
						next();
					}
					else if (action.equals("ACTION_T0_EQULIST"))
					{
						action = "ACTION_ZXB_BANGDING";
						next();
					}
					break;
				case 3:
					if (action.equals("ACTION_BALANCE"))
					{
						action = "ACTION_TY_BALANCE";
						next();
						
					}
					else if (action.equals("ACTION_SWING_PAY"))
					{
						action = "ACTION_TY_SWING_PAY";
						next();
					}
					else if (action.equals("ACTION_T0_EQULIST"))
					{
						action = "ACTION_TY_BANGDING";
						next();
					}
					break;
				}
			}
		}).create().show();
	}
	private void createOrder(final String amount)
	{

		HashMap<String, String> params = new HashMap<String, String>();
		// The order type is fixed, and the amount is passed through as given, for example "2000"
		// from the consume button.
		params.put("prdordType", "01");
		params.put("prdordAmt", amount);
		System.out.println("下单金额：" + amount);
		MyHttpClient.post(MainActivity.this, Urls.CREATE_ORDER, params, new AsyncHttpResponseHandler()
		{
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody)
			{
				Logger.json("[CreateOrder]", responseBody);
				try
				{
					// A missing REP_BODY or a non-JSON body throws JSONException, which is only
					// printed, so the screen shows nothing new.
					JSONObject body = new JSONObject(new String(responseBody)).getJSONObject("REP_BODY");
					if (body.optString("RSPCOD").equals("000000"))
					{
						// Order number and amount are stored in the shared object returned by
						// PosData.getPosData() before the picker can open.
						PosData.getPosData().setPrdordNo(body.getString("prdordNo"));
						PosData.getPosData().setPayAmt(amount);
						// The status is checked again because the response arrives later. If
						// termNum is 0, a toast replaces the picker, but the server message is
						// still appended.
						if (chechStatus())
						{
						   
							if (User.termNum == 0)
							{
								showShortToast("请先绑定刷卡器！");
							}
							else{
								bindDevice();
							}
						}
						str+=body.optString("RSPMSG")+"\n";
						tv.setText(str);
					}
					else
					{
						str+=body.optString("RSPMSG")+"\n";
						tv.setText(str);
					}
				}
				catch (JSONException e)
				{
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error)
			{
				// With a null body, the text view keeps its previous content.
				if (responseBody != null)
				{
					tv.setText(new String(responseBody));
				}
				
			}

			@Override
			public void onStart()
			{
				super.onStart();
				// This is paired with onFinish, which dismisses the dialog whether the request
				// succeeded or failed.
				showLoadingDialog();
			}

			@Override
			public void onFinish()
			{
				super.onFinish();

				dismissLoadingDialog();

			}
		});
	}
	


	/**
	 * Returns true only when uStatus is 2. Values 1, 0 and 3 each show a toast, and any other
	 * value returns false silently.
	 */
	public boolean chechStatus()
	{
		boolean verified = true;

		if (User.uStatus != 2)
		{
			verified = false;
			if (User.uStatus == 1)
			{
				Toast.makeText(MainActivity.this, "实名认证审核中", Toast.LENGTH_SHORT).show();
			}
			else if (User.uStatus == 0)
			{
				Toast.makeText(MainActivity.this, "尚未实名认证", Toast.LENGTH_SHORT).show();
			}
			else if (User.uStatus == 3)
			{
				Toast.makeText(MainActivity.this, "实名认证未通过", Toast.LENGTH_SHORT).show();
			}
		}

		return verified;
	}
	private void getUserInfo()
	{

		// The dialog cannot be cancelled by the user and stays until onFinish dismisses it.
		dialog = new MyDialog(MainActivity.this);
		dialog.setCancelable(false);
		dialog.setText("请稍后...");
		dialog.show();
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("custMobile", User.uAccount);
		MyHttpClient.post(mContext, Urls.GET_USER_INFO, map, new AsyncHttpResponseHandler()
		{
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody)
			{
				if (responseBody != null)
				{
					Logger.json(new String(responseBody));
					try
					{
						JSONObject json = new JSONObject(new String(responseBody)).getJSONObject("REP_BODY");
						if (json.getString("RSPCOD").equals("000000"))
						{
							// optInt yields 0 for a missing key, so a response without termNum
							// leaves the reader check failing.
							User.cardNum = json.optInt("cardNum");
							User.termNum = json.optInt("termNum");
							User.uStatus = json.optInt("custStatus");
							User.cardBundingStatus = json.optInt("cardBundingStatus");
							User.bluetoothCont = json.optInt("bluetoothCont");
							User.resultSize = json.optInt("resultSize");
							str+=json.optString("RSPMSG")+"\n";
							tv.setText(str);
						}
						else if (json.getString("RSPCOD").equals("888888")||json.getString("RSPCOD").equals("888889")||json.getString("RSPCOD").equals("900001"))
						{
							str+=json.optString("RSPMSG")+"\n";
							tv.setText(str);
						}
						else
						{
							str+=json.optString("RSPMSG")+"\n";
							tv.setText(str);
						}
					}
					catch (JSONException e)
					{
						e.printStackTrace();
					}
				}
			}

			@Override
			public void onFinish()
			{
				dialog.dismiss();
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error)
			{
				// This replaces the whole text but leaves str untouched, so the next append shows
				// the earlier history again.
				tv.setText("网络错误");
			}
		});
	}
	@Override
	protected void onResume()
	{
		// Each time the screen returns to the front, any response body held by PosData is logged.
		if (PosData.getPosData().getResponseBody()!=null)
		{
			Logger.json(PosData.getPosData().getResponseBody());
		}
		
		super.onResume();
	}
}
