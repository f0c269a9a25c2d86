/*
 * Shows a screen whose upgrade image is visible for merchant types "A" and "B" and hidden for all
 * others. A tap chooses the amount and remark by type: "A" pays 328.00 with masf_ac, and "B" pays
 * 228.00 with masf_bc; either choice opens a web view. A profit-explanation link opens
 * ProfitExplainActivity with a fixed Type label. Reg2Taskhuoqu posts merId and sessionId, stores
 * the returned qr_path and opens it.
 */
package cn.lanvitro.fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.velnelin.msfpos.R;
import cn.lanvitro.MainActivity;
import cn.lanvitro.ProfitExplainActivity;
import cn.lanvitro.WebViewMoreoneActivity;
import cn.lanvitro.http.HttpRequest;
import cn.lanvitro.util.Constants;
import cn.lanvitro.util.SPutils;
import cn.lanvitro.util.ToastUtils;

import java.util.HashMap;

import org.json.JSONObject;
import org.json.JSONTokener;

public class SelectFragment2 extends Fragment implements View.OnClickListener {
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
	private SharedPreferences sp;
	private double longitude;
	private double latitude;
	private TextView tv_profit_explain;
	protected ProgressDialog dialog;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		t1Layout = inflater.inflate(R.layout.framwork2, null);
		// The host must be a MainActivity, or this cast throws ClassCastException.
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
		
		// These replace the sp values read just above, so merType and merId come from SPutils.
		merType = (String) SPutils.get(mainActivity, "merType", "");
		merId = (String) SPutils.get(mainActivity, "merId", "");
	
		join = (ImageView) t1Layout.findViewById(R.id.image_join);
		join.setOnClickListener(this);
		tv_profit_explain = (TextView) t1Layout.findViewById(R.id.tv_profit_explain);
		tv_profit_explain.setOnClickListener(this);
		
		// Types other than "A" and "B", including the empty default, leave the image INVISIBLE: it
		// keeps its space and takes no clicks.
		if(merType.equals("B")||merType.equals("A")){
			join.setImageResource(R.drawable.huiyuanshengji);
		}else{
			join.setVisibility(View.INVISIBLE);
		}
	}

	private void huoqu() {

		Reg2Taskhuoqu hq = new Reg2Taskhuoqu();
		// merId and sessionId arrive as params[0] and params[1].
		hq.execute(merId, sessionId);

	}

	@Override
	public void onClick(View v) {
		// Exceptions from building or starting either intent are swallowed, so the tap has no
		// effect.
		try {
			switch (v.getId()) {
			case R.id.image_join:
				// The type is checked again because the image is clickable only while visible; any
				// other type falls through to break without opening anything.
				if (merType.equals("A")) {

					// For merId M1 the query is
					// ?merId=M1&transAmt=328.00&gateId=weixin&upgradeRemark=masf_ac&appId=
					// followed by APPID; showValue repeats the amount.
					String url = Constants.server_host
							+ Constants.server_doMerUpgrade_url + "?merId="
							+ merId+"&transAmt=328.00&gateId=weixin&upgradeRemark=masf_ac&appId="+Constants.APPID;
					Intent intent = new Intent(mainActivity,
							WebViewMoreoneActivity.class);
					intent.putExtra("url", url);
					intent.putExtra("title", "升级");
					intent.putExtra("showValue", "328.00");
					intent.putExtra("back", "back");
					startActivity(intent);
				}else if(merType.equals("B")){
					String url = Constants.server_host
							+ Constants.server_doMerUpgrade_url + "?merId="
							+ merId+"&transAmt=228.00&gateId=weixin&upgradeRemark=masf_bc&appId="+Constants.APPID;
					Intent intent = new Intent(mainActivity,
							WebViewMoreoneActivity.class);
					intent.putExtra("url", url);
					intent.putExtra("title", "升级");
					intent.putExtra("showValue", "228.00");
					intent.putExtra("back", "back");
					startActivity(intent);
				}
				break;
			case R.id.tv_profit_explain:
				Intent i = new Intent(mainActivity,ProfitExplainActivity.class);
				// ProfitExplainActivity receives this fixed label under the key "Type".
				i.putExtra("Type", "掌柜");
				startActivity(i);
				break;
			}

		} catch (Exception e) {

		}

	}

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
					returnMap.put("respDesc", responseStr);

				} else {
					JSONTokener jsonParser = new JSONTokener(responseStr);
					JSONObject jsonObj = (JSONObject) jsonParser.nextValue();
					// Status comes from ret_code, and success here is "00".
					String respCode = jsonObj.getString("ret_code");
					returnMap.put("respCode", respCode);

					if ("00".equals(respCode)) {

						// qr_path is saved and then read back through SPutils, which supplies the
						// URL passed in the intent.
						SPutils.save(getActivity(), "qr_path", jsonObj.getString("qr_path"));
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
				// The exception message may be null, so respDesc may be null.
				returnMap.put("respDesc", e.getMessage());

			}
			return returnMap;
		}

	}

}
