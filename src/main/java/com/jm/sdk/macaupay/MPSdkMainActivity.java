/*
 * Runs a card-payment SDK flow inside one activity, showing each step as a fragment in the
 * container whose id is looked up by the name mpsdk_fragment. On startup, init reads the
 * ACTION_TO_GO intent extra. Withdraw actions add their screen directly. Every other known action
 * posts a message to the handler mh, which builds a new fragment, passes it mh and adds it with a
 * fade. Confirmation, signature and message steps also hide the screen that led to them. That
 * screen is chosen by the action string and by fragment fields that earlier steps filled in, so
 * the steps only work in the order the flow sends them.
 */
package com.jm.sdk.macaupay;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.jm.sdk.beans.MPEvent;
import com.jm.sdk.beans.PosData;
import com.jm.sdk.fangment.AudioCardBalanceFangment;
import com.jm.sdk.fangment.AudioFangment;
import com.jm.sdk.fangment.BalanceComfirmFangment;
import com.jm.sdk.fangment.BluetoothCardBalanceFangmet;
import com.jm.sdk.fangment.BluetoothCheckFangment;
import com.jm.sdk.fangment.BluetoothcardFangment;
import com.jm.sdk.fangment.CashiInComfirmFangment;
import com.jm.sdk.fangment.EquAddConfirmFangment;
import com.jm.sdk.fangment.ShowMsgFangment;
import com.jm.sdk.fangment.SignaturePadFangment;
import com.jm.sdk.fangment.SwingBluetoothCardzxbBalanceFangment;
import com.jm.sdk.fangment.SwingBluetoothCardzxbFangment;
import com.jm.sdk.fangment.SwingBuletoothCardTyFragment;
import com.jm.sdk.fangment.SwingCardByAudioFangment;
import com.jm.sdk.fangment.WithdrawD0Fangment;
import com.jm.sdk.fangment.WithdrawT0Fangment;
import com.jm.sdk.fangment.WithdrawT1Fangment;
import com.jm.sdk.fangment.ZxbDeviceListFangment;
import com.jm.sdk.tool.ResourceUtil;

/**
 * Single host for all SDK screens; screens are stacked by add and hide rather than replaced, so
 * earlier fragments stay in the manager beneath the visible one.
 */
public class MPSdkMainActivity extends FragmentActivity {
	/**
	 * Message what-codes handled by mh; each code selects which fragment to create, and one
	 * further code, MPEvent.MSG_GOTO_BLUETOOTH_TY_HUNT, is taken from MPEvent.
	 */
	private static final int MSG_ADD_EQU = 100;
	private static final int MSG_ADD_EQU_CONFIRM = 101;
	private static final int MSG_GOTO_SWING_CARD_AUDIO = 102;
	private static final int MSG_GOTO_BALANCE = 103;
	private static final int MSG_GOTO_SWING_ZXB_BALANCE = 105;
	private static final int MSG_GOTO_SWING_ZXB_INFO = 106;
	private static final int MSG_GOTO_SWING_ZXB_CHECK = 107;
	private static final int MSG_ADD_MACHINE_CARDTY = 108;
	private static final int MSG_GOTO_BLUETOOTCH_CHECK = 110;
	private static final int MSG_GOTO_BLUETOOTCH_INFO = 111;
	private static final int MSG_GOTO_BLUETOOTCH_BALANCE = 112;
	private static final int MSG_SHOW = 222;
	private static final int MSG_GOTO_SWING_SIGNPAD = 400;
	private static final int MSG_GOTO_CASHINCOMFIRM = 500;
	private static final int MSG_GOTO_BALANCECOMFIRM = 600;

	/**
	 * Besides the intent value, the balance and cash-in confirmation steps overwrite this with
	 * their own marker strings, which the MSG_SHOW step later tests.
	 */
	private String action;// 前一个页面传过来的标志,根据标志显示相应的功能界面
	/**
	 * Assigned in init before any message is sent; messages are delivered only after onCreate
	 * returns, so every handler case sees it set.
	 */
	private FragmentManager fm;
	/**
	 * Each screen field keeps the latest instance of that screen so a later step can hide it; a
	 * field stays null until its step has run.
	 */
	private AudioFangment audio;
	private ZxbDeviceListFangment zxbdevicelist;
	private SignaturePadFangment signaturepad;
	private SwingCardByAudioFangment swingcardbyaudio;
	private EquAddConfirmFangment equaddconfirm;
	private BluetoothCheckFangment bluetoothcheck;
	private BluetoothcardFangment bluetoothcard;
	private BluetoothCardBalanceFangmet bluetoothcardbalance;
	private WithdrawT1Fangment withdrawt1;
	private WithdrawT0Fangment withdrawt0;
	private WithdrawD0Fangment withdrawD0Fangment;
	private AudioCardBalanceFangment audiobalance;
	private BalanceComfirmFangment balancecomfirm;
	private CashiInComfirmFangment cashiincomfirm;
	private ShowMsgFangment showmsg;
	private SwingBluetoothCardzxbFangment swingbluetoothcardzxb;
	private SwingBuletoothCardTyFragment swingBuletoothCardTyFragment;
	private SwingBluetoothCardzxbBalanceFangment swingbluetoothcardzxbbalance;
    private Context ctx;
    private String phone;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The screens are not restored after a recreate: init builds them afresh from the intent,
		// each with the handler that a restored one would lack.
		super.onCreate(null);
		// The layout and view ids are looked up by name through ResourceUtil, not through R constants.
		setContentView(ResourceUtil.findIdByName(MPSdkMainActivity.this,
				"mpsdk_main_layout", "layout"));
		ctx=MPSdkMainActivity.this;
		init();// 初始化页面，获取通过 key（ACTION_TO_GO） 获取到activity需要展示的功能界面
	}
	/**
	 * Created without a looper argument while the activity is constructed, so it runs on the
	 * thread that builds the activity and every fragment transaction happens there; every screen
	 * receives this same handler in its constructor.
	 */
	Handler mh = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Only init sends this, for ACTION_T0_EQULIST, and the resulting audio field is what
			// the confirmation step hides for that action.
			case MSG_ADD_EQU:// 添加T0设备
				audio = new AudioFangment(mh);
				FragmentTransaction transation = fm.beginTransaction();
				// 过渡动画样式
				transation.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
				transation.add(ResourceUtil.findIdByName(ctx, "mpsdk_fragment", "id"), audio);
				transation.commitAllowingStateLoss();

				break;
			// Which screen gets hidden depends on the entry action: for example
			// ACTION_ZXB_BANGDING hides zxbdevicelist, created earlier by
			// MSG_GOTO_SWING_ZXB_CHECK, and ACTION_BLUETOOTCH_BANGDING hides bluetoothcheck.
			case MSG_ADD_EQU_CONFIRM:// 验证
				equaddconfirm = new EquAddConfirmFangment(mh);
				FragmentTransaction equaddtransation = fm.beginTransaction();
				equaddtransation
						.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
				equaddtransation.add(ResourceUtil.findIdByName(ctx, "mpsdk_fragment", "id"), equaddconfirm);
				equaddtransation.commitAllowingStateLoss();
				if (action.equals("ACTION_T0_EQULIST")) {
					equaddtransation.hide(audio);
				}
				if(action.equals("ACTION_ZXB_BANGDING")){
					equaddtransation.hide(zxbdevicelist);
				}
				if(action.equals("ACTION_BLUETOOTCH_BANGDING")){
					equaddtransation.hide(bluetoothcheck);
				}
				break;
			case MSG_GOTO_SWING_CARD_AUDIO:// 主页音频刷卡收款
				swingcardbyaudio = new SwingCardByAudioFangment(mh);
				FragmentTransaction swingcardbyaudiotransation = fm
						.beginTransaction();
				swingcardbyaudiotransation
						.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
				swingcardbyaudiotransation.add(ResourceUtil.findIdByName(
						ctx, "mpsdk_fragment", "id"), swingcardbyaudio);
				swingcardbyaudiotransation.commitAllowingStateLoss();
				break;
			// The hidden screen is the card-swipe screen matching the entry action, so
			// ACTION_SWING_PAY hides swingcardbyaudio, built by MSG_GOTO_SWING_CARD_AUDIO.
			case MSG_GOTO_SWING_SIGNPAD:// 签名
				signaturepad = new SignaturePadFangment(mh);
				FragmentTransaction signaturepadtransation = fm.beginTransaction();
				signaturepadtransation
						.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
				signaturepadtransation.add(ResourceUtil.findIdByName(ctx,
						"mpsdk_fragment", "id"), signaturepad);
				signaturepadtransation.commitAllowingStateLoss();
				if (action.equals("ACTION_SWING_PAY")) {
					signaturepadtransation.hide(swingcardbyaudio);
				}
				if (action.equals("ACTION_ZXB_SWING_PAY")) {
					signaturepadtransation.hide(swingbluetoothcardzxb);
				}
				if(action.equals("ACTION_BLUETOOTCH_SWING_PAY")){
					signaturepadtransation.hide(bluetoothcard);
				}
				break;

			// One balance screen serves this entry; the ZXB and Bluetooth balance flows use their
			// own screens below.
			case MSG_GOTO_BALANCE:// 主页余额查询（都可以用同一个界面）
				audiobalance = new AudioCardBalanceFangment(mh);
				FragmentTransaction audiotransation = fm.beginTransaction();
				audiotransation
						.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
				audiotransation
						.add(ResourceUtil.findIdByName(ctx, "mpsdk_fragment",
								"id"), audiobalance);
				audiotransation.commitAllowingStateLoss();
				break;
				
			// Hides the balance screen of the entry action, then replaces action with a marker
			// string, so a later MSG_SHOW hides balancecomfirm; after this, no check against the
			// original ACTION_ strings matches any more.
			case MSG_GOTO_BALANCECOMFIRM:// 主页余额查询信息验证
				balancecomfirm = new BalanceComfirmFangment(mh);
				FragmentTransaction balancecomfirmtransation = fm
						.beginTransaction();
				balancecomfirmtransation
						.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
				balancecomfirmtransation.add(ResourceUtil.findIdByName(ctx,
						"mpsdk_fragment", "id"), balancecomfirm);
				balancecomfirmtransation.commitAllowingStateLoss();
				if (action.equals("ACTION_BALANCE")) {
					balancecomfirmtransation.hide(audiobalance);
				}
				if(action.equals("ACTION_ZXB_BALANCE")){
					balancecomfirmtransation.hide(swingbluetoothcardzxbbalance);
				}
				if(action.equals("ACTION_BLUETOOTCH_BALANCE")){
					balancecomfirmtransation.hide(bluetoothcardbalance);
				}
				action = "MSG_GOTO_BALANCECOMFIRM";
				break;
			// action is replaced before the transaction, and signaturepad is assumed to exist,
			// which holds only after MSG_GOTO_SWING_SIGNPAD has run in this activity.
			case MSG_GOTO_CASHINCOMFIRM:// 主页 收款信息验证
				action = "MSG_GOTO_CASHINCOMFIRM";
				cashiincomfirm = new CashiInComfirmFangment(mh);
				FragmentTransaction cashiincomfirmtransation = fm
						.beginTransaction();
				cashiincomfirmtransation
						.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
				cashiincomfirmtransation.add(ResourceUtil.findIdByName(ctx,
						"mpsdk_fragment", "id"), cashiincomfirm);
				cashiincomfirmtransation.commitAllowingStateLoss();
				cashiincomfirmtransation.hide(signaturepad);
				break;
				// Both codes open the same screen; init sends the MPEvent code for all three TY
				// actions, and those screens can tell the actions apart only through the action
				// stored in PosData.
				case MPEvent.MSG_GOTO_BLUETOOTH_TY_HUNT:
				case MSG_ADD_MACHINE_CARDTY:// 天燚蓝牙刷卡界面
					swingBuletoothCardTyFragment = new SwingBuletoothCardTyFragment(mh);
					FragmentTransaction  swingBuletoothCardTytransation = fm
							.beginTransaction();
					swingBuletoothCardTytransation
							.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
					swingBuletoothCardTytransation.add(ResourceUtil.findIdByName(ctx,
							"mpsdk_fragment", "id"), swingBuletoothCardTyFragment);
					swingBuletoothCardTytransation.commitAllowingStateLoss();
					break;
			// Hides zxbdevicelist, so this step follows MSG_GOTO_SWING_ZXB_CHECK, which init sends
			// for every ZXB action.
			case MSG_GOTO_SWING_ZXB_BALANCE:// 主页中信宝余额查询
				swingbluetoothcardzxbbalance = new SwingBluetoothCardzxbBalanceFangment(
						mh);
				FragmentTransaction swingbluetoothcardzxbtransation = fm
						.beginTransaction();
				swingbluetoothcardzxbtransation
						.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
				swingbluetoothcardzxbtransation.add(ResourceUtil.findIdByName(
						ctx, "mpsdk_fragment", "id"),
						swingbluetoothcardzxbbalance);
				swingbluetoothcardzxbtransation.commitAllowingStateLoss();
				swingbluetoothcardzxbtransation.hide(zxbdevicelist);

				break;
			// As with the ZXB balance step, this hides the device list that the ZXB check step
			// created.
			case MSG_GOTO_SWING_ZXB_INFO:// 中信宝刷卡收款界面
				swingbluetoothcardzxb = new SwingBluetoothCardzxbFangment(mh);
				FragmentTransaction swingbluetoothcardzxbtransations = fm
						.beginTransaction();
				swingbluetoothcardzxbtransations
						.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
				swingbluetoothcardzxbtransations.add(ResourceUtil
						.findIdByName(ctx, "mpsdk_fragment", "id"),
						swingbluetoothcardzxb);
				swingbluetoothcardzxbtransations.commitAllowingStateLoss();
				swingbluetoothcardzxbtransations.hide(zxbdevicelist);
				break;
			// Shared entry for ACTION_ZXB_BALANCE, ACTION_ZXB_SWING_PAY and ACTION_ZXB_BANGDING;
			// the device list is added without hiding anything because it is the first screen of
			// those flows.
			case MSG_GOTO_SWING_ZXB_CHECK:// 中信宝添加设备
				zxbdevicelist = new ZxbDeviceListFangment(mh);
				FragmentTransaction zxbdevicelisttransation = fm
						.beginTransaction();
				zxbdevicelisttransation
						.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
				zxbdevicelisttransation.add(
						ResourceUtil.findIdByName(ctx, "mpsdk_fragment", "id"),
						zxbdevicelist);
				zxbdevicelisttransation.commitAllowingStateLoss();
				break;
			// First screen of the Bluetooth binding flow; its instance is what MSG_ADD_EQU_CONFIRM
			// hides for ACTION_BLUETOOTCH_BANGDING.
			case MSG_GOTO_BLUETOOTCH_CHECK:// 添加蓝牙设备
				bluetoothcheck = new BluetoothCheckFangment(mh);
				FragmentTransaction bluetoothchecktransation = fm
						.beginTransaction();
				bluetoothchecktransation
						.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
				bluetoothchecktransation.add(
						ResourceUtil.findIdByName(ctx, "mpsdk_fragment", "id"),
						bluetoothcheck);
				bluetoothchecktransation.commitAllowingStateLoss();
				break;
				
			// Entry screen for ACTION_BLUETOOTCH_SWING_PAY; the signature step hides it for that
			// action.
			case MSG_GOTO_BLUETOOTCH_INFO:// 蓝牙刷卡收款（Bluetooth）
				bluetoothcard = new BluetoothcardFangment(mh);
				FragmentTransaction Bluetoothcardtransation = fm
						.beginTransaction();
				Bluetoothcardtransation
						.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
				Bluetoothcardtransation.add(
						ResourceUtil.findIdByName(ctx, "mpsdk_fragment", "id"),
						bluetoothcard);
				Bluetoothcardtransation.commitAllowingStateLoss();
				break;
			// Entry screen for ACTION_BLUETOOTCH_BALANCE; the balance confirmation step hides it
			// for that action.
			case MSG_GOTO_BLUETOOTCH_BALANCE:// 蓝牙余额查询
				bluetoothcardbalance = new BluetoothCardBalanceFangmet(mh);
				FragmentTransaction  bluetoothcardbalancetransation = fm
						.beginTransaction();
				bluetoothcardbalancetransation
						.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
				bluetoothcardbalancetransation.add(
						ResourceUtil.findIdByName(ctx, "mpsdk_fragment", "id"),
						bluetoothcardbalance);
				bluetoothcardbalancetransation.commitAllowingStateLoss();
				break;
			// Message screen shown at the end of a flow; which screen it covers is decided below
			// from the current action value.
			case MSG_SHOW:
				showmsg = new ShowMsgFangment(mh);
				FragmentTransaction showmsgtransation = fm.beginTransaction();
				showmsgtransation
						.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
				showmsgtransation.add(
						ResourceUtil.findIdByName(ctx, "mpsdk_fragment", "id"),
						showmsg);
				showmsgtransation.commitAllowingStateLoss();
				// Any action other than the two confirmation strings falls through to hiding
				// equaddconfirm, when that screen was added.
				if (action.equals("MSG_GOTO_BALANCECOMFIRM")) {
					showmsgtransation.hide(balancecomfirm);
				} else {
					if (action.equals("MSG_GOTO_CASHINCOMFIRM")) {
						showmsgtransation.hide(cashiincomfirm);
					} else if (equaddconfirm != null) {
						showmsgtransation.hide(equaddconfirm);
					}
				}
				break;
			}
		};
	};
	
	/**
	 * 初始化,获取到这个参数去显示不同的功能页面
	 */
	private void init() {
		// A missing extra leaves action null, and the first equals call then throws; an unknown
		// string matches no branch and leaves the container empty.
		action = getIntent().getStringExtra("ACTION_TO_GO");
		fm = getSupportFragmentManager();
		if (action.equals("ACTION_T0_EQULIST")) {
			mh.sendEmptyMessage(MSG_ADD_EQU);
		}
		// Matched by substring, so for example ACTION_T0_WITHDRAW goes to withdraw; a string
		// containing WITHDRAW that is none of its three values shows no screen.
		if (action.contains("WITHDRAW")) {
			withdraw();
		}
		if (action.equals("ACTION_BALANCE")) {
			mh.sendEmptyMessage(MSG_GOTO_BALANCE);
		}
		if (action.equals("ACTION_SWING_PAY")) {
			mh.sendEmptyMessage(MSG_GOTO_SWING_CARD_AUDIO);
		}
		// Device-based actions are also recorded through PosData.getPosData(), where screens that
		// only hold the handler can read which flow they belong to.
		if (action.equals("ACTION_ZXB_BALANCE")) {
			PosData.getPosData().setAction(action);
			mh.sendEmptyMessage(MSG_GOTO_SWING_ZXB_CHECK);
		}
		if (action.equals("ACTION_ZXB_SWING_PAY")) {
			PosData.getPosData().setAction(action);
			mh.sendEmptyMessage(MSG_GOTO_SWING_ZXB_CHECK);
		}
		if (action.equals("ACTION_ZXB_BANGDING")) {
			PosData.getPosData().setAction(action);
			mh.sendEmptyMessage(MSG_GOTO_SWING_ZXB_CHECK);
		}
		if(action.equals("ACTION_BLUETOOTCH_BALANCE")){
			PosData.getPosData().setAction(action);
			mh.sendEmptyMessage(MSG_GOTO_BLUETOOTCH_BALANCE);
		}
		if(action.equals("ACTION_BLUETOOTCH_SWING_PAY")){
			PosData.getPosData().setAction(action);
			mh.sendEmptyMessage(MSG_GOTO_BLUETOOTCH_INFO);
		}
		if(action.equals("ACTION_BLUETOOTCH_BANGDING")){
			PosData.getPosData().setAction(action);
			mh.sendEmptyMessage(MSG_GOTO_BLUETOOTCH_CHECK);
		}
		// All three TY actions post the same message, so the stored action is the only difference
		// between these flows.
		if(action.equals("ACTION_TY_BALANCE")){
			PosData.getPosData().setAction(action);
			mh.sendEmptyMessage(MPEvent.MSG_GOTO_BLUETOOTH_TY_HUNT);
		}
		if(action.equals("ACTION_TY_SWING_PAY")){
			PosData.getPosData().setAction(action);
			mh.sendEmptyMessage(MPEvent.MSG_GOTO_BLUETOOTH_TY_HUNT);
		}
		if(action.equals("ACTION_TY_BANGDING")){
			PosData.getPosData().setAction(action);
			mh.sendEmptyMessage(MPEvent.MSG_GOTO_BLUETOOTH_TY_HUNT);
		}
	}
	

	/**
	 * Unlike the other entries, the withdraw screens are added synchronously during onCreate
	 * rather than through mh; an unmatched action here adds nothing.
	 */
	private void withdraw() {
		if (action.equals("ACTION_T1_WITHDRAW")) {
			withdrawt1 = new WithdrawT1Fangment(mh);
			FragmentTransaction transation = fm.beginTransaction();
			// 过渡动画样式
			transation.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
			transation.add(ResourceUtil.findIdByName(ctx, "mpsdk_fragment",
					"id"), withdrawt1);
			transation.commitAllowingStateLoss();
		} else {
			if (action.equals("ACTION_T0_WITHDRAW")) {
				withdrawt0 = new WithdrawT0Fangment(mh);
				FragmentTransaction transation = fm.beginTransaction();
				// 过渡动画样式
				transation.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
				transation.add(ResourceUtil.findIdByName(ctx, "mpsdk_fragment",
						"id"), withdrawt0);
				transation.commitAllowingStateLoss();
			} else {
				if (action.equals("ACTION_D0_WITHDRAW")) {
					withdrawD0Fangment = new WithdrawD0Fangment(mh);
					FragmentTransaction transation = fm.beginTransaction();
					// 过渡动画样式
					transation
							.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
					transation.add(ResourceUtil.findIdByName(ctx,
							"mpsdk_fragment", "id"), withdrawD0Fangment);
					transation.commitAllowingStateLoss();
				}
			}
		}
	}
	/**
	 * Adds nothing beyond the base class teardown; the fragments and mh are not cleared here.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
