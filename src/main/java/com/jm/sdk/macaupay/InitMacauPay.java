/*
 * Public entry point that validates JSON parameter strings, posts them to server interfaces
 * through MyHttpClient, and reports results through listener callbacks. UserInfo posts a mobile
 * number and id, copies the counts in the reply into the static User fields, reports them, and
 * then opens MPSdkMainActivity with the requested action. loging posts a mobile number and
 * password; on success it records name, account and id in User and marks the user as logged in.
 * Both count a reply as success only when RSPCOD inside REP_BODY is 000000. The trade listener
 * passed to a constructor is stored statically for getTradeStatusEvent.
 */
package com.jm.sdk.macaupay;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Base64;

import com.jm.sdk.beans.MPEvent;
import com.jm.sdk.golbal.Urls;
import com.jm.sdk.golbal.User;
import com.jm.sdk.interf.MPLogingListener;
import com.jm.sdk.interf.MPTradeStatusListener;
import com.jm.sdk.interf.MPUserInfoListener;
import com.jm.sdk.tool.AsyncHttpResponseHandler;
import com.jm.sdk.tool.Logger;
import com.jm.sdk.tool.MyHttpClient;

import java.util.HashMap;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class InitMacauPay {


	private String phone;
	/**
	 * Static, so each constructor that takes a listener replaces the one getTradeStatusEvent
	 * returns for every instance; the ctx-only constructor leaves it unchanged.
	 */
	private static MPTradeStatusListener listener;
	private String deviceId;
	private Context ctx;
	private String orderStr;
	private String randomKey;
	private String password;
	/**
	 * Action read from the user-info JSON and passed on as ACTION_TO_GO when the main activity
	 * opens.
	 */
	private String action;



	/**
	 * Only ctx is set; the phone, order data and trade listener stay unset.
	 */
	public InitMacauPay(Context ctx) {
		this.ctx 				= ctx;
	}

	/**
	 * 支持带有手机号
	 * @param ctx
	 * 初始化
	 * @param orderStr 交易附加数据（Base64编码）
	 * @param data     用户手机号
	 * @param listener 交易监听
	 */
	@Deprecated
	public InitMacauPay(Context ctx,String orderStr,String data, MPTradeStatusListener listener) {


		this.ctx 			= ctx;
		this.listener 		= listener;
		// The phone is kept as given, and orderStr is Base64-decoded into a String using the
		// platform default charset.
		this.phone=data;
		//orderStr需要解码
		this.orderStr= new String( Base64.decode( orderStr, Base64.DEFAULT ) ); 
	}


	public InitMacauPay(Context ctx,String orderStr, MPTradeStatusListener listener) {

		this.ctx 			= ctx;
		this.listener 		= listener;
		// Sets phone to an empty string rather than leaving it null.
		this.phone			= "";
		//orderStr需要解码
		this.orderStr= new String( Base64.decode( orderStr, Base64.DEFAULT ) ); 
	}


	/**
	 * Kept between calls, so an empty userInfoStr with no listener is reported through the
	 * listener from an earlier call.
	 */
	MPUserInfoListener userinfoListener;

	/**
	 * 获取用户信息，进行整体跳转
	 */
	public void UserInfo(String userInfoStr,MPUserInfoListener listener) {
		// A null context is rejected up front, because both the post and the activity start use
		// it.
		if(ctx == null){
			throw new NullPointerException("Context 对象为空");
		}
		// Empty input is reported right away, before any request, through the given listener or
		// else the one kept from an earlier call.
		if (TextUtils.isEmpty(userInfoStr)) {
			if (listener != null) {
				this.userinfoListener=listener;
			}
			userinfoListener.onUserInfoFailed(MPEvent.TradeResult.RESULT_PARA_ERROR,"订单参数信息有误");
		} else {
			// Non-empty input needs a listener, because the asynchronous reply is delivered only
			// through it.
			if (listener == null) {
				throw new NullPointerException("请设置查询结果监听");
			}
			this.userinfoListener=listener;
			try {
				JSONObject jsonInit = new JSONObject(userInfoStr);
				// optString returns an empty string for a missing key, so JSON without custMobile
				// fails the check below instead of throwing. custId may be empty and is still
				// sent.
				String phone  = jsonInit.optString("custMobile");
				String custId = jsonInit.optString("custId");
				action  = jsonInit.optString("action");


				if(isParamEmpty(phone)){
					userinfoListener.onUserInfoFailed(MPEvent.TradeResult.RESULT_PARA_ERROR,"参数信息有误");
				}else{
					HashMap<String,String> params = new HashMap<String, String>();
					params.put("custMobile",phone);
					params.put("custId",custId);
					MyHttpClient.post(ctx, Urls.GET_USER_INFO, params, 
							new AsyncHttpResponseHandler(){
						@Override
						public void onSuccess(int code, Header[] headers,	byte[] responseBody) {   
							// A null body produces no callback.
							if (responseBody!= null) {
								Logger.json( new String(responseBody));
								try {
									JSONObject json=new JSONObject(new String(responseBody)).getJSONObject("REP_BODY");
									// Only code 000000 counts as success; any other code is
									// reported as a query failure.
									if (json.getString("RSPCOD").equals("000000")) {
										HashMap<String ,String> val=new HashMap<String, String>();
										// optInt gives 0 for a missing or non-numeric value, so an
										// absent count is reported as "0"; the same ints are
										// copied into the User fields below.
										val.put("cardNum", json.optInt("cardNum")+"");
										val.put("termNum", json.optInt("termNum")+"");
										val.put("custStatus", json.optInt("custStatus")+"");
										val.put("cardBundingStatus", json.optInt("cardBundingStatus")+"");
										val.put("bluetoothCont", json.optInt("bluetoothCont")+"");
										val.put("resultSize", json.optInt("resultSize")+"");
										User.cardNum=json.optInt("cardNum");
										User.termNum=json.optInt("termNum");
										User.uStatus=json.optInt("custStatus");
										User.cardBundingStatus=json.optInt("cardBundingStatus");
										User.bluetoothCont=json.optInt("bluetoothCont");
										User.resultSize=json.optInt("resultSize");
										// The listener hears of success before the main activity
										// is started.
										userinfoListener.onUserInfoSuccess(MPEvent.TradeResult.RESULT_QUERY_SUCCESS, "用户信息查询成功", val);

										ctx.startActivity(new Intent(ctx, MPSdkMainActivity.class)
										.putExtra("ACTION_TO_GO", action));

									}else{

										userinfoListener.onUserInfoFailed(MPEvent.TradeResult.RESULT_QUERY_FAILED,"用户信息查询失败");
									}


								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
						}
						@Override
						public void onFailure(int code, Header[] headers,byte[] responseBody, Throwable error) {
							// Every transport or HTTP failure is reported with the same network
							// error message.
							userinfoListener.onUserInfoFailed(MPEvent.TradeResult.RESULT_QUERY_FAILED,"网络错误");
						}
						@Override
						public void onFinish() {

						}
					});

				}

			} catch (JSONException e) {
				e.printStackTrace();
				// Input that is not valid JSON is reported as a parameter error.
				userinfoListener.onUserInfoFailed(MPEvent.TradeResult.RESULT_PARA_ERROR,"用户信息有误");

			}
		
		}
	
	
}
	/**
	 * Like userinfoListener, kept between calls and reused when an empty logInfoStr arrives with
	 * no listener.
	 */
	MPLogingListener loginglistener;
	/**
	 * 登录校验
	 * 
	 * @param listener
	 *            查询结果监听
	 */

	public void loging(String logInfoStr,MPLogingListener listener) {
		
		if(ctx == null){
			throw new NullPointerException("Context 对象为空");
		}
		if (TextUtils.isEmpty(logInfoStr)) {
			if (listener != null) {
				this.loginglistener=listener;
			}
			loginglistener.onLogingFailed(MPEvent.TradeResult.RESULT_PARA_ERROR,"订单参数信息有误");
		} else {
			if (listener == null) {
				throw new NullPointerException("请设置查询结果监听");
			}
			this.loginglistener=listener;
			try {
				JSONObject jsonInit=new JSONObject(logInfoStr);
				// Missing fields are sent as empty strings; unlike UserInfo, no field is checked
				// before posting.
				String custMobile=jsonInit.optString("custMobile");
				String custPwd=jsonInit.optString("custPwd");
				HashMap<String, String> params=new HashMap<String, String>();
				params.put("custMobile", custMobile);
				params.put("custPwd", custPwd);
				MyHttpClient.post(ctx,Urls.LOGIN , params,
						new AsyncHttpResponseHandler(){

							@Override
							public void onStart() {
								super.onStart();
							}

							@Override
							public void onSuccess(int code, Header[] headers,byte[] responseBody) {                                                                                                
								String content= new String(responseBody);
								Logger.json(content);
								try {
									JSONObject json = new JSONObject(new String(responseBody)).getJSONObject("REP_BODY");
									// optString turns a missing RSPCOD into an empty string, which
									// does not match and is reported as a login failure.
									if (json.optString("RSPCOD").equals("000000")) {
										HashMap<String, String> val=new HashMap<String, String>();
										val.put("name",json.optString("custName"));
										// The User fields are written before the listener is
										// called, so the success callback already sees them.
										User.uName=json.optString("custName");
										User.uAccount=json.optString("custLogin");
										User.uId=json.optString("custId");
										User.login=true;
										loginglistener.onLogingSuccess(MPEvent.TradeResult.RESULT_QUERY_SUCCESS, "登录成功", val);
									}else{
										loginglistener.onLogingFailed(MPEvent.TradeResult.RESULT_QUERY_FAILED,"登录失败");
									}
								} catch (JSONException e) {
									// A reply that cannot be parsed is only logged, and no
									// listener method is called.
									e.printStackTrace();
									System.err.println("--------------------------------------------->>>>>>>");
								}
							}

							@Override
							public void onFailure(int code, Header[] headers,byte[] responseBody, Throwable error) {
								loginglistener.onLogingFailed(MPEvent.TradeResult.RESULT_QUERY_FAILED,"网络错误");
							}

							@Override
							public void onFinish() {
								super.onFinish();
							}

						});

			} catch (Exception e) {
			}
		
		

  	}

  }


		/**
		 * 获取交易回调对象
		 */
		public static MPTradeStatusListener getTradeStatusEvent() {
			// Returns the listener stored by the most recent constructor that takes one; it is
			// null before any such call.
			return InitMacauPay.listener;
		}




		/**
		 * True for null or zero-length values, as TextUtils.isEmpty defines them.
		 */
		private boolean isParamEmpty(String value) {
			return TextUtils.isEmpty(value);
		}
}
