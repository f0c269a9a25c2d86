/*
 * Collects an agent-join application (name, phone, cooperation text and a province/city pick) and
 * posts it with the stored session id to the agentJoin.do endpoint. The address icon runs
 * Reg2TaskAdress, which fetches the area list in the background, fills the shared province arrays
 * and posts a province dialog to the UI thread. Choosing a province fills the city arrays and
 * opens a city dialog that sets cityId and the city label. tijiao starts Reg2Task only once every
 * field and the city label are non-empty, passing cityId as the area code, and both tasks reduce
 * the server reply to a respCode/respDesc map.
 */
package cn.lanvitro;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.dialog.CustomDialog;
import cn.velnelin.msfpos.R;
import cn.lanvitro.http.HttpRequest;
import cn.lanvitro.util.AdressUtil;
import cn.lanvitro.util.Constants;
import cn.lanvitro.util.SPutils;
import cn.lanvitro.util.ToastUtils;

import com.google.gson.Gson;

import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;
import org.json.JSONTokener;

public class JoinApplyAty extends BaseActivity implements View.OnClickListener {
	private Button acct_info_btn_back, bt_tijiao_apply;
	private EditText et_name, et_phone, et_xuqiu;
	private TextView tv_adress_ares, tv_adress_pro;
	private ImageView zhankai_adress;
	private String session_id;
	/**
	 * Parallel arrays: areStr[i] and proId[i] come from the same province, and cityStr[i] and
	 * proCityId[i] from the same city, so one dialog position indexes both arrays of a pair.
	 */
	String[] bankStr, areStr, bankId, cityStr, proId, proCityId;
	List<AdressUtil.AreaList> areList;
	List<AdressUtil.CityList> cityList;
	/**
	 * name and cityNames hold the last chosen labels, strProId and cityId the matching ids; only
	 * cityId is sent with the application.
	 */
	private String name, cityNames, cityId,strProId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_join_apply);
		init();
	}

	private void init() {
		acct_info_btn_back = (Button) findViewById(R.id.acct_info_btn_back);
		bt_tijiao_apply = (Button) findViewById(R.id.bt_tijiao_apply);
		et_name = (EditText) findViewById(R.id.et_name);
		et_phone = (EditText) findViewById(R.id.et_phone);
		et_xuqiu = (EditText) findViewById(R.id.et_xuqiu);
		tv_adress_ares = (TextView) findViewById(R.id.tv_adress_ares);
		tv_adress_pro = (TextView) findViewById(R.id.tv_adress_pro);
		zhankai_adress = (ImageView) findViewById(R.id.zhankai_adress);
		acct_info_btn_back.setOnClickListener(this);
		bt_tijiao_apply.setOnClickListener(this);
		zhankai_adress.setOnClickListener(this);
		// Read once here with an empty default; both tasks send this value, so a session stored
		// after onCreate is not seen by this screen.
		session_id = (String) SPutils.get(mContext, "sessionId", "");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.acct_info_btn_back:
			finish();
			break;
		case R.id.zhankai_adress:
			getAdress();
			break;
		case R.id.bt_tijiao_apply:
			tijiao();
		}
	}
	
	private void getAdress() {
		 Reg2TaskAdress adress= new Reg2TaskAdress();
		 adress.execute(session_id);
	}

	private void tijiao() {
		String name = et_name.getText().toString();
		String phone = et_phone.getText().toString();
		String yixiang = et_xuqiu.getText().toString();
		String adrss = tv_adress_pro.getText().toString();
		// Only the empty string is rejected, so a value of spaces passes; each failed check toasts
		// and returns before any request starts.
		if ((name == null) || ("".equals(name))) {
			Toast.makeText(this, "请填写姓名！", Toast.LENGTH_SHORT).show();
			return;
		}
		if ((phone == null) || ("".equals(phone))) {
			Toast.makeText(this, "请填写联系方式！", Toast.LENGTH_SHORT).show();
			return;
		}
		if ((yixiang == null) || ("".equals(yixiang))) {
			Toast.makeText(this, "请填写合作意向！", Toast.LENGTH_SHORT).show();
			return;
		}
		// The city picker writes this label and cityId together, and a new province clears both,
		// so a non-empty label means cityId is the shown city's.
		if ((adrss == null) || ("".equals(adrss))) {
			Toast.makeText(this, "请选择地区！", Toast.LENGTH_SHORT).show();
			return;
		}
		Reg2Task reg2Task = new Reg2Task();
		// The argument order is fixed: doInBackground reads name, phone, content, sessionId and
		// areaCd from params[0] to params[4].
		reg2Task.execute(name, phone, yixiang, session_id,cityId);
	}

	/**
	 * Sends the application and maps the reply: the raw string "999999" becomes code 999, a JSON
	 * body supplies its own respCode and respDesc, and any exception, including a reply that is
	 * not a JSON object or lacks either key, becomes 998 with the exception message.
	 */
	class Reg2Task extends AsyncTask<String, Integer, HashMap<String, String>> {

		@Override
		protected void onPreExecute() {
			// dialog is not declared in this class, so it is inherited; onPostExecute hides it
			// again on both branches.
			dialog.show();
		}

		@Override
		protected HashMap<String, String> doInBackground(String... params) {
			HashMap<String, String> returnMap = new HashMap<String, String>();

			try {
				HashMap<String, String> map=new HashMap<String, String>();
				map.put("name", params[0]);
				map.put("telPhone",params[1]);
				map.put("content",params[2]);
				map.put("sessionId",params[3]);
				map.put("areaCd",params[4]);
				String requestUrl = Constants.server_host + "agentJoin.do";
				String responseStr = HttpRequest.getResponse(requestUrl, map);

				if ("999999".equals(responseStr)) {
					returnMap.put("respCode", "999");
					returnMap.put("respDesc", responseStr);
				} else {
					JSONTokener jsonParser = new JSONTokener(responseStr);
					JSONObject jsonObj = (JSONObject) jsonParser.nextValue();
					String respCode = jsonObj.getString("respCode");
					String respDesc = jsonObj.getString("respDesc");

					returnMap.put("respCode", respCode);
					returnMap.put("respDesc", respDesc);
				}
			} catch (Exception e) {
				e.printStackTrace();
				returnMap.put("respCode", "998");
				returnMap.put("respDesc", e.getMessage());
			}
			return returnMap;
		}

		@Override
		protected void onPostExecute(HashMap<String, String> resultMap) {
			String respCode = resultMap.get("respCode");
			String respDesc = resultMap.get("respDesc");

			if (!"000".equals(respCode)) {
				dialog.hide();
				Toast.makeText(JoinApplyAty.this, respDesc, Toast.LENGTH_SHORT).show();
			} else {
				dialog.hide();
				CustomDialog.Builder builder = new CustomDialog.Builder(
						JoinApplyAty.this);
				builder.setIsfalse(false);
				builder.setTitle("提交成功");
				builder.setMessage("你的提交申请已经成功。");
				builder.setPositiveButton("确认",
						new android.content.DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,int which) {
								// Confirming opens MainActivity; this activity is not finished
								// here.
								Intent i = new Intent(JoinApplyAty.this,
										MainActivity.class);
								startActivity(i);
							}
						});
				builder.create().show();
			}

		}
	}
	/**
	 * Fetches the province and city tree for the picker. The reply is read twice: JSONObject gives
	 * respCode and respDesc for onPostExecute, and Gson maps the same text onto AdressUtil for the
	 * lists. The background thread writes areList, areStr and proId, then posts the dialog with
	 * runOnUiThread, so the dialog can appear before onPostExecute runs.
	 */
	class Reg2TaskAdress extends AsyncTask<String, Integer, HashMap<String, String>> {
			@Override 
			protected HashMap<String, String> doInBackground(String... params) {
					HashMap<String, String> returnMap = new HashMap<String, String>();
					try {
							HashMap<String, String> map=new HashMap<String, String>();
							map.put("sessionId", params[0]);
							String requestUrl = Constants.server_host + Constants.server_adressList_url_ejl;
							String responseStr = HttpRequest.getResponse(requestUrl, map);

							if ("999999".equals(responseStr)) {
									returnMap.put("respCode", "999");
									returnMap.put("respDesc", responseStr);
							} else {
									JSONTokener jsonParser = new JSONTokener(responseStr);
									JSONObject jsonObj = (JSONObject) jsonParser.nextValue();
									String respCode = jsonObj.getString("respCode");
									String respDesc = jsonObj.getString("respDesc");

									returnMap.put("respCode", respCode);
									returnMap.put("respDesc", respDesc);
									Gson gson = new Gson();
									AdressUtil adress = gson.fromJson(responseStr, AdressUtil.class);
									// Only a "000" code builds the picker; any other code produces
									// no dialog and is toasted in onPostExecute.
									if (adress.getRespCode().equals("000")) {
											areList = adress.getAreaList();
											// For two provinces both arrays get length 2, and
											// index 1 holds the second province's name and id.
											areStr = new String[areList.size()];
											proId =  new String[areList.size()];
										 	for (int i = 0; i < areStr.length; i++) {
										 		areStr[i]= areList.get(i).getProvName();
											}
											for (int i = 0; i < areStr.length; i++) {
												proId[i]= areList.get(i).getProvId();
											}
										 	// Province list first, then the cities of the chosen province
										 	runOnUiThread(new Runnable() {
										 		@Override
										 		public void run() {
										 			AlertDialog.Builder builder = new AlertDialog.Builder(JoinApplyAty.this);  
										 		    builder.setTitle("选择地址");
										 		    builder.setItems(areStr, new DialogInterface.OnClickListener() {
										 				@Override
										 				public void onClick(DialogInterface dialog,int which) {
										 					// which is the tapped row; the same index picks the
										 					// id, the name and the city list because all were
										 					// built in list order.
										 					strProId = proId[which];
										 					name = areList.get(which).getProvName();
										 					tv_adress_ares.setText(name);
										 					cityId = null;
										 					tv_adress_pro.setText("");
										 					// cityList, cityStr and proCityId are replaced on
										 					// every province pick, and the city listener reads
										 					// them when tapped, so it uses the latest province.
										 					cityList=areList.get(which).getCityList();
										 					
										 					cityStr = new String[cityList.size()];
										 					proCityId =  new String[cityList.size()];
										 					for (int i = 0; i < cityStr.length; i++) {
										 						cityStr[i]= cityList.get(i).getCityName();
															}
										 					for (int i = 0; i < cityStr.length; i++) {
																proCityId[i] = cityList.get(i).getCityId();
															}
										 					AlertDialog.Builder builder = new AlertDialog.Builder(JoinApplyAty.this);  
										 					builder.setTitle("请选择所在市");
										 					builder.setItems(cityStr, new DialogInterface.OnClickListener() {
																@Override
																public void onClick(DialogInterface dialog,int which) {
																	// For example, tapping the third city sets cityId to
																	// proCityId[2] and puts the name of cityList.get(2)
																	// in the label that tijiao checks.
																	cityId = proCityId[which];
																	cityNames = cityList.get(which).getCityName();
																	tv_adress_pro.setText(cityNames);
																}
															});
												 					// The city dialog opens straight after the province
												 					// pick; closing it without a choice leaves the city
												 					// label empty, so submitting stays blocked until a
												 					// city is chosen.
												 					builder.create().show();
														}
													}); 
										 		    builder.create().show();
										 		}
											});
											}
										}
							} catch (Exception e) {
								e.printStackTrace();
								returnMap.put("respCode", "998");
								returnMap.put("respDesc", e.getMessage());
							}
							return returnMap;
			    }
			@Override
					    protected void onPostExecute(HashMap<String, String> resultMap) {
											String respCode = resultMap.get("respCode");
											String respDesc = resultMap.get("respDesc");
											if (!"000".equals(respCode)) {
													ToastUtils.showToast(JoinApplyAty.this, respDesc);
											}
				        		}
		}

}
