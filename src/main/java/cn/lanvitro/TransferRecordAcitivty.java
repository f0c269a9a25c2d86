/*
 * Builds one row map per transfer from the queryTransferList reply and hands the list to a
 * SimpleAdapter that binds transDate, info and transAmt to three text views of each row. The
 * adapter is attached before the request, so the list starts empty and refreshes only when done
 * adds the rows and calls notifyDataSetChanged. Direction is judged per record by comparing its
 * payer merId with the saved merId.
 */
package cn.lanvitro;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;

import cn.lanvitro.util.CommUtil;
import cn.lanvitro.util.Constants;
import cn.velnelin.msfpos.R;

/**
 * The transfer menu's "转账记录": this merchant's transfers to and from other merchants' phones, newest first.
 */
public class TransferRecordAcitivty extends BaseActivity implements View.OnClickListener {
	/**
	 * The adapter holds this list by reference; rows must be added to this same list, not a new
	 * one, for notifyDataSetChanged to show them.
	 */
	private ArrayList<HashMap<String, String>> itemArr = new ArrayList<HashMap<String, String>>();
	private SimpleAdapter simpleAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.acitivty_transfer_record);
		findViewById(R.id.btn_back).setOnClickListener(this);
		simpleAdapter = new SimpleAdapter(this, itemArr, R.layout.list_item_turn_out,
				new String[] { "transDate", "info", "transAmt" },
				new int[] { R.id.list_turn_date, R.id.list_info, R.id.list_transamt });
		((ListView) findViewById(R.id.listview)).setAdapter(simpleAdapter);
		new FormTask(this, Constants.server_queryTransferList_url) {
			@Override
			protected void done(JSONObject reply) {
				JSONArray tempArray = reply.optJSONArray("ordersInfo");
				for (int i = 0; i < tempArray.length(); i++) {
					JSONObject tempObj = tempArray.optJSONObject(i);
					// the merchant is the payer of a transfer out, the payee of one in
					boolean out = sp.getString("merId", "").equals(tempObj.optString("merId"));
					HashMap<String, String> dataMap = new HashMap<String, String>();
					// Date and time go through CommUtil's bar and colon helpers and are then
					// joined with one space.
					dataMap.put("transDate", CommUtil.addBarToDateString(tempObj.optString("transDate")) + " "
							+ CommUtil.addColonToTimeString(tempObj.optString("transTime")));
					dataMap.put("info", (out ? "转给 " + tempObj.optString("inMerName") + " " + tempObj.optString("inMobile")
							: "来自 " + tempObj.optString("merName") + " " + tempObj.optString("mobile"))
							+ " " + tempObj.optString("remark"));
					// The sign follows the same direction test: an outgoing 100.00 shows as
					// -100.00, an incoming one as +100.00; the amount text itself is not changed.
					dataMap.put("transAmt", (out ? "-" : "+") + tempObj.optString("transAmt"));
					itemArr.add(dataMap);
				}
				simpleAdapter.notifyDataSetChanged();
				// Checked after the loop, so the toast appears only when the reply held no records
				// at all.
				if (itemArr.isEmpty()) {
					showToast("暂无转账记录");
				}
			}
		}.execute();
	}

	@Override
	public void onClick(View v) {
		finish();
	}
}
