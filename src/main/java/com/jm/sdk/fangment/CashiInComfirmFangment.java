/*
 * Once the card has been read and signed for, shows the amount and the masked card number and, on
 * confirm, posts the card data that ReaderFangment.cardRead left in PosData, with the order
 * number, to TRADE_PAY. The answer, whatever its code, is written back into PosData and the host
 * handler is told to show the result. The host app's trade listener from InitMacauPay hears of
 * both answers and network failures. The loading dialog and the network error display come from
 * SdkReply.
 */
package com.jm.sdk.fangment;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jm.sdk.beans.MPEvent;
import com.jm.sdk.beans.PosData;
import com.jm.sdk.beans.Utils;
import com.jm.sdk.golbal.Urls;
import com.jm.sdk.interf.MPTradeStatusListener;
import com.jm.sdk.macaupay.InitMacauPay;
import com.jm.sdk.tool.ResourceUtil;
import com.jm.sdk.tool.MyHttpClient;
import com.jm.sdk.utils.AmountUtils;

import java.util.HashMap;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * Confirms the swiped payment: pays the order with the card data (TRADE_PAY), tells the host app's trade
 * listener when one is set, and shows the result (222).
 */
public class CashiInComfirmFangment extends MPBasicFragment {
	private Handler mHandler;

	public CashiInComfirmFangment(Handler handler) {
		this.mHandler = handler;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The amount is kept in fen and shown in yuan. The card number is masked, so a 19-digit
		// number keeps its first 6 and last 4 digits with 9 stars between them.
		View view = inflater.inflate(ResourceUtil.findIdByName(getActivity(), "cashin_confirm", "layout"), null);
		((TextView) view.findViewById(findId("cashin_account_text")))
				.setText(AmountUtils.changeFen2Yuan(PosData.getPosData().getPayAmt()) + "元");
		((TextView) view.findViewById(findId("cashin_card_no_text"))).setText(Utils.hiddenCardNo(PosData.getPosData().getCardNo()));
		view.findViewById(findId("cashin_confirm_btn")).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				pay();
			}
		});
		view.findViewById(findId("btn_back")).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				getActivity().finish();
			}
		});
		return view;
	}

	private void pay() {
		PosData pd = PosData.getPosData();
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("prdordNo", pd.getPrdordNo());
		params.put("payType", pd.getPayType());
		params.put("rate", pd.getRate());
		params.put("termNo", pd.getTermNo());
		params.put("termType", pd.getTermType());
		params.put("track", pd.getTrack());
		params.put("random", pd.getRandom());
		params.put("mediaType", pd.getMediaType());
		params.put("period", pd.getPeriod());
		params.put("icdata", pd.getIcdata());
		params.put("crdnum", pd.getCrdnum());
		MyHttpClient.post(getActivity(), Urls.TRADE_PAY, params, new SdkReply(this) {
			// Overrides reply, not answer, so every REP_BODY reaches here and the result screen
			// shows failures too; code is true only for RSPCOD "000000".
			@Override
			void reply(JSONObject body) {
				PosData.getPosData().setResponseBody(body.toString());
				PosData.getPosData().setAction("ACTION_CARD");
				PosData.getPosData().setCode(body.optString("RSPCOD").equals("000000"));
				PosData.getPosData().setMsg(body.optString("RSPMSG"));
				MPTradeStatusListener listener = InitMacauPay.getTradeStatusEvent();
				if (listener != null) {
					listener.onUnionPayFinish(body.optString("RSPCOD"));
				}
				mHandler.sendEmptyMessage(MPEvent.MSG_COTO_SHOWMSG);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				MPTradeStatusListener listener = InitMacauPay.getTradeStatusEvent();
				if (listener != null) {
					listener.onFailed(responseBody);
				}
				super.onFailure(statusCode, headers, responseBody, error);
			}
		});
	}
}
