/*
 * Shows the account balance and bound card on opening, then withdraws a typed amount in yuan, sent
 * in fen with the settlement type from casType(). Subclasses change only casType(), which also
 * sets the title and the PosData action, so the T1, T0 and D0 screens share every request and the
 * layout. A successful withdrawal fills PosData with the action, the message and the new balance,
 * and has the host show the result.
 */
package com.jm.sdk.fangment;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.jm.sdk.beans.MPEvent;
import com.jm.sdk.beans.PosData;
import com.jm.sdk.beans.Utils;
import com.jm.sdk.golbal.Urls;
import com.jm.sdk.tool.ResourceUtil;
import com.jm.sdk.tool.MyHttpClient;
import com.jm.sdk.utils.AmountUtils;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * Withdraws to the bound bank card, settled T+1: shows the balance (QUERY_BALANCE), sends the amount
 * (WITHFRAW, fen) and shows the result (222). WithdrawD0Fangment and WithdrawT0Fangment settle otherwise.
 */
public class WithdrawT1Fangment extends MPBasicFragment {
	private Handler mHandler;
	private TextView balanceText;
	private TextView cardText;
	private EditText moneyEdit;

	public WithdrawT1Fangment(Handler handler) {
		this.mHandler = handler;
	}

	/** The settlement type sent as casType, and the screen's title. */
	protected String casType() {
		return "T1";
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(ResourceUtil.findIdByName(getActivity(), "account_withdraw", "layout"), null);
		((TextView) view.findViewById(findId("common_title_name"))).setText(casType() + "提现");
		balanceText = (TextView) view.findViewById(findId("tv_balance_total"));
		cardText = (TextView) view.findViewById(findId("tv_account_withdraw_bank_card_no"));
		moneyEdit = (EditText) view.findViewById(findId("et_account_withdraw_money"));
		view.findViewById(findId("common_title_back")).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				getActivity().finish();
			}
		});
		view.findViewById(findId("btn_account_withdraw_confirm")).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				withdraw();
			}
		});
		// The balance is requested each time the view is made.
		queryBalance();
		return view;
	}

	private void queryBalance() {
		MyHttpClient.post(getActivity(), Urls.QUERY_BALANCE, new HashMap<String, String>(), new SdkReply(this) {
			void answer(JSONObject body) {
				balanceText.setText(AmountUtils.changeFen2Yuan(body.optString("acBal")) + "元");
				// Amounts from the backend are in fen; the bound card number is masked as on the
				// payment screens.
				cardText.setText(Utils.hiddenCardNo(body.optString("cardNo")));
			}
		});
	}

	private void withdraw() {
		String money = moneyEdit.getText().toString().trim();
		// Yuan with at most two decimals: "100", "12.5" and "12.50" pass, while ".5", "12." and
		// "1.234" are refused before any request.
		if (!money.matches("\\d+(\\.\\d{1,2})?")) {
			showShortToast("请输入正确的提现金额");
			return;
		}
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("extractAmt", AmountUtils.changeY2F(money));
		params.put("casType", casType());
		MyHttpClient.post(getActivity(), Urls.WITHFRAW, params, new SdkReply(this) {
			void answer(JSONObject body) {
				// The action depends on the subclass, e.g. "ACTION_D0_WITHDRAW". code can be set
				// to true because answer runs only on RSPCOD "000000".
				PosData.getPosData().setAction("ACTION_" + casType() + "_WITHDRAW");
				PosData.getPosData().setCode(true);
				PosData.getPosData().setMsg(body.optString("RSPMSG") + "，可用余额" + AmountUtils.changeFen2Yuan(body.optString("acBal")) + "元");
				mHandler.sendEmptyMessage(MPEvent.MSG_COTO_SHOWMSG);
			}
		});
	}
}
