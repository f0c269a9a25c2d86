/*
 * Shows direct and indirect merchant counts for up to three groups. init reads the stored merType
 * to hide the groups this user does not see, then starts Merchants. Merchants posts the request in
 * the background, copies six counts into fields on a "000" reply, and leaves onPostExecute to
 * write them into the six text views. Tapping any group row opens MerListActivity.
 */
package cn.lanvitro;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.velnelin.msfpos.R;
import cn.lanvitro.http.HttpRequest;
import cn.lanvitro.util.Constants;

import java.util.HashMap;

import org.json.JSONObject;
import org.json.JSONTokener;

public class MyMerchantsActivity extends BaseActivity implements View.OnClickListener {
	private View viewyg, viewdz, viewlb;
	private MyMerchantsActivity myMerchantsActivity;
	private TextView tv_yg_zj, tv_yg_jj, tv_dz_zj, tv_dz_jj, tv_lb_zj,tv_lb_jj;
	private Button btn_back;
	/**
	 * merType comes from preferences; the six count fields after it are written only by
	 * Merchants.doInBackground and read in its onPostExecute.
	 */
	private String merType,merTypeA1,merTypeB1,merTypeC1,merTypeA2,merTypeB2,merTypeC2;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_merchants);
		myMerchantsActivity = this;
		allActivity.add(myMerchantsActivity);
		init();
	}

	private void init() {
		
        // A missing key gives "", which matches no branch below, so all three rows stay visible,
        // as with "3".
        merType = sp.getString("merType", "");
		btn_back = (Button) findViewById(R.id.pay_list_btn_back);
		viewyg = findViewById(R.id.viewyg);
		viewdz = findViewById(R.id.viewdz);
		viewlb = findViewById(R.id.viewlb);
		btn_back.setOnClickListener(this);
		viewyg.setOnClickListener(this);
		viewdz.setOnClickListener(this);
		viewlb.setOnClickListener(this);
		tv_yg_zj = (TextView) findViewById(R.id.textView2);
		tv_yg_jj = (TextView) findViewById(R.id.textView3);
		tv_dz_zj = (TextView) findViewById(R.id.textView21);
        tv_dz_jj = (TextView) findViewById(R.id.textView31);
		tv_lb_zj = (TextView) findViewById(R.id.textView22);
		tv_lb_jj = (TextView) findViewById(R.id.textView32);
		
		
		// For example "1" hides viewdz and viewlb, leaving one group, "2" hides only viewlb,
		// leaving two, and "3" changes nothing.
		if (merType.equals("1")) {
			viewdz.setVisibility(View.INVISIBLE);
			viewlb.setVisibility(View.INVISIBLE);
		}else if (merType.equals("2")) {
			viewlb.setVisibility(View.INVISIBLE);
		}else if (merType.equals("3")) {
			
		}
		
		Merchants merchants = new Merchants();
		// The empty argument is sent as merStat.
		merchants.execute("");
	}

	@Override
	public void onClick(View v) {
		try {
			Intent i;
			// All three rows start the same Intent with no extras, so MerListActivity is not told
			// which group was tapped.
			switch (v.getId()) {
			case R.id.pay_list_btn_back:
				finish();
				break;
			case R.id.viewyg:
				 i = new Intent(myMerchantsActivity, MerListActivity.class);
				startActivity(i);
				break;
			case R.id.viewdz:
				 i = new Intent(myMerchantsActivity, MerListActivity.class);
				startActivity(i);
				break;
			case R.id.viewlb:
				 i = new Intent(myMerchantsActivity, MerListActivity.class);
				startActivity(i);
				break;
			default:
				break;
			}
		} catch (Exception e) {
		}
	}

	/**
	 * The raw reply "999999" becomes code 999 with a fixed network message, and any exception
	 * becomes 998 with a fixed system message instead of the exception text.
	 */
	class Merchants extends AsyncTask<String, Integer, HashMap<String, String>> {
		
		
		protected void onPreExecute() {
		}

		@Override
		protected HashMap<String, String> doInBackground(String... params) {
			HashMap<String, String> returnMap = new HashMap<String, String>();

			try {
				HashMap<String, String> map=new HashMap<String, String>();
				map.put("merStat", params[0]);
				String requestUrl = Constants.server_host + Constants.server_getNextUseNumByRef_url;
				String responseStr = HttpRequest.getResponse(requestUrl, map);

				if ("999999".equals(responseStr)) {
					returnMap.put("respCode", "999");
					returnMap.put("respDesc", "网络异常");
				} else {
					JSONTokener jsonParser = new JSONTokener(responseStr);
					JSONObject jsonObj = (JSONObject) jsonParser.nextValue();
					String respCode = jsonObj.getString("respCode");
					returnMap.put("respCode", respCode);
					returnMap.put("respDesc", jsonObj.getString("respDesc"));
					// The counts are read only on "000"; if any of the six keys is missing,
					// getString throws and the catch overwrites the stored code with 998, so
					// onPostExecute shows an error instead of partial counts.
					if (respCode.equals("000")) {
						merTypeA1 = jsonObj.getString("merTypeA1");
						merTypeB1 = jsonObj.getString("merTypeB1");
						merTypeC1 = jsonObj.getString("merTypeC1");
						merTypeA2 = jsonObj.getString("merTypeA2");
						merTypeB2 = jsonObj.getString("merTypeB2");
						merTypeC2 = jsonObj.getString("merTypeC2");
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
		protected void onPostExecute(HashMap<String, String> returnMap) {
			super.onPostExecute(returnMap);
			// Any code but "000" is shown as a toast and leaves the counts unset. The letter picks
			// the group (A viewyg, B viewdz, C viewlb) and the suffix means 1 direct, 2 indirect.
			// For example, merTypeA1 "5" gives "直接5人".
			if (!"000".equals(returnMap.get("respCode"))) {
				showToast(returnMap.get("respDesc"));
				return;
			}
			tv_yg_zj.setText("直接"+merTypeA1+"人");
			tv_yg_jj.setText("间接"+merTypeA2+"人");
			tv_dz_zj.setText("直接"+merTypeB1+"人");
			tv_dz_jj.setText("间接"+merTypeB2+"人");
			tv_lb_zj.setText("直接"+merTypeC1+"人");
			tv_lb_jj.setText("间接"+merTypeC2+"人");
		}
	
	}
}
