/*
 * Shows a paged feed of articles fetched from the server. onCreate starts a LoadTask for the
 * current pageNum and pageSize. The task's background step parses the JSON into parallel field
 * arrays, and its UI-thread step turns them into CircleBean entries appended to mCircleBeans, then
 * rebuilds the list adapter. The result map's respCode picks the outcome: "0013" asks the user to
 * log in again, other codes besides "000" show a toast, and success shows a message only for an
 * empty page. onLoad and onRefresh only move the pageNum counter.
 */
package cn.lanvitro;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import cn.dialog.CustomDialog;
import cn.velnelin.msfpos.R;
import cn.lanvitro.friends.CircleAdapter;
import cn.lanvitro.friends.CircleBean;
import cn.lanvitro.http.HttpRequest;
import cn.lanvitro.util.Constants;
import cn.lanvitro.util.ToastUtils;
import cn.lanvitro.view.RefreshLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

public class FriendsActivity extends BaseActivity implements
		View.OnClickListener,SwipeRefreshLayout.OnRefreshListener,RefreshLayout.OnLoadListener 
{
	private String sessionId;
	private String beginDate;
	private String endDate;
	private Button btnBack;
	private String merId;
	private String loginId;
	private ListView mListView;
	private ArrayList<HashMap<String, String>> itemArr = new ArrayList<HashMap<String, String>>();
	private Map[] ImageitemArr;
	/**
	 * Sent to the server as the string "10" on every request.
	 */
	private String pageSize = "10";
	private int pageNum = 1;
	/**
	 * Parallel arrays with one slot per article of the last response. doInBackground fills them on
	 * the worker thread and onPostExecute reads them on the UI thread, and index i names the same
	 * article in every array.
	 */
	private String[] artiId;
	private String[] artiTitle;
	private ArrayList[] imageItemArr;
	private String[] openDate;
	private String[] openTime;
	private String[] artiCount;
	private String[] pictures;
	private List<String> mImgList = new ArrayList<String>();
	/**
	 * Grows across loads, because each onPostExecute appends that page's articles.
	 */
	private List<CircleBean> mCircleBeans = new ArrayList<CircleBean>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_friends);
		allActivity.add(this);
		// The views are not wired here; initView runs only after the first load finishes, in
		// onPostExecute.
		initData();
	}

	private void initData() {
		LoadTask load = new LoadTask();
		// Page number and size go as strings, and doInBackground reads them as params[0] and
		// params[1].
		load.execute(pageNum+"",pageSize);
	}

	private void initView(List<CircleBean> circleBeans) {
		btnBack = (Button) findViewById(R.id.btn_back);
		btnBack.setOnClickListener(this);
		Log.d("朋友圈遍历值", mCircleBeans+"");
		mListView = (ListView) findViewById(R.id.listview);
		Log.d("朋友圈显示一", "111111111111");
		// A new CircleAdapter over the whole accumulated mCircleBeans list is set on every call,
		// so each finished load redraws the full list.
		mListView.setAdapter(new CircleAdapter(mCircleBeans,this));
		Log.d("朋友圈显示er", "222222222");
	}

	@Override
	public void onClick(View v) {
		try {
			switch (v.getId()) {
			case R.id.btn_back:// 返回
				finish();
				break;

			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Fetches one page on a worker thread and fills the shared arrays. It returns a string map
	 * holding respCode, respDesc, recordSum, totalNum and the requested pageNum.
	 */
	class LoadTask extends AsyncTask<String, Integer, HashMap<String,String>>{

		@Override
		protected void onPreExecute() {
		}
		@Override
		protected HashMap<String, String> doInBackground(String... params) {
			HashMap<String,String> returnMap = new HashMap<String, String>();
			try {
				HashMap<String,String> map=new HashMap<String, String>();
				map.put("agentId", Constants.server_agent_id);
				map.put("pageNum", params[0]);
				map.put("pageSize", params[1]);
				// Echoed back so onPostExecute can tell the first page from later ones.
				returnMap.put("pageNum", params[0]);
				String requestUrl = Constants.server_host+Constants.server_friends_url;
				String responseStr = HttpRequest.getResponse(requestUrl, map);
				// A raw response of exactly "999999" is not parsed; it becomes respCode "999" with
				// the raw text as its description.
				if("999999".equals(responseStr)){
					returnMap.put("respCode", "999");
					returnMap.put("respDesc", responseStr);
				}else{
					JSONTokener jsonParser = new JSONTokener(responseStr);
					JSONObject jsonObj = (JSONObject) jsonParser.nextValue();
					String respCode = jsonObj.getString("respCode");
					String respDesc = jsonObj.getString("respDesc");
					int recordSum = 0;
					// optString keeps totalNum for the result map even when respCode is not "000",
					// and an absent key yields an empty string.
					String totalNumStr = jsonObj.optString("totalNum");
					if(respCode.equals("000")){
						// Only a "000" reply reads totalNum strictly. A missing or non-numeric
						// value throws here and is caught below as respCode "999".
						int totalNum = Integer.parseInt(jsonObj.getString("totalNum"));
						if(totalNum>0){
							JSONArray tempArray =  jsonObj.getJSONArray("artiInfo");
							// Every array is sized to the artiInfo length, so with 3 entries
							// recordSum ends as "3". recordSum stays 0 when totalNum is 0 or the
							// code is not "000".
							imageItemArr = new ArrayList[tempArray.length()];
							artiId = new String[tempArray.length()];
							artiTitle =new String[tempArray.length()];
							pictures =new String[tempArray.length()];
							openDate = new String[tempArray.length()];
							openTime = new String[tempArray.length()];
							artiCount = new String[tempArray.length()];
							for(int i=0;i<tempArray.length();i++){
								JSONObject tempObj = tempArray.getJSONObject(i);
								recordSum = tempArray.length();
								ArrayList<String> artiImgUrls = new ArrayList<String>();
								// An absent image key, like an absent text field, reads as "".
								artiImgUrls.add(tempObj.optString("artiImgUrl1"));
								artiImgUrls.add(tempObj.optString("artiImgUrl2"));
								artiImgUrls.add(tempObj.optString("artiImgUrl3"));
								artiImgUrls.add(tempObj.optString("artiImgUrl4"));
								artiImgUrls.add(tempObj.optString("artiImgUrl5"));
								artiImgUrls.add(tempObj.optString("artiImgUrl6"));
								artiImgUrls.add(tempObj.optString("artiImgUrl7"));
								artiImgUrls.add(tempObj.optString("artiImgUrl8"));
								artiImgUrls.add(tempObj.optString("artiImgUrl9"));
								// Each article carries nine URL entries in key order 1 to 9.
								imageItemArr[i]=artiImgUrls;
								artiId[i]=tempObj.optString("artiId");
								artiTitle[i]=tempObj.optString("artiTitle");
								openDate[i]=tempObj.optString("openDate");
								openTime[i]=tempObj.optString("openTime");
								artiCount[i]=tempObj.optString("artiCount");
							}
						}
					}
					returnMap.put("respCode", respCode);
					returnMap.put("respDesc", respDesc);
					returnMap.put("recordSum", String.valueOf(recordSum));
					returnMap.put("totalNum", totalNumStr);
				}
			} catch (Exception e) {
				e.printStackTrace();
				// Any exception, such as getString on a missing respCode or a non-object response,
				// is reported as respCode "999" with the exception message.
				returnMap.put("respCode", "999");
				returnMap.put("respDesc", e.getMessage());
			}
			return returnMap;
		}
		@Override
		protected void onPostExecute(HashMap<String,String> resultMap) {
			super.onPostExecute(resultMap);
			Log.d("resultMap的值", resultMap+ "");
			String respCode = resultMap.get("respCode");
			String respDesc = resultMap.get("respDesc");
			String recordSum = resultMap.get("recordSum");
			String pageNum = resultMap.get("pageNum");
			List<Map<String,String>> imageList = new ArrayList<Map<String,String>>();
			CircleBean bean = null;
			// the arrays stay null when no records were loaded
			for(int i=0;artiId!=null && i<artiId.length;i++){
				bean = new CircleBean();
				Map<String,String> article = new HashMap<String,String>();
				article.put("artiId", artiId[i]);
				article.put("artiTitle", artiTitle[i]);
				// Stores the printed form of the list, so one URL u1 and eight empty keys become
				// "[u1, , , , , , , , ]".
				article.put("imageItemArr", imageItemArr[i].toString());
				article.put("openDate", openDate[i]);
				article.put("openTime", openTime[i]);
				article.put("artiCount", artiCount[i]);
				imageList.add(article);
				bean.artiCount = artiCount[i].toString();
				bean.artiId = artiId[i].toString();
				bean.artiTitle = artiTitle[i].toString();
				bean.openDate = openDate[i].toString();
				bean.openTime = openTime[i].toString();
				// The bean holds the same list object that imageItemArr holds.
				bean.imgList =  imageItemArr[i];
				mCircleBeans.add(bean);
				Log.d("数据", String.valueOf(mCircleBeans) + "");
			}
			Log.d("数据aaaa", String.valueOf(mCircleBeans) + "");
			// The list is rebuilt before respCode is checked, so it shows the accumulated beans
			// even when this load failed.
			initView(mCircleBeans);
			// respCode "0013" opens a dialog whose button starts LoginActivity and closes this
			// screen. The return skips the toast handling below.
			if("0013".equals(respCode)){
				CustomDialog.Builder builder=new CustomDialog.Builder(FriendsActivity.this);
				builder.setTitle("提示");
				builder.setIsfalse(false);
				builder.setMessage(respDesc);
				builder.setPositiveButton("重新登录", new android.content.DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Intent intent = new Intent(FriendsActivity.this, LoginActivity.class);
						startActivity(intent);
						FriendsActivity.this.finish();
					}
				});
				builder.create().show();
				return;
			}
			// Any other code that is not "000", including "999", shows respDesc as a toast. On
			// success an empty page (recordSum "0") gets one message on page 1 and another on
			// later pages, and a non-empty page shows nothing.
			if(!"000".equals(respCode)){
				ToastUtils.showToast(FriendsActivity.this, respDesc);
			}else{
				boolean isFirstPage = true;
				if(!pageNum.equals("1")){
					isFirstPage = false;
				}
				if(isFirstPage){
					if("0".equals(recordSum)){
						showToast("近期内你还没有推送记录");
					}
				}else{
					if("0".equals(recordSum)){
						showToast("已无更多记录!");
					}
				}
			}
		}
	}

	@Override
	public void onLoad() {
		// Advances the counter that initData sends as pageNum; this method starts no request
		// itself.
		pageNum++;
	}

	@Override
	public void onRefresh() {
		// Resets the counter to the first page without starting a request or clearing
		// mCircleBeans.
		pageNum = 1;
	}
}
