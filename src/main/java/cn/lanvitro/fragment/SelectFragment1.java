/*
 * Shows a screen whose upgrade image is visible only when the stored merchant type is "A". Tapping
 * the image opens a web page for a fixed 128.00 upgrade. On creation the fragment reads the
 * merchant identity from the "pos" preferences and from SPutils, and both background tasks below
 * rely on those fields. BindingPaymentTask creates a payment order and opens the pay page when it
 * gets "000". Reg2Taskhuoqu fetches a QR path and opens it. Both tasks turn the "999999" response
 * into code 999 and any exception into code 998, so onCreateView must have run before either task
 * starts.
 */
package cn.lanvitro.fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.velnelin.msfpos.R;
import cn.lanvitro.MainActivity;
import cn.lanvitro.WebViewActivity;
import cn.lanvitro.WebViewMoreoneActivity;
import cn.lanvitro.http.HttpRequest;
import cn.lanvitro.util.CommUtil;
import cn.lanvitro.util.Constants;
import cn.lanvitro.util.SPutils;
import cn.lanvitro.util.ToastUtils;

import java.util.HashMap;

import org.json.JSONObject;
import org.json.JSONTokener;

public class SelectFragment1 extends Fragment implements View.OnClickListener {
	private View t1Layout;
	private String regUrl;
	private MainActivity mainActivity;
	private ImageView join;
	private String merName;
	private String loginId;
	private String sessionId;
	private String merId;
	private String merType;
	private String memberName;
	/**
	 * Null until init runs; BindingPaymentTask reads it on its worker thread.
	 */
	private SharedPreferences sp;
	private double longitude;
	private double latitude;
	/**
	 * Created in BindingPaymentTask.onPreExecute and hidden in its onPostExecute; a second task
	 * replaces the reference before the first one finishes.
	 */
	protected ProgressDialog dialog;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		t1Layout = inflater.inflate(R.layout.framwork1, null);
		// The host must be a MainActivity; any other host throws ClassCastException here.
		mainActivity = (MainActivity) getActivity();
		init();

		return t1Layout;
	}

	private void init() {
		sp = mainActivity.getSharedPreferences("pos",
				Context.MODE_PRIVATE);
		merName = sp.getString("merName", "");
		loginId = sp.getString("loginId", "");
		sessionId = sp.getString("sessionId", "");
		merId = sp.getString("merId", "");
		merType = sp.getString("merType", "");

		// These overwrite the values just read from sp, so merType and merId come from SPutils
		// while merName, loginId and sessionId come from sp.
		merType = (String) SPutils.get(mainActivity, "merType", "");
		merId = (String) SPutils.get(mainActivity, "merId", "");
	
		join = (ImageView) t1Layout.findViewById(R.id.image_join);
		join.setOnClickListener(this);
		
		// Any other type, including the empty default, leaves the image INVISIBLE: it keeps its
		// layout space but receives no clicks, although the listener is still set.
		if(merType.equals("A")){
			join.setImageResource(R.drawable.huiyuanshengji);
		}else{
			join.setVisibility(View.INVISIBLE);
		}

	}

	private void huoqu() {

		Reg2Taskhuoqu hq = new Reg2Taskhuoqu();
		// merId and sessionId become params[0] and params[1] in doInBackground.
		hq.execute(merId, sessionId);

	}

	@Override
	public void onClick(View v) {
		// Any exception while building or starting the intent is swallowed, so the tap simply does
		// nothing.
		try {
			switch (v.getId()) {
			case R.id.image_join:

				// merId is appended unencoded; for merId "M1" the query is
				// ?merId=M1&transAmt=128.00&gateId=weixin&upgradeRemark=masf_ab&appId= followed by
				// APPID, and showValue repeats the same amount for display.
				String url = Constants.server_host
						+ Constants.server_doMerUpgrade_url + "?merId="
						+ merId+"&transAmt=128.00&gateId=weixin&upgradeRemark=masf_ab&appId="+Constants.APPID;
				Intent intent = new Intent(mainActivity,
						WebViewMoreoneActivity.class);
				intent.putExtra("url", url);
				intent.putExtra("title", "升级");
				intent.putExtra("showValue", "128.00");
				intent.putExtra("back", "back");
				startActivity(intent);

				break;
			}

		} catch (Exception e) {

		}

	}

	/**
	 * Expects seven string params in this order: amount, order remark, settlement cycle, card
	 * type, longitude, latitude, gateway. Passing fewer throws inside the try and yields code 998.
	 */
	class BindingPaymentTask extends
			AsyncTask<String, Integer, HashMap<String, String>> {

		@Override
		protected void onPreExecute() {
			dialog = new ProgressDialog(mainActivity);
			dialog.setMessage("系统处理中...");
			dialog.show();
		}

		@Override
		protected HashMap<String, String> doInBackground(String... params) {
			HashMap<String, String> returnMap = new HashMap<String, String>();

			// Identity is read again from sp rather than taken from the fragment fields, so these
			// values are the raw sp ones even where init overwrote the fields.
			String merId = sp.getString("merId", "");
			String loginId = sp.getString("loginId", "");
			String sessionId = sp.getString("sessionId", "");

			try {
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("merId", merId);
				map.put("loginId", loginId);

				map.put("credNo", CommUtil.getTime());
				map.put("sessionId", sessionId);
				map.put("transAmt", params[0]); // 交易金额
				map.put("ordRemark", params[1]); // 充值订单的备注
				map.put("liqType", params[2]); // 交易账户的结算周期
				map.put("cardType", params[3]);

				/** 交易时的经纬度 **/
				map.put("longitude", params[4]);
				map.put("latitude", params[5]);
				map.put("gateId", params[6]); // 支付网关

				map.put("clientModel", Build.MODEL); // 客户端机型

				String requestUrl = Constants.server_host
						+ Constants.server_createpay_url;
				String responseStr = HttpRequest.getResponse(requestUrl, map);

				// The sentinel is checked before parsing, since "999999" would parse as a number
				// and fail the JSONObject cast, reporting 998 instead of 999.
				if ("999999".equals(responseStr)) {
					returnMap.put("respCode", "999");
					returnMap.put("respDesc", "网络异常");

				} else {

					JSONTokener jsonParser = new JSONTokener(responseStr);
					// A non-object response or a missing respCode or respDesc throws here and ends
					// in 998.
					JSONObject jsonObj = (JSONObject) jsonParser.nextValue();
					String respCode = jsonObj.getString("respCode");
					String respDesc = jsonObj.getString("respDesc");

					returnMap.put("respCode", respCode);
					returnMap.put("respDesc", respDesc);

					// If any of these four fields is missing, the catch overwrites the already
					// stored "000" with "998", so onPostExecute treats the order as failed.
					if (respCode.equals("000")) { // 订单创建成功
						returnMap.put("transSeqId",
								jsonObj.getString("transSeqId"));
						returnMap.put("credNo", jsonObj.getString("credNo"));
						returnMap.put("transAmt", jsonObj.getString("transAmt"));
						returnMap.put("transFee", jsonObj.getString("transFee"));

					}

				}
			} catch (Exception e) {
				e.printStackTrace();
				returnMap.put("respCode", "998");
				returnMap.put("respDesc", "系统异常");
			}

			return returnMap;
		}

		@Override
		protected void onPostExecute(HashMap<String, String> resultMap) {
			String respCode = resultMap.get("respCode");
			String respDesc = resultMap.get("respDesc");

			// Failure codes, including 999 and 998, only hide the dialog and toast the
			// description.
			if (!"000".equals(respCode)) {
				dialog.hide();
				ToastUtils.showToast(mainActivity, respDesc);
			} else {
				String merId = sp.getString("merId", "");
				String transSeqId = resultMap.get("transSeqId");
				String credNo = resultMap.get("credNo");

				dialog.hide();
				try {

					// For merId M1, seq T1 and credNo C1 the URL ends
					// ?merId=M1&transSeqId=T1&credNo=C1&paySrc=nor.
					String url = Constants.server_host
							+ Constants.server_dopay_url + "?merId=" + merId
							+ "&transSeqId=" + transSeqId + "&credNo="
							+ credNo + "&paySrc=nor";

					Intent intent = new Intent(mainActivity,
							WebViewActivity.class);
					intent.putExtra("url", url);
					intent.putExtra("title", "会员升级");

					intent.putExtra("back", "back");

					startActivity(intent);

				} catch (Exception e) {
					e.printStackTrace();
				}

			}

		}

	}

	/**
	 * Posts merId and sessionId to doMerUpgrade.do and, when ret_code is "000", stores qr_path and
	 * opens it in a web view.
	 */
	class Reg2Taskhuoqu extends
			AsyncTask<String, Integer, HashMap<String, String>> {

		@Override
		protected HashMap<String, String> doInBackground(String... params) {
			HashMap<String, String> returnMap = new HashMap<String, String>();
			try {
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("merId", params[0]);
				map.put("sessionId", params[1]);

				String requestUrl = Constants.server_host + "doMerUpgrade.do";
				String responseStr = HttpRequest.getResponse(requestUrl, map);

				if ("999999".equals(responseStr)) {
					returnMap.put("respCode", "999");
					// On the network sentinel the description is the sentinel string itself, not a
					// message.
					returnMap.put("respDesc", responseStr);

				} else {
					JSONTokener jsonParser = new JSONTokener(responseStr);
					JSONObject jsonObj = (JSONObject) jsonParser.nextValue();
					// This endpoint reports its status under ret_code rather than respCode.
					String respCode = jsonObj.getString("ret_code");
					returnMap.put("respCode", respCode);

					if ("000".equals(respCode)) {

						// The URL is read back from SPutils right after saving, so the intent gets
						// whatever SPutils returns for qr_path.
						SPutils.save(getActivity(), "qr_path",
								jsonObj.getString("qr_path"));
						String url=(String) SPutils.get(mainActivity, "qr_path", "");
						Log.i("---__-----", url);

						Intent intent = new Intent(mainActivity,
								WebViewMoreoneActivity.class);
						intent.putExtra("url", (String) SPutils.get(
								mainActivity, "qr_path", ""));
						intent.putExtra("title", "升级");
						startActivity(intent);

					} else {
						ToastUtils.showToast(mainActivity, "获取二维码异常");
					}

				}
			} catch (Exception e) {
				e.printStackTrace();
				returnMap.put("respCode", "998");
				// getMessage can be null, so respDesc may be null here.
				returnMap.put("respDesc", e.getMessage());

			}
			return returnMap;
		}

	}

}
