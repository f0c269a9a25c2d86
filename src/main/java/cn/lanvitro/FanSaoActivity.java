/*
 * Runs a cashier screen where a keypad builds a payment amount, a channel list is loaded from the
 * server, and then either a payment order is placed or the amount is passed to a scanning screen.
 * On creation, QueryMerFeeInfoTask fetches the merchant's channels into itemArr and picks the
 * first one as the default gateId and liqType. Picking a channel from the bottom-sheet list
 * replaces that choice and calls setPrice. setPrice checks the amount and starts NorRecvTask,
 * which makes two server calls in turn and opens a web view chosen by gateId and receivablesi. The
 * keypad writes into tempnum and editText, and the TextWatcher trims what is shown to two
 * decimals.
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
import android.widget.ImageView;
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

@SuppressLint({ "ShowToast", "HandlerLeak", "InflateParams" })
public class FanSaoActivity extends FragmentActivity implements View.OnClickListener{

	private View ac;
	private View t1Layout;
	private View tv_shengji;
	
	private Button clean;

	private Button one,two,three,four,five,six,seven,eight,nine,zero;
	private Button dian,twozero;
	private Button back;
	private ImageView delete;
	private Button scan;
	private View main_shoukuan,payee,main_head,record,lay_money;
	private Button shoukuan_Button;
	private View main_d0,main_t1;
	// dg must exist before init runs, because both background tasks show it in onPreExecute and
	// dismiss it in onPostExecute.
	protected ProgressDialogUtil dg;
	protected ProgressDialogUtil dialogs;
	private double latitude, longitude;

	private EditText editText;
	//商户号
	private String merId;
	//会话ID
	private String session_id;
	// Read from the "pos" preferences with "" as the default, so the scan check can call equals on
	// it without a null check; only "S" lets the scan button continue.
	private String isAuthentication;
	private boolean isOperation = false;
	//声明变量
	private String gateId;
	private String liqType;
	//声明变量
	private String tempnum = "";
	private String ordRemark = "收款";
	// Collection mode sent as the fifth order parameter; NorRecvTask.onPostExecute also branches
	// on it ("1" or "4") to build the payment page URL.
	private String receivablesi = "1";
	private SharedPreferences sp;
	private MainActivity mainActivity;
	// Channel options, each a map with gateId, liqType, liqTypei, t0Stat, gateName and feeRateT0;
	// filled by QueryMerFeeInfoTask and bound to the list in dialog(), where index 0 is the
	// default channel.
	private ArrayList<HashMap<String, String>> itemArr = new ArrayList<HashMap<String, String>>();
	//菜单
	private Dialog dialog;
	// Last validated amount text, after CommUtil.getCurrencyFormt; NorRecvTask.onPostExecute
	// forwards it to the web view.
	private String showValue;
	//carNo
	private String carNo;
	private long exitTime = 0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fansao);
		dg = new ProgressDialogUtil(this, R.style.ProgressDialog);
		dg.setCanceledOnTouchOutside(false);
		// init starts QueryMerFeeInfoTask, so dg has to be set up above this call.
		init();
	}

	// Every digit, dot and double-zero key sets this flag right after addNum.
	private void setIsOperationTrue() {
		isOperation = true;
	}

	private void setMyShowValue(String showValue) {
		editText.setText(showValue);
	}
	
	private void init() {		
		tv_shengji = findViewById(R.id.tv_shengji);
		main_head = findViewById(R.id.ll_shoukuanhead);
		back = (Button)findViewById(R.id.zhuanzhuang_back);
		// The preferences must be loaded before merId, session_id and isAuthentication are read
		// further down.
		sp = getSharedPreferences("pos", MODE_PRIVATE);
		editText =(EditText)findViewById(R.id.tv_price);
		// The watcher is attached before any key can write to the field, so every change from
		// setMyShowValue goes through the decimal trimming.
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
		twozero = (Button) findViewById(R.id.button_twozero);
		delete = (ImageView) findViewById(R.id.button_delete);
		clean = (Button) findViewById(R.id.button_clean);
		scan = (Button) findViewById(R.id.button_scan);		
		record = findViewById(R.id.main_t1_record);
		lay_money = findViewById(R.id.lay_money);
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
		delete.setOnClickListener(this);
		scan.setOnClickListener(this);
		clean.setOnClickListener(this);
		merId =sp.getString("merId", "");
		session_id = sp.getString("sessionId", "");
		isAuthentication = sp.getString("isAuthentication", "");
		// The channel list is requested once per screen creation, using the merchant id read just
		// above.
		QueryMerFeeInfoTask task = new QueryMerFeeInfoTask();
		task.execute(merId);
	}
	   
	//菜单
	private void dialog() {
		getWindowManager().getDefaultDisplay().getWidth();
        // The dialog height is half the screen plus 100 px; for example, a 1920 px high display
        // gives 1060 px.
        int dh = getWindowManager().getDefaultDisplay().getHeight();
		//填充对话框的布局
		View inflate =LayoutInflater.from(this).inflate(R.layout.dialog,null);
		dialog = new Dialog(this, R.style.ActionSheetDialogStyle);
		//将布局设置给Dialog
		dialog.setContentView(inflate);
		//获取当前Activity所在的窗体
		Window dialogWindow = dialog.getWindow();
		dialogWindow.setGravity(Gravity.LEFT | Gravity.BOTTOM);
		//获得窗体的属性
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		// Full width with LEFT|BOTTOM gravity and zero offsets makes the dialog sit as a sheet
		// along the bottom edge.
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		//设置窗口高度为半屏加100
		lp.height = dh/2+100;
		//将属性设置给窗体
		lp.x = 0;
		lp.y = 0;
		dialogWindow.setAttributes(lp);
		dialog.show();
		Button img = (Button) inflate.findViewById(R.id.share_delect);
		ListView listView =(ListView)inflate.findViewById(R.id.list_data_rate);
		img.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();			
			}
		});
		
		// Each row shows the channel name, the settlement text ("D+0" or "T+1") and the fee rate,
		// which already ends in "%".
		SimpleAdapter simpleAdapter =new SimpleAdapter(this, itemArr, R.layout.list_item_rate,new String[] { "gateName", "liqType","feeRateT0"}, new int[] {R.id.tv_pay_type,R.id.tv_t0_t1,R.id.tv_rate });
		listView.setAdapter(simpleAdapter);
		listView.setItemsCanFocus(false); 
		listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
	
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				
				ListView listview=(ListView)parent;
				@SuppressWarnings("unchecked")
				HashMap<String, Object> map = (HashMap<String, Object>) listview.getItemAtPosition(position);
				// The row map holds the channel id and the T0/T1 code that the order request
				// needs.
				gateId =map.get("gateId").toString();
				liqType =map.get("liqTypei").toString();
				// Choosing a row submits the order straight away with the current amount; if
				// setPrice rejects the amount it only shakes the field, and the dialog closes
				// anyway.
				setPrice();
				dialog.dismiss();	
			}
		});
	}
	
	// For example, with tempnum "123456789", pressing "00" gives 9 + 2 = 11 > 10, so the key is
	// refused.
	private void addNum(String num) {
		
		// tempnum is capped at 10 characters, the dot included. A key that would pass the cap is
		// rejected with a shake rather than appended.
		if (tempnum.length() + num.length() > 10) {
			Toast.makeText(this, "金额不可大于10位！", Toast.LENGTH_SHORT).show();
			Animation shake = AnimationUtils.loadAnimation(this, R.anim.myanim); //加载动画资源文件
			lay_money.startAnimation(shake);
		} else {
			tempnum += num;
			setMyShowValue(tempnum);
		}
	}

	// Resets the buffer and the display together so they stay in step.
	private void clear() {
		tempnum = "";
		setMyShowValue("");
	}
	
//检查充值金额
   public void setPrice(){
	   
	  // Reads the field, not tempnum, so this also validates text that the watcher has rewritten.
	  showValue=editText.getText().toString();
	
	Log.d("输入金额", editText.getText().toString());
    if (showValue == null || "".equals(showValue)) {
		Toast.makeText(this, "请输入充值金额！", Toast.LENGTH_SHORT).show();
		editText.setFocusable(true);
		Animation shake = AnimationUtils.loadAnimation(this, R.anim.myanim); //加载动画资源文件
		lay_money.startAnimation(shake);
		return;
	} 
    // Checks run in order: empty, then zero ("0", "00", "0.00"), then number format. The first
    // failure shakes the amount field and stops.
    if(showValue.matches("0*(\\.0*)?"))
    {
    	Toast.makeText(this, "输入金额不能为0！", Toast.LENGTH_SHORT).show();
    	Animation shake = AnimationUtils.loadAnimation(this, R.anim.myanim); //加载动画资源文件
		lay_money.startAnimation(shake);
		return;
    }
    
	if (!CommUtil.isNumberCanWithDot(showValue)) {
		Toast.makeText(this, "充值金额不是标准的金额格式！", Toast.LENGTH_SHORT).show();
		editText.setFocusable(true);
		Animation shake = AnimationUtils.loadAnimation(this, R.anim.myanim); //加载动画资源文件
		lay_money.startAnimation(shake);
		return;
	}
	// The amount is reformatted only after all three checks pass.
	showValue = CommUtil.getCurrencyFormt(showValue);
	// The execute arguments are positional and must match the params[0..7] order that
	// NorRecvTask.doInBackground reads.
	NorRecvTask task = new NorRecvTask();
	//金额，备注，结算类型，卡类型，收款方式，经度，纬度，通道
	task.execute(showValue, ordRemark, liqType,"X",receivablesi,longitude+"",latitude+"",gateId);
   
   }

	// 单个字符删除
	private void singleDelete() {
		// On an empty buffer, substring(0, -1) throws; the catch logs it and leaves the display as
		// it is.
		try {
			tempnum = tempnum.substring(0, tempnum.length() - 1);
			setMyShowValue(tempnum);
		} catch (Exception e) {
			// 抛出异常，是输入删除键的时候，金额为空
			e.printStackTrace();
			Log.e("dddd",e.getMessage());
		}
	}

	@Override
	public void onClick(View v) {
		// All handlers run inside this try, so any exception in a key action is printed and the
		// screen stays open.
		try {
			switch (v.getId()) {
			case R.id.main_t1_record:
				Intent intent =new Intent(this, PayListActivity.class);
				intent.putExtra("Money_type", "money1");
				startActivity(intent);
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

			case R.id.button1:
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
			case R.id.button_scan:
				// The scan path places no order itself; it only checks the amount and hands the
				// formatted value to ScanningActivity.
				if(!isAuthentication.equals("S")) {
					ToastUtils.showToast(FanSaoActivity.this, "暂未实名认证，无法交易");
					return;
				}
				showValue = editText.getText().toString();
				if (showValue == null || "".equals(showValue)) {
					Toast.makeText(FanSaoActivity.this, "请输入充值金额！", Toast.LENGTH_SHORT).show();
					editText.setFocusable(true);
					Animation shake = AnimationUtils.loadAnimation(FanSaoActivity.this, R.anim.myanim); //加载动画资源文件
					lay_money.startAnimation(shake);
					return;
				}
				if (!CommUtil.isNumberCanWithDot(showValue)) {
					Toast.makeText(FanSaoActivity.this, "充值金额不是标准的金额格式！", Toast.LENGTH_SHORT).show();
					editText.setFocusable(true);
					Animation shake = AnimationUtils.loadAnimation(FanSaoActivity.this, R.anim.myanim); //加载动画资源文件
					lay_money.startAnimation(shake);
					return;
				}
				// Here the format check runs before the zero check, the reverse of setPrice; the
				// zero pattern accepts "0", "00", "0." and "0.00".
				if(showValue.matches("0*(\\.0*)?")) {
					ToastUtils.showToast(FanSaoActivity.this, "输入的金额不能为0");
					Animation shake = AnimationUtils.loadAnimation(FanSaoActivity.this, R.anim.myanim); //加载动画资源文件
					lay_money.startAnimation(shake);
					return;
				}
				showValue = CommUtil.getCurrencyFormt(showValue);
				Intent item =new Intent(FanSaoActivity.this,ScanningActivity.class);
				item.putExtra("showValue", showValue);
				Log.d("金额传",showValue + "金钱");
				startActivity(item);
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
		
	// 下单并获取支付二维码
		class NorRecvTask extends AsyncTask<String, Integer, HashMap<String, String>> {

			@Override
			protected void onPreExecute() {
				// The progress dialog stays up until onPostExecute, which closes it on every
				// outcome.
				dg.show();
			}

			@Override
			protected HashMap<String, String> doInBackground(String... params) {
				
					
				// Every return path puts respCode and respDesc in this map: "999" for the HTTP
				// helper's "999999" reply, "998" for any exception, and otherwise the server's own
				// code.
				HashMap<String, String> resultMap = new HashMap<String, String>();
				// 获取sp存储的信息
				String merId = sp.getString("merId", "");
				String loginId = sp.getString("loginId", "");
				String sessionId = sp.getString("sessionId", "");
				
					try {
						HashMap<String, String> createpayParams = new HashMap<String, String>();
						createpayParams.put("merId", merId);
						createpayParams.put("loginId", loginId);
						// CommUtil.getTime supplies the client voucher number for this order.
						createpayParams.put("credNo", CommUtil.getTime());
						createpayParams.put("sessionId", sessionId);
						createpayParams.put("transAmt",params[0]);
						createpayParams.put("ordRemark", params[1]);
						createpayParams.put("liqType",params[2]);//t0t1标识
						createpayParams.put("cardType",params[3]);//付款方式
						createpayParams.put("receivablesi",params[4]);//收款方式
						createpayParams.put("longitude",params[5]);
						createpayParams.put("latitude",params[6]);
						createpayParams.put("gateId",params[7]);
						createpayParams.put("clientModel",Build.MODEL);
						String createpayUrl= Constants.server_host + Constants.server_createpay_url;
						String createpayResultStr = HttpRequest.getResponse(createpayUrl,createpayParams);
						//对返回值进行判断
						String createpayRespCode;
						String createpayRespDesc;
						String createpayTransSeqId;
						String createpayCredNo;
						String createpayTransAmt;
						String createpayTransFee;
						// "999999" is the value HttpRequest.getResponse returns on failure; it is
						// checked before any JSON parsing.
						if("999999".equals(createpayResultStr)){					
							resultMap.put("respCode", "999");
							resultMap.put("respDesc", "网络异常");
						    return resultMap;
						}else{
							JSONTokener jsonParser = new JSONTokener(createpayResultStr); 
							JSONObject createpayObject = (JSONObject) jsonParser.nextValue();
							createpayRespCode = createpayObject.getString("respCode");
							createpayRespDesc = createpayObject.getString("respDesc");
							
						    resultMap.put("respCode", createpayRespCode);
						    resultMap.put("respDesc", createpayRespDesc);
						    //判断之后返回
							if(!createpayRespCode.equals("000")){
								return resultMap;
							}
						    //如果是成功的则解析字段，并放入resultMap放回到前台
							createpayTransSeqId = createpayObject.getString("transSeqId");
							createpayCredNo = createpayObject.getString("credNo");
							createpayTransAmt = createpayObject.getString("transAmt");
							createpayTransFee = createpayObject.getString("transFee");
							resultMap.put("transSeqId", createpayTransSeqId);
							resultMap.put("credNo", createpayCredNo);
							resultMap.put("transAmt", createpayTransAmt);
							resultMap.put("transFee", createpayTransFee);
						}
						
						
						// 以上为初始化支付数据
						String codeUrl = "";
						
							// 调用接口设置，再下单
							String urlRand = Constants.server_host
									+ Constants.server_doQrCode_url;
							// The second call asks for the pay or QR URLs of the order just
							// created and overwrites respCode and respDesc with its own result.
							HashMap<String, String> paramsRand = new HashMap<String, String>();
							paramsRand.put("merId", merId);			
							paramsRand.put("transSeqId", createpayTransSeqId);// 流水号，在上面传入
							paramsRand.put("credNo", createpayCredNo);// 凭条号，在上面传入
							String resultStrRand = HttpRequest.getResponse(urlRand,paramsRand);
							String respCodeRand = "";
							String respDescRand = "";

							// If this call fails, the map still holds the order ids from the first
							// call, but respCode "999" makes onPostExecute only show a toast.
							if ("999999".equals(resultStrRand)) {
								resultMap.put("respCode", "999");
								resultMap.put("respDesc", "请检查网络是否正常");
							} else {
								// 有返回值，判断respCode是否为000，若是弹出直接提示respDesc
								JSONTokener jsonParser = new JSONTokener(
										resultStrRand);
								JSONObject objRand = (JSONObject) jsonParser
										.nextValue();
								respCodeRand = objRand.getString("respCode");
								respDescRand = objRand.getString("respDesc");
								resultMap.put("respCode", respCodeRand);
								resultMap.put("respDesc", respDescRand);
								//成功时进行解析
								if (respCodeRand.equals("000")) {
									String qrCodeUrl = objRand.getString("qrCodeUrl");
									codeUrl = objRand.getString("codeUrl");
									resultMap.put("qrCodeUrl", qrCodeUrl);
									resultMap.put("codeUrl", codeUrl);
								
								} 
							} 
						
					} catch (Exception e) {
						e.printStackTrace();
						// This also catches missing JSON fields, for example a "000" reply with no
						// transSeqId.
						resultMap.put("respCode", "998");
						resultMap.put("respDesc", "系统异常");
					}
					
					return resultMap;
			}

			@Override
			protected void onPostExecute(HashMap<String, String> resultMap) {
				// respDesc is what the user sees on any failure.
				String respCode = resultMap.get("respCode");
				String respDesc = resultMap.get("respDesc");
				dg.dismiss();
				// Only "000" from both calls reaches the success branch.
				if (!"000".equals(respCode)) {
					Toast.makeText(FanSaoActivity.this,respDesc, Toast.LENGTH_SHORT).show();
					
				} else {
					// 将下单返回的信息填入sp
					try {
						// The order ids are saved under sms_recv_* keys before the web view opens.
						SharedPreferences.Editor editor = sp.edit();
						editor.putString("sms_recv_transSeqId", resultMap.get("transSeqId"));
						editor.putString("sms_recv_credNo", resultMap.get("credNo"));
						editor.putString("sms_recv_transAmt", resultMap.get("transAmt"));
						editor.putString("sms_recv_transFee", resultMap.get("transFee"));
						editor.commit();
					} catch (Exception e) {
						e.printStackTrace();
					}
					// 跳转到支付url
					String merId = sp.getString("merId", "");
					String transSeqId = resultMap.get("transSeqId");
					String credNo = resultMap.get("credNo");
					String codeUrl=resultMap.get("codeUrl");
					
					// "swiftwx,alipay".indexOf(gateId) is a substring test; for example, gateId
					// "alipay" gives 8 and takes the QR branch, while any id not found gives -1
					// and, with receivablesi "1", opens the dopay page built from merId,
					// transSeqId and credNo.
					if(receivablesi == "1" && "swiftwx,alipay".indexOf(gateId)<0) {
						try {
							String url= Constants.server_host+Constants.server_dopay_url+"?merId="+merId+"&transSeqId="+transSeqId+"&credNo="+credNo+"&paySrc="+"nor";
							Intent intent = new Intent(FanSaoActivity.this, WebViewMoreoneActivity.class);
							intent.putExtra("type", url);
							intent.putExtra("url", url);
							intent.putExtra("showValue", showValue);
							intent.putExtra("codeUrl", codeUrl);
							startActivity(intent);
						} catch (Exception e) {
							e.printStackTrace();
						}
						
		
					} else if("swiftwx,alipay".indexOf(gateId)>=0) {
						
						
							// QR channels open the qrCodeUrl from the second call rather than a
							// locally built URL.
							String qrCodeUrl=resultMap.get("qrCodeUrl");
							Intent intent = new Intent(FanSaoActivity.this, WebViewMoreoneActivity.class);
							intent.putExtra("type","type");
							intent.putExtra("url", qrCodeUrl);	
							intent.putExtra("showValue", showValue);
							intent.putExtra("codeUrl", codeUrl);
							startActivity(intent);
						
						
					} else if(receivablesi == "4") {
						// This URL is the same dopay link plus the cardNo parameter taken from
						// carNo.
						String url= Constants.server_host+Constants.server_dopay_url+"?merId="+merId+"&transSeqId="+transSeqId+"&credNo="+credNo+"&paySrc="+"nor"+"&cardNo="+carNo;
						Intent intent = new Intent(FanSaoActivity.this, WebViewMoreoneActivity.class);
						intent.putExtra("type", url);
						intent.putExtra("url", url);
						intent.putExtra("showValue", showValue);
						intent.putExtra("codeUrl", codeUrl);
						startActivity(intent);
						
					}
				}
			}

		}

		// 获取通道列表信息
		class QueryMerFeeInfoTask extends
				AsyncTask<String, Integer, HashMap<String, String>> {
			/**
			 * The task shares dg with NorRecvTask, so both use the same progress dialog.
			 */
			@Override
			protected void onPreExecute() {
				dg.show();
			}
			@Override
			protected HashMap<String, String> doInBackground(String... params) {
				// On success the map carries respCode, respDesc and recordSum; on failure it
				// carries only respCode and respDesc.
				HashMap<String, String> resultMap = new HashMap<String, String>();
				
				try {
					HashMap<String, String> map = new HashMap<String, String>();
					map.put("merId",params[0]);
					String url = Constants.server_host
							+ Constants.server_queryMerFeeInfo_url;
					String resultStr = HttpRequest.getResponse(url, map);
					// Counts the raw merFeeInfo entries, not the rows added to itemArr, since one
					// entry can give zero, one or two rows.
					int recordSum = 0;
					if ("999999".equals(resultStr)) {
						resultMap.put("respCode", "999");
						resultMap.put("respDesc", "网络异常");
					} else {
						Log.d("商品信息费率", url);
						// 有返回值，判断respCode是否为000，若是继续，否则弹出提示respDesc
						JSONTokener jsonParser = new JSONTokener(resultStr);
						JSONObject jsonObj = (JSONObject) jsonParser.nextValue();
						String respCode = jsonObj.getString("respCode");
						String respDesc = jsonObj.getString("respDesc");
						if (respCode.equals("000")) {
							// 转换为int 判断是否有查询到的条目
							int totalNum = Integer.parseInt(jsonObj.getString("totalNum"));
							// 当数量大于0时，获取到条目
							if (totalNum > 0) {
								// 将数据以键值对的形式进行保存
								JSONArray tempArray = jsonObj.getJSONArray("merFeeInfo");
								// Each entry yields a T0 row when t0Stat is "Y" and a T1 row when
								// t1Stat is "Y"; for example, t0Stat "N" and t1Stat "Y" adds only
								// the "T+1" row.
								for (int i = 0; i < tempArray.length(); i++) {
									// gateName字段为通道名称，gateId字段为通道id
									JSONObject tempObject = tempArray.getJSONObject(i);
									recordSum = tempArray.length();
									// Both rows store their rate under the key feeRateT0 so one
									// adapter column can show either rate; the "%" is added here.
									HashMap<String, String> item1 = new HashMap<String, String>();
									item1.put("gateId", tempObject.getString("gateId"));
									item1.put("liqType", "D+0");
									item1.put("liqTypei", "T0");
									item1.put("t0Stat", tempObject.getString("t0Stat"));
									item1.put("gateName", tempObject.getString("gateName"));
									//显示值
									item1.put("feeRateT0",tempObject.getString("feeRateT0")+"%" );
									
									HashMap<String, String> item2 = new HashMap<String, String>();
									item2.put("gateId", tempObject.getString("gateId"));
									item2.put("liqType", "T+1");
									item2.put("liqTypei", "T1");
									item2.put("t0Stat", tempObject.getString("t1Stat"));
									item2.put("gateName", tempObject.getString("gateName"));
									//显示值
									item2.put("feeRateT0",tempObject.getString("feeRateT1")+"%" );
								
									String t0Stat = tempObject.getString("t0Stat");
									String t1Stat = tempObject.getString("t1Stat");
									
								
									  if( "Y".equals(t0Stat) ) { 
										  itemArr.add(item1);

									  }
									  if( "Y".equals(t1Stat) ){ 
										  itemArr.add(item2);
									  
									  }
								}
								// Loop that removes every "zlnfc" row from itemArr.
								for(int i=0;i<itemArr.size();i++) {
									HashMap<String, String> data = itemArr.get(i);
									String gateId =data.get("gateId");
									//移除NFC通道，并从头重新检查
									if(gateId!=null&&gateId.equals("zlnfc")) {
										// After removing a row, setting i to -1 makes the loop's
										// i++ restart at 0, so the scan begins again on the
										// shortened list and no row is skipped.
										itemArr.remove(i);
										i=-1;
									}
								}
								
							}
						}  
						// A non-"000" code from the server is passed on as it is; totalNum must
						// parse as an int, or the request falls back to "998".
						resultMap.put("respCode", respCode);
						resultMap.put("respDesc", respDesc);
						resultMap.put("recordSum", String.valueOf(recordSum));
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
				super.onPostExecute(resultMap);
				String respCode = resultMap.get("respCode");
				String respDesc = resultMap.get("respDesc");
				dg.dismiss();
				// "0013" brings up a dialog whose only button opens LoginActivity and closes this
				// screen.
				if("0013".equals(respCode)) {
					CustomDialog.Builder customBuilder = new CustomDialog.Builder(
							FanSaoActivity.this);
					customBuilder.setTitle("提示");
					customBuilder.setIsfalse(false);
					customBuilder
							.setMessage(respDesc);
					customBuilder.setPositiveButton(
							"重新登录",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(
										DialogInterface dialog,
										int which) {	
									Intent i = new Intent(FanSaoActivity.this,LoginActivity.class);
									startActivity(i);
									finish();
								}
							});
			
					customBuilder.create().show();
					
				} else if (!"000".equals(respCode)) {
					ToastUtils.showToast(FanSaoActivity.this, respDesc);
					
				} else {
						try {
							//将返回信息存入sp
							SharedPreferences.Editor editor=sp.edit();
							// The first remaining row becomes the saved and in-memory default; if
							// itemArr is empty, get(0) throws and the catch leaves gateId and
							// liqType as they were.
							editor.putString("gateId", itemArr.get(0).get("gateId"));
							editor.putString("gateName", itemArr.get(0).get("gateName"));
							editor.commit();
							//初始化变量gateId，liqType
							HashMap<String, String> data =itemArr.get(0);
							gateId =data.get("gateId").toString();
							liqType =data.get("liqTypei").toString();
						  
						} catch (Exception e) {
							e.printStackTrace();
						}
				}
			
		 
		}
			
		}
		
		// The watcher calls setText from inside onTextChanged, so it runs again on the changed
		// text; the second pass then finds nothing to trim.
		TextWatcher mTextWatcher = new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				if(s.toString().contains(".")) {
		               // For example, "12.345" has its dot at index 2 and 6 - 1 - 2 = 3 digits
		               // after it, so it is cut to the first 5 characters, "12.34", and tempnum is
		               // updated to match.
		               if(s.length()-1-s.toString().indexOf(".") > 2) {
		            	   s = s.toString().subSequence(0, s.toString().indexOf(".") + 3);
		                   tempnum = s.toString();
		                   editText.setText(s);
		                   editText.setSelection(s.length());
		                   Toast.makeText(FanSaoActivity.this, "您输入的价格保留两位小数！", Toast.LENGTH_SHORT).show();
		                   Animation shake = AnimationUtils.loadAnimation(FanSaoActivity.this, R.anim.myanim); //加载动画资源文件
		                   lay_money.startAnimation(shake);
		               }
		       }
		       // A lone "." (for example, the dot key pressed first) becomes "0.", tempnum
		       // follows, and the cursor moves to the end at index 2.
		       if(s.toString().trim().substring(0).equals(".")){
		           s= "0"+s;
		           tempnum = s.toString();
		           editText.setText(s);
		           editText.setSelection(2);
		       }
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				//什么都不做
			}

			@Override
			public void afterTextChanged(Editable s) {
				//什么都不做
			}
		};
	
}
