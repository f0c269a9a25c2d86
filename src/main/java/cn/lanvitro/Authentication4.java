/*
 * Collects a merchant's supplementary registration data and submits it to the server. The address
 * icon runs Reg2TaskAdress, which loads a province list and then opens a province dialog and a
 * city dialog. These dialogs set strProId, cityId and bank and fill the city label. The branch
 * icon runs Reg2TaskBank with that city name, and its dialog sets bankCode and the branch label.
 * On button1, tijiao checks every field in a fixed order and passes 25 strings by position to
 * Reg2Task. A 000 reply opens AuthenticationActivity2 and closes this screen, so the address and
 * branch picks must come before submitting.
 */
package cn.lanvitro;

import android.app.AlertDialog;
import android.app.Dialog;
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

import cn.velnelin.msfpos.R;
import cn.lanvitro.http.HttpRequest;
import cn.lanvitro.util.AdressUtil;
import cn.lanvitro.util.BankList;
import cn.lanvitro.util.Constants;
import cn.lanvitro.util.SPutils;

import com.google.gson.Gson;

import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;
import org.json.JSONTokener;

public class Authentication4 extends BaseActivity implements View.OnClickListener {
	private EditText userNameTF;// 商户名称 merName
	private EditText areaCodeTF;// 地区编号 area
	private EditText serveFeeRateTF;// 服务费率 feeRate
	private EditText receiveBankCodeTF;// 收单行代码 acqCode
	private EditText receiveBankNameTF;// 收单行名称 acqBankName
	private EditText clearAccountTF;// 收清算账户 acctCode
	private EditText linkManNameTF;// 联系人名称 contact
	private EditText companyManNameTF;// 企业法人姓名 corpPerson
	private EditText addressTF;// 联系地址 address
	private EditText organizationTF;// 所属机构 inscd
	private EditText userFeeRateTF;// 签约商户扣率 discRate
	private EditText weixinRateTF;// 微信商户扣率 wxDiscrRate
	private EditText aLiRateTF;// 支付宝商户扣率 aliDiscRate
	private EditText receiveMoneyNameTF;// 收款单行名称 acqName
	private EditText userIntroduceTF;// 商户简称 merNameAbbr
	private EditText userPropertyTF;// 商户性质 merNature
	private EditText userTypeTF;// 账户类型 accountTp
	private EditText bankWebStoreTF;// 开户行开网店 accounTabBr
	private EditText licenseNumTF;// 营业执照注册号 license
	/**
	 * Province id from the province dialog, sent under the key areaBank; null until a province is
	 * picked.
	 */
	private String strProId;
	private String cardNo;
	/**
	 * Read from the launching Intent's certNo extra on each tijiao call and sent as idNumber; null
	 * when the extra is missing.
	 */
	private String certNo;
	/**
	 * City name from the city dialog, used as the cityName parameter of the branch lookup; a new
	 * province pick resets it to null.
	 */
	private String bank;// 所在银行地区
	/**
	 * City id from the city dialog, sent under the key parentCode.
	 */
	private String cityId;
	/**
	 * Branch code from the branch dialog, sent under the key bankNumber.
	 */
	private String bankCode;
	private Button button1, button2, button3;
	private TextView tv_bank_nub;// 开户行号
	private TextView tv_adres;// 开户行地区
	private ImageView zhankai_city;// 展开对话框
	private ImageView zhankai_bank_nub;// 展开联行号对话框
	private TextView tv_adress_city;// 所在城市
	/**
	 * Lists from the latest successful responses. The dialog handlers index them by the clicked
	 * position, which lines up with the name and id arrays below because both arrays are filled
	 * from the same list in the same order.
	 */
	List<AdressUtil.AreaList> areList;
	List<AdressUtil.CityList> cityList;
	List<BankList.BankCodeList> bankList;
	// 省数组
	String[] areStr;
	// 城市数组
	String[] cityStr;
	// 银行数组
	String[] bankStr;
	// 省id数组
	String[] proId;
	// 城市id数组
	String[] proCityId;
	// 银行id数组
	String[] bankId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_authentication_f);
		// findViewById needs the inflated layout, so init must come after setContentView.
		init();
	}

	/**
	 * Looks up every form view once and registers this activity as the click listener for the two
	 * dropdown icons, button1 and button3.
	 */
	private void init() {
		zhankai_city = (ImageView) findViewById(R.id.zhankai_city);
		zhankai_bank_nub = (ImageView) findViewById(R.id.zhankai_bank_nub);
		tv_bank_nub = (TextView) findViewById(R.id.tv_bank_nub);
		tv_adres = (TextView) findViewById(R.id.tv_adress);
		tv_adress_city = (TextView) findViewById(R.id.tv_adress_city);
		userNameTF = (EditText) findViewById(R.id.userNameTF);
		areaCodeTF = (EditText) findViewById(R.id.areaCodeTF);
		serveFeeRateTF = (EditText) findViewById(R.id.serveFeeRateTF);
		receiveBankCodeTF = (EditText) findViewById(R.id.receiveBankCodeTF);
		receiveBankNameTF = (EditText) findViewById(R.id.receiveBankNameTF);
		clearAccountTF = (EditText) findViewById(R.id.clearAccountTF);
		linkManNameTF = (EditText) findViewById(R.id.linkManNameTF);
		companyManNameTF = (EditText) findViewById(R.id.companyManNameTF);
		addressTF = (EditText) findViewById(R.id.addressTF);
		organizationTF = (EditText) findViewById(R.id.organizationTF);
		userFeeRateTF = (EditText) findViewById(R.id.userFeeRateTF);
		weixinRateTF = (EditText) findViewById(R.id.weixinRateTF);
		aLiRateTF = (EditText) findViewById(R.id.aLiRateTF);
		receiveMoneyNameTF = (EditText) findViewById(R.id.receiveMoneyNameTF);
		userIntroduceTF = (EditText) findViewById(R.id.userIntroduceTF);
		userPropertyTF = (EditText) findViewById(R.id.userPropertyTF);
		userTypeTF = (EditText) findViewById(R.id.userTypeTF);
		bankWebStoreTF = (EditText) findViewById(R.id.bankWebStoreTF);
		licenseNumTF = (EditText) findViewById(R.id.licenseNumTF);
		button1 = (Button) findViewById(R.id.button1);
		button2 = (Button) findViewById(R.id.button2);
		button3 = (Button) findViewById(R.id.button3);
		zhankai_city.setOnClickListener(this);
		zhankai_bank_nub.setOnClickListener(this);
		button1.setOnClickListener(this);
		button3.setOnClickListener(this);

	}

	/**
	 * Dispatches on the view id; an id without a case falls through and does nothing.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.zhankai_city:
			getAdress();
			break;
		case R.id.button1:
			tijiao();
			break;

		case R.id.zhankai_bank_nub:

			getBankNub();
			break;
		}

	}

	/**
	 * Positional arguments map to the task's keys in order: trans_type 12, trans_amt 0.1, bar_code
	 * 1, mer_code 1, member_id merCode and InformalMer merId.
	 */
	private void jiaoyi() {
		String merCode = (String) SPutils.get(mContext, "merCode", "");
		String merId = (String) SPutils.get(mContext, "merId", "");

		Reg2TaskjiaoYi jiao = new Reg2TaskjiaoYi();
		jiao.execute("12", "0.1", "1", "1", merCode, merId);
	}

	// 开户行地区
	private void getBankNub() {

		// bank holds the city name picked in the address dialog and stays null until a city of
		// the current province is chosen. The branch list cannot be requested before that.
		if (bank == null) {
			Toast.makeText(mContext, "请先选择开户行地区", Toast.LENGTH_LONG).show();
		} else {
			Reg2TaskBank banNub = new Reg2TaskBank();
			banNub.execute(bank);
		}
	}

	// 所在地区请求网络
	private void getAdress() {
		// A new task runs on every click, and nothing is cached, so the list is fetched and the
		// dialog rebuilt each time.
		Reg2TaskAdress adress = new Reg2TaskAdress();
		adress.execute();
	}

	/**
	 * Gathers the form and the Intent extras, stops at the first empty field with a toast, and
	 * otherwise starts Reg2Task. For example, if the merchant name is filled but the area code is
	 * empty, only the area toast shows and no request is sent.
	 */
	private void tijiao() {

		// The extras are re-read on each submit, so cardNo and certNo reflect the Intent this
		// activity was started with.
		Intent in = getIntent();
		cardNo = in.getStringExtra("cardNo");
		String cardName = in.getStringExtra("cardName");
		certNo = in.getStringExtra("certNo");
		String loginId = (String) SPutils.get(mContext, "name", "");
		// The checks below compare against the empty string only, so a field holding just spaces
		// passes.
		String merName = userNameTF.getText().toString();//
		String area = areaCodeTF.getText().toString();//
		String feeRate = serveFeeRateTF.getText().toString();//
		String acqCode = receiveBankCodeTF.getText().toString();//
		String acqBankName = receiveBankNameTF.getText().toString();//
		String acctCode = clearAccountTF.getText().toString();//
		String contact = linkManNameTF.getText().toString();//
		String corpPerson = companyManNameTF.getText().toString();//
		String address = addressTF.getText().toString();//
		String inscd = organizationTF.getText().toString();//
		String discRate = userFeeRateTF.getText().toString();//
		String wxDiscrRate = weixinRateTF.getText().toString();//
		String aliDiscRate = aLiRateTF.getText().toString();//
		String acqName = receiveMoneyNameTF.getText().toString();//
		String merNameAbbr = userIntroduceTF.getText().toString();//
		String merNature = userPropertyTF.getText().toString();// 商户性质
		String accountTp = userTypeTF.getText().toString();// 账户类型
		String accounTabBr = bankWebStoreTF.getText().toString();// 开户行开网店
		String license = licenseNumTF.getText().toString();// 营业执照注册号
		// These two labels get text only from the city and branch dialogs. When both are
		// non-empty, strProId, cityId and bankCode have already been set by those dialogs.
		String bankNumber = tv_adress_city.getText().toString();// 开户行地区
		String areaBank = tv_bank_nub.getText().toString();// 开户行联行号
		if (merName == null || "".equals(merName)) {
			Toast.makeText(this, "请填写商户名称！", Toast.LENGTH_SHORT).show();
			return;
		} else if (area == null || "".equals(area)) {
			Toast.makeText(this, "请填写地区编号！", Toast.LENGTH_SHORT).show();
			return;
		} else if (feeRate == null || "".equals(feeRate)) {
			Toast.makeText(this, "请填写服务费率！", Toast.LENGTH_SHORT).show();
			return;
		} else if (acqCode == null || "".equals(acqCode)) {
			Toast.makeText(this, "请填写收单行代码！", Toast.LENGTH_SHORT).show();
			return;
		} else if (acqBankName == null || "".equals(acqBankName)) {
			Toast.makeText(this, "请填写收收单行名称！", Toast.LENGTH_SHORT).show();
			return;
		} else if (acctCode == null || "".equals(acctCode)) {
			Toast.makeText(this, "请填写收清算账户！", Toast.LENGTH_SHORT).show();
			return;
		} else if (contact == null || "".equals(contact)) {
			Toast.makeText(this, "请填写联系人名称！", Toast.LENGTH_SHORT).show();
			return;
		} else if (corpPerson == null || "".equals(corpPerson)) {
			Toast.makeText(this, "请填写企业法人姓名！", Toast.LENGTH_SHORT).show();
			return;
		} else if (address == null || "".equals(address)) {
			Toast.makeText(this, "请填写联系地址！", Toast.LENGTH_SHORT).show();
			return;
		} else if (inscd == null || "".equals(inscd)) {
			Toast.makeText(this, "请填写所属机构！", Toast.LENGTH_SHORT).show();
			return;
		} else if (discRate == null || "".equals(discRate)) {
			Toast.makeText(this, "请填写签约商户扣率！", Toast.LENGTH_SHORT).show();
			return;
		} else if (wxDiscrRate == null || "".equals(wxDiscrRate)) {
			Toast.makeText(this, "请填写微信商户扣率！", Toast.LENGTH_SHORT).show();
			return;
		} else if (aliDiscRate == null || "".equals(aliDiscRate)) {
			Toast.makeText(this, "请填写支付宝商户扣率！", Toast.LENGTH_SHORT).show();
			return;
		} else if (acqName == null || "".equals(acqName)) {
			Toast.makeText(this, "请填写联系人名称！", Toast.LENGTH_SHORT).show();
			return;
		} else if (merNameAbbr == null || "".equals(merNameAbbr)) {
			Toast.makeText(this, "请填写商户简称！", Toast.LENGTH_SHORT).show();
			return;
		} else if (merNature == null || "".equals(merNature)) {
			Toast.makeText(this, "请填写商户性质！", Toast.LENGTH_SHORT).show();
			return;
		} else if (accountTp == null || "".equals(accountTp)) {
			Toast.makeText(this, "请填写账户类型！", Toast.LENGTH_SHORT).show();
			return;
		} else if (accounTabBr == null || "".equals(accounTabBr)) {
			Toast.makeText(this, "请填写开户行网店！", Toast.LENGTH_SHORT).show();
			return;
		} else if (license == null || "".equals(license)) {
			Toast.makeText(this, "请填写营业执照注册号！", Toast.LENGTH_SHORT).show();
			return;
		} else if (bankNumber == null || "".equals(bankNumber)) {
			Toast.makeText(this, "请选择开户行地区！", Toast.LENGTH_SHORT).show();
			return;
		} else if (areaBank == null || "".equals(areaBank)) {
			Toast.makeText(this, "请选择联行号！", Toast.LENGTH_SHORT).show();
			return;
		}

		// merId comes from SPutils storage and is sent as the last positional parameter.
		String merId = (String) SPutils.get(mContext, "merId", "");
		Reg2Task reg2Task = new Reg2Task();
		// Argument order must match the indices read in Reg2Task.doInBackground. For example,
		// certNo is index 13 and becomes idNumber, strProId is index 20 and becomes areaBank, and
		// bankCode is index 21 and becomes bankNumber.
		reg2Task.execute(merName, area, feeRate, acqCode, acqBankName, acctCode, contact, corpPerson, address, inscd,
				discRate, wxDiscrRate, aliDiscRate, certNo, acqName, merNameAbbr, merNature, accountTp, accounTabBr,
				license, strProId, bankCode, cityId, loginId, merId);

	}

	/**
	 * Submits the registration map on a worker thread. The result has respCode 999 for the 999999
	 * body and 998 with the exception message on any failure. Otherwise it carries the server's
	 * respCode and respDesc; any code but 000 is shown.
	 */
	class Reg2Task extends AsyncTask<String, Integer, HashMap<String, String>> {

		/**
		 * Builds the request map from the 25 positional strings, posts it, and reduces the reply
		 * to respCode and respDesc.
		 */
		@Override
		protected HashMap<String, String> doInBackground(String... params) {

			HashMap<String, String> returnMap = new HashMap<String, String>();
			try {

				HashMap<String, String> map = new HashMap<String, String>();

				map.put("merName", params[0]);
				map.put("area", params[1]);
				map.put("feeRate", params[2]);
				map.put("acqCode", params[3]);
				map.put("acqBankName", params[4]);
				map.put("acctCode", params[5]);
				map.put("contact", params[6]);
				map.put("corpPerson", params[7]);
				map.put("address", params[8]);
				map.put("inscd", params[9]);
				map.put("discRate", params[10]);
				map.put("wxDiscrRate", params[11]);
				map.put("aliDiscRate", params[12]);
				map.put("idNumber", params[13]);
				map.put("acqName", params[14]);
				map.put("merNameAbbr", params[15]);
				map.put("merNature", params[16]);
				map.put("accountTp", params[17]);
				map.put("accounTabBr", params[18]);
				map.put("license", params[19]);
				map.put("areaBank", params[20]);
				map.put("bankNumber", params[21]);
				map.put("parentCode", params[22]);
				map.put("loginId", params[23]);
				map.put("merId", params[24]);

				String requestUrl = Constants.server_host + "regSuppleInfo.do";

				// The reply is treated as a raw string: the literal 999999 is handled first, and
				// anything else is parsed as JSON.
				String responseStr = HttpRequest.getResponse(requestUrl, map);

				if ("999999".equals(responseStr)) {
					returnMap.put("respCode", "999");
					returnMap.put("respDesc", responseStr);
				} else {
					JSONTokener jsonParser = new JSONTokener(responseStr);
					// A reply that is not a JSON object fails this cast. A missing respCode or
					// respDesc key makes getString throw. Both cases land in the catch and yield
					// 998.
					JSONObject jsonObj = (JSONObject) jsonParser.nextValue();
					String respCode = jsonObj.getString("respCode");
					String respDesc = jsonObj.getString("respDesc");
					returnMap.put("respCode", respCode);
					returnMap.put("respDesc", respDesc);
					// The next screen is started and this one finished before returning, so
					// onPostExecute sees 000 and shows no toast.
					if ("000".equals(respCode)) {

						Intent i = new Intent(Authentication4.this, AuthenticationActivity2.class);
						startActivity(i);
						finish();

					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				// Any exception is reported as 998, with the exception's message as respDesc for
				// the toast.
				returnMap.put("respCode", "998");
				returnMap.put("respDesc", e.getMessage());

			}

			return returnMap;
		}

		/**
		 * Runs on the UI thread after doInBackground and shows respDesc for every code except 000.
		 */
		@Override
		protected void onPostExecute(HashMap<String, String> resultMap) {
			if (!"000".equals(resultMap.get("respCode"))) {
				Toast.makeText(Authentication4.this, resultMap.get("respDesc"), Toast.LENGTH_SHORT).show();
			}
		}

	}

	/**
	 * Fetches the province and city tree with an empty parameter map. On 000 it fills the province
	 * arrays and posts the province dialog to the UI thread, and other codes end up in a toast.
	 */
	class Reg2TaskAdress extends AsyncTask<String, Integer, HashMap<String, String>> {

		@Override
		protected HashMap<String, String> doInBackground(String... params) {

			HashMap<String, String> returnMap = new HashMap<String, String>();
			try {

				HashMap<String, String> map = new HashMap<String, String>();

				String requestUrl = Constants.server_host + Constants.server_adressList_url_ejl;

				String responseStr = HttpRequest.getResponse(requestUrl, map);

				if ("999999".equals(responseStr)) {
					returnMap.put("respCode", "999");
					returnMap.put("respDesc", responseStr);
				} else {
					Gson gson = new Gson();
					// Gson maps the body onto AdressUtil for the lists. respDesc is read
					// separately with org.json, where optString yields an empty string if the key
					// is absent.
					AdressUtil adress = gson.fromJson(responseStr, AdressUtil.class);
					returnMap.put("respCode", adress.getRespCode());
					returnMap.put("respDesc", new JSONObject(responseStr).optString("respDesc"));

					// A null respCode from Gson makes this equals call throw, which is reported as
					// 998.
					if (adress.getRespCode().equals("000")) {
						areList = adress.getAreaList();
						// Names and ids are copied into parallel arrays at the same index, so the
						// clicked position picks both the label and the id.
						areStr = new String[areList.size()];
						proId = new String[areList.size()];

						for (int i = 0; i < areStr.length; i++) {// 将List中省名赋值到数组中

							areStr[i] = areList.get(i).getProvName();
						}
						for (int k = 0; k < areStr.length; k++) {

							proId[k] = areList.get(k).getProvId();
						}

						// Dialogs must be created on the UI thread, so the builder is posted there
						// from the worker thread. The dialog can appear before onPostExecute runs.
						runOnUiThread(new Runnable() {

							@Override
							public void run() {

								AlertDialog.Builder builder = new AlertDialog.Builder(Authentication4.this);
								builder.setTitle("选择地址");
								builder.setItems(areStr, new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialogInterface, int which) {
										// Picking a province replaces cityList, cityStr and
										// proCityId, and clears the city and branch picked before;
										// cityId and bankCode are set again with their labels.
										strProId = proId[which];
										String name = areList.get(which).getProvName();
										tv_adres.setText(name);
										bank = null;
										tv_adress_city.setText("");
										tv_bank_nub.setText("");
										cityList = areList.get(which).getCityList(); // 获取城市列表

										cityStr = new String[cityList.size()];
										proCityId = new String[cityList.size()];
										for (int i = 0; i < cityStr.length; i++) {// 将List中城市名赋值到数组中

											cityStr[i] = cityList.get(i).getCityName();
										}
										for (int j = 0; j < cityStr.length; j++) {

											proCityId[j] = cityList.get(j).getCityId();
										}

										// The city dialog is built inside the province click
										// handler from the cityStr just filled, so it always lists
										// the cities of the province just picked.
										AlertDialog.Builder builder = new AlertDialog.Builder(Authentication4.this);
										builder.setTitle("请选择所在市");
										builder.setItems(cityStr, new DialogInterface.OnClickListener() {
											@Override
											public void onClick(DialogInterface dialogInterface, int which) {
												// Picking a city clears the branch label, because
												// the branch list depends on the city; tijiao then
												// rejects the form until a branch is picked again.
												cityId = proCityId[which];
												bank = cityList.get(which).getCityName();
												tv_adress_city.setText(bank);
												tv_bank_nub.setText("");

											}
										});
										Dialog dialog = builder.create();
										dialog.show();

									}
								});
								Dialog dialog = builder.create();
								dialog.show();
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
			if (!"000".equals(resultMap.get("respCode"))) {
				Toast.makeText(Authentication4.this, resultMap.get("respDesc"), Toast.LENGTH_SHORT).show();
			}
		}

	}

	// 开户行地区联行号

	class Reg2TaskBank extends AsyncTask<String, Integer, HashMap<String, String>> {

		/**
		 * Sends the picked city name as cityName and, on 000, shows the branch dialog built from
		 * the returned list.
		 */
		@Override
		protected HashMap<String, String> doInBackground(String... params) {

			HashMap<String, String> returnMap = new HashMap<String, String>();
			try {

				HashMap<String, String> map = new HashMap<String, String>();
				map.put("cityName", params[0]);

				String requestUrl = Constants.server_host + Constants.server_bankList_url_ejl;

				String responseStr = HttpRequest.getResponse(requestUrl, map);

				if ("999999".equals(responseStr)) {
					returnMap.put("respCode", "999");
					returnMap.put("respDesc", responseStr);
				} else {
					Gson gson = new Gson();
					// This local bank shadows the city-name field of the same name within this
					// method.
					BankList bank = gson.fromJson(responseStr, BankList.class);
					returnMap.put("respCode", bank.getRespCode());
					returnMap.put("respDesc", new JSONObject(responseStr).optString("respDesc"));

					if (bank.getRespCode().equals("000")) {
						// bankStr and bankId are filled in the same order from bankList, so the
						// clicked position indexes all three consistently.
						bankList = bank.getBankCodeList();
						bankStr = new String[bankList.size()];
						bankId = new String[bankList.size()];

						for (int i = 0; i < bankStr.length; i++) {// 将List中银行名赋值到数组中

							bankStr[i] = bankList.get(i).getBankName();
						}
						for (int k = 0; k < bankId.length; k++) {

							bankId[k] = bankList.get(k).getBankCode();
						}

						runOnUiThread(new Runnable() {

							@Override
							public void run() {

								AlertDialog.Builder builder = new AlertDialog.Builder(Authentication4.this);
								builder.setTitle("请选择银行地址");
								builder.setItems(bankStr, new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialogInterface, int which) {
										// Setting the label here is what lets the branch check in
										// tijiao pass; bankCode is stored alongside it.
										bankCode = bankId[which];
										String bankNub = bankList.get(which).getBankName();
										tv_bank_nub.setText(bankNub);

									}
								});
								Dialog dialog = builder.create();
								dialog.show();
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
			if (!"000".equals(resultMap.get("respCode"))) {
				Toast.makeText(Authentication4.this, resultMap.get("respDesc"), Toast.LENGTH_SHORT).show();
			}
		}

	}

	/**
	 * Posts a consume request built from six positional strings. No onPostExecute is overridden,
	 * so the returned respCode and respDesc are not shown.
	 */
	class Reg2TaskjiaoYi extends AsyncTask<String, Integer, HashMap<String, String>> {

		@Override
		protected HashMap<String, String> doInBackground(String... params) {

			HashMap<String, String> returnMap = new HashMap<String, String>();
			try {

				HashMap<String, String> map = new HashMap<String, String>();

				map.put("trans_type", params[0]);

				map.put("trans_amt", params[1]);// 交易金额

				map.put("bar_code", params[2]);

				map.put("mer_code", params[3]);

				map.put("member_id", params[4]);// 商户代码

				map.put("InformalMer ", params[5]);

				String requestUrl = Constants.server_host + "consume.do?bar";

				String responseStr = HttpRequest.getResponse(requestUrl, map);

				if ("999999".equals(responseStr)) {
					returnMap.put("respCode", "999");
					returnMap.put("respDesc", responseStr);
				} else {
					JSONTokener jsonParser = new JSONTokener(responseStr);
					// Same parsing as Reg2Task: a reply that is not an object, or a missing key,
					// throws and becomes 998.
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

	}
}
