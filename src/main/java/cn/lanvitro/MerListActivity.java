/*
 * Lists the merchants registered under the logged-in merchant over a 360-day window, ten per page,
 * with one tab for all merchants and one for real-name-verified ones. initView reads the session
 * values and summary counts from the "pos" preferences, binds itemArr to a SimpleAdapter and
 * starts the first LoadTask. Each LoadTask sends the page number and filter to the server in the
 * background, parses the JSON rows and appends them to itemArr on the UI thread. Pull-to-refresh
 * requests the next page, a tab click restarts at page one, and tapping an unverified merchant
 * offers to dial its phone number.
 */
package cn.lanvitro;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.TypedValue;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import cn.dialog.CustomDialog;
import cn.velnelin.msfpos.R;
import cn.lanvitro.http.HttpRequest;
import cn.lanvitro.util.CommUtil;
import cn.lanvitro.util.Constants;
import cn.lanvitro.util.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * 商户列表
 */
public class MerListActivity extends BaseActivity implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener, AdapterView.OnItemClickListener{
	private Button btnBack;
	private ListView mListView;

	/**
	 * Backing list shared by the adapter and every LoadTask; rows are only appended in
	 * onPostExecute or cleared on a tab click, both on the UI thread.
	 */
	private ArrayList<HashMap<String,String>> itemArr = new ArrayList<HashMap<String,String>>();
	private SwipeRefreshLayout mSwipeLayout;
	private SimpleAdapter simpleAdapter;
	private MerListActivity merListActivity;
	public Button mBtnAllMerchants,mBtnRealnameMerchants;
	public View mAllMerchantsUnderline,mRealnameMerchantsUnderline;
	private String merId,loginId,sessionId;
	private String transStat = "";
	/**
	 * The most recently started load; tab clicks cancel it before replacing it.
	 */
	LoadTask load;
	private String pageSize = "10";
	private int pageNum = 1 ;	// 用于下拉刷新，默认要刷新第一页，所以每次刷新 +1
	private String beginDate,endDate;
	private TextView person1,person2;
	/**
	 * "" asks the server for all merchants and "S" for verified ones only; LoadTask reads this
	 * field when its background work runs, not when it is created.
	 */
	private String isAuthentications = ""; // 是否已实名认证
	private String authStat;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		allActivity.add(this);
		setContentView(R.layout.activity_mer_list);
		initView();
	}
	private void initView(){
		merListActivity = this;
		btnBack = (Button)findViewById(R.id.mer_list_btn_back);
        mListView = (ListView)findViewById(R.id.listview);
        mListView.setOnItemClickListener(this);
        mBtnAllMerchants = (Button)findViewById(R.id.btn_all_merchants);
		mBtnRealnameMerchants = (Button)findViewById(R.id.btn_realname_merchants);
        mAllMerchantsUnderline = (View)findViewById(R.id.all_merchants_underline);
		mRealnameMerchantsUnderline = (View)findViewById(R.id.realname_merchants_underline);
        mBtnAllMerchants.setOnClickListener(this);
		mBtnRealnameMerchants.setOnClickListener(this);
		
		btnBack.setOnClickListener(this);
		
		mSwipeLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_container);
        mSwipeLayout.setColorSchemeResources(android.R.color.holo_blue_bright,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light);
        mSwipeLayout.setOnRefreshListener(this);
        mSwipeLayout.setProgressViewOffset(false, 0, (int) TypedValue
                .applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24, getResources()
                        .getDisplayMetrics()));
        person1 = (TextView) findViewById(R.id.main_person1);
        person2 = (TextView) findViewById(R.id.main_person2);
        
		// new 一个自定义adpter，显示记录信息
		simpleAdapter = new SimpleAdapter(this, // 数据来自哪里
				itemArr,// 数据
				R.layout.list_item_mer, // 列表项布局文件
				new String[] { "transDate", "merInfo", "isAuthentication", "isFirstTrans" }, // 字符串型的数组存放列表中的项目名
				new int[] { R.id.list_item_trans_date,
						R.id.list_item_mer_info,
						R.id.list_jiaoyi_zhuangtai,
						R.id.list_shiming_zhuangtai }); // int型的数组全部为各自列表项名称布局文件中列表项的id

		// The adapter pairs its four keys with the four view ids by position, so isAuthentication
		// text fills list_jiaoyi_zhuangtai and isFirstTrans fills list_shiming_zhuangtai; other
		// row keys such as regMobile are kept for onItemClick.
		mListView.setAdapter(simpleAdapter);
        
		// A missing key reads as an empty string, which is then sent with requests or shown in the
		// tab labels as is.
		SharedPreferences mySharedPreferences = getSharedPreferences("pos", MODE_PRIVATE);
		merId = mySharedPreferences.getString("merId", "");
        loginId = mySharedPreferences.getString("loginId", "");
        sessionId = mySharedPreferences.getString("sessionId", "");
        String tgRecordSum = mySharedPreferences.getString("tgRecordSum", "");
        String tgSmSum = mySharedPreferences.getString("tgSmSum", "");//实名人数
        String tgRecordSumLev1 = mySharedPreferences.getString("tgRecordSumLev1", "");
        String tgRecordSumLev2 = mySharedPreferences.getString("tgRecordSumLev2", "");
        mBtnAllMerchants.setText("注册人数("+tgRecordSum+"人)");
        mBtnRealnameMerchants.setText("实名人数("+tgSmSum+"人)");
        person1.setText(tgRecordSumLev1+"人");
        person2.setText(tgRecordSumLev2+"人");
        endDate = CommUtil.getDate();
        // The window ends today and starts 360 days earlier; both dates are fixed here, so every
        // tab switch and refresh queries the same range.
        beginDate = CommUtil.getNextDate(endDate, -360);
        
        load = new LoadTask();
		// doInBackground reads these parameters by index, so their order must match the indices
		// used there.
		load.execute(sessionId, merId,loginId,beginDate,endDate,String.valueOf(pageNum),pageSize);
	}
	@Override
	public void onClick(View v) {
		try{
			switch(v.getId()){
			case R.id.mer_list_btn_back:
				finish();
				break;
			case R.id.btn_all_merchants://全部商户
				isAuthentications = "";
				// Switching tabs restarts at page 1, drops the loaded rows and cancels the load
				// still running, so results from the two filters never mix.
				pageNum = 1;
				itemArr.clear();
				load.cancel(true);
				mBtnAllMerchants.setTextColor(Color.BLACK);
				mBtnRealnameMerchants.setTextColor(Color.GRAY);
				mAllMerchantsUnderline.setBackgroundResource(R.color.black);
				mRealnameMerchantsUnderline.setBackgroundResource(R.color.bg_color);
				load = new LoadTask();
				load.execute(sessionId, merId,loginId,beginDate,endDate,String.valueOf(pageNum),pageSize);
				break;
			case R.id.btn_realname_merchants://已实名商户
				isAuthentications = "S";
				pageNum = 1;
				itemArr.clear();
				load.cancel(true);
				mBtnAllMerchants.setTextColor(Color.GRAY);
				mBtnRealnameMerchants.setTextColor(Color.BLACK);
				mAllMerchantsUnderline.setBackgroundResource(R.color.bg_color);
				mRealnameMerchantsUnderline.setBackgroundResource(R.color.black);
				load = new LoadTask();
				load.execute(sessionId, merId,loginId,beginDate,endDate,String.valueOf(pageNum),pageSize);
				break;
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	@Override
	public void onRefresh() {
		// Each pull raises the page by one and appends that page below the rows already shown, so
		// pulling loads more rather than reloading page 1; after two pulls the next request asks
		// for pageNum 4.
		pageNum += 1;
		// The load starts after a one-second delay; execute runs onPreExecute at once, which turns
		// the spinner on, the next line turns it off again, and onPostExecute turns it off once
		// more when the page arrives.
		new Handler().postDelayed(new Runnable() {
            @Override public void run() {
            	// 异步去加载数据
            	load = new LoadTask();
                load.execute(sessionId, merId,loginId,beginDate,endDate,String.valueOf(pageNum),pageSize);
                mSwipeLayout.setRefreshing(false);
            } }, 1000);
	}
	
	class LoadTask extends AsyncTask<String,Integer,HashMap<String,String>> {
		// The page's rows, added to itemArr on the UI thread in onPostExecute.
		private ArrayList<HashMap<String,String>> rows = new ArrayList<HashMap<String,String>>();

		@Override
		protected void onPreExecute() {
			mSwipeLayout.setRefreshing(true);
		}
		@Override
		protected HashMap<String, String> doInBackground(String... params) {
			HashMap<String,String> returnMap = new HashMap<String,String>();
			try{
				HashMap<String,String> map = new HashMap<String,String>();
				map.put("sessionId", params[0]);
				map.put("merId", params[1]);
				map.put("beginDate",params[3]);
				map.put("endDate", params[4]);
				map.put("pageNum", params[5]);
				map.put("pageSize", params[6]);
				map.put("isAuthentication", isAuthentications);
				map.put("clientModel", Build.MODEL);
				// The page number is echoed back so onPostExecute can tell the first page from
				// later ones.
				returnMap.put("pageNum", params[5]);
				String requestUrl = Constants.server_host+Constants.server_queryMerRegSubList_url;
				
				String responseStr = HttpRequest.getResponse(requestUrl,map);

				// This response string from HttpRequest is mapped to code "999" with a fixed error
				// message, and no JSON parsing is attempted.
				if("999999".equals(responseStr)){
					returnMap.put("respCode", "999");
					returnMap.put("respDesc", "获取信息异常!");
				}else{
					JSONTokener jsonParser = new JSONTokener(responseStr);
					// 此时还未读取任何json文本，直接读取就是一个JSONObject对象。
					JSONObject jsonObj = (JSONObject) jsonParser.nextValue();

					String respCode = jsonObj.getString("respCode");
					String respDesc = jsonObj.getString("respDesc");
					int recordSum = 0;
					// Rows are read only when respCode is "000" and totalNum is positive;
					// recordSum becomes the length of ordersInfo on this page, for example 10 on a
					// full page or 3 on a short last page, and stays 0 when the array is empty.
					if(respCode.equals("000")){
						int totalNum = Integer.parseInt(jsonObj.getString("totalNum"));
						if(totalNum > 0){
							JSONArray tempArray = null;
							tempArray = jsonObj.getJSONArray("ordersInfo");
							for (int i = 0; i < tempArray.length(); i++) {
								JSONObject tempObj = tempArray.getJSONObject(i);
								recordSum = tempArray.length();
								HashMap<String,String> dataMap = new HashMap<String,String>();
								// transDate and transTime each go through a CommUtil formatting
								// helper and are joined with a space into one display string.
								dataMap.put("transDate",CommUtil.addBarToDateString(tempObj.getString("transDate")) + " " + CommUtil.addColonToTimeString(tempObj.getString("transTime")));
								dataMap.put("regMerId",tempObj.getString("regMerId"));
								dataMap.put("regMerName",tempObj.getString("regMerName"));
								dataMap.put("regMobile",tempObj.getString("regMobile"));
								dataMap.put("isFirstTrans",tradingState(tempObj.getString("isFirstTrans")));
								dataMap.put("isAuthentication", realNameState(tempObj.getString("isAuthentication")));
								// The displayed merchant line joins name and mobile with one
								// space, and mobile and type name with two spaces.
								dataMap.put("merInfo",tempObj.getString("regMerName")+" "+tempObj.getString("regMobile")+"  "+tempObj.getString("merTypeName"));
								rows.add(dataMap);
							}
						}
						
					}
					returnMap.put("respCode", respCode);
					returnMap.put("respDesc", respDesc);
					returnMap.put("recordSum", String.valueOf(recordSum));
					
				}
				
			}catch(Exception e){
				// A network or parse error, such as a missing JSON key, yields code "999" with an
				// empty message; rows added to rows before the error stay there and are still
				// appended in onPostExecute.
				e.printStackTrace();
				returnMap.put("respCode", "999");
				returnMap.put("respDesc", "");
			}
			return returnMap;
		}
		
		@Override
		protected void onPostExecute(HashMap<String, String> resultMap) {
			super.onPostExecute(resultMap);
			// 刷新ui
			itemArr.addAll(rows);
			simpleAdapter.notifyDataSetChanged();
			mSwipeLayout.setRefreshing(false);
			String respCode = resultMap.get("respCode");
			String respDesc = resultMap.get("respDesc");
			String recordSum = resultMap.get("recordSum");
			String pageNum = resultMap.get("pageNum");
			// Codes "0013" and "008" both show a dialog whose only button opens LoginActivity and
			// finishes this list.
			if("0013".equals(respCode)){
				CustomDialog.Builder builder = new CustomDialog.Builder(merListActivity);
				builder.setTitle("提示");
				builder.setIsfalse(false);
				builder.setMessage(respDesc);
				builder.setPositiveButton("重新登录",
						new android.content.DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								Intent intent = new Intent(merListActivity,LoginActivity.class);
								startActivity(intent);
								finish();
							}
						});
				builder.create().show();
			} else if ("008".equals(respCode)) {
				CustomDialog.Builder builder = new CustomDialog.Builder(
						merListActivity);
				builder.setTitle("提示");
				builder.setIsfalse(false);
				builder.setMessage(respDesc);
				builder.setPositiveButton("重新登录",
						new android.content.DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								Intent intent = new Intent(merListActivity,LoginActivity.class);
								startActivity(intent);
								finish();
							}
						});
				builder.create().show();
			}
			else if(!"000".equals(respCode)){
				ToastUtils.showToast(merListActivity, respDesc);
			}else{
				// On success, feedback appears only for an empty page: an empty page 1 says there
				// are no records yet, and an empty later page says there are no more.
				boolean isFirstPage = true;
	            if (pageNum.equals("1")) {
	                isFirstPage = true;
	            } else {
	                isFirstPage = false;
	            }
	            if (isFirstPage) {
	                if ("0".equals(recordSum)) {
	                	showToast("近期内你还没有分享记录");
	                }
	            } else {
	                if ("0".equals(recordSum)) {
	                	showToast("已无更多记录!");
	                }
	            }
				
			}
		}
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The item is the row map stored in itemArr at that position; only rows that realNameState
		// labelled "未认证" react to a tap.
		HashMap<String, String> map = (HashMap<String, String>) merListActivity.simpleAdapter.getItem(position);
		if (map.get("isAuthentication").equals("未认证")) {
			 final String phone = map.get("regMobile");
			CustomDialog.Builder builder = new CustomDialog.Builder(
					merListActivity);
			builder.setIsfalse(true);
			builder.setTitle("提示");
			builder.setMessage("电话:" + map.get("regMobile"));
			builder.setNegativeButton("拨号",
					new android.content.DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog,
								int which) {
						// ACTION_DIAL opens the dialer with the number filled in and does not
						// place the call itself.
						Uri uri = Uri.parse("tel:" + phone);
						Intent it = new Intent(Intent.ACTION_DIAL, uri);
						merListActivity.mContext.startActivity(it);
						}
					});
			builder.setPositiveButton("取消",
					new android.content.DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog,
								int which) {
							dialog.dismiss();
						}
					});
			builder.create().show();
		}
	}
	public String realNameState(String isAuthentication){
		// Only "S" counts as verified; every other value, including null, is shown as unverified.
		if ("S".equals(isAuthentication)) {
			return "已认证";
		}else{
			return "未认证";
		}
	}
	public String tradingState(String isFirstTrans){
		// "Y" and "N" become display text, and any other value is returned unchanged.
		if("Y".equals(isFirstTrans)){
    		isFirstTrans = "已进行过收款";
    	}else if ("N".equals(isFirstTrans)) {
    		isFirstTrans = "从未进行过收款";
    	}
		return isFirstTrans;
	}

}
