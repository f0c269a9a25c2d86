/*
 * Builds a tab screen with a banner carousel and a sideways pager of three cards, each card
 * carrying share buttons and an upgrade button. onCreateView loads merchant fields from the "pos"
 * preferences, fills mDatas, wires the pager and starts InitMerInfoTask, and onResume starts that
 * task again. The task queries merchant info off the main thread, and a successful reply writes
 * merType and faceImgUrl back into the same preferences. The adapter reads merType from those
 * preferences each time it builds a card, so a card's upgrade image depends on what the last
 * successful query stored. Share clicks build text from fields that init loaded, and ShareSDK
 * callbacks come back through handler as toasts.
 */
package cn.lanvitro.fragment;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.dialog.CustomDialog;
import cn.velnelin.msfpos.R;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;
import cn.lanvitro.LoginActivity;
import cn.lanvitro.MainActivity;
import cn.lanvitro.MerListActivity;
import cn.lanvitro.WebViewMoreoneActivity;
import cn.lanvitro.WebViewMoretwoActivity;
import cn.lanvitro.eneity.Info;
import cn.lanvitro.http.HttpRequest;
import cn.lanvitro.util.Constants;
import cn.lanvitro.util.ToastUtils;
import cn.lanvitro.view.CustomViewPager3D;
import cn.lanvitro.view.FixedSpeedScroller;
import cn.lanvitro.view.ImageCycleView;
import cn.lanvitro.view.ZoomOutPageTransformer;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * The fragment is its own page-change listener so onPageSelected can combine the speed reported by
 * the custom pager with the position recorded in onPageScrolled.
 */
@SuppressLint({ "HandlerLeak", "InflateParams", "RtlHardcoded" })
public class MainT3Fragment extends Fragment implements ViewPager.OnPageChangeListener {
	// Used as the EXTRA_SUBJECT of the text sent by initShareIntent.
	private static final String share_intent = "分享";
	private MainActivity mainActivity;
	private ImageView join;
	private TextView earnings;
	private View rumenjb_layout,dashijb_layout,zongshijb_layout;
	private TextView tv_rumenjb, tv_dashijb, tv_zongshijb;
	private ImageView mainT1Image, mainT3Image;
	private TextView mainT1Text, mainT3Text;
	private ImageCycleView mAdView;
	protected ProgressDialog progressDialog;
	// init loads most of these from preferences. merType is also rewritten by instantiateItem and
	// by InitMerInfoTask.onPostExecute. merType1 only holds the value read back after the task
	// commits.
	private String memberName, loginId, regUrl, merId, merName, merType, sessionId, merType1;
	private View t3Layout, view;
	private View share_wechat_layout, share_wxfriend_layout;
	private TextView txt_cancel;
	private Dialog Wxdialog;
	private String login_phone;
	private SharedPreferences sp;
	private View share_record;
	// Read when init hands it to the carousel, so changing it after onCreateView does not reach
	// that call.
	public int stype = 1;
	private ArrayList<Integer> mImageUrl = null;
	private ArrayList<String> mImageTitle = null;
	private View viewShare1, viewShare2, viewShare3, viewShare4;
	private ImageView vipupgrade;
	// 滑动类
	private CustomViewPager3D viewPager;
	private RelativeLayout ryContainer;
	// Its length sets the page count, the offscreen page limit and how many Info entries initData
	// creates. Entry i is the portrait of page i.
	private int[] mImgs = new int[] { R.drawable.fenxiang_huiyuan, R.drawable.fenxiang_zuanshi, R.drawable.fenxiang_bojin };
	private String[] mNames = new String[] { "SampleUser", "唐马儒", "王尼玛", "张全蛋", "蛋花", "王大锤", "叫兽", "哆啦A梦" };
	// Keyed by page position, from 0 to mImgs.length - 1.
	private SparseArray<Info> mDatas = new SparseArray<Info>();
	private FixedSpeedScroller scroller;
	// Holds the entry of whichever page instantiateItem built last.
	private Info info;

	// Last position reported by onPageScrolled. It is 0 on a fresh instance, so the initial
	// setCurrentItem(mPosition + 1) opens on page 1, the middle of the three cards.
	private int mPosition;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated with no parent, so the root's layout params from the XML are not applied until
		// the fragment manager attaches the view.
		t3Layout = inflater.inflate(R.layout.main_t4, null);
		mainActivity = (MainActivity) getActivity();
		ShareSDK.initSDK(mainActivity);
		// init reads preferences through mainActivity, so the cast above must run first.
		init(t3Layout);
		/**
		 * 设置框架根布局为focusable状态，防止框架内的控件获取焦点 setFocusable和
		 * setFocusableInTouchMode同时设置为true才有效
		 */
		t3Layout.setFocusable(true);
		t3Layout.setFocusableInTouchMode(true);
		t3Layout.requestFocus();
		// viewPager and ryContainer are null until this runs, and every pager call below depends
		// on them.
		initView();
		initData();
		// merId is read again here and overwrites the value init loaded from the same key.
		sp = getActivity().getSharedPreferences("pos", Context.MODE_PRIVATE);
		login_phone = sp.getString("loginId", "");
		merId = sp.getString("merId", "");

		InitMerInfoTask initMerInfoTask = new InitMerInfoTask();
		// The order matters: doInBackground takes params[0] as loginId and params[1] as merId.
		initMerInfoTask.execute(login_phone, merId);

		// On a first creation merType has not been assigned yet, so this logs null. It is set
		// later by instantiateItem or by the task.
		Log.d("OnCreatView启动", merType + "等级");

		share_record =  t3Layout.findViewById(R.id.main_share_record);
		share_record.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i=new Intent(getActivity(), MerListActivity.class);
				getActivity().startActivity(i);
			}
		});
		// Touches anywhere in the container, including the strips beside the centre card, are
		// handed to the pager so a swipe there still pages.
		ryContainer.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return viewPager.dispatchTouchEvent(event);
			}

		});

		ViewpagerAdapter mAdapter = new ViewpagerAdapter();
		viewPager.setAdapter(mAdapter);
		// The limit equals the page count, so all three pages stay instantiated and
		// instantiateItem is not rerun while swiping between them.
		viewPager.setOffscreenPageLimit(mImgs.length);
		viewPager.setPageMargin(getResources().getDimensionPixelOffset(R.dimen.viewpager_margin));
		viewPager.setPageTransformer(true, new ZoomOutPageTransformer());
		viewPager.setOnPageChangeListener(this);
		// Runs after setAdapter, and swaps in a scroller whose page animation lasts 500.
		setViewPagerSpeed(500);
		viewPager.setCurrentItem(mPosition + 1);

		return t3Layout;
	}

	/**
	 * 向Sparsearry里面填充数据
	 */
	private void initData() {
		// For i = 0, 1, 2, the sex flag i % 3 != 0 gives false, true, true.
		for (int i = 0; i < mImgs.length; i++) {
			Info info = new Info();
			info.setPortraitId(mImgs[i]);
			// (int)(random * 25) is 0 to 24, and adding 16 happens before the string join, so ages
			// run from "16岁" to "40岁".
			info.setAge((int) (Math.random() * 25) + 16 + "岁");
			info.setName(mNames[(int) (Math.random() * mNames.length)]);
			info.setSex(i % 3 != 0);
			// Math.round yields a long from 0 to 1000, and the integer division by 100 truncates
			// it. For example, 0.4567 becomes 456.7, rounds to 457, then becomes 4.
			info.setDistance(Math.round(Math.random() * 10 * 100) / 100);
			mDatas.put(i, info);
		}
	}

	/**
	 * 初始化Viewpager相关属性
	 */
	private void initView() {
		viewPager = (CustomViewPager3D) t3Layout.findViewById(R.id.vp);
		ryContainer = (RelativeLayout) t3Layout.findViewById(R.id.ry_container);
	}

	/**
	 * 设置viewpager的滚动速度
	 *
	 * @param duration
	 */
	private void setViewPagerSpeed(int duration) {
		try {

			// Reflection replaces the private "mScroller" field of ViewPager. If the field is
			// absent, the exception is printed, scroller stays null and the default scroller
			// remains in place.
			Field field = ViewPager.class.getDeclaredField("mScroller");
			field.setAccessible(true);
			scroller = new FixedSpeedScroller(t3Layout.getContext(),
					new AccelerateInterpolator());
			field.set(viewPager, scroller);
			// The pager holds this same instance, so setting the duration after installing it
			// still takes effect.
			scroller.setmDuration(duration);
		} catch (NoSuchFieldException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onPageScrolled(int position, float positionOffset,
							   int positionOffsetPixels) {

		// During a drag, position is the leftmost page in view, so mPosition tracks the page to
		// the left of the scroll offset.
		mPosition = position;
	}

	@Override
	public void onPageSelected(int position) {

		// A negative speed below -3000 jumps to mPosition + 2; for example, from mPosition 0 it
		// goes to page 2. A positive speed above 3000 goes back one page, but only when mPosition
		// > 0 so the target stays non-negative. The speed is reset to 0 because setCurrentItem
		// fires onPageSelected again, and the reset keeps that second call from jumping once more.
		if (viewPager.getSpeed() < -3000) {
			viewPager.setCurrentItem(mPosition + 2);
			viewPager.setSpeed(0);
		} else if (viewPager.getSpeed() > 3000 && mPosition > 0) {
			viewPager.setCurrentItem(mPosition - 1);
			viewPager.setSpeed(0);
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	// Selects a page directly, with the same smooth scroll setCurrentItem gives.
	public void onRadarItemClick(int position) {
		viewPager.setCurrentItem(position);
	}

	/**
	 * ViewPager适配器
	 *
	 */
	class ViewpagerAdapter extends PagerAdapter implements View.OnClickListener,
			PlatformActionListener {

		@Override
		public int getCount() {
			return mImgs.length;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		/**
		 * 实例化条目
		 */
		@Override
		public Object instantiateItem(ViewGroup container, final int position) {
			// merType is re-read from preferences for every page built. Pages built before a task
			// commits use the previously stored value, or "" when none is stored.
			sp = getActivity().getSharedPreferences("pos", Context.MODE_PRIVATE);
			merType = sp.getString("merType", "");
			Log.d("身份级别",merType + "等级");
			// Only the portrait id of this entry is used below.
			info = mDatas.get(position);
			// 相当于getview()的convertview
			View view = LayoutInflater.from(t3Layout.getContext()).inflate(
					R.layout.viewpager_layout, null);
			View ivPortrait = view.findViewById(R.id.iv);

			// onClick dispatches on view ids, not on these fields, which end up holding only the
			// views of the last page built.
			viewShare1 = (View) view.findViewById(R.id.main_t2_share_1);
			viewShare2 = (View) view.findViewById(R.id.main_t2_share_3);
			viewShare3 = (View) view.findViewById(R.id.main_t2_share_2);
			viewShare4 = (View) view.findViewById(R.id.main_t2_share_4);
			// The adapter is the click listener for all four buttons, and for the dialog rows
			// created in onClick.
			viewShare1.setOnClickListener(this);
			viewShare2.setOnClickListener(this);
			viewShare3.setOnClickListener(this);
			viewShare4.setOnClickListener(this);

			vipupgrade = (ImageView) view.findViewById(R.id.vipupgrade);

			// Type A hides the button on page 0 and swaps its image on page 2. Type B hides it on
			// pages 0 and 2. Type C hides it on every page. Any other value, including "", leaves
			// it visible with its layout image.
			if(merType.equals("A")){
				if(position==0){
					vipupgrade.setVisibility(View.GONE);
				}else if(position==2){
					vipupgrade.setImageResource(R.drawable.fenxiang_shengjibojin);
				}
			}else if(merType.equals("B")){
				if(position==0){
					vipupgrade.setVisibility(View.GONE);
				}else if(position==2){
					vipupgrade.setVisibility(View.GONE);
				}
			}else if(merType.equals("C")){
				vipupgrade.setVisibility(View.GONE);
			}


			// The listener reads the merType field at click time, so a task result that arrives
			// after the card was built changes which upgrade opens. position is captured per card.
			vipupgrade.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Type A on page 1 opens the 328.00 upgrade with remark masf_ac, and on page 2
					// the 128.00 upgrade with remark masf_ab. Page 0 does nothing. Type B opens
					// the 228.00 upgrade with remark masf_bc from any page. Other types do
					// nothing.
					if ("A".equals(merType)) {
						if (position == 1) {
							String url = Constants.server_host
									+ Constants.server_doMerUpgrade_url
									+ "?merId=" + merId + "&transAmt=328.00" + "&gateId=weixin" + "&upgradeRemark=masf_ac" + "&appId=" + Constants.APPID;
							Intent intent = new Intent(mainActivity, WebViewMoreoneActivity.class);
							intent.putExtra("url", url);
							intent.putExtra("title", "会员升级");
							// showValue carries the same amount string that the URL sends as
							// transAmt.
							intent.putExtra("showValue", "328.00");
							intent.putExtra("back", "back");
							startActivity(intent);
						} else if (position == 2) {
							String url = Constants.server_host
									+ Constants.server_doMerUpgrade_url
									+ "?merId=" + merId + "&transAmt=128.00" + "&gateId=weixin" + "&upgradeRemark=masf_ab" + "&appId=" + Constants.APPID;
							Intent intent = new Intent(mainActivity, WebViewMoreoneActivity.class);
							intent.putExtra("url", url);
							intent.putExtra("title", "会员升级");
							intent.putExtra("showValue", "128.00");
							intent.putExtra("back", "back");
							startActivity(intent);
						}
					} else if ("B".equals(merType)) {
						String url = Constants.server_host
								+ Constants.server_doMerUpgrade_url
								+ "?merId=" + merId + "&transAmt=228.00" + "&gateId=weixin" + "&upgradeRemark=masf_bc" + "&appId=" + Constants.APPID;
						Intent intent = new Intent(mainActivity, WebViewMoreoneActivity.class);
						intent.putExtra("url", url);
						intent.putExtra("title", "会员升级");
						intent.putExtra("showValue", "228.00");
						intent.putExtra("back", "back");
						startActivity(intent);
					}
				}

			});

			ivPortrait.setBackgroundResource(info.getPortraitId());
			// The view itself is returned as the page key, which is what the identity check in
			// isViewFromObject expects.
			container.addView(view);
			return view;
		}

		/**
		 * 摧毁条目
		 */
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			View view = (View) object;
			container.removeView(view);
		}


		@Override
		public void onClick(View v) { // 点击操作
			try {
				// shareStr1 is shareStr with regUrl appended. SMS and the targeted send use
				// shareStr1, while the two WeChat branches pass regUrl separately through setUrl.
				// If merTypeName or merName was missing from preferences, that part of the
				// sentence is empty.
				String appName = getActivity().getString(R.string.app_name1);
				String shareStr = "我是" + memberName + merName + ",正在使用" + appName
						+ "收款，特推荐您下载体验！";
				String shareStr1 = "我是" + memberName + merName + ",正在使用"
						+ appName + "收款，特推荐您下载体验！" + regUrl;

				switch (v.getId()) {

					// Opens a bottom sheet whose two rows and cancel text also use this adapter as
					// listener, so their clicks come back into this switch under their own ids.
					case R.id.main_t2_share_1://微信分享
						view = LayoutInflater.from(mainActivity).inflate(
								R.layout.share, null);
						share_wechat_layout = (RelativeLayout) view
								.findViewById(R.id.share_wechat_layout);
						share_wxfriend_layout = (RelativeLayout) view
								.findViewById(R.id.share_wxfriend_layout);
						txt_cancel = (TextView) view.findViewById(R.id.txt_cancel);
						share_wechat_layout.setOnClickListener(this);
						share_wxfriend_layout.setOnClickListener(this);
						txt_cancel.setOnClickListener(this);
						// The other dialog branches dismiss Wxdialog. They can only be reached
						// after this branch has created it, because their views exist only inside
						// this dialog.
						Wxdialog = new Dialog(mainActivity,
								R.style.ActionSheetDialogStyle);
						Wxdialog.setContentView(view);
						Window dialogWindow = Wxdialog.getWindow();
						dialogWindow.setGravity(Gravity.BOTTOM | Gravity.LEFT);
						WindowManager.LayoutParams lp = dialogWindow
								.getAttributes();
						// Full screen width, pinned to the bottom-left with zero offset.
						lp.width = WindowManager.LayoutParams.MATCH_PARENT;
						lp.x = 0;
						lp.y = 0;
						dialogWindow.setAttributes(lp);
						Wxdialog.show();
						break;
					case R.id.main_t2_share_3:
						Intent i=new Intent(getActivity(), WebViewMoretwoActivity.class);
						// The URL carries the agent, merchant, login and session ids loaded by
						// init.
						String url= Constants.server_host
								+ Constants.server_createtgqrcode_url
								+ "?agentId="
								+ Constants.server_agent_id + "&merId=" + merId
								+ "&loginId=" + loginId + "&appId=" + Constants.APPID
								+ "&sessionId=" + sessionId;
						i.putExtra("url", url);
						i.putExtra("title", merName);
						getActivity().startActivity(i);
						break;
					case R.id.main_t2_share_2://短信分享
						sendSms(mainActivity, shareStr1);
						break;
					case R.id.main_t2_share_4://QQ分享
						initShareIntent(appName,shareStr1);
						break;
					case R.id.txt_cancel:
						Wxdialog.dismiss();
						break;
					case R.id.share_wechat_layout:
						// initSDK is called again before getPlatform in each WeChat branch.
						ShareSDK.initSDK(mainActivity);
						Wxdialog.dismiss();
						Log.i("微信分享", "分享");
						// This session share puts the personal sentence in the title and the fixed
						// slogan in the text. The Moments branch below swaps the two.
						Platform.ShareParams spWechat = new Platform.ShareParams();
						spWechat.setShareType(Platform.SHARE_WEBPAGE);
						spWechat.setTitle(shareStr);
						spWechat.setText("实时到账，示例付APP-最全的支付模式，移动支付新时代！");
						spWechat.setUrl(regUrl);

						// 本地图片
						Bitmap bitmap = BitmapFactory.decodeResource(
								getResources(), R.drawable.ic_launcher);
						spWechat.setImageData(bitmap);
						Log.i("微信分享", "spWechat" + spWechat);
						// The outcome arrives later through onCancel, onComplete or onError below.
						Platform wechat = ShareSDK.getPlatform(Wechat.NAME);
						wechat.setPlatformActionListener(this);
						wechat.share(spWechat);
						Log.i("微信分享", "wechat:::" + wechat);
						break;
					case R.id.share_wxfriend_layout:
						ShareSDK.initSDK(mainActivity);
						Wxdialog.dismiss();
						Platform.ShareParams spWxfriend = new Platform.ShareParams();
						spWxfriend.setShareType(Platform.SHARE_WEBPAGE);
						spWxfriend
								.setTitle("实时到账，示例付APP-最全的支付模式，移动支付新时代！");
						spWxfriend.setText(shareStr);
						spWxfriend.setUrl(regUrl);
						// 本地图片
						Bitmap bitmap2 = BitmapFactory.decodeResource(
								getResources(), R.drawable.ic_launcher);
						spWxfriend.setImageData(bitmap2);
						Platform wxfriend = ShareSDK
								.getPlatform(WechatMoments.NAME);
						wxfriend.setPlatformActionListener(this);
						wxfriend.share(spWxfriend);
						break;
					default:
						break;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onCancel(Platform platform, int action) {
			// Codes 0, 1 and 2 mean cancel, success and error. Posting to handler moves the toast
			// onto the looper of the thread that created the fragment.
			handler.sendEmptyMessage(0);
		}

		@Override
		public void onComplete(Platform platform, int action,
							   HashMap<String, Object> res) {
			handler.sendEmptyMessage(1);
		}

		@Override
		public void onError(Platform platform, int action, Throwable t) {
			handler.sendEmptyMessage(2);
		}
	}

	@Override
	public void onResume() {
		// Because onCreateView already started a task, the first display of this fragment runs two
		// queries. merId and merType here are locals, so the fields are untouched until the task
		// finishes.
		sp = getActivity().getSharedPreferences("pos", Context.MODE_PRIVATE);
		login_phone = sp.getString("loginId", "");
		String merId = sp.getString("merId", "");

		String merType = sp.getString("merType", "");

		InitMerInfoTask initMerInfoTask = new InitMerInfoTask();
		initMerInfoTask.execute(login_phone, merId);

		Log.d("OnResume返回", merType + "等级");

		super.onResume();
	}

	private void init(View t3Layout) {
		sp = mainActivity.getSharedPreferences("pos", Context.MODE_PRIVATE);
		merName = sp.getString("merName", "");
		loginId = sp.getString("loginId", "");
		merId = sp.getString("merId", "");
		sessionId = sp.getString("sessionId", "");
		memberName = sp.getString("merTypeName", "");
		// The registration link uses loginId as the mobile parameter and is fixed when init runs.
		regUrl = Constants.server_host + Constants.server_doReg_url + "?agentId="
				+ Constants.server_agent_id + "&mobile=" + loginId;

		// These are looked up in the activity's hierarchy, not in t3Layout.
		mainT1Image = (ImageView) getActivity().findViewById(
				R.id.main_t1_image);
		mainT3Image = (ImageView) getActivity().findViewById(
				R.id.main_t3_image);
		mainT1Text = (TextView) getActivity().findViewById(R.id.main_t1_text);
		mainT3Text = (TextView) getActivity().findViewById(R.id.main_t3_text);
		mImageUrl = new ArrayList<Integer>();
		mImageUrl.add(R.drawable.banner_v1);
		mImageUrl.add(R.drawable.banner_v2);
		mImageUrl.add(R.drawable.banner_v3);

		mImageTitle = new ArrayList<String>();
		// One title for each of the three banner images, in the same order.
		mImageTitle.add("北京");
		mImageTitle.add("北京");
		mImageTitle.add("北京");

		mAdView = (ImageCycleView) t3Layout.findViewById(R.id.ad_view);
		mAdView.setImageResources(mImageUrl, mImageTitle, mAdCycleViewListener,
				stype);
	}

	private ImageCycleView.ImageCycleViewListener mAdCycleViewListener = new ImageCycleView.ImageCycleViewListener() {

		@Override
		public void onImageClick(int position, View imageView) {

		}
	};

	/**
	 * 调用系统短信
	 *
	 * @param context
	 * @param smsBody
	 */
	private void sendSms(Context context, String smsBody) {
		// SENDTO with a bare "smsto:" leaves the recipient to the user and pre-fills the body from
		// "sms_body".
		Intent sendIntent = new Intent(Intent.ACTION_SENDTO);
		sendIntent.setData(Uri.parse("smsto:"));
		sendIntent.putExtra("sms_body", smsBody);
		context.startActivity(sendIntent);
	}

	@SuppressLint("ShowToast")
	Handler handler =new Handler(){

		@Override
		public void handleMessage(Message msg) {
			if(msg.what==0){
				Toast.makeText(mainActivity, "取消分享", 1000).show();
			}else if(msg.what==1){
				Toast.makeText(mainActivity, "分享成功", 1000).show();
			}else{
				Toast.makeText(mainActivity, "您的手机未安装微信，请安装……", 1000).show();
			}
		}

	};

	private void initShareIntent(String appName, String shareStr) {
		Intent intent=new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		// setPackage limits the plain-text send to one named app package. The chooser title is
		// appName.
		intent.setPackage("com.tencent.mobileqq");//QQ包名
		intent.putExtra(Intent.EXTRA_SUBJECT, share_intent);
		intent.putExtra(Intent.EXTRA_TEXT, shareStr);
		startActivity(Intent.createChooser(intent, appName));
	}

	class InitMerInfoTask extends AsyncTask<String, Integer, HashMap<String, String>> {
		@Override
		protected void onPreExecute() {

		}

		@Override
		protected HashMap<String, String> doInBackground(String... params) {
			// Every path leaves respCode and respDesc in the map: "999" when HttpRequest returns
			// "999999", "998" on any exception, and otherwise the server's own values.
			HashMap<String, String> returnMap = new HashMap<String, String>();
			try {
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("loginId", params[0]);
				map.put("merId", params[1]);

				String requestUrl = Constants.server_host + Constants.server_queryMerInfo_url;
				String responseStr = HttpRequest.getResponse(requestUrl, map);
				if ("999999".equals(responseStr)) {
					returnMap.put("respCode", "999");
					returnMap.put("respDesc", "网络异常");
				} else {
					JSONTokener jsonParser = new JSONTokener(responseStr);
					// A reply that is not a JSON object fails this cast and ends in the "998"
					// branch.
					JSONObject jsonObj = (JSONObject) jsonParser.nextValue();
					String respCode = jsonObj.getString("respCode");
					String respDesc = jsonObj.getString("respDesc");

					// An error reply may carry none of these fields; each then reads as "".
					returnMap.put("isAuthentication", jsonObj.optString("isAuthentication"));
					returnMap.put("merType", jsonObj.optString("merType"));
					returnMap.put("merTypeName", jsonObj.optString("merTypeName"));
					returnMap.put("respCode", respCode);
					returnMap.put("respDesc", respDesc);

					if (respCode.equals("000")) {
						// If merName or faceImgUrl is missing, getString throws and the catch
						// overwrites respCode "000" with "998".
						returnMap.put("merName", jsonObj.getString("merName"));
						returnMap.put("faceImgUrl", jsonObj.getString("faceImgUrl"));
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				returnMap.put("respCode", "998");
				returnMap.put("respDesc", "网络异常");
			}
			return returnMap;
		}

		@Override
		protected void onPostExecute(HashMap<String, String> resultMap) {
			String respCode = resultMap.get("respCode");
			String respDesc = resultMap.get("respDesc");
			// Only a successful reply sets the level; on a failure the field keeps the one it had.
			merType = "000".equals(respCode) ? resultMap.get("merType") : merType;
			Log.d("身份级别", merType + "查询等级");
			// Codes "0013" and "008" show respDesc in a dialog whose button opens LoginActivity
			// and finishes the host activity.
			if ("0013".equals(respCode)) {
				CustomDialog.Builder builder = new CustomDialog.Builder(
						mainActivity);
				builder.setTitle("提示");
				builder.setIsfalse(false);
				builder.setMessage(respDesc);
				builder.setPositiveButton("重新登录", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Intent intent = new Intent(mainActivity,LoginActivity.class);
						startActivity(intent);
						mainActivity.finish();
					}
				});

				builder.create().show();

			} else if ("008".equals(respCode)) {
				CustomDialog.Builder builder = new CustomDialog.Builder(
						mainActivity);
				builder.setTitle("提示");
				builder.setIsfalse(false);
				builder.setMessage(respDesc);
				builder.setPositiveButton("重新登录", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Intent intent = new Intent(mainActivity, LoginActivity.class);
						mainActivity.startActivity(intent);
						mainActivity.finish();
					}
				});
				builder.create().show();

			} else if (!"000".equals(respCode)) {
				ToastUtils.showToast(mainActivity, respDesc);
			} else if("000".equals(respCode)){
				try {
					String merId = sp.getString("merId", "");
					File file = new File(Environment.getExternalStorageDirectory(),
							"/uploadTemp/" + merId + ".jpg");
					file.exists();

					SharedPreferences sp = mainActivity
							.getSharedPreferences("pos", Context.MODE_PRIVATE);
					SharedPreferences.Editor editor = sp.edit();
					// Stores faceImgUrl and merType, so cards built after this point read the new
					// level.
					editor.putString("faceImgUrl", resultMap.get("faceImgUrl"));
					editor.putString("merType", resultMap.get("merType"));   //merType:身份级别
					// commit writes synchronously, so the read-back just below sees the value
					// stored here.
					editor.commit();

					sp = getActivity().getSharedPreferences("pos", Context.MODE_PRIVATE);
					merType1 = sp.getString("merType", "");
					Log.d("身份等级sp", "等级" + merType1);

				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}
}
