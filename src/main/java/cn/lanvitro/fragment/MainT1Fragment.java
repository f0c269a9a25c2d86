/*
 * Drives the home tab of MainActivity: it loads the merchant's profile with its balance, earnings
 * and points, a banner slideshow and a scrolling notice, and routes taps on tiles and two shortcut
 * grids to other activities. onCreateView inflates the layout, reads the merchant identity from
 * the "pos" preferences and starts three AsyncTasks; InitTask starts only when CommUtil reports a
 * connection, while the banner and notice tasks start regardless. InitTask chains four server
 * queries in the background, then on the main thread writes the results back to "pos", animates
 * the three numbers, sets merType and isAuthentication, and attaches the grid listeners. Those two
 * fields gate later taps: merType "C" unlocks several services, and isAuthentication "S" unlocks
 * balance and transfer. onResume reruns the profile and banner tasks, so the figures refresh
 * whenever the tab comes back.
 */
package cn.lanvitro.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import cn.dialog.CustomDialog;
import cn.dialog.ProgressDialogUtil;
import cn.velnelin.msfpos.R;
import cn.lanvitro.AuthenticationActivity;
import cn.lanvitro.Liq1Activity;
import cn.lanvitro.LoginActivity;
import cn.lanvitro.MainActivity;
import cn.lanvitro.MenWebViewActivity;
import cn.lanvitro.MoreActivity;
import cn.lanvitro.PayListActivity;
import cn.lanvitro.PushMessageActivity;
import cn.lanvitro.RebateOutActivity;
import cn.lanvitro.ScoreDetailsAcitivty;
import cn.lanvitro.WebViewActivity;
import cn.lanvitro.WebViewActivity_DiDi;
import cn.lanvitro.WenxinWebViewActivity;
import cn.lanvitro.XinYongWebViewActivity;
import cn.lanvitro.YLHWebViewActivity;
import cn.lanvitro.ZhuanZhangActivity;
import cn.lanvitro.adapder.MyGridAdapter;
import cn.lanvitro.adapder.MyGridAdapter2;
import cn.lanvitro.eneity.Root;
import cn.lanvitro.fansao.StIDActivity;
import cn.lanvitro.http.HttpRequest;
import cn.lanvitro.util.CommUtil;
import cn.lanvitro.util.Constants;
import cn.lanvitro.util.SPutils;
import cn.lanvitro.util.TelPhoneUtils;
import cn.lanvitro.util.ToastUtils;
import cn.lanvitro.view.CircularAnimUtil;
import cn.lanvitro.view.ImageCycleView;
import cn.lanvitro.view.ImageCycleViews;
import cn.lanvitro.view.MyGridView;
import cn.lanvitro.view.MyTextView;
import cn.lanvitro.view.NumberUtil;
import cn.lanvitro.view.SlideShowView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.readystatesoftware.viewbadger.BadgeView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Silences lint for preference editors obtained without commit, toasts created without show, and
 * inflation with a null parent; the last one applies to the inflate call in onCreateView.
 */
@SuppressLint({ "CommitPrefEdits", "ShowToast", "InflateParams" })
public class MainT1Fragment extends Fragment implements View.OnClickListener{

	// Cast from getActivity() in onCreateView, so hosting this fragment in any other activity type
	// throws ClassCastException there. The dialogs, toasts and launches below use it as their
	// Context.
	private MainActivity mainActivity;//Activity
	private FragmentManager fragmentManager;//Fragment管理器
	private SharedPreferences sp;//本地化存储(账户信息)
	// merId, loginId, merName and sessionId start as the values read from the "pos" preferences;
	// InitTask sends merId and loginId, and its onPostExecute later overwrites merId and merName
	// with whatever its result map holds.
	private String merId;//获取商户号
	private String loginId;//获取手机号
	private String merName;// 获取商户名
	private String sessionId;// 获取回话SessionI
	// Assigned only on InitTask's success path, so it is null until then. onClick treats "S" as
	// verified, "I" as under review, and anything else, null included, as unverified.
	private String isAuthentication;//是否实名
	// Also set only on InitTask's success path; the value "C" unlocks the gated loan, repayment,
	// card and top-up entries, and any other value, including the initial null, opens the upgrade
	// prompt instead.
	private String merType;//商户类型
	private Bundle savedState;
	Bundle saveState;
	private ScrollView scrollview;
	
	private ImageView mainT1Image;
	private ImageView mainT2Image;
	private ImageView mainT3Image;
	private TextView mainT1Text;
	private TextView mainT2Text;
	private TextView mainT3Text;
	private View main_fragment;
	private ProgressDialogUtil dialog;// 进度条根
	private SharedPreferences sharedPreferences;// 创建本地储存
	private MyGridView gridview;
	private View rootView;// 万能的根view
	private ImageView iv_user_img;// 用户头像控件
	private View zhuye_zhangdan;// 账单区域
	private TextView tv_user_type;// 用户身份控件
	private TextView tv_user_name;
	// Number views for earnings, balance and points; InitTask's onPostExecute feeds them parsed
	// floats and a format pattern through showNumberWithAnimation.
	private NumberUtil tv_sy_num;// 收益数字
	private NumberUtil tv_yue_num;// 余额数字
	private NumberUtil tv_jf_num;// 积分数字
	private View view_sy;
	private View view_yue;
	private View view_jf;
	private MyTextView myTextView;
	private View view_kj;
	private View view_kjsk;
	// Holds the address most recently built for a web launch and is passed on as the "url" extra;
	// the builders in onClick, openLoan and both grid listeners write to this one field.
	private String url;
	private View view_skm;
	private String custId;
	private View view_sys;
	private ImageView iv_rz;
	private TextView tv_rz;
	private View view_yesx;
	private String memberName;
	private String certId;
	private View view_zz;
	private View t2Layout;
	private ImageView iv_g;
	private ImageView iv_jp;
	private String regUrl;
	private static String APPURL;
	// A 60-day window ending today, set in init(); paomadeng() uses its own 7-day locals that
	// shadow these fields.
	private String beginDate;
	private String endDate;
	private BadgeView badge1;
	private ImageView imageView5;
	private MyGridView gridview1;
	// Text of the newest notice; written by ShowMessageTask1 on its worker thread and read by that
	// task's onPostExecute on the main thread. It keeps its old value when a later query finds no
	// messages.
	private String showMessage;
	public int stype = 1;
	private Root root;

	private ArrayList<Integer> mImageUrl = null;
	private ArrayList<String> mImageTitle = null;
	private ImageCycleViews mAdView;
	private ImageCycleView mAdVie;
	private static DisplayImageOptions mOptions = new DisplayImageOptions.Builder().cacheInMemory(true)
			.showImageForEmptyUri(R.drawable.ic_launcher).showImageOnLoading(R.drawable.ic_launcher)
			.cacheOnDisk(true).build();

	private Map[] ImageitemArr;
	// Parallel arrays of four labels and four icons passed together to MyGridAdapter2; the second
	// grid's click switch relies on this order, e.g. case 0 opens the ride-hailing page whose
	// label comes first here, so reordering needs all three changed together.
	private String[] img_text2 = { "滴滴打车", "便民缴费", "云联商城", "中国体彩" };
	private int[] imgs = {R.drawable.pic_didi,
			R.drawable.grid_bianminjiaofei, R.drawable.grid_yunlianhui,
			R.drawable.grid_caipiao };

	// Parallel banner arrays rebuilt together by ImageTask with one entry per element of
	// "imageInfo"; they stay null until a banner query succeeds, which ImageTask.onPostExecute
	// checks before reading them.
	private String[] imageUrl;// 调用URl数组
	private String[] pathUrl;// 图片跳转路径
	private String[] destUrl;// 调用图片描述
	// Paging for the notice query, sent as strings: page 1 with a size of 10, of which only the
	// first notice is displayed.
	private String pageSize = "10";
	private int pageNum = 1;
	private ArrayList<HashMap<String, String>> itemArr = new ArrayList<HashMap<String, String>>();
	// Nothing in this class assigns these, so onResume always smooth-scrolls back to the top-left
	// corner (0, 0).
	private int scrollY = 0;
	private int scrollX = 0;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated with a null parent, so layout_ attributes on the layout's root element have no
		// parent to resolve against; the fragment manager attaches the returned view itself.
		t2Layout = inflater.inflate(R.layout.main_t2, null);		
		mainActivity = (MainActivity) getActivity();
		// One progress dialog owned by the fragment; InitTask shows it in onPreExecute and
		// dismisses it in onPostExecute, so two overlapping InitTasks share it and the first to
		// finish dismisses it while the other is still running.
		dialog = new ProgressDialogUtil(mainActivity, R.style.ProgressDialog);//显示进度条
		// A missing key reads as "".
		sp = getActivity().getSharedPreferences("pos", Context.MODE_PRIVATE);
		// 获取本地储存存储值
		merId = sp.getString("merId", "");
		loginId = sp.getString("loginId", "");
		merName = sp.getString("merName", "");
		sessionId = sp.getString("sessionId", "");
		/** 是否联网查询 */
		if (CommUtil.isConnected(mainActivity)) {
			/** 填充用户数据 */
			InitTask initTask = new InitTask();
			// Arguments are merId, loginId, "J" and sessionId in that order; doInBackground reads
			// just params[0] and params[1], so the last two are not sent.
			initTask.execute(merId, loginId, "J", sessionId);
			
		} else {
			ToastUtils.showToast(mainActivity, "您当前手机没有网络");
		}
			
		// init() runs after InitTask has started, which still works because onPostExecute is
		// posted to the main thread and cannot run until onCreateView returns, by which time
		// init() has bound the number views the task fills.
		init();
		paomadeng();
		// onResume also calls initBanner1() and starts an InitTask, and it follows this method on
		// first display, so the first visit fetches the banner twice and, when online, the
		// merchant profile twice.
		initBanner1();
		return t2Layout;

	}

	// Starts a fresh InitTask with the current field values; an AsyncTask instance can be executed
	// only once, so a new one is made per call.
	private void refreshMerInfo() {
		/** 填充用户数据 */
		InitTask initTask = new InitTask();
		initTask.execute(merId, loginId, "J", sessionId);
		
	}

	/**初始化跑马*/
	private void paomadeng() {
		// Notice window: endDate is today's date from CommUtil.getDate() and beginDate is obtained
		// by stepping it back by 7 with getNextDate, giving the last seven days up to today.
		String endDate = CommUtil.getDate();
		String beginDate = CommUtil.getNextDate(endDate, -7);
		ShowMessageTask1 showMessageTask1= new ShowMessageTask1();
		// Seven positional arguments, sessionId, merId, loginId, beginDate, endDate, pageNum and
		// pageSize, map to params[0] through params[6]; doInBackground skips params[2].
		showMessageTask1.execute(sessionId, merId, loginId, beginDate, endDate, String.valueOf(pageNum), pageSize);
		// Bound after the task starts; the task's onPostExecute, which writes to it, cannot run
		// until this main-thread call chain returns.
		myTextView = (MyTextView) t2Layout.findViewById(R.id.tvScroll);
	}

	/**初始化其他数据*/
	private void init() {
		imageView5 = (ImageView) t2Layout.findViewById(R.id.imageView5);
		// Tab icons, tab labels and main_fragment are looked up in the activity's layout rather
		// than t2Layout; the upgrade prompts recolour them to mark the third tab as selected when
		// they swap in MainT3Fragment.
		mainT1Image = (ImageView) getActivity().findViewById(R.id.main_t1_image);
		mainT2Image = (ImageView) getActivity().findViewById(R.id.main_t2_image);
		mainT3Image = (ImageView) getActivity().findViewById(R.id.main_t3_image);
		mainT1Text = (TextView) getActivity().findViewById(R.id.main_t1_text);
		mainT2Text = (TextView) getActivity().findViewById(R.id.main_t2_text);
		mainT3Text = (TextView) getActivity().findViewById(R.id.main_t3_text);
		main_fragment = (View) getActivity().findViewById(R.id.main_fragment);
		zhuye_zhangdan = (View) t2Layout.findViewById(R.id.zhuye_zhangdan);
		tv_user_type = (TextView) t2Layout.findViewById(R.id.textView2);
		scrollview = (ScrollView) t2Layout.findViewById(R.id.scrollview);
		tv_sy_num = (NumberUtil) t2Layout.findViewById(R.id.tv_sy_number);
		tv_yue_num = (NumberUtil) t2Layout.findViewById(R.id.tv_yue_number);
		tv_jf_num = (NumberUtil) t2Layout.findViewById(R.id.tv_jf_number);
		view_sy = (View) t2Layout.findViewById(R.id.view_sy);
		view_yue = (View) t2Layout.findViewById(R.id.view_yue);
		view_jf = (View) t2Layout.findViewById(R.id.view_jf);
		// view_kj and view_kjsk both resolve R.id.view_kjsk, so they are the same view, and the
		// second setOnClickListener call below replaces the first with the same listener.
		view_kj = (View) t2Layout.findViewById(R.id.view_kjsk);
		view_skm = (View) t2Layout.findViewById(R.id.view_sjskm);
		view_yesx = (View) t2Layout.findViewById(R.id.view_yesx);
		view_zz = (View) t2Layout.findViewById(R.id.view_zz);
		view_kjsk = (View) t2Layout.findViewById(R.id.view_kjsk);
		// Each tile registered here routes to onClick(View), which dispatches on the view id.
		zhuye_zhangdan.setOnClickListener(this);
		view_kjsk.setOnClickListener(this);
		view_jf.setOnClickListener(this);
		view_yue.setOnClickListener(this);
		view_kj.setOnClickListener(this);
		view_skm.setOnClickListener(this);
		view_sy.setOnClickListener(this);
		view_yesx.setOnClickListener(this);
		view_zz.setOnClickListener(this);
		imageView5.setOnClickListener(this);
		// Badge anchored to the message icon imageView5, styled as white size-10 text on red at
		// the top-right corner with a margin of 5.
		badge1= new BadgeView(mainActivity,imageView5);
		badge1.setBadgePosition(BadgeView.POSITION_TOP_RIGHT);
		badge1.setTextColor(Color.WHITE);
		badge1.setTextSize(10);
		badge1.setBadgeBackgroundColor(Color.RED);
		badge1.setBadgeMargin(5);

		endDate = CommUtil.getDate();
		beginDate = CommUtil.getNextDate(endDate, -60);
         
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	// Loan entry from grid position 3. Without merType "C" it shows an upgrade prompt whose "去升级"
	// button commits the transaction begun here, replacing main_viewArea with MainT3Fragment on
	// the back stack; with "C" it opens the loan page in WebViewActivity.
	private void openLoan(String isAuthentication, View view) {
		// Begun before the dialog and declared final so the anonymous listener can use it; it is
		// committed only if the user picks upgrade.
		final FragmentTransaction transaction = getFragmentManager().beginTransaction();
		if (!"C".equals(merType)) {
			CustomDialog.Builder builder = new CustomDialog.Builder(mainActivity);
			builder.setIsfalse(true);
			builder.setTitle("提示");
			builder.setMessage("只有钻石会员才能申请贷款");
			builder.setPositiveButton("取消",
					new android.content.DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();

						}
					});

			builder.setNegativeButton("去升级",
					new android.content.DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							mainT3Image.setImageResource(R.drawable.main_fenxiang);
							mainT3Text.setTextColor(Color.parseColor("#0288dd"));
							mainT1Image.setImageResource(R.drawable.main_zhuyehei);
							mainT1Text.setTextColor(Color.parseColor("#000000"));

							transaction.replace(R.id.main_viewArea, new MainT3Fragment());
							transaction.addToBackStack(null);
							transaction.commit();
							dialog.dismiss();
						}
					});
			builder.create().show();

		} else {
			Intent i = new Intent(mainActivity, WebViewActivity.class);
			// Login hand-off address: server host plus the extSysLogin path, then query parameters
			// agentId, merId and a fixed extSysId of "0020"; the other hand-off launches below
			// follow the same pattern with a different extSysId.
			url = Constants.server_host+ Constants.server_extSysLogin_url+ "?agentId="
					+ Constants.server_agent_id + "&merId=" + merId+ "&extSysId=" + "0020";
			i.putExtra("url", url);
			i.putExtra("title", "贷款");
			i.putExtra("type", "贷款");
			CircularAnimUtil.startActivity(mainActivity, i, view,
					R.color.white);
		}
	}

	@Override
	public void onResume() {
		// scrollX and scrollY are both 0, so this resets the scroll view to the top on every
		// resume.
		scrollview.smoothScrollTo(scrollX, scrollY);
		/**fill user data*/
		InitTask initTask = new InitTask();
		// Unlike onCreateView, this starts InitTask without a connectivity check, so merType,
		// isAuthentication and the three figures are re-fetched whenever the tab returns to the
		// foreground.
		initTask.execute(merId, loginId, "J", sessionId);
		initBanner1();
		super.onResume();
	}

	// Tiles registered in init() land here; the switch on view id picks the action, and the gated
	// cases read isAuthentication and merType as set by the last successful InitTask.
	@Override
	public void onClick(View v) {
		// Any exception thrown while handling a tap is caught here and logged, so a failed launch
		// gives no feedback.
		try {
		final FragmentTransaction transaction = getFragmentManager().beginTransaction();
		switch (v.getId()) {
		// Message icon: a plain launch, without the circular reveal that most tiles use.
		case R.id.imageView5:// 消息
			Intent i = new Intent(mainActivity,PushMessageActivity.class);
			startActivity(i);
			break;
		case R.id.zhuye_zhangdan:// 帐单
			Intent payListIntent = new Intent(mainActivity,PayListActivity.class);
			CircularAnimUtil.startActivity(mainActivity, payListIntent,v,R.color.white);
			break;
		case R.id.view_sy:// 收益
			Intent rebateIntent = new Intent(mainActivity,RebateOutActivity.class);
			CircularAnimUtil.startActivity(mainActivity, rebateIntent,view_sy,R.color.white);
			break;
		case R.id.view_yue:// 余额
			// Any value other than "S" or "I" (under review) opens the verification prompt. The manual
			// path opens AuthenticationActivity, and the automatic path opens StIDActivity.
			if (!"S".equals(isAuthentication) && !"I".equals(isAuthentication)) {
				CustomDialog.Builder builder = new CustomDialog.Builder(mainActivity);
				builder.setIsfalse(true);
				builder.setTitle("提示");
				builder.setMessage("您未绑定收款银行卡，是否立即实名！");
				builder.setPositiveButton("暂不实名",new android.content.DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();

								}
					});

				builder.setNegativeButton("我要实名",new android.content.DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog,int which) 
									{
										//自定义dialog对话框
										CustomDialog.Builder builder = new CustomDialog.Builder(
												mainActivity);
										builder.setIsfalse(true);
										builder.setTitle("提示");
										builder.setMessage("请选择实名认证方式");
										builder.setPositiveButton("手动输入",new android.content.DialogInterface.OnClickListener() {
															@Override
															public void onClick(DialogInterface dialog,int which) 
															{
																Intent i =new Intent(mainActivity,AuthenticationActivity.class);
																mainActivity.startActivity(i);
																
															}
														});
													builder.setNegativeButton("自动识别",new android.content.DialogInterface.OnClickListener() {
														@Override
														public void onClick(DialogInterface dialog, int which) {
																Intent i = new Intent(mainActivity,StIDActivity.class);
																mainActivity.startActivity(i);
															}
												});

										builder.create().show();

														}
											});
				builder.create().show();
			} else {
				// The under-review state "I" is blocked with a toast; only "S" reaches
				// Liq1Activity.
				if ("I".equals(isAuthentication)) {
					ToastUtils.showToast(mainActivity, "您的实名正在审核中，暂不能使用！");
				} else {
					Intent liqIntent = new Intent(mainActivity,Liq1Activity.class);
					CircularAnimUtil.startActivity(mainActivity, liqIntent,view_yue,R.color.white);
				}
			}
			break;
		case R.id.view_jf:// 积分
			Intent scoreIntent = new Intent(mainActivity,ScoreDetailsAcitivty.class);
			CircularAnimUtil.startActivity(mainActivity, scoreIntent,view_jf,R.color.white);
			break;
		case R.id.view_kjsk:// 转账
			// Same verification gate as the balance tile: "S" opens ZhuanZhangActivity, "I" shows
			// the under-review toast, and anything else starts the two-step prompt that offers
			// manual entry or automatic recognition.
			if (!"S".equals(isAuthentication) && !"I".equals(isAuthentication)) {// 未进行实名
				CustomDialog.Builder builder = new CustomDialog.Builder(mainActivity);
				builder.setIsfalse(true);
				builder.setTitle("提示");
				builder.setMessage("您未绑定收款银行卡，是否立即实名！");
				builder.setPositiveButton("暂不实名",
						new android.content.DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();

							}
						});

				builder.setNegativeButton("我要实名",
						new android.content.DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								// 自定义dialog对话框
								CustomDialog.Builder builder = new CustomDialog.Builder(
										mainActivity);
								builder.setIsfalse(true);
								builder.setTitle("提示");
								builder.setMessage("请选择实名认证方式");
								builder.setPositiveButton("手动输入",new android.content.DialogInterface.OnClickListener() {
													@Override
													public void onClick(DialogInterface dialog,int which) {
														Intent i =new Intent(mainActivity,AuthenticationActivity.class);
														mainActivity.startActivity(i);
													}
												});
								builder.setNegativeButton("自动识别",new android.content.DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog,int which) {
											Intent i = new Intent(mainActivity,	StIDActivity.class);
											mainActivity.startActivity(i);
										}
											});
								builder.create().show();

							}
						});
				builder.create().show();
			} else {// 已进行实名

				if ("I".equals(isAuthentication)) {
					ToastUtils.showToast(mainActivity, "您的实名正在审核中，暂不能使用！");
				} else {
					Intent transferIntent = new Intent(mainActivity,ZhuanZhangActivity.class);
					CircularAnimUtil.startActivity(mainActivity, transferIntent,view_kjsk,R.color.white);
				}
			}
			break;
		case R.id.view_sjskm:// 代还
			// Repayment tile gated on merType "C"; other values get an upgrade prompt like
			// openLoan's, with a message about card applications.
			if (!"C".equals(merType)) {
				CustomDialog.Builder builder = new CustomDialog.Builder(mainActivity);
				builder.setIsfalse(true);
				builder.setTitle("提示");
				builder.setMessage("只有钻石会员才能申请办卡");
				builder.setPositiveButton("取消",
						new android.content.DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,int which) {
								dialog.dismiss();

							}
						});

				builder.setNegativeButton("去升级",
						new android.content.DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,int which) {
								// Unlike openLoan, the transaction is begun inside the button
								// handler, so none is created when the user cancels.
								FragmentTransaction transaction = getFragmentManager().beginTransaction();
								mainT3Image.setImageResource(R.drawable.main_fenxiang);
								mainT3Text.setTextColor(Color.parseColor("#0288dd"));
								mainT1Image.setImageResource(R.drawable.main_zhuyehei);
								mainT1Text.setTextColor(Color.parseColor("#000000"));
								transaction.replace(R.id.main_viewArea,new MainT3Fragment());
								transaction.addToBackStack(null);
								transaction.commit();
								dialog.dismiss();
							}
						});
				builder.create().show();

			} else {
				Intent repayIntent = new Intent(mainActivity, WebViewActivity.class);
				url = Constants.server_host + Constants.server_extSysLogin_url
						+ "?agentId=" + Constants.server_agent_id + "&merId="
						+ merId + "&extSysId=" + "0042";
				repayIntent.putExtra("url", url);
				repayIntent.putExtra("title", "代还养卡");
				repayIntent.putExtra("type", "代还养卡");
				// Launched with plain startActivity, without the circular reveal used by the other
				// web launches.
				startActivity(repayIntent);
			}
			break;
		case R.id.view_zz:// 商户入驻
			Intent joinIntent = new Intent(mainActivity, MenWebViewActivity.class);
			// A fixed external onboarding page with no merchant parameters, opened in
			// MenWebViewActivity rather than WebViewActivity.
			url="http://open.lcsw.cn/merchant/create.html?agent=878&salesman_id=&inst_no=79100003";
			joinIntent.putExtra("url", url);
			joinIntent.putExtra("title", "商户入驻");
			joinIntent.putExtra("type", "商户入驻");
			CircularAnimUtil.startActivity(mainActivity, joinIntent,view_zz,R.color.white);

			break;
		case R.id.view_yesx:// 信用卡测评
			// refreshMerInfo() only starts a refresh, which finishes after this handler returns. The extras
			// below do not see its result.
			refreshMerInfo();
			// certId is assigned only in InitTask.onPostExecute, so it is null until an InitTask
			// has finished; merName and loginId come from the same refresh cycle or from
			// preferences.
			Intent creditIntent = new Intent(mainActivity, XinYongWebViewActivity.class);
			creditIntent.putExtra("url", url);
			creditIntent.putExtra("title", "信用卡测评");
			creditIntent.putExtra("type", "信用卡测评");
			creditIntent.putExtra("name", merName);
			creditIntent.putExtra("certId", certId);
			creditIntent.putExtra("loginId", loginId);
			Log.d("我的我的我的手机号", loginId+"");
			Log.d("我的我的名字", merName+"");
			Log.d("我的我的卡号", certId+"");
			CircularAnimUtil.startActivity(mainActivity, creditIntent,view_yesx,R.color.white);

			break;
	
		default:
			break;
		}
		} catch (Exception e) {
			e.printStackTrace();
		}
			
	}

	// Each call starts a new ImageTask; the slideshow is repopulated when that task completes.
	private void initBanner1() {
		ImageTask imageTask = new ImageTask();
		imageTask.execute();
	}

	// Fetches the merchant profile and then three balances, acctType PAY0, RATE and JF00, one
	// request after another in doInBackground. All steps write into one map, so respCode and
	// respDesc describe the last step reached: the first three steps return early on failure,
	// while the JF00 step records its failure and falls through. Example: profile, PAY0 and RATE
	// succeed but JF00 returns "999999", so respCode is "999" and onPostExecute takes a failure
	// branch although the other data is present.
	class InitTask extends AsyncTask<String, Integer, HashMap<String, String>> {
		/**
		 * Copied from PAY0_acctBal in onPostExecute; the mall grid listener created in the same
		 * onPostExecute passes it on as the "PAY0" extra.
		 */
		private String acctBal;
		private String PAY0_acctBal;
		private String certId;
		
		@Override
		protected void onPreExecute() {
			// The progress dialog stays up across all four requests and is dismissed at the start
			// of onPostExecute.
			dialog.show();	
		}

		@Override
		protected HashMap<String, String> doInBackground(String... params) {
			HashMap<String, String> returnMap = new HashMap<String, String>();
				String responseStr;
			try {
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("merId", params[0]);
				map.put("loginId", params[1]);
				String requestUrl = Constants.server_host + Constants.server_queryMerInfo_url;				
				// HttpRequest.getResponse reports a network failure as the string "999999", which
				// is checked before parsing and mapped to respCode "999".
				responseStr = HttpRequest.getResponse(requestUrl,map);
				if ("999999".equals(responseStr)) {
					returnMap.put("respCode","999");
					returnMap.put("respDesc", "网络异常");
					return returnMap;
				} else {
					JSONTokener jsonParser = new JSONTokener(responseStr);
					// A reply that is not a JSON object fails this cast, and a missing key makes
					// getString throw JSONException; both land in the catch below as "998".
					JSONObject jsonObj = (JSONObject) jsonParser.nextValue();
					String respCode = jsonObj.getString("respCode");
					String respDesc = jsonObj.getString("respDesc");
					returnMap.put("respCode", respCode);
					returnMap.put("respDesc", respDesc);
					System.out.println("待机返回数值5：" + respDesc);
					// Success code "000" copies the profile fields; getString throws on an absent
					// field, so one missing field turns the whole step into "998".
					if (respCode.equals("000")) {
						// merType is saved through SPutils at once on the worker thread, in
						// addition to the copy written to "pos" in onPostExecute.
						SPutils.save(mainActivity, "merType",jsonObj.getString("merType"));
						returnMap.put("merName", jsonObj.getString("merName"));
						returnMap.put("merId", jsonObj.getString("merId"));
						returnMap.put("certId", jsonObj.getString("certId"));
						returnMap.put("chnlId", jsonObj.getString("chnlId"));
						returnMap.put("chnlName", jsonObj.getString("chnlName"));// 通道名称
						returnMap.put("highMerId",jsonObj.getString("highMerId"));
						returnMap.put("highMerName",jsonObj.getString("highMerName"));
						returnMap.put("tgSmSum",jsonObj.getString("tgSmSum"));// 推广费好友数
						returnMap.put("tgBalSum",jsonObj.getString("tgBalSum"));// 推广费总返利
						returnMap.put("tgRecordSum",jsonObj.getString("tgRecordSum"));

						returnMap.put("faceImgUrl", jsonObj.getString("faceImgUrl"));// 头像
						returnMap.put("feeRateLiq1",jsonObj.getString("feeRateLiq1"));
						returnMap.put("feeRateLiq2",jsonObj.getString("feeRateLiq2"));
						returnMap.put("feeRateLiq3",jsonObj.getString("feeRateLiq3"));
						returnMap.put("totAmtT1",jsonObj.getString("totAmtT1"));
						returnMap.put("openDate",jsonObj.getString("openDate"));
						returnMap.put("isAuthentication", jsonObj.getString("isAuthentication"));// 实名认证状态
						returnMap.put("isFirstTrans",jsonObj.getString("isFirstTrans"));// 是否是第一次交易标识
						returnMap.put("highMerId", jsonObj.getString("highMerId"));// 上级商户信息
						returnMap.put("liqStat", jsonObj.getString("liqStat"));// 提现状态
						returnMap.put("merType", jsonObj.getString("merType"));
						returnMap.put("merTypeName",jsonObj.getString("merTypeName"));
						returnMap.put("tgRecordSumLev1", jsonObj.getString("tgRecordSumLev1"));
						returnMap.put("tgRecordSumLev2", jsonObj.getString("tgRecordSumLev2"));
						returnMap.put("minLiqAmt", jsonObj.getString("minLiqAmt"));// 最小提现金额
						returnMap.put("maxLiqAmt", jsonObj.getString("maxLiqAmt"));// 最大提现金额

					} else {
						// A non-success profile code stops the chain here, so no balance keys are
						// put.
						return returnMap;
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				// Exceptions from the request or from parsing map to "998" while the network
				// sentinel maps to "999", which separates a caught failure from a reported one.
				returnMap.put("respCode", "998");
				returnMap.put("respDesc", "网络异常");
				return returnMap;
			}
				try {
					HashMap<String, String> map = new HashMap<String, String>();
					map.put("merId", params[0]);
					// Second step, the PAY0 account; the three balance steps use the same endpoint
					// and differ in acctType alone.
					map.put("acctType","PAY0");// 查询 支付收入余额
					String requestUrl = Constants.server_host
							+ Constants.server_queryMerBal_url;
					responseStr =HttpRequest.getResponse(requestUrl, map);
					if ("999999".equals(responseStr)) {
						returnMap.put("respCode", "999");
						returnMap.put("respDesc", "网络异常");
						return returnMap;
					} else {
						JSONTokener jsonParser = new JSONTokener(responseStr);
						JSONObject jsonObj = (JSONObject) jsonParser.nextValue();
						String respCode = jsonObj.getString("respCode");
						String respDesc = jsonObj.getString("respDesc");
						returnMap.put("respCode", respCode);
						returnMap.put("respDesc", respDesc);
						// A failing PAY0 code returns early, so RATE and JF00 are not requested.
						if (!respCode.equals("000")) {
							return returnMap;
						} else {

							Log.i("未登录", "资金返回数值" + respCode);
							returnMap.put("PAY0_acctBal",jsonObj.getString("acctBal"));// 账户余额
							returnMap.put("PAY0_frzBal",jsonObj.getString("frzBal"));// 冻结余额
							returnMap.put("PAY0_avlBal",jsonObj.getString("avlBal"));// 可用余额
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
					returnMap.put("respCode", "998");
					returnMap.put("respDesc", "网络异常");
					return returnMap;
				}
			
					// Third step, the RATE account; keys are prefixed "RATE_" because the three
					// balance replies use the same field names and would otherwise overwrite each
					// other in the map.
					try {
						HashMap<String, String> map = new HashMap<String, String>();
						map.put("merId", params[0]);
						map.put("acctType", "RATE");// 查询收益
						String requestUrl = Constants.server_host	+ Constants.server_queryMerBal_url;
						responseStr = HttpRequest.getResponse(requestUrl, map);
						if ("999999".equals(responseStr)) {
							returnMap.put("respCode", "999");
							returnMap.put("respDesc", "网络异常");
							return returnMap;
						} else {
							JSONTokener jsonParser = new JSONTokener(responseStr);
							JSONObject jsonObj = (JSONObject) jsonParser.nextValue();
							String respCode = jsonObj.getString("respCode");
							String respDesc = jsonObj.getString("respDesc");
							returnMap.put("respCode", respCode);
							returnMap.put("respDesc", respDesc);
							if (!respCode.equals("000")) {
								return returnMap;
							} else {
								Log.i("未登录", "余额返回数值" + respCode);
								returnMap.put("RATE_acctBal",jsonObj.getString("acctBal"));// 收益
								returnMap.put("RATE_frzBal",jsonObj.getString("frzBal"));// 冻结收益
								returnMap.put("RATE_avlBal",jsonObj.getString("avlBal"));// 可用收益
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
						returnMap.put("respCode", "998");
						returnMap.put("respDesc", "网络异常");
						return returnMap;
					}
					try {
						HashMap<String, String> map = new HashMap<String, String>();
						map.put("merId", params[0]);
						map.put("acctType", "JF00");//查询积分
						String requestUrl = Constants.server_host	+ Constants.server_queryMerBal_url ;
						responseStr = HttpRequest.getResponse(requestUrl, map);
						// Unlike the earlier steps, a failure here does not return; the map keeps
						// the profile and earlier balances while respCode reports the JF00
						// failure.
						if ("999999".equals(responseStr)) {// 网络异常
							returnMap.put("respCode", "999");
							returnMap.put("respDesc", "网络异常");
							

						} else {
							JSONTokener jsonParser = new JSONTokener(responseStr);
							JSONObject jsonObj = (JSONObject) jsonParser.nextValue();
							String respCode = jsonObj.getString("respCode");
							String respDesc = jsonObj.getString("respDesc");
							returnMap.put("respCode", respCode);
							returnMap.put("respDesc", respDesc);
							if (respCode.equals("000")) {
								Log.i("未登录", "积分返回数值" + respCode);
								
								returnMap.put("JF00_acctBal",jsonObj.getString("acctBal"));// 积分
								returnMap.put("JF00_frzBal",jsonObj.getString("frzBal"));// 冻结积分
								returnMap.put("JF00_avlBal",jsonObj.getString("avlBal"));// 可用积分
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
						returnMap.put("respCode", "998");
						returnMap.put("respDesc", "网络异常");
					}

			return returnMap;
		}

		/**
		 * Runs on the main thread. "0013" shows the server's message with a re-login button; any
		 * other non-"000" code, including "998" and "999" from failed requests, shows a fixed
		 * not-logged-in message with the same button; "000" stores and displays the data.
		 */
		@Override
		protected void onPostExecute(HashMap<String, String> resultMap) {
			String  respCode = resultMap.get("respCode");//获取响应代码
			String respDesc = resultMap.get("respDesc");//获取响应码描述
			// These three are assigned before respCode is checked, so they become null when the
			// profile step failed, and keep the profile values when a later balance step failed.
			merName=resultMap.get("merName");//获取商户名称
			merId=resultMap.get("merId");//获取商户信息
			certId =resultMap.get("certId");//获取身份证号
			acctBal=resultMap.get("PAY0_acctBal");//获取余额
			// Dismissed before any branch runs, so the progress dialog closes on every path.
			dialog.dismiss();
			if ("0013".equals(respCode)) {				
				System.out.println("待机返回数值6："+respDesc);
				CustomDialog.Builder builder = new CustomDialog.Builder(mainActivity);
				builder.setTitle("提示");
				builder.setIsfalse(false);
				builder.setMessage(respDesc);
				builder.setPositiveButton("重新登录",
						new android.content.DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,int which) {
								Intent intent = new Intent(mainActivity,LoginActivity.class);
								mainActivity.startActivity(intent);
								mainActivity.finish();
							}
						});
				builder.create().show();
			} else if (!"000".equals(respCode)) {
				// The re-login buttons here start LoginActivity and then call finish() on
				// MainActivity, so the home screen leaves the back stack.
				System.out.println("待机返回数值7：" + respDesc);
				CustomDialog.Builder builder = new CustomDialog.Builder(
						mainActivity);
				builder.setTitle("提示");
				builder.setIsfalse(false);
				builder.setMessage("未登录或登录超时");
				builder.setPositiveButton("重新登录",
						new android.content.DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,int which) {
								Intent intent = new Intent(mainActivity,LoginActivity.class);
								mainActivity.startActivity(intent);
								mainActivity.finish();
							}
						});
				builder.create().show();
			} else if ("008".equals(respCode)) {
				System.out.println("待机返回数值8：" + respDesc);
				CustomDialog.Builder builder = new CustomDialog.Builder(mainActivity);
				builder.setTitle("提示");
				builder.setIsfalse(false);
				builder.setMessage(respDesc);
				builder.setPositiveButton("重新登录",
						new android.content.DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,int which) {
								Intent intent = new Intent(mainActivity,LoginActivity.class);
								mainActivity.startActivity(intent);
								mainActivity.finish();
							}
				});
				builder.create().show();
			} else {
				//存入本地数据库中
				SharedPreferences sp = mainActivity.getSharedPreferences("pos", Context.MODE_PRIVATE);
				// Writes to the same "pos" file that onCreateView reads. putString with a null
				// value removes that key, so a key absent from resultMap is cleared rather than
				// left stale; commit() writes synchronously on the main thread.
				SharedPreferences.Editor editor = sp.edit();
				editor.putString("merName", resultMap.get("merName"));// 商户名称
				editor.putString("certId", resultMap.get("certId"));
				editor.putString("chnlId", (resultMap.get("chnlId")));// 通道信息
				editor.putString("chnlName", (resultMap.get("chnlName")));// 通道名称
				editor.putString("totalNum", (resultMap.get("totalNum")));
				editor.putString("feeRateT0", (resultMap.get("feeRateT0")));
				editor.putString("feeRateT1", (resultMap.get("feeRateT1")));
				editor.putString("tgSmSum", (resultMap.get("tgSmSum")));// 推广费好友数
				editor.putString("tgRecordSum", (resultMap.get("tgRecordSum")));
				editor.putString("tgBalSum", (resultMap.get("tgBalSum")));// 推广费总返利
				editor.putString("debitFeeRateT1", (resultMap.get("debitFeeRateT1")));// 储蓄卡交易费率
				editor.putString("feeRateLiq1", (resultMap.get("feeRateLiq1")));
				editor.putString("feeRateLiq2", (resultMap.get("feeRateLiq2")));
				editor.putString("feeRateLiq3", (resultMap.get("feeRateLiq3")));
				editor.putString("totAmtT1", (resultMap.get("totAmtT1")));
				editor.putString("openDate", (resultMap.get("openDate")));//开通时间
				editor.putString("merType", (resultMap.get("merType")));//获取商户标识
				editor.putString("merTypeName", (resultMap.get("merTypeName")));//获取商户类型名称
				editor.putString("isAuthentication",(resultMap.get("isAuthentication")));//是否实名
				editor.putString("isFirstTrans", (resultMap.get("isFirstTrans")));
				editor.putString("t0Stat", (resultMap.get("t0Stat")));
				editor.putString("t1Stat", (resultMap.get("t1Stat")));
				editor.putString("liqStat", (resultMap.get("liqStat")));
				editor.putString("tgRecordSumLev1", (resultMap.get("tgRecordSumLev1")));
				editor.putString("tgRecordSumLev2", (resultMap.get("tgRecordSumLev2")));
				editor.putString("PAY0_acctBal", (resultMap.get("PAY0_acctBal")));// 账户余额
				editor.putString("PAY0_frzBal", (resultMap.get("PAY0_frzBal")));// 冻结余额
				editor.putString("PAY0_avlBal", (resultMap.get("PAY0_avlBal")));// 可用余额
				editor.putString("RATE_acctBal", (resultMap.get("RATE_acctBal")));// 收益
				editor.putString("RATE_frzBal", (resultMap.get("RATE_frzBal")));// 冻结收益
				editor.putString("RATE_avlBal", (resultMap.get("RATE_avlBal")));// 可用收益
				editor.putString("JF00_acctBal", (resultMap.get("JF00_acctBal")));// 积分
				editor.putString("JF00_frzBal", (resultMap.get("JF00_frzBal")));// 冻结积分
				editor.putString("JF00_avlBal", (resultMap.get("JF00_avlBal")));// 可用积分
				editor.putString("message",(resultMap.get("message")));// 提醒消息
				editor.putString("minLiqAmt",(resultMap.get("minLiqAmt")));//最小提现金额
				editor.putString("maxLiqAmt",(resultMap.get("maxLiqAmt")));//最大提现金额
				
				editor.putString("faceImgUrl", (resultMap.get("faceImgUrl")));
				// 提交所有存入的信息
				editor.commit();		
				//填充账户余额收益金额信息
				tv_sy_num.showNumberWithAnimation(
						Float.valueOf(resultMap.get("RATE_acctBal")),
						"%1$01.2f");
				// The three figures are parsed with Float.valueOf. As Formatter patterns,
				// "%1$01.2f" gives two decimals, so 12.5 shows as 12.50, and "%1$01.0f" gives
				// none, so 37.0 shows as 37.
				tv_yue_num.showNumberWithAnimation(
						Float.valueOf(resultMap.get("PAY0_acctBal")),
						"%1$01.2f");
				tv_jf_num.showNumberWithAnimation(
						Float.valueOf(resultMap.get("JF00_acctBal")),
						"%1$01.0f");
				// Set only on this success path, so the gates in onClick and in both grids read
				// the latest successful profile.
				isAuthentication=resultMap.get("isAuthentication");// 获取实名认证状态
				merType=resultMap.get("merType");//获取商户标识判断是否为钻石会员

				// Adapters and listeners are rebuilt on every successful refresh, replacing those
				// from the previous run; this class sets no grid adapter before the first success.
				gridview = (MyGridView) t2Layout.findViewById(R.id.gridview);
				gridview.setAdapter(new MyGridAdapter(mainActivity));
				// The Intent field i is shared by the cases of this listener; the cases that
				// launch an activity assign it first.
				gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					Intent i;
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// Positions 0 to 7 are handled; any other position falls out of the switch
						// without action.
						switch (position) {
						// Same login hand-off pattern with extSysId "0040"; the built URL is also
						// written to the debug log.
						case 0:
							i = new Intent(mainActivity,WebViewActivity.class);
							url = Constants.server_host+ Constants.server_extSysLogin_url
									+ "?agentId="+ Constants.server_agent_id+ "&merId="+ merId+ "&extSysId="+"0040";
							Log.d("鼓励金URl",url+"");
							i.putExtra("url", url);
							i.putExtra("title", "鼓励金");
							i.putExtra("type", "鼓励金");
							CircularAnimUtil.startActivity(mainActivity, i,view,R.color.white);
							break;
						case 1:
							i = new Intent(mainActivity,WebViewActivity.class);
							url = Constants.server_host
							+ Constants.server_extSysLogin_url
							+ "?agentId="+ Constants.server_agent_id
							+ "&merId="+ merId + "&extSysId="+ "0012";
							
							i.putExtra("url", url);
							i.putExtra("title", "信用卡还款");
							i.putExtra("type", "信用卡还款");
							CircularAnimUtil.startActivity(mainActivity, i,view,R.color.white);
							break;
						case 2:
							// Card application: merType "C" opens a fixed external page, and any
							// other value gets the upgrade prompt, which switches to
							// MainT3Fragment.
							if (!"C".equals(merType)) {
								CustomDialog.Builder builder = new CustomDialog.Builder(mainActivity);
								builder.setIsfalse(true);
								builder.setTitle("提示");
								builder.setMessage("只有钻石会员才能申请办卡");
								builder.setPositiveButton("取消",new android.content.DialogInterface.OnClickListener(){
													@Override
													public void onClick(DialogInterface dialog,int which) {
														dialog.dismiss();
													}
												});

								builder.setNegativeButton("去升级",
										new android.content.DialogInterface.OnClickListener() {
											@Override
											public void onClick(DialogInterface dialog,int which) {
												FragmentTransaction transaction = getFragmentManager()
														.beginTransaction();
												mainT3Image.setImageResource(R.drawable.main_fenxiang);
												mainT3Text.setTextColor(Color.parseColor("#0288dd"));
												mainT1Image.setImageResource(R.drawable.main_zhuyehei);
												mainT1Text.setTextColor(Color.parseColor("#000000"));
												transaction.replace(R.id.main_viewArea,
																new MainT3Fragment());
												transaction.addToBackStack(null);
												transaction.commit();
												dialog.dismiss();
											}
										});
								builder.create().show();

							} else {
									i = new Intent(mainActivity,
									WebViewActivity.class);
							url = 
									"http://www.cardpartner.example/kuaisubanka/";
							i.putExtra("url", url);
							i.putExtra("title", "快速办卡");
							i.putExtra("type", "快速办卡");
							CircularAnimUtil.startActivity(mainActivity, i,view,R.color.white);
							}
							break;
						case 3:
							// Delegates to openLoan, which applies the merType gate itself.
							openLoan(isAuthentication,view);
							break;
						case 4:
							TelPhoneUtils.TelPhone(mainActivity);
							break;
						case 5:
							 // Positions 5 and 6 open fixed public pages in WebViewActivity
							 // without any merchant parameters.
							 i = new Intent(mainActivity,WebViewActivity.class);
							url ="http://www.kuaidi100.com"; 
							i.putExtra("url", url);
							i.putExtra("title", "我的快递");
							i.putExtra("type", "我的快递");
							CircularAnimUtil.startActivity(mainActivity, i,view,R.color.white);
							break;
						case 6:
							i = new Intent(mainActivity, WebViewActivity.class);
							url = "http://u.pingan.com/upingan/upingan/mobileInquiry/cellPhone_weizhangchaxun.shtml?mediasource=C03-BDWAP-3-WZCS-587";
							i.putExtra("url", url);
							i.putExtra("title", "违章查询");
							i.putExtra("type", "违章查询");
							CircularAnimUtil.startActivity(mainActivity, i,view,R.color.white);
							break;
						case 7:
							// Position 7 opens MoreActivity.
							i = new Intent(mainActivity, MoreActivity.class);
							CircularAnimUtil.startActivity(mainActivity, i,view,R.color.white);
							break;
						}
					}
				});
				// The gridview field is reused, so from here on it refers to gridview1; code that
				// needs the first grid has to look it up again.
				gridview = (MyGridView) t2Layout.findViewById(R.id.gridview1);
				MyGridAdapter2 adapter2 = new MyGridAdapter2(mainActivity,img_text2,imgs);
				gridview.setAdapter(adapter2);
				adapter2.notifyDataSetChanged();
				gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View v, int position,
							long id) {
						// Positions follow img_text2 and imgs: 0 ride-hailing, 1 convenience
						// payments, 2 mall, 3 lottery.
						switch (position) {
						case 0://滴滴打车
							Intent i = new Intent(mainActivity,
									WebViewActivity_DiDi.class);
							url = "https://common.diditaxi.com.cn/general/webEntry?&channel=73796";
							i.putExtra("url", url);
							i.putExtra("title", "滴滴打车");
							i.putExtra("type", "滴滴打车");
							CircularAnimUtil.startActivity(mainActivity, i, v,R.color.white);
							break;
						// Gated on merType "C"; members get the login hand-off with extSysId
						// "0001", titled as mobile top-up.
						case 1://便民缴费
							if (!"C".equals(merType)) {
								CustomDialog.Builder builder = new CustomDialog.Builder(mainActivity);
								builder.setIsfalse(true);
								builder.setTitle("提示");
								builder.setMessage("只有钻石会员才能享受话费优惠");
								builder.setPositiveButton("取消",new android.content.DialogInterface.OnClickListener() {
													
													@Override
													public void onClick(DialogInterface dialog,int which) {
														dialog.dismiss();
													}
												});

								builder.setNegativeButton("去升级",new android.content.DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,int which) {
										FragmentTransaction transaction = getFragmentManager().beginTransaction();
												mainT3Image.setImageResource(R.drawable.main_fenxiang);
														
												mainT3Text.setTextColor(Color.parseColor("#0288dd"));
												mainT1Image.setImageResource(R.drawable.main_zhuyehei);
												
												mainT1Text.setTextColor(Color.parseColor("#000000"));
												
												transaction.replace(R.id.main_viewArea,
														new MainT3Fragment());
												transaction.addToBackStack(null);
												transaction.commit();
												dialog.dismiss();												
											}
										});
								builder.create().show();

							} else {
								i = new Intent(mainActivity,WebViewActivity.class);
								url = Constants.server_host+ Constants.server_extSysLogin_url
									+ "?agentId="+ Constants.server_agent_id
									+ "&merId="+ merId + "&extSysId="+ "0001";
								
						        i.putExtra("url", url);
								i.putExtra("title", "手机充值");
								i.putExtra("type", "手机充值");
								CircularAnimUtil.startActivity(mainActivity, i, v,R.color.white);
							}
							break;
						case 2:
							 // Passes merName, merId and this task's acctBal, so the balance is
							 // the PAY0 value from the InitTask run that attached this listener,
							 // which a later failed refresh does not change.
							 i = new Intent(mainActivity,YLHWebViewActivity.class);
							
							i.putExtra("url", url);
							i.putExtra("title", "云联惠商城");
							i.putExtra("type", "云联惠商城");
							i.putExtra("name", merName);
							i.putExtra("merNumber", merId);
							i.putExtra("PAY0", acctBal);
							Log.d("云联惠","余额"+ acctBal);
							CircularAnimUtil.startActivity(mainActivity, i, v,R.color.white);
							break;
						case 3://中国体彩
							i = new Intent(mainActivity,
							WenxinWebViewActivity.class);
							// Lottery tile: login hand-off with extSysId "0032", shown in
							// WenxinWebViewActivity.
							url	= Constants.server_host+
							Constants.server_extSysLogin_url
							+"?agentId="+ Constants.server_agent_id
							+"&merId="+ merId+"&extSysId="+"0032";
						
							i.putExtra("url", url);
							i.putExtra("title", "中国体彩");
							i.putExtra("type", "中国体彩");
							CircularAnimUtil.startActivity(mainActivity, i, v,R.color.white);
							break;
						default:
							break;
						}
					}
				});
			}
		}
	}

	// Loads the banner list for this agent and app. doInBackground fills the fragment's banner
	// arrays from the worker thread, and onPostExecute reads them on the main thread, which
	// AsyncTask runs after doInBackground has finished.
	class ImageTask extends AsyncTask<String, Integer, HashMap<String, String>> {
		@Override
		protected void onPreExecute() {
		}

		@Override
		protected HashMap<String, String> doInBackground(String... params) {
			HashMap<String, String> returnMap = new HashMap<String, String>();
			try {
				HashMap<String, String> map = new HashMap<String, String>();
				// The request is identified by agent id and app id; no session or merchant is
				// sent.
				map.put("agentId", Constants.server_agent_id);
				map.put("appId", Constants.APPID);

				String requestUrl = Constants.server_host
						+ Constants.server_queryClientImg_url;

				String responseStr = HttpRequest.getResponse(
						requestUrl, map);
				if ("999999".equals(responseStr)) {
					returnMap.put("respCode", "999");
					returnMap.put("respDesc", "网络异常!");
				} else {
					JSONTokener jsonParser = new JSONTokener(responseStr);
					JSONObject jsonObj = (JSONObject) jsonParser.nextValue();
					String respCode = jsonObj.getString("respCode");
					String respDesc = jsonObj.getString("respDesc");
					// On a non-"000" code the arrays are left as they were, so the slideshow keeps
					// the last successful list, or an empty one if none succeeded yet.
					if (respCode.equals("000")) {
						JSONArray tempArray = jsonObj.getJSONArray("imageInfo");
						// The four arrays are sized from the same tempArray.length(); three
						// banners give four arrays of length 3, which keeps index i aligned across
						// them.
						ImageitemArr = new HashMap[tempArray.length()];
						imageUrl = new String[tempArray.length()];
						pathUrl = new String[tempArray.length()];
						destUrl = new String[tempArray.length()];
						for (int i = 0; i < tempArray.length(); i++) {
							JSONObject tempObj = tempArray.getJSONObject(i);

							Map<String, String> dataMap = new HashMap<String, String>();
							// optString yields an empty string for an absent key instead of
							// throwing, so a banner with missing fields is still kept.
							dataMap.put("imgId", tempObj.optString("imgId")); // 图片ID
							dataMap.put("imgDesc", tempObj.optString("imgDesc")); // 图片描述
							dataMap.put("imgDate", tempObj.optString("imgDate")); // 上传日期
							dataMap.put("imgTime", tempObj.optString("imgTime")); // 上传时间
							dataMap.put("imgPath", tempObj.optString("imgPath")); // 图片路径
							dataMap.put("actionsPath",tempObj.optString("actionsPath")); // 跳转路径
							ImageitemArr[i] = dataMap;

							imageUrl[i] = tempObj.optString("imgPath");

							pathUrl[i] = tempObj.optString("actionsPath");
							
							destUrl[i] = tempObj.optString("imgDesc");
						}
					}
					// Status is recorded after the arrays are built; a JSONException from a
					// malformed entry skips this and the catch reports "999".
					returnMap.put("respCode", respCode);
					returnMap.put("respDesc", respDesc);
				}
			} catch (Exception e) {
				e.printStackTrace();
				returnMap.put("respCode", "999");
				returnMap.put("respDesc", "");
			}
			return returnMap;
		}

		@Override
		protected void onPostExecute(HashMap<String, String> resultMap) {
			super.onPostExecute(resultMap);
			String respCode = resultMap.get("respCode");
			String respDesc = resultMap.get("respDesc");
			
			String[] imageUrls = imageUrl;
			String[] imageUris=pathUrl;
			String[] destUrls=destUrl;
			List<Map<String, String>> imageList = new ArrayList<Map<String,String>>();
			// 图片数组只在查询成功后才会创建
			if (imageUrls != null) {
				// imageUrls.length bounds the reads from all three arrays, which holds because
				// ImageTask allocates them with the same length.
				for (int i = 0; i < imageUrls.length; i++) {
					Map<String, String> image_uri = new HashMap<String, String>();
					image_uri.put("imageUrls", imageUrls[i]);
					image_uri.put("imageUris", imageUris[i]);
					image_uri.put("imagedest", destUrls[i]);
					
					imageList.add(image_uri);
				}
			}
			Log.d("三个遍历值",""+imageList);
			SlideShowView shopsView = (SlideShowView) t2Layout.findViewById(R.id.slideshowView);
			// The slideshow receives the list before the status check, so a failed query still
			// hands it the kept or empty list.
			shopsView.setImageUrls(imageList);
			// Session codes "0013" and "008" show the server message with a re-login button;
			// unlike InitTask's prompts, this one starts LoginActivity without finishing
			// MainActivity.
			if ("0013".equals(respCode)) {
				CustomDialog.Builder builder = new CustomDialog.Builder(
						mainActivity);
				builder.setTitle("提示");
				builder.setIsfalse(false);
				builder.setMessage(respDesc);
				builder.setPositiveButton("重新登录",
						new android.content.DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								Intent intent = new Intent(mainActivity,
										LoginActivity.class);
								startActivity(intent);
							}
						});
				builder.create().show();
			}else if ("008".equals(respCode)) {
				CustomDialog.Builder builder = new CustomDialog.Builder(
						mainActivity);
				builder.setTitle("提示");
				builder.setIsfalse(false);
				builder.setMessage(respDesc);
				builder.setPositiveButton("重新登录",
						new android.content.DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								Intent intent = new Intent(mainActivity,
										LoginActivity.class);
								startActivity(intent);
							}
						});
				builder.create().show();
			}else {
				// Other failures show respDesc as a toast; "000" shows nothing.
				if (!"000".equals(respCode)) {
					ToastUtils.showToast(mainActivity, respDesc);		
				}
			}
		}
	}

	// Fetches the notice list for the seven-day window built in paomadeng() and keeps the first
	// notice's text in showMessage for the scrolling text view.
	class ShowMessageTask1 extends
	AsyncTask<String, Integer, HashMap<String, String>> {
		@Override
		protected void onPreExecute() {

		}

		@Override
		protected HashMap<String, String> doInBackground(String... params) {
			HashMap<String, String> returnMap = new HashMap<String, String>();
			try {
				HashMap<String, String> map = new HashMap<String, String>();
				// params[2] (loginId) is not sent; the app id and the device model from
				// Build.MODEL are added.
				map.put("sessionId", params[0]);
				map.put("merId", params[1]);
				map.put("appId", Constants.APPID);
				map.put("beginDate", params[3]);
				map.put("endDate", params[4]);
				map.put("pageNum", params[5]);
				map.put("pageSize", params[6]);
				map.put("clientModel", android.os.Build.MODEL);
				returnMap.put("pageNum", params[5]);

				String requestUrl = Constants.server_host
						+ Constants.server_queryMsgList_url;

				String responseStr = HttpRequest.getResponse(requestUrl,
						map);
				if ("999999".equals(responseStr)) {
					returnMap.put("respCode", "999");
					// For the network sentinel, respDesc holds the raw "999999" string, and
					// onPostExecute shows it in its toast.
					returnMap.put("respDesc", responseStr);
				} else {
					JSONTokener jsonParser = new JSONTokener(responseStr);
					JSONObject jsonObj = (JSONObject) jsonParser.nextValue();
					String respCode = jsonObj.getString("respCode");
					String respDesc = jsonObj.getString("respDesc");
					System.out.println("待机返回数值10：" + respDesc);
					int recordSum = 0;
					if (respCode.equals("000")) {
						System.out.println("待机返回数值11：" + respDesc);
						// totalNum arrives as a string; a non-numeric value throws
						// NumberFormatException, caught below as "999".
						int totalNum = Integer.parseInt(jsonObj
								.getString("totalNum"));
						// With totalNum 0 the array is not read and showMessage keeps whatever an
						// earlier run set; otherwise element 0's msgCon is used and recordSum
						// counts the entries on this page.
						if (totalNum > 0) {
							JSONArray tempArray = jsonObj
									.getJSONArray("ordersInfo");
							JSONObject tempObj = tempArray.getJSONObject(0);
							recordSum = tempArray.length();
							showMessage= tempObj.getString("msgCon");							
						}
					}else if ("008".equals(respCode)) {
						System.out.println("待机返回数值12：" + respDesc);
						final CustomDialog.Builder builder = new CustomDialog.Builder(
								mainActivity);
						builder.setTitle("提示");
						builder.setIsfalse(false);
						builder.setMessage(respDesc);
						builder.setPositiveButton("重新登录",
								new android.content.DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										Intent intent = new Intent(mainActivity,
												LoginActivity.class);
										mainActivity.startActivity(intent);
										mainActivity.finish();
									}
								});
						// This runs on a worker thread; the dialog is shown on the main thread.
						mainActivity.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								builder.create().show();
							}
						});
					}
					// recordSum is "0" unless a non-empty page arrived.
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
		protected void onPostExecute(HashMap<String, String> resultMap) {
			super.onPostExecute(resultMap);
			String respCode = resultMap.get("respCode");
			String respDesc = resultMap.get("respDesc");

		// Any code other than "000" shows a long toast with respDesc; on success the marquee is
		// set when showMessage is not blank, so "  " is ignored because of trim().
		if (!"000".equals(respCode)) {
			System.out.println("待机返回数值13：" + respDesc);
			Toast.makeText(mainActivity, respDesc, Toast.LENGTH_LONG).show();		
			Log.i("未登录主页", "respDesc"+respDesc);
			} else if ("008".equals(respCode)) {
				System.out.println("待机返回数值14：" + respDesc);
				CustomDialog.Builder builder = new CustomDialog.Builder(
						mainActivity);
				builder.setTitle("提示");
				builder.setIsfalse(false);
				builder.setMessage(respDesc);
				builder.setPositiveButton("重新登录",
						new android.content.DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								Intent intent = new Intent(mainActivity,
										LoginActivity.class);
								mainActivity.startActivity(intent);
								mainActivity.finish();
							}
						});
				builder.create().show();
			}else if (showMessage != null && !showMessage.trim().equals("")) {
				Log.i("xxxxxxxxxxxxxxxxxxxxx", "xxxx" + showMessage);
				// showMessage may come from an earlier run, since this class never clears it.
				myTextView.setText(showMessage);			
			}

		}

	}

}
