/*
 * Lists the merchant's transactions from the last 60 days, ten per page, with filters for status
 * and channel. On creation it starts QueryMerFeeInfoTask to fill the channel menu and a LoadTask
 * for page 1 with no filters. Picking a filter, or pulling down to refresh, resets to page 1,
 * clears list_pay and reloads. Loading more raises pageNum_int and appends the next page. The
 * handlers and the tasks share state, feilv, pageNum_int and list_pay, so each request uses
 * whichever filters and page are current when it starts.
 */
package cn.lanvitro;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import cn.velnelin.msfpos.R;
import cn.lanvitro.adapder.PayFeiLvAdapter;
import cn.lanvitro.adapder.PayListAdapter;
import cn.lanvitro.adapder.PayStateAdapter;
import cn.lanvitro.eneity.FeiLv;
import cn.lanvitro.eneity.FeiLvList;
import cn.lanvitro.eneity.Pay;
import cn.lanvitro.eneity.PayList;
import cn.lanvitro.eneity.PayState;
import cn.lanvitro.http.HttpRequest;
import cn.lanvitro.util.CommUtil;
import cn.lanvitro.util.Constants;
import cn.lanvitro.util.SPutils;
import cn.lanvitro.view.MyScrollListView;
import cn.lanvitro.view.RefreshLayout;

import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 交易记录 列表展示
 */
@SuppressLint({"InflateParams", "HandlerLeak"})
public class PayListActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener,RefreshLayout.OnLoadListener {

	private ProgressDialog progressDialog;
	private Button btnBack;
	private TextView txt_pay_state;

	// Both popups are built again each time they are shown, and these fields keep the latest one
	// so its item handler can dismiss it.
	private PopupWindow pop_state;
	private PopupWindow pop_feilv;
	// Replaced by the server's channel list when the fee query succeeds, with the "全部通道" entry put
	// at index 0.
	private List<FeiLvList> list_feilv = new ArrayList<FeiLvList>();
	private List<PayState> list_pay_state = new ArrayList<PayState>();
	// Holds every page loaded so far. Each LoadTask appends to it, and it is cleared on refresh or
	// on a filter change.
	private List<PayList> list_pay = new ArrayList<PayList>();
	private ListView payStateListView;
	private PayListAdapter payListAdapter;
	private MyScrollListView pay_list_data_list;
	private ImageButton btn_feilv;

	private PayListActivity payListActivity;
	private ListView feiLvListView;
	
	// Empty means no filter. The first entries in list_pay_state and list_feilv are the "all"
	// choices, and state and feilv are sent as transStat and gateId.
	private String state = "";
	private String feilv = "";
	private String pageSize = "10";
	// The current page, starting at 1, sent as the pageNum string.
	private int    pageNum_int=1;
	
	private String merCode;
	private String merId;
	private String sessionId;
	
	private RefreshLayout mSwipeLayout;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		allActivity.add(this);
		setContentView(R.layout.activity_pay_list);
		payListActivity=this;
		initViewsForFind();
		// The first load has no status or channel filter.
		getData("", "",pageNum_int);
	}

	private void initViewsForFind() {
		txt_pay_state = (TextView) findViewById(R.id.txt_pay_state);
		pay_list_data_list = (MyScrollListView) findViewById(R.id.pay_list_data_list);
		btn_feilv = (ImageButton) findViewById(R.id.btn_feilv);

		btnBack = (Button) findViewById(R.id.pay_list_btn_back);
		QueryMerFeeInfoTask queryMerFeeInfoTask = new QueryMerFeeInfoTask();
		merCode = (String) SPutils.get(mContext, "merCode","");
		merId = (String) SPutils.get(mContext, "merId","");
		// With AsyncTask's default serial executor, this fee query runs before the first page load
		// started in onCreate. Both tasks show and hide the same dialog.
		queryMerFeeInfoTask.execute(merCode,merId);
		// Each code is sent as transStat. "S", "F" and "I" pick success, failure and unpaid, and
		// the empty code shows every status.
		list_pay_state.add(new PayState("全部交易", ""));
		list_pay_state.add(new PayState("交易成功", "S"));
		list_pay_state.add(new PayState("交易失败", "F"));
		list_pay_state.add(new PayState("未付款", "I"));
		
		mSwipeLayout=(RefreshLayout) findViewById(R.id.swipe_container);
		mSwipeLayout.setColorSchemeResources(android.R.color.holo_blue_bright, 
				android.R.color.holo_green_light,
				android.R.color.holo_orange_light, 
				android.R.color.holo_red_light);
		// Pulling down calls onRefresh, and reaching the bottom calls onLoad.
		mSwipeLayout.setOnRefreshListener(this);
		mSwipeLayout.setOnLoadListener(this);
		
		btnBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			  // Closes the shared progress dialog before the screen finishes.
			  dialog.dismiss();
				finish();
			}
		});

		txt_pay_state.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showPayStatePowWindow();
			}
		});

	}

	private void showPayStatePowWindow() {
		
		View popView = LayoutInflater.from(payListActivity).inflate(R.layout.popwindow_layout, null);
		payStateListView = (ListView) popView.findViewById(R.id.pop_listview);
		payStateListView.setAdapter(new PayStateAdapter(payListActivity,list_pay_state));
		// The popup is a third of the screen wide and a fifth high, so a 1080x1920 screen gives
		// 360x384 px. The last argument makes it focusable.
		pop_state = new PopupWindow(popView,
				getScreenWidth(payListActivity) / 3, getScreenHeight(payListActivity) / 5,true);
		pop_state.setTouchable(true);
		pop_state.setTouchInterceptor(new View.OnTouchListener() {

			@SuppressLint("ClickableViewAccessibility")
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return false;
				// 这里如果返回true的话，touch事件将被拦截
				// 拦截后 popwindow的tounch事件收不到，但是属于popwindow的区域外点击事件仍然有效
			}
		});
		pop_state.setBackgroundDrawable(getResources().getDrawable(R.drawable.tanchukuang));
		// Moves the popup left by a thirteenth of the width (about 83 px on a 1080 px screen) and
		// 26 px down from the status label.
		pop_state.showAsDropDown(txt_pay_state,-getScreenWidth(payListActivity) / 13, 26);
		
		payStateListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				pop_state.dismiss();
				// Changing the filter starts paging again: page 1 on an empty list, with the new
				// status and the current channel.
				pageNum_int=1;
				list_pay.clear();
				state = list_pay_state.get(position).getPayCode();
				txt_pay_state.setText(list_pay_state.get(position).getPayName());
				getData(state, feilv,pageNum_int);

			}
		});
	}

	private void showFeiLvPowWindow() {

		View popView = LayoutInflater.from(payListActivity).inflate(R.layout.popwindow_layout, null);
		feiLvListView = (ListView) popView.findViewById(R.id.pop_listview);
		feiLvListView.setAdapter(new PayFeiLvAdapter(payListActivity,list_feilv));
		pop_feilv = new PopupWindow(popView,
				getScreenWidth(payListActivity) / 3, getScreenHeight(payListActivity) / 3, true);
		pop_feilv.setTouchable(true);
		pop_feilv.setTouchInterceptor(new View.OnTouchListener() {
			@SuppressLint("ClickableViewAccessibility")
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return false;
				// 这里如果返回true的话，touch事件将被拦截
				// 拦截后 popwindow的tounch事件收不到，但是属于popwindow的区域外点击事件仍然有效
			}
		});
		pop_feilv.setBackgroundDrawable(getResources().getDrawable(R.drawable.tanchukuang));
		// Anchored to the status label as well, but moved right by a quarter of the screen width.
		pop_feilv.showAsDropDown(txt_pay_state, getScreenWidth(payListActivity)/4, 26);
		
		feiLvListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				pop_feilv.dismiss();
				pageNum_int=1;
				list_pay.clear();
				// Only the filter value changes. The status label keeps its text.
				feilv = list_feilv.get(position).getGateId();
				getData(state, feilv,pageNum_int);

			}
		});

	}

	@SuppressWarnings("deprecation")
	private static int getScreenWidth(Context context) {
		WindowManager manager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		Display display = manager.getDefaultDisplay();
		return display.getWidth();
	}

	@SuppressWarnings("deprecation")
	private static int getScreenHeight(Context context) {
		WindowManager manager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		Display display = manager.getDefaultDisplay();
		return display.getHeight();
	}

	private void getData(String payState, String feiLv,int pageNum) {

		String merId = sp.getString("merId", "");
		String loginId = sp.getString("loginId", "");
		String sessionId=sp.getString("sessionId", "");
		String endDate = CommUtil.getDate();
		// The query window runs from 60 days before today's date up to today.
		String beginDate = CommUtil.getNextDate(endDate, -60);
		String loginName = (String) SPutils.get(payListActivity,"isAuthentication", "");
		LoadTask loadTask = new LoadTask();
		merCode = (String) SPutils.get(mContext, "merCode","");
		// The order of these arguments must match the params indices read in LoadTask: 0 merCode
		// to 8 gateId.
		loadTask.execute(merCode, sessionId, pageNum+"",pageSize, beginDate, merId,
				endDate, payState, feiLv);
	}

	// Requests one page of records and always returns a Pay object, which is built locally when
	// the request fails.
	class LoadTask extends AsyncTask<String, Integer, Pay> {
		@Override
		protected void onPreExecute() {
			dialog.setMessage("正在加载。。。");
			dialog.show();
		}
		@Override
		protected Pay doInBackground(String... params) {
			// Made before the try so the catch block still has an object to fill in.
			Pay pay= new Pay();
			try {
				HashMap<String, String> mapAPI = new HashMap<String, String>();
				mapAPI.put("merCode", params[0]);
				mapAPI.put("sessionId", params[1]);
				mapAPI.put("pageNum", params[2]);
				mapAPI.put("pageSize", params[3]);
				mapAPI.put("beginDate", params[4]);
				mapAPI.put("merId", params[5]);
				mapAPI.put("endDate", params[6]);
				mapAPI.put("transStat", params[7]);
				mapAPI.put("gateId", params[8]);
				mapAPI.put("clientModel", Build.MODEL);
				String serUrl = Constants.server_host+ Constants.server_queryPayList_url;
			
				String apiResponse = HttpRequest.getResponse(serUrl, mapAPI);
				// A raw "999999" reply becomes code 999, and a raw "000" becomes code 000. Neither
				// has ordersInfo, so both end up in the empty branch of onPostExecute.
				if ("999999".equals(apiResponse)) 
                {
				    pay.setRespCode("999");
				    pay.setRespDesc(apiResponse);
                } 
				else if("000".equals(apiResponse)) 
				{
				    pay.setRespCode("000");
				    pay.setRespDesc(apiResponse);
				} 
				else 
				{
					pay = JSON.parseObject(apiResponse,Pay.class);
				}
			} catch (Exception e) {
				e.printStackTrace();
				// Network and JSON errors both come back as code 999 with an empty description.
				pay.setRespCode("999");
				pay.setRespDesc("");
			}
			return pay;
		}
		@Override
		protected void onPostExecute(Pay pay) {
			super.onPostExecute(pay);
			// The dialog is hidden rather than dismissed, so the next task can show it again.
			dialog.hide();
			// respCode is not checked here. Any result without ordersInfo, errors included, shows
			// "no records" on an empty list and "no more records" past the last page.
			if(pay.getOrdersInfo()==null){
			    
				// The adapter is rebuilt over the whole list, so the pages already loaded stay on
				// screen.
				payListAdapter=new PayListAdapter(payListActivity,list_pay);
				pay_list_data_list.setAdapter(payListAdapter);
				Toast.makeText(payListActivity, list_pay.isEmpty() ? "暂时没有交易记录" : "已无更多记录!", Toast.LENGTH_LONG)
				.show();
			}else{
				// Appends the new page after the ones already shown, so page 2 follows page 1.
				list_pay.addAll(pay.getOrdersInfo());
				payListAdapter = new PayListAdapter(payListActivity,list_pay);
				pay_list_data_list.setAdapter(payListAdapter);
			}
		}
	}

	// Loads the merchant's payment channels for the channel filter popup.
	class QueryMerFeeInfoTask extends AsyncTask<String, Integer, FeiLv> {
		@Override
		protected void onPreExecute() {
			dialog.setMessage("加载中...");
			dialog.show();
		}

		@Override
		protected FeiLv doInBackground(String... params) {
			FeiLv feiLv= new FeiLv();
			try {
				HashMap<String, String> mapAPI = new HashMap<String, String>();
				mapAPI.put("merCode", params[0]);
				mapAPI.put("merId", params[1]);
				
				String serUrl = Constants.server_host
						+ Constants.server_queryMerFeeInfo_url;
				String apiResponse = HttpRequest.getResponse(serUrl, mapAPI);
				System.out.println(apiResponse);
				// A "999999" reply counts as a network error (code 999), and a thrown exception as
				// a system error (code 998).
				if ("999999".equals(apiResponse)) {
					feiLv.setRespCode("999");
					feiLv.setRespDesc("网络异常");
				} else {
					feiLv = JSON.parseObject(apiResponse, FeiLv.class);
				}
			} catch (Exception e) {
				e.printStackTrace();
				feiLv.setRespCode("998");
				feiLv.setRespDesc("系统异常");
			}
			return feiLv;
		}

		@Override
		protected void onPostExecute(FeiLv feiLv) {
			super.onPostExecute(feiLv);
			String respCode = feiLv.getRespCode();
			String respDesc = feiLv.getRespDesc();
			dialog.hide();
			// Only on code 000 is the list replaced and the channel button given its listener.
			// Otherwise a toast shows the description and the button has no click handler.
			if ("000".equals(respCode)) {
				list_feilv = feiLv.getMerFeeInfo();
				// Drops channels whose T0 and T1 states are both "N". After a removal i steps
				// back, so the item that moved into slot i is checked too. For [A(N,N), B(N,N),
				// C(Y,N)], A is removed, then B at index 0, and C is kept.
				for (int i = 0; i < list_feilv.size(); i++) {
					if(list_feilv.get(i).getT0Stat().equals("N")&&list_feilv.get(i).getT1Stat().equals("N")){
						list_feilv.remove(i);
						i--;
					}
				}
				// Added after the filtering loop so it can't be removed. Its empty gateId means
				// every channel.
				list_feilv.add(0, new FeiLvList("", "全部通道", "", "", "", ""));

				btn_feilv.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						showFeiLvPowWindow();
					}
				});
			} else {
				showToast(respDesc);
			}

		}
	}

	@Override
	public void onRefresh() {
		// Waits 1000 ms, then clears the list, resets to page 1 and reloads with the current
		// filters.
		mSwipeLayout.postDelayed(new Runnable() {

			@Override
			public void run() {
				list_pay.clear();
				pageNum_int=1;
				getData(state, feilv, pageNum_int);
				// Runs before the new request returns, so it shows the cleared list. The new rows
				// arrive through onPostExecute.
				payListAdapter.notifyDataSetChanged();
				mSwipeLayout.setRefreshing(false);
			}
		},1000);

	}
	@Override
	public void onLoad() {
		// The page number goes up right away, before the delayed request, so the request after
		// page 1 asks for page 2.
		pageNum_int=pageNum_int+1;
				mSwipeLayout.postDelayed(new Runnable() {
					
					@Override
					public void run() {
						getData(state, feilv, pageNum_int);
						payListAdapter.notifyDataSetChanged();
						mSwipeLayout.setLoading(false);
						}
				},1000);
		}
}
