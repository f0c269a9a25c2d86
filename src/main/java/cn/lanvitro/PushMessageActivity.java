/*
 * Message list for the merchant. On open it asks MessageTask for the first page of messages
 * between a begin date, derived from today with an offset of -7, and today. MessageTask fills
 * itemArr on the background thread, then onPostExecute reports an error or an empty result and
 * binds itemArr to the list. Back finishes the screen.
 */
package cn.lanvitro;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

import cn.lanvitro.http.HttpRequest;
import cn.lanvitro.util.CommUtil;
import cn.lanvitro.util.Constants;
import cn.velnelin.msfpos.R;

/**
 * The merchant's messages of the last seven days, newest first: the list whose first message the home
 * page's ticker shows.
 */
public class PushMessageActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Written only in doInBackground and read in onPostExecute, which AsyncTask runs afterwards on
	 * the main thread.
	 */
	private ArrayList<HashMap<String, String>> itemArr = new ArrayList<HashMap<String, String>>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tuisong_list);
		findViewById(R.id.title_back).setOnClickListener(this);
		String endDate = CommUtil.getDate();
		new MessageTask().execute(sp.getString("sessionId", ""), sp.getString("merId", ""),
				CommUtil.getNextDate(endDate, -7), endDate);
	}

	@Override
	public void onClick(View v) {
		finish();
	}

	class MessageTask extends AsyncTask<String, Integer, HashMap<String, String>> {
		@Override
		protected void onPreExecute() {
			dialog.show();
		}

		@Override
		protected HashMap<String, String> doInBackground(String... params) {
			HashMap<String, String> returnMap = new HashMap<String, String>();
			try {
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("sessionId", params[0]);
				map.put("merId", params[1]);
				map.put("appId", Constants.APPID);
				map.put("beginDate", params[2]);
				map.put("endDate", params[3]);
				// Only the first page is requested, with ten per page.
				map.put("pageNum", "1");
				map.put("pageSize", "10");
				map.put("clientModel", android.os.Build.MODEL);
				JSONObject jsonObj = HttpRequest.getReply(Constants.server_host + Constants.server_queryMsgList_url, map);
				returnMap.put("respCode", jsonObj.getString("respCode"));
				returnMap.put("respDesc", jsonObj.getString("respDesc"));
				// A totalNum that is not a number throws and ends as "998". Messages are read only
				// when the code is "000" and totalNum is above zero.
				if ("000".equals(jsonObj.getString("respCode")) && Integer.parseInt(jsonObj.getString("totalNum")) > 0) {
					JSONArray tempArray = jsonObj.getJSONArray("ordersInfo");
					for (int i = 0; i < tempArray.length(); i++) {
						JSONObject tempObj = tempArray.getJSONObject(i);
						HashMap<String, String> dataMap = new HashMap<String, String>();
						dataMap.put("msgCon", tempObj.getString("msgCon"));
						// Date and time are reformatted by the CommUtil helpers and joined with a
						// space. optString gives an empty string for a missing part.
						dataMap.put("msgDate", CommUtil.addBarToDateString(tempObj.optString("msgDate")) + " "
								+ CommUtil.addColonToTimeString(tempObj.optString("msgTime")));
						itemArr.add(dataMap);
					}
				}
			} catch (Exception e) {
				returnMap.put("respCode", "998");
				returnMap.put("respDesc", "网络异常");
			}
			return returnMap;
		}

		@Override
		protected void onPostExecute(HashMap<String, String> resultMap) {
			dialog.dismiss();
			if (!"000".equals(resultMap.get("respCode"))) {
				showToast(resultMap.get("respDesc"));
			} else if (itemArr.isEmpty()) {
				showToast("暂无消息");
			}
			((ListView) findViewById(R.id.listview)).setAdapter(new SimpleAdapter(PushMessageActivity.this, itemArr,
					R.layout.list_push_message, new String[] { "msgDate", "msgCon" },
					new int[] { R.id.tv_openDate, R.id.tv_content }));
		}
	}
}
