/*
 * Shows a merchant's records in one list with two tabs, one for withdrawal records and one for
 * account entries, each loaded page by page from its own server endpoint. A tab press resets
 * pageNum, clears that tab's row list, cancels the tab's running task, starts a new AsyncTask and
 * installs a fresh SimpleAdapter over the cleared list. Each task parses the JSON reply off the UI
 * thread into a private buffer, then on the UI thread appends it to its list and notifies
 * whichever adapter simpleAdapter currently holds. Pull-to-refresh raises pageNum and starts both
 * tasks for the next page. A session-error code opens a dialog leading to LoginActivity, and
 * liqListShown decides whether a row tap opens LiqDescActivity.
 */
package cn.lanvitro;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.AsyncTask;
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
 * The activity is its own click, refresh and item-click listener, so this one instance handles the
 * back button, both tab buttons, the swipe layout and the list.
 */
public class QuotaActivity extends BaseActivity implements View.OnClickListener,
		SwipeRefreshLayout.OnRefreshListener, AdapterView.OnItemClickListener {

	private Button btnBack;
	private String merId;
	private String sessionId;
	private String loginId;
	private String authStat;
	private String beginDate;
	private String endDate;
	/**
	 * QuotaLoadTask reads this field directly when building its request, so the value passed as
	 * params[4] is not what gets sent.
	 */
	private String acctType;
	/**
	 * Passed to both tasks as a string: 10 rows per page.
	 */
	private String pageSize;
	/**
	 * One-based page counter shared by both tasks; tab presses set it back to 1 and onRefresh
	 * raises it by one.
	 */
	private int pageNum;
	public Button mBtnAllMerchants, mBtnRealnameMerchants;
	public View mAllMerchantsUnderline, mRealnameMerchantsUnderline;
	/**
	 * Stays null until the account tab is pressed or a refresh runs, which is why the cancel at
	 * 189 is guarded.
	 */
	QuotaLoadTask quotaload;
	/**
	 * Created in initView, so the withdrawal tab can cancel it without a null check.
	 */
	LiqListLoadTask liqlistload;
	private TextView person1, person2;
	private String isAuthentications;
	// 刷新
	private ListView mListView;
	private SwipeRefreshLayout mSwipeLayout;
	/**
	 * Holds this activity so the task classes and dialog listeners can use it as their Context.
	 */
	private QuotaActivity quotaActivity;

	public QuotaActivity() {
		super();
		pageSize = "10";
		acctType = "PAY0";
		pageNum = 1;
		isAuthentications = "";
	}

	/**
	 * Replaced on each tab press. Both tasks call notifyDataSetChanged on whichever adapter is
	 * stored here when they finish.
	 */
	private SimpleAdapter simpleAdapter;
	/**
	 * Rows of the account tab. It is cleared only on that tab's press, so refreshed pages keep
	 * adding to it.
	 */
	private ArrayList<HashMap<String, String>> itemArr = new ArrayList<HashMap<String, String>>();
	/**
	 * Rows of the withdrawal tab. It is cleared only when the withdrawal tab is pressed.
	 */
	private ArrayList<HashMap<String, String>> liqlistitemArr = new ArrayList<HashMap<String, String>>();
	private String liqbeginDate;
	private String transStat = "";
	private int vata;
	/**
	 * When false, onItemClick ignores taps, because rows of the account tab carry none of the
	 * fields LiqDescActivity is given.
	 */
	private boolean liqListShown = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		allActivity.add(this);
		setContentView(R.layout.activity_quota_list);
		initView();
	}

	/**
	 * The adapter is installed before the first task starts because that task's onPostExecute
	 * notifies simpleAdapter. The session values and dates are also read before they are passed to
	 * execute.
	 */
	private void initView() {

		quotaActivity = this;
		btnBack = (Button) findViewById(R.id.mer_list_btn_back);
		mListView = (ListView) findViewById(R.id.listview);
		mListView.setOnItemClickListener(this);
		mBtnAllMerchants = (Button) findViewById(R.id.btn_all_merchants);
		mBtnRealnameMerchants = (Button) findViewById(R.id.btn_realname_merchants);
		mAllMerchantsUnderline = (View) findViewById(R.id.all_merchants_underline);
		mRealnameMerchantsUnderline = (View) findViewById(R.id.realname_merchants_underline);

		mBtnAllMerchants.setOnClickListener(this);
		mBtnRealnameMerchants.setOnClickListener(this);
		btnBack.setOnClickListener(this);
		// 刷新监听
		mSwipeLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_container);
		// 颜色设置
		mSwipeLayout.setColorSchemeResources(android.R.color.holo_blue_bright,
				android.R.color.holo_green_light,
				android.R.color.holo_orange_light,
				android.R.color.holo_red_light);
		// 刷新动作监听
		mSwipeLayout.setOnRefreshListener(this);
		// 加载动画
		mSwipeLayout.setProgressViewOffset(false, 0,
				(int) TypedValue.applyDimension(
						TypedValue.COMPLEX_UNIT_DIP, 24, getResources()
								.getDisplayMetrics()));
		// 流水信息

		simpleAdapter = new SimpleAdapter(
				this,
				liqlistitemArr,
				R.layout.list_item_mer,
				new String[] { "openAcctId", "transAmt", "createDate",
						"transStat" },
				new int[] { R.id.list_item_trans_date,
						R.id.list_item_mer_info, R.id.list_jiaoyi_zhuangtai,
						R.id.list_shiming_zhuangtai });
		// openAcctId goes into list_item_trans_date, transAmt into list_item_mer_info, and
		// createDate and transStat into the two status views. The withdrawal tab rebuilds this
		// same mapping.
		mListView.setAdapter(simpleAdapter);

		// 获取session
		SharedPreferences settings = getSharedPreferences("pos", Context.MODE_PRIVATE);
		// Missing preferences give empty strings, which are sent to the server unchanged.
		merId = settings.getString("merId", "");
		sessionId = settings.getString("sessionId", "");

		// 查询日期范围
		endDate = CommUtil.getDate();
		// The account query asks CommUtil.getNextDate for an offset of -30 days from endDate; the
		// withdrawal query at 132 uses -60.
		beginDate = CommUtil.getNextDate(endDate, -30);
		liqbeginDate = CommUtil.getNextDate(endDate, -60);

		// 列出信息

		liqlistload = new LiqListLoadTask();
		// The withdrawal list is shown first, and liqListShown starts true, so its rows open their
		// details before any tab button is pressed.
		liqlistload
				.execute(sessionId, merId, loginId, liqbeginDate, endDate,
						transStat, String.valueOf(pageNum), pageSize);

	}

	/**
	 * Any exception thrown while handling a press is printed and swallowed, so a failing tab
	 * switch leaves the screen open.
	 */
	public void onClick(View v) {
		try {
			switch (v.getId()) {
			case R.id.mer_list_btn_back:
				finish();
				break;
			case R.id.btn_all_merchants:

				// liqListShown true marks the withdrawal list as active, which enables onItemClick.
				liqListShown = true;
				vata = 1;
				pageNum = 1;
				// The list is cleared, pageNum reset and the load still running cancelled, so the
				// new query starts from page 1 instead of appending.
				liqlistitemArr.clear();
				// A task cancelled this way gets onCancelled instead of onPostExecute, so its
				// buffered rows never reach the freshly cleared list.
				liqlistload.cancel(true);
				mBtnAllMerchants.setTextColor(Color.BLACK);
				mBtnRealnameMerchants.setTextColor(Color.GRAY);
				mAllMerchantsUnderline.setBackgroundResource(R.color.black);
				mRealnameMerchantsUnderline
						.setBackgroundResource(R.color.bg_color);
				// An AsyncTask can run only once, so each query needs a new instance.
				liqlistload = new LiqListLoadTask();
				liqlistload.execute(sessionId, merId, loginId, liqbeginDate,
						endDate, transStat, String.valueOf(pageNum), pageSize);
				// The previous adapter may be bound to the account rows, so a new adapter over
				// liqlistitemArr is installed.
				simpleAdapter = new SimpleAdapter(
						this,
						liqlistitemArr,
						R.layout.list_item_mer,
						new String[] { "openAcctId", "transAmt", "createDate",
								"transStat" },
						new int[] { R.id.list_item_trans_date,
								R.id.list_item_mer_info,
								R.id.list_jiaoyi_zhuangtai,
								R.id.list_shiming_zhuangtai });
				mListView.setAdapter(simpleAdapter);

				break;
			case R.id.btn_realname_merchants:

				liqListShown = false;
				vata = 1;
				pageNum = 1;
				itemArr.clear();
				// quotaload is null if this tab has never been opened and no refresh has run.
				if (quotaload != null) {
					quotaload.cancel(true);
				}
				mBtnAllMerchants.setTextColor(Color.GRAY);
				mBtnRealnameMerchants.setTextColor(Color.BLACK);
				mAllMerchantsUnderline.setBackgroundResource(R.color.bg_color);
				mRealnameMerchantsUnderline.setBackgroundResource(R.color.black);
				// The parameter order matters: indices 0 to 6 are sessionId, merId, beginDate,
				// endDate, acctType, pageNum and pageSize, and doInBackground reads them by
				// position.
				quotaload = new QuotaLoadTask();
				quotaload.execute(sessionId, merId, beginDate, endDate,
						acctType, String.valueOf(pageNum), pageSize);
				simpleAdapter = new SimpleAdapter(this, itemArr,
						R.layout.list_item_quota, new String[] { "ordId",
								"acctDate", "transAmt", "acctBal",
								"transTypeName" }, new int[] {
								R.id.quota_transSeqId, R.id.quota_time,
								R.id.quota_transAmt, R.id.quota_acctBal,
								R.id.quota_transTypeName });
				mListView.setAdapter(simpleAdapter);
				break;
			default:
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Loads one page of account entries for the second tab, returning a status map to
	 * onPostExecute.
	 */
	class QuotaLoadTask extends
			AsyncTask<String, Integer, HashMap<String, String>> {
		/**
		 * Filled on the background thread and merged into itemArr only in onPostExecute, so the
		 * adapter's list is never touched off the UI thread.
		 */
		private ArrayList<HashMap<String, String>> rows = new ArrayList<HashMap<String, String>>();

		@Override
		protected void onPreExecute() {
			mSwipeLayout.setRefreshing(true);
		}

		// 业务处理线程
		@Override
		protected HashMap<String, String> doInBackground(String... params) {

			// Rows are collected in rows and added to the list that backs the adapter in
			// onPostExecute, on the UI thread.
			HashMap<String, String> returnMap = new HashMap<String, String>();

			try {
				// 业务请求处理

				HashMap<String, String> map = new HashMap<String, String>();
				map.put("sessionId", params[0]);
				map.put("merId", params[1]);
				map.put("beginDate", params[2]);
				map.put("endDate", params[3]);
				map.put("acctType", acctType);
				map.put("pageNum", params[5]);
				map.put("pageSize", params[6]);
				map.put("clientModel", android.os.Build.MODEL);

				// Echoed back so onPostExecute can tell a first page from a later one.
				returnMap.put("pageNum", params[5]);

				String reqUrl = Constants.server_host
						+ Constants.server_queryAcctList_url;
				String returnStr = HttpRequest.getResponse(reqUrl, map);
				// A reply equal to this marker is not parsed and becomes respCode 999 with a fixed
				// message.
				if ("999999".equals(returnStr)) {
					returnMap.put("respCode", "999");
					returnMap.put("respDesc", "获取信息错误!");
				} else {
					JSONTokener jsonParser = new JSONTokener(returnStr);
					// A reply that is not a JSON object throws here. The catch at 308 turns that
					// into respCode 999.
					JSONObject allInfo = (JSONObject) jsonParser.nextValue();
					String respCode = allInfo.getString("respCode");
					String respDesc = allInfo.getString("respDesc");
					int recordSum = 0;

					// Rows are read only for 000; any other code is passed through with the
					// server's respDesc and recordSum 0.
					if (respCode.equals("000")) {
						// A non-numeric totalNum throws NumberFormatException, which is handled by
						// the same catch.
						int totalNum = Integer.parseInt(allInfo
								.getString("totalNum"));

						if (totalNum > 0) {
							JSONArray tempArray = allInfo
									.getJSONArray("ordersInfo");

							for (int i = 0; i < tempArray.length(); i++) {
								JSONObject tempObj = tempArray.getJSONObject(i);
								// Ends as the array length, for example 10 entries give "10". An
								// empty array leaves it at 0 even when totalNum is positive.
								recordSum = tempArray.length();
								HashMap<String, String> dataMap = new HashMap<String, String>();

								// Date and time from the reply are joined into one display string
								// with a space between them.
								dataMap.put("acctDate",
										CommUtil.addBarToDateString(tempObj
												.getString("acctDate"))
												+ " "
												+ CommUtil
														.addColonToTimeString(tempObj
																.getString("acctTime")));
								dataMap.put("acctSeqId",
										tempObj.getString("acctSeqId"));
								dataMap.put("transAmt",
										tempObj.getString("transAmt"));
								dataMap.put("acctBal",
										tempObj.getString("acctBal"));
								dataMap.put("ordId",
										tempObj.getString("ordId"));
								dataMap.put("transType",
										tempObj.getString("transType"));
								dataMap.put("transTypeName",
										tempObj.getString("transTypeName"));
								dataMap.put("remark",
										tempObj.getString("remark"));

								// 加入列表
								rows.add(dataMap);
							}

						}
					}

					returnMap.put("respCode", respCode);
					returnMap.put("respDesc", respDesc);
					returnMap.put("recordSum", String.valueOf(recordSum));

				}

			} catch (Exception e) {
				e.printStackTrace();
				// Every failure ends here with an empty respDesc, so the toast at 374 shows empty
				// text.
				returnMap.put("respCode", "999");
				returnMap.put("respDesc", "");
			}

			return returnMap;
		}

		@Override
		protected void onPostExecute(HashMap<String, String> result) {
			super.onPostExecute(result);

			// 更新消息列表
			itemArr.addAll(rows);
			simpleAdapter.notifyDataSetChanged();

			mSwipeLayout.setRefreshing(false);

			String respCode = result.get("respCode");
			String respDesc = result.get("respDesc");
			String recordSum = result.get("recordSum");
			String curPageNum = result.get("pageNum");

			// Codes 0013 and 008 open the same dialog, whose only button starts LoginActivity and
			// finishes this screen.
			if ("0013".equals(respCode)) {
				CustomDialog.Builder build = new CustomDialog.Builder(
						quotaActivity);
				build.setTitle("提示");
				build.setIsfalse(false);
				build.setMessage(respDesc);
				build.setPositiveButton("重新登录",
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								Intent intent = new Intent(quotaActivity,
										LoginActivity.class);
								startActivity(intent);
								finish();

							}
						});
				build.create().show();
			} else if ("008".equals(respCode)) {
				CustomDialog.Builder build = new CustomDialog.Builder(
						quotaActivity);
				build.setTitle("提示");
				build.setIsfalse(false);
				build.setMessage(respDesc);
				build.setPositiveButton("重新登录",
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								Intent intent = new Intent(quotaActivity,
										LoginActivity.class);
								startActivity(intent);
								finish();

							}
						});
				build.create().show();

			} else if (!"000".equals(respCode)) {
				ToastUtils.showToast(quotaActivity, respDesc);
			} else {
				// Page 1 with recordSum "0" means there are no records at all, while a later page
				// with "0" means the pages are exhausted. For example, a refresh to page 2
				// returning an empty array shows the no-more-records toast.
				boolean firstPage = false;
				if (curPageNum.equals("1")) {
					firstPage = true;
				}

				// 是否是加载第一页，如果不是追加内容
				if (firstPage) {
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

	// 刷新

	public void onRefresh() {

		// pageNum is raised before the delay, and both tasks then request that same next page and
		// append to their own lists.
		pageNum += 1;
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {

				quotaload = new QuotaLoadTask();
				quotaload.execute(sessionId, merId, beginDate, endDate,
						acctType, String.valueOf(pageNum), pageSize);

				// 流水
				liqlistload = new LiqListLoadTask();
				liqlistload.execute(sessionId, merId, loginId, liqbeginDate,
						endDate, transStat, String.valueOf(pageNum), pageSize);
				// execute runs onPreExecute at once, which turns the spinner on, so this line
				// turns it off right after both tasks start.
				mSwipeLayout.setRefreshing(false);
			}
		}, 1000);
	}

	// 流水
	class LiqListLoadTask extends
			AsyncTask<String, Integer, HashMap<String, String>> {
		/**
		 * Buffer of this task's rows, merged into liqlistitemArr on the UI thread.
		 */
		private ArrayList<HashMap<String, String>> rows = new ArrayList<HashMap<String, String>>();

		@Override
		protected void onPreExecute() {
			mSwipeLayout.setRefreshing(true);
		}

		@Override
		protected HashMap<String, String> doInBackground(String... params) {

			HashMap<String, String> returnMap = new HashMap<String, String>();

			try {
				// 请求参数

				HashMap<String, String> map = new HashMap<String, String>();
				// Indices follow the execute calls: 0 is the session, 1 merId, 3 and 4 the date
				// range, 5 transStat, 6 pageNum and 7 pageSize. Index 2 carries loginId and is not
				// placed in the request.
				map.put("sessionId", params[0]);
				map.put("merId", params[1]);
				map.put("beginDate", params[3]);
				map.put("endDate", params[4]);
				map.put("transStat", params[5]);
				map.put("pageNum", params[6]);
				map.put("pageSize", params[7]);
				map.put("clientModel", android.os.Build.MODEL);

				returnMap.put("pageNum", params[6]);
				String reqUrl = Constants.server_host
						+ Constants.server_queryLiqList_url;
				String returnStr = HttpRequest.getResponse(reqUrl, map);

				if ("999999".equals(returnStr)) {
					returnMap.put("respCode", "999");
					// Unlike QuotaLoadTask, the raw reply string becomes respDesc here.
					returnMap.put("respDesc", returnStr);
				} else {
					JSONTokener jsonParser = new JSONTokener(returnStr);

					JSONObject allInfo = (JSONObject) jsonParser.nextValue();
					String respCode = allInfo.getString("respCode");
					String respDesc = allInfo.getString("respDesc");
					int recordSum = 0;

					if (respCode.equals("000")) {
						int totalNum = Integer.parseInt(allInfo
								.getString("totalNum"));

						if (totalNum > 0) {
							JSONArray tempArray = allInfo
									.getJSONArray("ordersInfo");
							for (int i = 0; i < tempArray.length(); i++) {
								JSONObject tempObj = tempArray.getJSONObject(i);

								// As in QuotaLoadTask, recordSum is the number of entries in this
								// page's array.
								recordSum = tempArray.length();
								HashMap<String, String> dataMap = new HashMap<String, String>();

								dataMap.put("createDate", CommUtil
										.addBarToDateString(tempObj
												.getString("createDate"))
										+ " "
										+ CommUtil
												.addColonToTimeString(tempObj
														.getString("createTime")));
								dataMap.put("transAmt",
										tempObj.getString("transAmt"));
								dataMap.put("transFee",
										tempObj.getString("transFee"));
								dataMap.put("transSeqId",
										tempObj.getString("transSeqId"));
								dataMap.put("transStat",
										tempObj.getString("transStat"));
								// The stored value is a display string, the prefix plus the card
								// number formatted by CommUtil. onItemClick forwards that display
								// form, not the raw number.
								dataMap.put("openAcctId", "尾号:"
										+ CommUtil.addBarToBankCardNo(tempObj
												.getString("openAcctId")));
								dataMap.put("openAcctName",
										tempObj.getString("openAcctName"));
								dataMap.put("failRemark",
										tempObj.getString("failRemark"));
								// 加入列表
								rows.add(dataMap);

							}

						}
					}

					returnMap.put("respCode", respCode);
					returnMap.put("respDesc", respDesc);
					returnMap.put("recordSum", String.valueOf(recordSum));

				}

			} catch (Exception e) {
				e.printStackTrace();
				returnMap.put("respCode", "999");
				returnMap.put("respDesc", "");
			}

			return returnMap;
		}

		@Override
		protected void onPostExecute(HashMap<String, String> result) {
			super.onPostExecute(result);

			// 更新消息列表
			liqlistitemArr.addAll(rows);
			simpleAdapter.notifyDataSetChanged();

			// 停止刷新动画
			mSwipeLayout.setRefreshing(false);

			dialog.hide();
			String respCode = result.get("respCode");
			String respDesc = result.get("respDesc");
			String recordSum = result.get("recordSum");
			String curPageNum = result.get("pageNum");
			// Only 008 leads to the login dialog here. A 0013 reply falls through to the toast at
			// 560.
			if ("008".equals(respCode)) {
				dialog.hide();
				CustomDialog.Builder build = new CustomDialog.Builder(
						quotaActivity);
				build.setTitle("提示");
				build.setIsfalse(false);
				build.setMessage(respDesc);
				build.setPositiveButton("重新登录",
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								Intent intent = new Intent(quotaActivity,
										LoginActivity.class);
								startActivity(intent);
								finish();

							}
						});
				build.create().show();

			} else if (!"000".equals(respCode)) {
				ToastUtils.showToast(quotaActivity, respDesc);
			} else {
				boolean firstPage = false;
				if (curPageNum.equals("1")) {
					firstPage = true;
				}

				// 是否是加载第一页，如果不是追加内容
				if (firstPage) {
					if ("0".equals(recordSum)) {
						showToast("近期内你还没有提现记录");
					}
				} else {
					if ("0".equals(recordSum)) {
						showToast("已无更多记录!");
					}
				}

			}

		}
	}

	/**
	 * The row is read by position from the adapter installed at the time of the tap. The eight
	 * fields LiqDescActivity receives are the ones LiqListLoadTask stores for each row.
	 */
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		if (liqListShown) {
			// 查看流水
			@SuppressWarnings("unchecked")
			HashMap<String, String> item = (HashMap<String, String>) quotaActivity.simpleAdapter
					.getItem(position);
			Intent i = new Intent(quotaActivity, LiqDescActivity.class);
			i.putExtra("createDate", item.get("createDate"));
			i.putExtra("transAmt", item.get("transAmt"));
			i.putExtra("transFee", item.get("transFee"));
			i.putExtra("transSeqId", item.get("transSeqId"));
			i.putExtra("transStat", item.get("transStat"));
			i.putExtra("openAcctId", item.get("openAcctId"));
			i.putExtra("openAcctName", item.get("openAcctName"));
			i.putExtra("failRemark", item.get("failRemark"));
			quotaActivity.startActivity(i);
		}
	}

}
