/*
 * Lets a merchant type a payment amount on an on-screen keypad, pick a fee-rate row for the chosen
 * payment type, and then create an order on the server and open a payment screen. Keypad presses
 * build tempnum, which is mirrored into the amount EditText; mTextWatcher trims it to two decimals
 * and writes the result back to tempnum, so the two stay in step. The pay key runs
 * QueryMerFeeInfoTask, which fills itemArr with rate rows and then shows a bottom sheet listing
 * them. Tapping a row sets gateId and liqType and calls setPrice, which validates the amount and
 * runs NorRecvTask: create the order, fetch its QR data, then open a web, Alipay or WeChat screen
 * chosen by gateId. Login values come from the "pos" SharedPreferences, and order results are
 * written back there.
 */
package cn.lanvitro;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import cn.dialog.CustomDialog;
import cn.dialog.ProgressDialogUtil;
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
 * Shared state for the click handler, the text watcher and the two AsyncTasks; the tasks'
 * doInBackground methods read sp and write itemArr and wxImages off the main thread.
 */
@SuppressLint({ "ShowToast", "HandlerLeak", "InflateParams" })
public class ZhuanZhangActivity  extends FragmentActivity implements View.OnClickListener {
	
	private Button back;
	
	// Settlement code "T0" or "T1", copied from a rate row's liqTypei key and sent as the order's
	// liqType.
	private String liqType;
	// The "pos" private preferences, opened in init; read for merId, sessionId, loginId and
	// isAuthentication, and written with the chosen gate and the created order.
	private SharedPreferences sp=null;
	private EditText editText;
	private Button one;
	private Button two;
	private Button three;
	private Button four;
	private Button five;
	private Button six;
	private Button seven;
	private Button eight;
	private Button nine;
	private Button zero;
	private Button payee;
	private Button dian;
	// A plain View rather than a Button; it appends "00", which counts as two characters against
	// addNum's limit.
	private View twozero;
	private Button payButton;
	private Button clean;
	private LinearLayout delete;
	//这是是否是主页按钮
	private View main_head;
	private View main_d0;
	private View main_t1;
	private View main_shoukuan;
	private boolean isOperation=false;
	private boolean isEnabled;
	private Button shoukuan_Button;
	private Dialog dialog;
	private SimpleAdapter simpleAdapter;
	private ListView listView;
	// Rate rows rebuilt by QueryMerFeeInfoTask; each map holds gateId, gateName, gateType, liqType
	// (display text), liqTypei (the code that is sent), feeRateT0 (rate with "%" appended) and
	// maxAmt. The dialog's adapter reads this list directly.
	private ArrayList<HashMap<String, String>> itemArr = new ArrayList<HashMap<String, String>>();
	private View t1Layout;
	protected ProgressDialogUtil dialogs;

	//弹出查看交易明细
	private View record;
	//是否是认证
	private String isAuthentication;
	//快捷
	private String gateType;
	
	private View lay_money;
	// The typed amount, starting empty; keypad edits change this string and then show it, so it is
	// the source for append and delete.
	private String tempnum="";
	
	private View tv_shengji;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_t1_layout);
		// Both tasks show this dialog in onPreExecute and dismiss it in onPostExecute, so it must
		// exist before init wires the buttons; touching outside it does not close it.
		dg = new ProgressDialogUtil(this, R.style.ProgressDialog);
		dg.setCanceledOnTouchOutside(false);
		init();
	}
	private void setIsOperationTrue(){
		isOperation=true;
	}
	// setText fires mTextWatcher.onTextChanged, which may shorten the text and overwrite tempnum.
	private void setMyShowValue(String value){
		editText.setText(value);
	}
	protected ProgressDialogUtil dg;

	// Binds views, routes every click to onClick, and takes a one-time snapshot of the login
	// values from preferences.
	private void init() {
		tv_shengji=findViewById(R.id.tv_shengji);
		main_head = findViewById(R.id.ll_shoukuanhead);
		shoukuan_Button = (Button) findViewById(R.id.button1);
		back = (Button) findViewById(R.id.zhuanzhuang_back);
		//绑定两个大按钮
		main_shoukuan = findViewById(R.id.main_T0T1);
		main_d0 = findViewById(R.id.main_d0);
		main_t1 = findViewById(R.id.main_t1);
		sp = getSharedPreferences("pos", MODE_PRIVATE);
		editText=(EditText) findViewById(R.id.tv_price);
		// Registered before any keypad input, so every update to the field passes through the
		// watcher.
		editText.addTextChangedListener(mTextWatcher);
		one = (Button) findViewById(R.id.button_one);
		two = (Button) findViewById(R.id.button_two);
		three = (Button) findViewById(R.id.button_three);
		four = (Button) findViewById(R.id.button_four);
		five = (Button) findViewById(R.id.button_five);
		six = (Button) findViewById(R.id.button_six);
		seven = (Button) findViewById(R.id.button_seven);
		eight = (Button) findViewById(R.id.button_eight);
		nine = (Button) findViewById(R.id.button_nine);
		zero = (Button) findViewById(R.id.button_zero);
		dian = (Button) findViewById(R.id.button_dian);
		twozero = findViewById(R.id.button_twozero);
		payButton = (Button) findViewById(R.id.main_ac);
		record=findViewById(R.id.main_t1_record);
		lay_money=findViewById(R.id.lay_money);
		delete = (LinearLayout) findViewById(R.id.button_delete);
		clean = (Button) findViewById(R.id.button_clean);
		findViewById(R.id.main_t1_skan).setVisibility(View.GONE); // tab 2's key; quick pay does not bind it
		
		//添加OnClick事件
		main_shoukuan.setOnClickListener(this);
		shoukuan_Button.setOnClickListener(this);
		//两个大按钮
		main_d0.setOnClickListener(this);
		main_t1.setOnClickListener(this);
		
		back.setOnClickListener(this);
		
		record.setOnClickListener(this);
		
		one.setOnClickListener(this);
		two.setOnClickListener(this);
		three.setOnClickListener(this);
		four.setOnClickListener(this);
		five.setOnClickListener(this);
		six.setOnClickListener(this);
		seven.setOnClickListener(this);
		eight.setOnClickListener(this);
		nine.setOnClickListener(this);
		zero.setOnClickListener(this);
		dian.setOnClickListener(this);
		twozero.setOnClickListener(this);
		payButton.setOnClickListener(this);
		delete.setOnClickListener(this);
		clean.setOnClickListener(this);
		
		// This merId is the one the fee query sends; NorRecvTask reads its own copy from
		// preferences.
		merId = sp.getString("merId", "");
		session_id = sp.getString("sessionId", "");
		// anjian treats only the value "S" as verified; when the key is absent the default does
		// not equal "S".
		isAuthentication=sp.getString("isAuthentication", "");
	}

	@Override
	public void onClick(View v) {
		// Any exception thrown while handling a click is printed by the catch below.
		try {
			// Digit, dot and "00" keys go through addNum; the pay key runs the checks and the fee
			// query; the others handle navigation and editing.
			switch (v.getId()) {
			case R.id.main_t1_record:
				
				Intent i = new Intent(ZhuanZhangActivity.this, PayListActivity.class);
				i.putExtra("Money_type", "money1");
				startActivity(i);
				
				break;
			case R.id.button_one:
				addNum("1");
				setIsOperationTrue();
				break;
			case R.id.button_four:
				addNum("4");
				setIsOperationTrue();
				break;
			case R.id.button_seven:
				addNum("7");
				setIsOperationTrue();
				break;
			case R.id.button_dian:
				addNum(".");
				setIsOperationTrue();
				break;
			case R.id.button_two:
				addNum("2");
				setIsOperationTrue();
				break;
			case R.id.button_five:
				addNum("5");
				setIsOperationTrue();
				break;
			case R.id.button_eight:
				addNum("8");
				setIsOperationTrue();
				break;
			case R.id.button_zero:
				addNum("0");	
				setIsOperationTrue();
				break;
			case R.id.button_three:
				addNum("3");
				setIsOperationTrue();
				break;
			case R.id.button_six:
				addNum("6");
				setIsOperationTrue();
				break;
			case R.id.button_nine:
				addNum("9");
				setIsOperationTrue();
				break;

			case R.id.button_twozero:
				addNum("00");	
				setIsOperationTrue();
				break;
			// The amount is validated again in setPrice after a rate row is chosen and before any
			// order is sent.
			case R.id.main_ac:
				Log.d("ac点击", "点击ac");
				gateType = "1";
				anjian();
				Log.d("点击快捷传过来的值", "gateType"+gateType);
				QueryMerFeeInfoTask queryMerFeeInfoTask = new QueryMerFeeInfoTask();
				// params[0] is the merchant id that is posted; params[1] is the gate type used to
				// filter the result rows locally.
				queryMerFeeInfoTask.execute(merId,gateType);
				break;
				
			case R.id.button1:
				// Hides the main_T0T1 panel and shows the header row.
				main_shoukuan.setVisibility(View.GONE);
				main_head.setVisibility(View.VISIBLE);
				break;
			case R.id.zhuanzhuang_back:
				finish();
				break;
			case R.id.button_delete:
				singleDelete();
				break;
			case R.id.button_clean:
				clear();
				break;
		
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/*
	 * 校验实名认证和输入的金额
	 */
	private void anjian() {
		//未实名认证不能交易
	if(!isAuthentication.equals("S")){
		ToastUtils.showToast(zhuanZhangActivity, "暂未实名认证，无法交易");
	}else{
		showValue = editText.getText().toString();
		
		if(showValue==null||"".equals(showValue)){
			
			Toast.makeText(zhuanZhangActivity, "请输入充值金额！", Toast.LENGTH_SHORT).show();
			editText.setFocusable(true);
			
			// Shaking lay_money with R.anim.myanim is the error cue used throughout the class.
			Animation anim = AnimationUtils.loadAnimation(zhuanZhangActivity,R.anim.myanim);
			lay_money.startAnimation(anim);
		}else{
			//是否是正确的标准的金额格式
			if (!CommUtil.isNumberCanWithDot(showValue)) {
				Toast.makeText(zhuanZhangActivity, "充值金额不是标准的金额格式！", Toast.LENGTH_SHORT).show();
				editText.setFocusable(true);
				
				Animation anim = AnimationUtils.loadAnimation(zhuanZhangActivity,R.anim.myanim);
				lay_money.startAnimation(anim);
				return;
			}
				
		    // Any zero amount ("0", "00", "0.00") is warned of here; setPrice() refuses it too.
		    if(showValue.matches("0*(\\.0*)?")){
			ToastUtils.showToast(zhuanZhangActivity, "输入的金额不能为0");
			
			Animation anim = AnimationUtils.loadAnimation(zhuanZhangActivity,R.anim.myanim);
			lay_money.startAnimation(anim);
		    }
	  }
	}
	}
	
	/**
	 * 弹出查看商户费率框
	 * 
	 * */
	private void dialog( String gateType ) {

		// 设置dialog界面的高度
		getWindowManager().getDefaultDisplay().getWidth();
		// Height sets the bottom sheet to half the screen plus 100 px; on a 1920 px tall display
		// that is 960 + 100 = 1060.
		int height = getWindowManager().getDefaultDisplay().getHeight();

		View view = LayoutInflater.from(this).inflate(R.layout.dialog, null);
		// Stored in the field so the close button and the item listener can dismiss it; each call
		// builds a new Dialog.
		dialog = new Dialog(this, R.style.ActionSheetDialogStyle);
		dialog.setContentView(view);

		Window dialogWindow = dialog.getWindow();// 获得当前窗体
		/**
		 * 底部显示
		 */
		dialogWindow.setGravity(Gravity.BOTTOM | Gravity.LEFT);
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();// 获取窗口属性
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;// 设置窗口宽度占满屏幕
		lp.height = height / 2 + 100;// 设置窗口高度为屏幕高度一半加100
		lp.x = 0;// 新位置X坐标
		lp.y = 0;// 新位置Y坐标
		dialogWindow.setAttributes(lp);

		dialog.show();// 显示dialog

		// The close control is a Button despite the variable name.
		Button imageView = (Button) view.findViewById(R.id.share_delect);
		ListView listView = (ListView) view.findViewById(R.id.list_data_rate);
		// 点击删除 界面消失
		imageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		// The adapter reads itemArr by reference, so it lists whatever the last fee query left;
		// for T1 rows the feeRateT0 column shows the T1 rate.
		simpleAdapter = new SimpleAdapter(this, itemArr, R.layout.list_item_rate,
				new String[] {"gateName", "liqType", "feeRateT0", "maxAmt"},
				new int[] { R.id.tv_pay_type, R.id.tv_t0_t1, R.id.tv_rate,
						R.id.tv_quota });
		listView.setAdapter(simpleAdapter);
		listView.setItemsCanFocus(false);
		listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
		// A tap acts on its row at once; the multiple-choice mode set above does not gather
		// several rows.
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View itemView, int position,
					long id) {
				ListView listView = (ListView) parent;
				// Rows are HashMap<String, String> read through Object, so toString returns the
				// stored value; every row built by the fee query has gateId and liqTypei.
				@SuppressWarnings("unchecked")
				HashMap<String, Object> map = (HashMap<String, Object>) listView
						.getItemAtPosition(position);
				/* 获取gateId */
				gateId = map.get("gateId").toString();
				// The code "T0"/"T1" from liqTypei is sent, not the display text "D+0"/"T+1" in
				// liqType.
				liqType = map.get("liqTypei").toString();
				//点击调用接口
				setPrice();
				dialog.dismiss();			
			}
		});
	}

	
	private void addNum(String num){
		// The limit counts characters of tempnum, the dot included; a press that would pass 10 is
		// refused and the field shakes.
		if(tempnum.length()+num.length()>10){
			Toast.makeText(this, "金额不可大于10位！", Toast.LENGTH_SHORT).show();
			
			Animation anim = AnimationUtils.loadAnimation(this,R.anim.myanim);
			lay_money.startAnimation(anim);
		}else{
			// Showing the new value runs the watcher, which can cut tempnum back; with tempnum
			// "1.23", pressing 4 gives "1.234", which the watcher trims to "1.23" with a toast.
			tempnum+=num;
			setMyShowValue(tempnum);
		}
	}
	private void clear(){
		// Emptying the field also makes the watcher switch the pay button to its grey background.
		tempnum="";
		setMyShowValue(tempnum);
	}
	
	

	
	/**
	 * 输入框变化的时候执行
	 * */
	TextWatcher mTextWatcher = new TextWatcher() {
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}
		
		// Runs on every change, including the watcher's own setText calls; the nested call sees
		// already-trimmed text, so neither branch fires again.
		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {

			// 判断金额进行设置快捷支付的背景
			String payMoney = editText.getText().toString().trim();
			// Grey pay button when the field is empty or blank, normal button otherwise.
			if (payMoney.equals("")) {
				payButton
						.setBackgroundResource(R.drawable.quickpayhui);
			} else {
				payButton
						.setBackgroundResource(R.drawable.quickpay);

			}
			if (s.toString().contains(".")) {
				// Counts digits after the dot: "12.345" gives 6 - 1 - 2 = 3, which is more than 2,
				// so the text is cut at index 2 + 3 = 5 to "12.34".
				if (s.length() - 1 - s.toString().indexOf(".") > 2) {
					s = s.toString().subSequence(0,
							s.toString().indexOf(".") + 3);
					// tempnum is updated too, so the next key press appends to the trimmed value
					// rather than the longer one.
					tempnum = s.toString();
					editText.setText(s);
					editText.setSelection(s.length());
					Toast.makeText(ZhuanZhangActivity.this, "您输入的价格保留两位小数！", Toast.LENGTH_SHORT).show();

					Animation anim = AnimationUtils.loadAnimation(ZhuanZhangActivity.this,
							R.anim.myanim);
					lay_money.startAnimation(anim);
				}
			}

			// substring(0) is the whole trimmed text, so only a field holding just "." becomes
			// "0."; tempnum follows, so the next digit gives e.g. "0.5", and position 2 is the end
			// of "0.".
			if (s.toString().trim().substring(0).equals(".")) {
				s = "0" + s;
				tempnum = s.toString();
				editText.setText(s);
				editText.setSelection(2);
			}
		}

		@Override
		public void afterTextChanged(Editable s) {

		}
	};

	
	// Sent as the order remark, parameter index 1 of NorRecvTask.
	private String ordRemark = "收款";
	// Sent as parameter index 4, and compared to "1" in NorRecvTask.onPostExecute when choosing
	// the web-pay route.
	private String receivablesi = "1";
	
	/**
	 * 校验金额并发起收款
	 * */
	public void setPrice() {

		// Reads the EditText rather than tempnum; the watcher keeps them holding the same text.
		showValue = editText.getText().toString();
		Log.d("输入金额", editText.getText().toString());
		
		// Empty input is caught first, then zero amounts, then format; the zero pattern takes a
		// run of zeros with an optional dot and zeros, so "0", "00.0", "0." and "." all match.
		if (showValue == null || "".equals(showValue)) {

			Toast.makeText(ZhuanZhangActivity.this, "请输入充值金额！", Toast.LENGTH_SHORT)
					.show();
			editText.setFocusable(true);
			
			Animation anim = AnimationUtils.loadAnimation(this,
					R.anim.myanim);
			lay_money.startAnimation(anim);

		} else if(showValue.matches("0*(\\.0*)?")){
			Toast.makeText(ZhuanZhangActivity.this, "输入金额不能为0！", Toast.LENGTH_SHORT)
			.show();
			Animation anim = AnimationUtils.loadAnimation(this,
					R.anim.myanim);
			lay_money.startAnimation(anim);
		}
			else{
			// 是否是正确的标准的金额格式
			if (!CommUtil.isNumberCanWithDot(showValue)) {
				Toast.makeText(ZhuanZhangActivity.this, "充值金额不是标准的金额格式！",
						Toast.LENGTH_SHORT).show();
				editText.setFocusable(true);
				Animation anim = AnimationUtils.loadAnimation(this,
						R.anim.myanim);
				lay_money.startAnimation(anim);
			} else {
				
				// The amount sent and later passed to payment screens as showValue is the one
				// reformatted by CommUtil.getCurrencyFormt.
				showValue = CommUtil.getCurrencyFormt(showValue);
				NorRecvTask norRecvTask = new NorRecvTask();
				// doInBackground reads these by position: 0 amount, 1 remark, 2 liqType, 3 card
				// type "X", 4 receivablesi, 5 longitude, 6 latitude, 7 gateId; the doubles become
				// decimal strings through + "".
				norRecvTask.execute(showValue, ordRemark, liqType,"X",receivablesi,
						longitude+"",latitude+"",gateId);
			}
		}
	}
	
	/**
	 * 删除单个
	 * */
	private void singleDelete() {

		try {
			// With tempnum empty, substring(0, -1) throws StringIndexOutOfBoundsException, caught
			// below, so delete on an empty field changes nothing on screen.
			tempnum = tempnum.substring(0, tempnum.length() - 1);
			setMyShowValue(tempnum);

		} catch (Exception e) {
			e.printStackTrace();
			String message=e.getMessage();
			Log.e("dddd", message);
			
		}

	}

	/**
	 * 默认交易
	 * 
	 */
	class NorRecvTask extends AsyncTask<String, Integer, HashMap<String, String>> {
		
		@Override
		protected void onPreExecute() {
			// Shown here and dismissed in onPostExecute, covering both network requests.
			dg.show();
		}
		@Override
		protected HashMap<String, String> doInBackground(String... param) {
			HashMap<String, String> resultMap = new HashMap<String, String>();

			String respCode, respDesc;
			String transSeqId, credNo;
			// Credentials are read again from preferences here, not from the activity's fields.
			String merId = sp.getString("merId", "");
			String loginId = sp.getString("loginId", "");
			String sessionId = sp.getString("sessionId", "");
			try {
				HashMap<String, String> postData = new HashMap<String, String>();
				postData.put("merId", merId);
				postData.put("loginId", loginId);
				// The credNo sent is CommUtil.getTime(); the credNo returned by the server is the
				// one kept for later steps.
				postData.put("credNo", CommUtil.getTime());
				postData.put("sessionId", sessionId);
				postData.put("transAmt", param[0]);
				postData.put("ordRemark", param[1]);
				postData.put("liqType", param[2]);
				postData.put("cardType", param[3]);
				postData.put("receivablesi", param[4]);
				postData.put("longitude", param[5]);
				postData.put("latitude", param[6]);
				postData.put("gateId", param[7]);
				postData.put("clientModel", Build.MODEL);//添加设备型号
				
				String requestUrl = Constants.server_host
						+ Constants.server_createpay_url;
				String responseStr = HttpRequest.getResponse(requestUrl,
						postData);
				// HttpRequest.getResponse returns "999999" for a network failure, which is mapped
				// to the local code "999".
				if("999999".equals(responseStr)){
					resultMap.put("respCode", "999");
					resultMap.put("respDesc", "网络异常");
					return resultMap;
				}
				
				JSONTokener jsonParser = new JSONTokener(responseStr);
				// A response that is not a JSON object fails the cast; the catch below turns that
				// into code "998".
				JSONObject jsonObj = (JSONObject) jsonParser.nextValue();
				respCode = jsonObj.getString("respCode");
				respDesc = jsonObj.getString("respDesc");
				resultMap.put("respCode", respCode);
				resultMap.put("respDesc", respDesc);

				// Only "000" continues; transSeqId and credNo from this response feed the QR
				// request and the payment URLs, and other codes return with the server's
				// description.
				if (respCode.equals("000")) {
					resultMap.put("transSeqId",	jsonObj.getString("transSeqId"));
					resultMap.put("credNo", jsonObj.getString("credNo"));
					resultMap.put("transAmt", jsonObj.getString("transAmt"));
					resultMap.put("transFee", jsonObj.getString("transFee"));
					transSeqId=jsonObj.getString("transSeqId");
					credNo=jsonObj.getString("credNo");
				} else {
					return resultMap;
				}
			} catch (Exception e) {
				e.printStackTrace();
				resultMap.put("respCode", "998");
				resultMap.put("respDesc", "系统异常");
				return resultMap;
			}
			try {
				
				// Built on the background thread and read in onPostExecute for the WeChat route.
				wxImages="http://pay.example/mobile/ss/doQrCode.do?merId="+merId+
						"&transSeqId="+transSeqId+
						"&credNo="+credNo+
						"&model="+"images"
						;
				Log.d("图片Url", wxImages);		
				HashMap<String, String> postData = new HashMap<String, String>();
				postData.put("merId", merId);
				postData.put("transSeqId", transSeqId);
				postData.put("credNo", credNo);
				String requestUrl = Constants.server_host
						+ Constants.server_doQrCode_url;
				String responseStr = HttpRequest.getResponse(requestUrl,
						postData);
				// On network failure the first stage's order fields stay in the map, but the new
				// code "999" makes onPostExecute show only a toast.
				if("999999".equals(responseStr)){
					resultMap.put("respCode", "999");
					resultMap.put("respDesc", "请检查网络是否正常");
				}else{
				JSONTokener jsonParser = new JSONTokener(responseStr);
				JSONObject jsonObj = (JSONObject) jsonParser.nextValue();
				respCode = jsonObj.getString("respCode");
				respDesc = jsonObj.getString("respDesc");
				resultMap.put("respCode", respCode);
				resultMap.put("respDesc", respDesc);
				// Only "000" adds qrCodeUrl and codeUrl; any other code is returned with the
				// server's description for the toast.
				if (respCode.equals("000")) {
					String qrCodeUrl = jsonObj.getString("qrCodeUrl");
					Log.d("qrCodeUrl", "返回数据"+qrCodeUrl);
					String codeUrl = jsonObj.getString("codeUrl");
					resultMap.put("qrCodeUrl", qrCodeUrl);
					resultMap.put("codeUrl", codeUrl);
				} 
			   }
			} catch (Exception e) {
				e.printStackTrace();
				resultMap.put("respCode", "998");
				resultMap.put("respDesc", "系统异常");
			}
				 return resultMap;
		}

		@Override
		protected void onPostExecute(HashMap<String, String> resultMap) {
			String respCode = resultMap.get("respCode");
			String respDesc = resultMap.get("respDesc");

			// Dismissed before branching, so the progress dialog closes on both the error and the
			// success path.
			dg.dismiss();
			if (!"000".equals(respCode)) {
				Toast.makeText(ZhuanZhangActivity.this,
						respDesc, Toast.LENGTH_SHORT).show();
				return;
			} else {
				try {
					// Stores the created order under sms_recv_* keys; commit writes synchronously
					// on the main thread.
					SharedPreferences.Editor editor = sp.edit();
					editor.putString("sms_recv_transSeqId",
							resultMap.get("transSeqId"));
					editor.putString("sms_recv_credNo",
							resultMap.get("credNo"));
					editor.putString("sms_recv_transAmt",
							resultMap.get("transAmt"));
					editor.putString("sms_recv_transFee",
							resultMap.get("transFee"));
					editor.commit();
				} catch (Exception e) {
					e.printStackTrace();
				}
				String merId = sp.getString("merId", "");
				String transSeqId = resultMap.get("transSeqId");
				String credNo = resultMap.get("credNo");
				String codeUrl =resultMap.get("codeUrl");
				// indexOf is a substring search over the comma list: gateId "weixin" is found, so
				// this branch is skipped and the WeChat branch is taken; a gateId found in none of
				// the lists goes to the web page built from server_dopay_url.
				if (receivablesi == "1"
						&& "swiftwx,ryfpaywx,weixin,alipay".indexOf(gateId)<0) {
					try {
						Log.d("1", "1");
						String orderUrl = Constants.server_host+		
								Constants.server_dopay_url
								+ "?merId=" + merId + "&transSeqId="
								+ transSeqId + "&credNo=" + credNo
								+ "&paySrc=nor";
						//跳转到orderUrl连接的地址
						Log.d("Url", "返回数据"+orderUrl);
						Intent i = new Intent(ZhuanZhangActivity.this,
								WebViewMoreoneActivity.class);
						// Both extras carry the same order URL on this route.
						i.putExtra("type", orderUrl);
						i.putExtra("url", orderUrl);
						i.putExtra("showValue", showValue);
						i.putExtra("codeUrl", codeUrl);
						startActivity(i);
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else if ("alipay".indexOf(gateId)>=0){//支付宝
					
					// The Alipay route opens the QR URL from the second request in the same web
					// activity.
					String qrCodeUrl = resultMap.get("qrCodeUrl");
					Intent i = new Intent(ZhuanZhangActivity.this,
							WebViewMoreoneActivity.class);
					i.putExtra("type", "type");
					i.putExtra("url", qrCodeUrl);
					i.putExtra("showValue", showValue);
					i.putExtra("codeUrl", codeUrl);
					startActivity(i);
				}else if("swiftwx,ryfpaywx,weixin".indexOf(gateId)>=0){//微信
					Intent i = new Intent(ZhuanZhangActivity.this,
							WxPayActivity.class);
					i.putExtra("type", "type");
					// The WeChat route gets the wxImages URL built in doInBackground and opens
					// WxPayActivity instead.
					i.putExtra("url", wxImages);
					i.putExtra("showValue", showValue);
					i.putExtra("codeUrl", codeUrl);
					startActivity(i);
				}
		      }
		   }
	}
	
	// merId and session_id are snapshots taken in init.
	private String merId;
	private String session_id;
	private String wxImages;
	// Set by anjian and setPrice from the field, then replaced by the formatted amount that the
	// payment screens receive.
	private String showValue;
	// Preset from the first rate row when the fee query succeeds, then overwritten by the row the
	// user taps.
	private String gateId;
	private String carNo;

	// Sent with the order as parameters 5 and 6.
	private double longitude;
	private double latitude;
	// Alias of this, used as the Context in anjian.
	private ZhuanZhangActivity zhuanZhangActivity = this;

	// Fetches the merchant's rate table and flattens it into itemArr; params[0] is posted as merId
	// and params[1] filters entries by gateType.
	class QueryMerFeeInfoTask extends AsyncTask<String, Integer, HashMap<String, String>> {
		
		@Override
		protected void onPreExecute() {
			dg.show();
		}
		@Override
		protected HashMap<String, String> doInBackground(String... params) {
			HashMap<String, String> returnMap = new HashMap<String, String>();
			String  respCode,respDesc; 
			// Ends as the length of the whole merFeeInfo array, not the number of rows kept, or 0
			// when none is read.
			int recordSum = 0;
			try {
				
				HashMap<String, String> postData = new HashMap<String, String>();
				postData.put("merId", params[0]);
				Log.d("传过来的值", "params[0]"+params[0]);
				String requestUrl = Constants.server_host
						+ Constants.server_queryMerFeeInfo_url;
				String responseStr = HttpRequest.getResponse(requestUrl,
						postData);
               // The "999999" marker means a network failure; in that branch only the local code
               // "999" and its text are returned.
               if("999999".equals(responseStr)){
					
               returnMap.put("respCode", "999");
               returnMap.put("respDesc", "网络异常");
				} else{
					Log.d("商品信息费率", requestUrl);
				JSONTokener jsonParser = new JSONTokener(responseStr);
				JSONObject jsonObj = (JSONObject) jsonParser.nextValue();
				respCode = jsonObj.getString("respCode");
				respDesc = jsonObj.getString("respDesc");
				if(respCode.equals("000")){
					// A non-numeric totalNum throws and becomes code "998"; itemArr is cleared
					// only when totalNum is above 0.
					int totalNum = Integer.parseInt(jsonObj.getString("totalNum"));
					if(totalNum>0){
						JSONArray tempArray = jsonObj.getJSONArray("merFeeInfo");
						itemArr.clear();
						for(int i=0;i<tempArray.length();i++){
							recordSum = tempArray.length();
							
							JSONObject merFeeJson = tempArray.getJSONObject(i);
							String gateType1=merFeeJson.getString("gateType");
							// Entries whose gateType differs from params[1] add no rows.
							if(params[1]!=null&&params[1].equals(gateType1)){
								String t0Stat = merFeeJson.getString("t0Stat");
								// One entry can give two rows, T0 first, then T1; an entry with
								// both flags "Y", feeRateT0 "0.38" and feeRateT1 "0.3" gives "D+0
								// 0.38%" and "T+1 0.3%".
								if("Y".equals(t0Stat)){
									
									HashMap<String, String> merFeeInfo = new HashMap<String, String>();
									
									// 遇到 reapalx 通道时停止解析后续费率
									if(merFeeJson.getString("gateId").equals("reapalx")){
										break;
									}
									
									merFeeInfo.put("gateId", merFeeJson.getString("gateId"));
									merFeeInfo.put("gateName", merFeeJson.getString("gateName"));
									merFeeInfo.put("gateType", gateType1);
									merFeeInfo.put("liqType", "D+0");
									merFeeInfo.put("liqTypei", "T0");
									merFeeInfo.put("feeRateT0", merFeeJson.getString("feeRateT0")+"%");
									merFeeInfo.put("maxAmt", merFeeJson.getString("maxAmt"));
									itemArr.add(merFeeInfo);
								}
								String t1Stat = merFeeJson.getString("t1Stat");
								if("Y".equals(t1Stat)){
									
									HashMap<String, String> merFeeInfo = new HashMap<String, String>();
									if(merFeeJson.getString("gateId").equals("reapalx")){
										break;
									}
									merFeeInfo.put("gateId", merFeeJson.getString("gateId"));
									merFeeInfo.put("gateName", merFeeJson.getString("gateName"));
									merFeeInfo.put("gateType", gateType1);
									merFeeInfo.put("liqType", "T+1");
									merFeeInfo.put("liqTypei", "T1");
									// The T1 rate is stored under the feeRateT0 key so the
									// dialog's single rate column shows it.
									merFeeInfo.put("feeRateT0", merFeeJson.getString("feeRateT1")+"%");
									merFeeInfo.put("maxAmt", merFeeJson.getString("maxAmt"));
									itemArr.add(merFeeInfo);
								}
							}
						}
					}
				}
				returnMap.put("respCode", respCode);
				returnMap.put("respDesc", respDesc);
				// recordSum is returned, but onPostExecute reads only respCode and respDesc.
				returnMap.put("recordSum", String.valueOf(recordSum));
				
			}
			} catch (Exception e) {
				// Any parse or network exception is reported with code "998".
				e.printStackTrace();
				returnMap.put("respCode", "998");
				returnMap.put("respDesc", "网络异常");
			}
			return returnMap;
		}

		@Override
		protected void onPostExecute(HashMap<String, String> resultMap) {
			super.onPostExecute(resultMap);
			String respCode = resultMap.get("respCode");
			String respDesc = resultMap.get("respDesc");
			dg.dismiss();
			// "0013" opens a dialog built with setIsfalse(false) whose only button opens
			// LoginActivity and finishes this screen.
			if("0013".equals(respCode)){
				
				CustomDialog.Builder builder = new CustomDialog.Builder(ZhuanZhangActivity.this);
				builder.setTitle("提示");
				builder.setIsfalse(false);
				builder.setMessage(respDesc);
				builder.setPositiveButton("重新登录",new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Intent intent = new Intent(ZhuanZhangActivity.this,LoginActivity.class);
						startActivity(intent);
						finish();
					}
				});
				builder.create().show();

				
				
			}else if (!"000".equals(respCode)) {
				// Any code other than "000" is shown in a toast with the server's or local
				// description.
				ToastUtils.showToast(ZhuanZhangActivity.this, respDesc);
			} else {
				try {
					SharedPreferences.Editor editor = sp.edit();
					// On success the first row is saved as the default gate and preset in gateId
					// and liqType; if itemArr is empty, get(0) throws, the catch swallows it and
					// no sheet opens.
					editor.putString("gateId", itemArr.get(0).get("gateId"));
					editor.putString("gateName", itemArr.get(0).get("gateName"));
					editor.commit();
					
					HashMap<String, String> gateInfo = itemArr.get(0);
					gateId = gateInfo.get("gateId").toString();
					liqType = gateInfo.get("liqTypei").toString();
				      // Opens the rate sheet; a row tap there leads on to setPrice.
				      dialog(gateType);
				} catch (Exception e) {
					e.printStackTrace();
				}
		   }
	    }
   }
	
	
	
	private long exitTime=0;
}
