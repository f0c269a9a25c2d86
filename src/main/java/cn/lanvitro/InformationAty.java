/*
 * Collects a merchant's supplementary registration details and submits them to the server. The
 * account type passed in the intent decides which fields are shown: "1" hides the enterprise
 * fields, "2" shows them and makes them required. Four background tasks talk to the server. Two
 * fetch the same province and city list, one feeding the contact address labels and one feeding
 * the bank region fields. A third fetches banks for the chosen bank region, and the fourth posts
 * the form. The pickers store their choices in activity fields, which tijiao later reads, so the
 * bank region must be picked before a bank.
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
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.velnelin.msfpos.R;
import cn.lanvitro.http.HttpRequest;
import cn.lanvitro.util.AdressUtil;
import cn.lanvitro.util.BankList;
import cn.lanvitro.util.Constants;
import cn.lanvitro.util.SPutils;
import cn.lanvitro.util.ToastUtils;

import com.google.gson.Gson;

import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;
import org.json.JSONTokener;

public class InformationAty extends BaseActivity implements View.OnClickListener {

	private Button auth_btn_back;
	private Button button1;
	private EditText userNameTF;
	/**
	 * Both come from the launching intent and are passed unchanged to the submit request as
	 * acctCode and idNumber.
	 */
	private String cardNo;
	private String certNo;
	private RelativeLayout ll_shanghu_type;
	private EditText et_account;
	private EditText et_phone_men;
	private EditText et_faren;
	private EditText et_phone_nub;
	private EditText et_adress;
	private EditText et_shoudan;

	/**
	 * bankStr holds bank names and bankId holds bank codes, in the same order, so one dialog index
	 * selects the matching pair.
	 */
	String[] bankStr;
	String[] bankId;
	private String bankCode;
	List<AdressUtil.CityList> cityList;
	List<BankList.BankCodeList> bankList;
	/**
	 * Account type from the intent: "1" or "2". It controls field visibility, switches validation
	 * in tijiao, and is forwarded to the next screen on success.
	 */
	private String type;
	private LinearLayout ll_quanchen;
	private LinearLayout ll_jianchen;
	private LinearLayout ll_lianxi;
	private LinearLayout ll_faren;
	private String name;
	private ImageView zhankai;
	/**
	 * The order here fixes the merchant nature code: index 0, 1 and 2 map to shanghuTp 1, 2 and 3
	 * in getShanghuType.
	 */
	private final String[] shanghuType = { "民营", "合资", "外企" };

	private ImageView shanghu;
	private ImageView zhankai_adress;
	private TextView et_shanghu;
	private TextView tv_adress;
	private TextView tv_yinlianhao;
	/**
	 * Province ids, in the same order as areStr. Both address tasks write this field.
	 */
	String[] proId;
	private String strProId;
	List<AdressUtil.AreaList> areList;
	String[] cityStr;
	private TextView tv_adress_city;
	/**
	 * City id from the contact address picker, sent as addressNum.
	 */
	private String cityId;
	private ImageView zhankai_city;
	private String cityNames;
	String[] proCityId;
	private TextView tv_kaihu_adr_city;
	private TextView tv_bank_nub;
	/**
	 * Province id from the bank region picker, sent as areaBank.
	 */
	private String lianProId;
	private TextView tv_kaihu_adr;
	private ImageView zhankai_account_nub;
	/**
	 * City id from the bank region picker, sent as parentCode.
	 */
	private String cityIdLian;
	String[] areStr;
	private int accountType;
	/**
	 * Stays 0 until a merchant nature is picked, so a personal account submits "0" as merNature.
	 */
	private int shanghuTp;
	private String session_id;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_information);
		// If no session id has been saved, this is "". Every request task receives it as its last
		// parameter.
		session_id = (String) SPutils.get(mContext, "sessionId", "");
		// init must run before getIntentData, because getIntentData changes the visibility of the
		// layouts that init looks up.
		init();
		getIntentData();

	}

	/**
	 * Any type other than "1" or "2" leaves the layouts as the XML defines them.
	 */
	private void getIntentData() {
		Intent intent = getIntent();
		cardNo = intent.getStringExtra("cardNo");
		certNo = intent.getStringExtra("certNo");
		type = intent.getStringExtra("type");
		if (type.equals("1")) { // 个人账户
			ll_quanchen.setVisibility(View.GONE);
			ll_jianchen.setVisibility(View.GONE);
			ll_lianxi.setVisibility(View.GONE);
			ll_faren.setVisibility(View.GONE);
			ll_shanghu_type.setVisibility(View.GONE);
		} else if (type.equals("2")) { // 企业账户
			ll_quanchen.setVisibility(View.VISIBLE);
			ll_jianchen.setVisibility(View.VISIBLE);
			ll_lianxi.setVisibility(View.VISIBLE);
			ll_faren.setVisibility(View.VISIBLE);
			ll_shanghu_type.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Binds the views once and sends clicks from the six clickable views to onClick.
	 */
	private void init() {
		auth_btn_back = (Button) findViewById(R.id.auth_btn_back);
		button1 = (Button) findViewById(R.id.button1);
		userNameTF = (EditText) findViewById(R.id.userNameTF);
		et_account = (EditText) findViewById(R.id.et_account);
		et_phone_men = (EditText) findViewById(R.id.et_phone_men);
		et_faren = (EditText) findViewById(R.id.et_faren);
		et_phone_nub = (EditText) findViewById(R.id.et_phone_nub);
		et_adress = (EditText) findViewById(R.id.et_adress);
		et_shoudan = (EditText) findViewById(R.id.et_shoudan);
		ll_quanchen = (LinearLayout) findViewById(R.id.ll_quanchen);
		ll_jianchen = (LinearLayout) findViewById(R.id.ll_jianchen);
		ll_lianxi = (LinearLayout) findViewById(R.id.ll_lianxi);
		ll_faren = (LinearLayout) findViewById(R.id.ll_faren);
		ll_shanghu_type = (RelativeLayout) findViewById(R.id.ll_shanghu_type);
		tv_adress = (TextView) findViewById(R.id.tv_adress);
		tv_adress_city = (TextView) findViewById(R.id.tv_adress_city);
		et_shanghu = (TextView) findViewById(R.id.et_shanghu);
		tv_yinlianhao = (TextView) findViewById(R.id.tv_yinlianhao);
		tv_kaihu_adr = (TextView) findViewById(R.id.tv_kaihu_adr);
		tv_kaihu_adr_city = (TextView) findViewById(R.id.tv_kaihu_adr_city);
		zhankai_city = (ImageView) findViewById(R.id.zhankai_city);
		shanghu = (ImageView) findViewById(R.id.shanghu);
		zhankai = (ImageView) findViewById(R.id.zhankai);
		zhankai_adress = (ImageView) findViewById(R.id.zhankai_adress);
		auth_btn_back.setOnClickListener(this);
		button1.setOnClickListener(this);
		zhankai_city.setOnClickListener(this);
		shanghu.setOnClickListener(this);
		zhankai.setOnClickListener(this);
		zhankai_adress.setOnClickListener(this);
	}

	/**
	 * Each picker icon starts its own server fetch or dialog. Only the submit button leads to
	 * tijiao.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.auth_btn_back:
			finish();
			break;
		case R.id.zhankai_city:
			getAdress();
			break;
		case R.id.button1:
			tijiao();
			break;
		case R.id.shanghu:
			getShanghuType();
			break;
		case R.id.zhankai_adress:
			getAdressKaiHu();
			break;
		case R.id.zhankai:
			getBankNub();
			break;
		default:
			break;
		}
	}

	/**
	 * Loads the province list for the bank region, which lianProId, name, cityIdLian and cityNames
	 * depend on.
	 */
	private void getAdressKaiHu() {
		Reg2TaskAdressKai adress = new Reg2TaskAdressKai();
		adress.execute(session_id);
	}

	/**
	 * Checks the fields in a fixed order and stops at the first empty one with a toast, so the
	 * user sees one message per tap.
	 */
	private void tijiao() {
		String loginId = (String) SPutils.get(mContext, "name", "");
		String merId = (String) SPutils.get(mContext, "merId", "");
		String shanghuquan = userNameTF.getText().toString();
		String shanghujian = et_account.getText().toString();
		String lianxi = et_phone_men.getText().toString();
		String farendai = et_faren.getText().toString();
		String phoneNub = et_phone_nub.getText().toString();
		String adress = et_adress.getText().toString();
		String adressNub = tv_adress.getText().toString();
		String shanghuTypes = et_shanghu.getText().toString();
		String kaihudian = tv_yinlianhao.getText().toString();
		// The enterprise-only fields are checked only for type "2". For type "1" they are hidden
		// and their text is still sent, normally as empty strings.
		if (type.equals("2")) {
			if (shanghuquan == null || "".equals(shanghuquan)) {
				Toast.makeText(this, "请填写商户全称！", Toast.LENGTH_SHORT).show();
				return;
			}
			if (shanghujian == null || "".equals(shanghujian)) {
				Toast.makeText(this, "请填写商户简称！", Toast.LENGTH_SHORT).show();
				return;
			}
			if (lianxi == null || "".equals(lianxi)) {
				Toast.makeText(this, "请填写联系人！", Toast.LENGTH_SHORT).show();
				return;
			}
			if (farendai == null || "".equals(farendai)) {
				Toast.makeText(this, "请填写法人代表！", Toast.LENGTH_SHORT).show();
				return;
			}

			if (shanghuTypes == null || "".equals(shanghuTypes)) {
				Toast.makeText(this, "请选择商户性质！", Toast.LENGTH_SHORT).show();
				return;
			}
		}
		if (phoneNub == null || "".equals(phoneNub)) {
			Toast.makeText(this, "请填写联系电话！", Toast.LENGTH_SHORT).show();
			return;
		}

		if (adress == null || "".equals(adress)) {
			Toast.makeText(this, "请填写联系地址！", Toast.LENGTH_SHORT).show();
			return;
		}

		// Only the province label of the contact address is checked here.
		if (adressNub == null || "".equals(adressNub)) {
			Toast.makeText(this, "请选择地区！", Toast.LENGTH_SHORT).show();
			return;
		}
		// tv_yinlianhao is set only by the bank dialog, and that dialog opens only once cityNames
		// is set. The bank region city pick that sets cityNames also sets cityIdLian, and its
		// province pick set lianProId.
		if (kaihudian == null || "".equals(kaihudian)) {
			Toast.makeText(this, "请选择开户网点！", Toast.LENGTH_SHORT).show();
			return;
		}
		// Reg2Task reads its parameters by position, so this order must match its map keys. For
		// example, index 9 is bankCode (acqCode), index 10 is the empty bankNumber, and index 18
		// is the session id.
		Reg2Task reg2Task = new Reg2Task();
		reg2Task.execute(type, shanghuquan, shanghujian, lianxi, farendai,
				phoneNub, adress, lianProId, cityIdLian, bankCode, "",
				String.valueOf(shanghuTp), kaihudian, cardNo, certNo, loginId, merId,cityId,session_id);
	}

	/**
	 * Needs a city picked in the bank region dialog. cityNames and name hold that dialog's pick;
	 * the contact address dialog keeps its names to itself.
	 */
	private void getBankNub() {
		if (cityNames == null) {
			Toast.makeText(mContext, "请先选择开户行地区", Toast.LENGTH_LONG).show();
		} else {

			Reg2TaskBank bankNub = new Reg2TaskBank();
			bankNub.execute(cityNames, name,session_id);
		}

	}

	/**
	 * Shows the three nature options. Only a pick in the dialog writes shanghuTp and the label,
	 * and dismissing the dialog changes neither.
	 */
	private void getShanghuType() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("选择商户性质");
		builder.setItems(shanghuType, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {

				// Picking the second entry, which=1, sets shanghuTp to 2 and shows shanghuType[1].
				// That label is the text tijiao checks for enterprise accounts.
				switch (which) {
				case 0:
					shanghuTp = 1;
					et_shanghu.setText(shanghuType[0]);
					break;
				case 1:
					shanghuTp = 2;
					et_shanghu.setText(shanghuType[1]);
					break;
				case 2:
					shanghuTp = 3;
					et_shanghu.setText(shanghuType[2]);
					break;
				default:
					break;
				}
			}
		});
		builder.create().show();
	}

	/**
	 * Loads the province list for the contact address, filling tv_adress, tv_adress_city and
	 * cityId.
	 */
	private void getAdress() {
		Reg2TaskAdress adress = new Reg2TaskAdress();
		adress.execute(session_id);
	}

	/**
	 * Posts the completed form. On success it moves on to AuthenticationActivity2.
	 */
	class Reg2Task extends AsyncTask<String, Integer, HashMap<String, String>> {
		/**
		 * Results are returned as a map with respCode and respDesc. "999" means HttpRequest
		 * returned its "999999" marker, "998" means an exception, and any other code comes from
		 * the server JSON.
		 */
		@Override
		protected HashMap<String, String> doInBackground(String... params) {
			HashMap<String, String> returnMap = new HashMap<String, String>();
			try {
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("accountTp", params[0]);
				map.put("merName", params[1]);
				map.put("merNameAbbr", params[2]);
				map.put("contact", params[3]);
				map.put("corpPerson", params[4]);
				map.put("phone", params[5]);
				map.put("address", params[6]);
				map.put("areaBank", params[7]);
				map.put("parentCode", params[8]);
				map.put("acqCode", params[9]);
				map.put("bankNumber", params[10]);
				map.put("merNature", params[11]);
				map.put("accounTabBr", params[12]);
				map.put("acctCode", params[13]);
				map.put("idNumber", params[14]);
				map.put("loginId", params[15]);
				map.put("merId", params[16]);
				map.put("addressNum", params[17]);// 市编号
				map.put("sessionId", params[18]);
				// The form is posted to regSuppleInfo.do on the configured host.
				String requestUrl = Constants.server_host + "regSuppleInfo.do";
				String responseStr = HttpRequest.getResponse(requestUrl, map);
				// The raw marker is put in respDesc, so the toast shows "999999".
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

					// Only on "000" is mer_code saved to preferences and the next screen opened
					// with the same type. If mer_code is missing, getString throws and the catch
					// below overwrites the result with "998".
					if ("000".equals(respCode)) {
						SPutils.save(mContext, "merCode",
								jsonObj.getString("mer_code"));
						Intent i = new Intent(InformationAty.this,
								AuthenticationActivity2.class).putExtra(
								"type", type);
						startActivity(i);
						finish();
					}
				}
			} catch (Exception e) {
				// These puts replace any codes already stored, so a failure after parsing is
				// reported as "998" with the exception message.
				e.printStackTrace();
				returnMap.put("respCode", "998");
				returnMap.put("respDesc", e.getMessage());
			}
			return returnMap;
		}

		/**
		 * Runs on the UI thread. Failure codes show respDesc as a toast, while success shows
		 * nothing here because the activity has already moved on.
		 */
		@Override
		protected void onPostExecute(HashMap<String, String> resultMap) {
			String respCode = resultMap.get("respCode");
			String respDesc = resultMap.get("respDesc");
			if (!"000".equals(respCode)) {
				ToastUtils.showToast(InformationAty.this, respDesc);
			}
		}
	}

	/*
	 * 获取省市地址
	 */
	class Reg2TaskAdress extends
			AsyncTask<String, Integer, HashMap<String, String>> {
		/**
		 * Parses the response twice: once with JSONTokener for the result codes, and once with
		 * Gson into AdressUtil for the province list.
		 */
		@Override
		protected HashMap<String, String> doInBackground(String... params) {
			HashMap<String, String> returnMap = new HashMap<String, String>();
			try {
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("sessionId", params[0]);
				String requestUrl = Constants.server_host
						+ Constants.server_adressList_url_ejl;
				String responseStr = HttpRequest.getResponse(requestUrl, map);
				if ("999999".equals(responseStr)) { // 接入服务器错误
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
					AdressUtil adress = gson.fromJson(responseStr,
							AdressUtil.class);
					// If the Gson result code is not "000", no dialog appears, and onPostExecute
					// shows the toast for that code.
					if (adress.getRespCode().equals("000")) {
						areList = adress.getAreaList();
						areStr = new String[areList.size()];
						proId = new String[areList.size()];
						// areStr and proId are built in the same order, so proId[which] is the id
						// of the province shown at position which.
						for (int i = 0; i < areStr.length; i++) {
							areStr[i] = areList.get(i).getProvName();
						}
						for (int i = 0; i < areStr.length; i++) {
							proId[i] = areList.get(i).getProvId();
						}
						// The dialog has to be built on the UI thread, because doInBackground runs
						// on a worker thread.
						runOnUiThread(new Runnable() {
							public void run() {
								AlertDialog.Builder builder = new AlertDialog.Builder(
										InformationAty.this);
								builder.setTitle("选择地址");
								builder.setItems(areStr,
										new DialogInterface.OnClickListener() {
											@Override
											public void onClick(
													DialogInterface dialog,
													int which) {
												// The names stay local: name and cityNames are the
												// bank region's, read by getBankNub.
												strProId = proId[which];
												String name = areList.get(which)
														.getProvName();
												tv_adress.setText(name);
												// cityList, cityStr and proCityId are shared with
												// the bank region task. The city dialog reads them
												// when an item is clicked, so they match only the
												// province picked most recently in either picker.
												cityList = areList.get(which)
														.getCityList();
												cityStr = new String[cityList
														.size()];
												proCityId = new String[cityList
														.size()];
												for (int i = 0; i < cityStr.length; i++) {
													cityStr[i] = cityList.get(i)
															.getCityName();
												}
												for (int i = 0; i < cityStr.length; i++) {
													proCityId[i] = cityList.get(
															i).getCityId();
												}
												// The city dialog opens only after a province is
												// picked, so a city is always chosen within that
												// province's list.
												AlertDialog.Builder builder = new AlertDialog.Builder(
														InformationAty.this);
												builder.setTitle("请选择所在市");
												builder.setItems(
														cityStr,
														new DialogInterface.OnClickListener() {

															@Override
															public void onClick(
																	DialogInterface dialog,
																	int which) {

																// Only cityId and the city label change here.
																// Picking a new province without picking a city
																// keeps the cityId from the earlier pick.
																cityId = proCityId[which];
																String cityNames = cityList
																		.get(which)
																		.getCityName();
																tv_adress_city
																		.setText(cityNames);
															}
														});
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

		/**
		 * Same reporting as Reg2Task: failure codes show the description, including "999999" for
		 * the server marker.
		 */
		@Override
		protected void onPostExecute(HashMap<String, String> resultMap) {
			String respCode = resultMap.get("respCode");
			String respDesc = resultMap.get("respDesc");
			if (!"000".equals(respCode)) {
				ToastUtils.showToast(InformationAty.this, respDesc);
			}
		}
	}

	/**
	 * Same request and two-step dialog as Reg2TaskAdress. The difference is that the picks go to
	 * lianProId, name, cityIdLian, cityNames and the bank region labels.
	 */
	class Reg2TaskAdressKai extends
			AsyncTask<String, Integer, HashMap<String, String>> {
		@Override
		protected HashMap<String, String> doInBackground(String... params) {
			HashMap<String, String> returnMap = new HashMap<String, String>();
			try {
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("sessionId", params[0]);
				String requestUrl = Constants.server_host
						+ Constants.server_adressList_url_ejl;
				String responseStr = HttpRequest.getResponse(requestUrl, map);
				if ("999999".equals(responseStr)) { // 接入服务器错误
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
					AdressUtil adress = gson.fromJson(responseStr,
							AdressUtil.class);
					// Rebuilds the shared areList, areStr and proId, replacing whatever the
					// contact address task loaded.
					if (adress.getRespCode().equals("000")) {
						areList = adress.getAreaList();
						areStr = new String[areList.size()];
						proId = new String[areList.size()];
						for (int i = 0; i < areStr.length; i++) {
							areStr[i] = areList.get(i).getProvName();
						}
						for (int i = 0; i < areStr.length; i++) {
							proId[i] = areList.get(i).getProvId();
						}
						runOnUiThread(new Runnable() {
							public void run() {
								AlertDialog.Builder builder = new AlertDialog.Builder(
										InformationAty.this);
								builder.setTitle("选择地址");
								builder.setItems(areStr,
										new DialogInterface.OnClickListener() {
											@Override
											public void onClick(
													DialogInterface dialog,
													int which) {
												// lianProId is sent as areaBank, and name is sent as
												// prvName in the bank lookup.
												lianProId = proId[which];
												name = areList.get(which)
														.getProvName();
												tv_kaihu_adr.setText(name);
												// The city arrays are rebuilt from this province.
												// The city dialog below indexes into them.
												cityList = areList.get(which)
														.getCityList();
												cityStr = new String[cityList
														.size()];
												proCityId = new String[cityList
														.size()];
												for (int i = 0; i < cityStr.length; i++) {
													cityStr[i] = cityList.get(i)
															.getCityName();
												}
												for (int i = 0; i < cityStr.length; i++) {
													proCityId[i] = cityList.get(
															i).getCityId();
												}
												AlertDialog.Builder builder = new AlertDialog.Builder(
														InformationAty.this);
												builder.setTitle("请选择所在市");
												builder.setItems(
														cityStr,
														new DialogInterface.OnClickListener() {

															@Override
															public void onClick(
																	DialogInterface dialog,
																	int which) {
																// This city id, lianProId and cityNames are the
																// bank region's.
																cityIdLian = proCityId[which];
																cityNames = cityList
																		.get(which)
																		.getCityName();
																// This label, together with tv_kaihu_adr, shows the
																// region that the next bank lookup will use.
																tv_kaihu_adr_city
																.setText(cityNames);
															}
														});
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
				ToastUtils.showToast(InformationAty.this, respDesc);
			}
		}
	}

	/**
	 * Fetches the banks for the bank region by its names rather than its ids, then shows them in a
	 * picker.
	 */
	class Reg2TaskBank extends
			AsyncTask<String, Integer, HashMap<String, String>> {
		@Override
		protected HashMap<String, String> doInBackground(String... params) {
			HashMap<String, String> returnMap = new HashMap<String, String>();
			try {
				HashMap<String, String> map = new HashMap<String, String>();
				// params is (cityNames, name, session_id), as getBankNub passes them. Both names
				// come from the bank region dialogs.
				map.put("cityName", params[0]);
				map.put("prvName", params[1]);
				map.put("sessionId", params[2]);
				String requestUrl = Constants.server_host
						+ Constants.server_bankList_url_ejl;
				String responseStr = HttpRequest.getResponse(requestUrl, map);
				if ("999999".equals(responseStr)) { // 接入服务器错误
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
					BankList bank = gson.fromJson(responseStr,
							BankList.class);
					// If the code is not "000", no dialog appears. onPostExecute then shows the
					// server's respDesc.
					if (bank.getRespCode().equals("000")) {
						bankList = bank.getBankCodeList();
						bankStr = new String[bankList.size()];
						bankId = new String[bankList.size()];
						for (int i = 0; i < bankStr.length; i++) {
							bankStr[i] = bankList.get(i).getBankName();
						}
						// Fills the codes in the same order as the names, so a click at position
						// which resolves to the matching code.
						for (int i = 0; i < bankId.length; i++) {
							bankId[i] = bankList.get(i).getBankCode();
						}
						// The bank dialog is built on the UI thread, for the same reason as the
						// address dialogs.
						runOnUiThread(new Runnable() {
							public void run() {
								AlertDialog.Builder builder = new AlertDialog.Builder(
										InformationAty.this);
								builder.setTitle("请选择银行地址");
								builder.setItems(bankStr,
										new DialogInterface.OnClickListener() {
											@Override
											public void onClick(
													DialogInterface dialog,
													int which) {
												// bankCode is sent as acqCode, and the shown name is
												// sent as accounTabBr. tijiao checks this label
												// before it allows submission.
												bankCode = bankId[which];
												String bankName = bankList.get(
														which).getBankName();
												tv_yinlianhao.setText(bankName);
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

		/**
		 * Failures show a toast, and success shows nothing because the picker is already on
		 * screen.
		 */
		@Override
		protected void onPostExecute(HashMap<String, String> resultMap) {
			String respCode = resultMap.get("respCode");
			String respDesc = resultMap.get("respDesc");
			if (!"000".equals(respCode)) {
				ToastUtils.showToast(InformationAty.this, respDesc);
			}
		}
	}

}
