/*
 * Takes the cardholder's signature after a card payment. The strokes drawn on a GestureOverlayView
 * are rendered to a PNG, Base64-encoded and posted with PosData's order number to UPLOAD_SIGNTURE.
 * Only a "000000" answer moves the host on to the payment confirmation; otherwise SdkReply toasts
 * RSPMSG and the pad stays up for another try.
 */
package com.jm.sdk.fangment;

import android.gesture.GestureOverlayView;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jm.sdk.beans.MPEvent;
import com.jm.sdk.beans.PosData;
import com.jm.sdk.golbal.Urls;
import com.jm.sdk.tool.ResourceUtil;
import com.jm.sdk.tool.MyHttpClient;
import com.jm.sdk.utils.AmountUtils;

import java.io.ByteArrayOutputStream;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * The cardholder signs for the swiped payment; the signature goes up with the order (UPLOAD_SIGNTURE),
 * then the host shows the payment confirmation (500).
 */
public class SignaturePadFangment extends MPBasicFragment {
	private Handler mHandler;
	/**
	 * Holds the strokes: read when saving, emptied by the clear button.
	 */
	private GestureOverlayView signaturePad;

	public SignaturePadFangment(Handler handler) {
		this.mHandler = handler;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(ResourceUtil.findIdByName(getActivity(), "signature_pads", "layout"), null);
		signaturePad = (GestureOverlayView) view.findViewById(findId("signature_pad"));
		((TextView) view.findViewById(findId("signature_showText")))
				.setText("消费金额：" + AmountUtils.changeFen2Yuan(PosData.getPosData().getPayAmt()) + "元");
		view.findViewById(findId("clear_button")).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// false clears the strokes at once, without the fade-out animation.
				signaturePad.clear(false);
			}
		});
		view.findViewById(findId("save_button")).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				upload();
			}
		});
		return view;
	}

	private void upload() {
		// At least one stroke is required; with none there is nothing to render.
		if (signaturePad.getGesture() == null || signaturePad.getGesture().getStrokesCount() == 0) {
			showShortToast("请持卡人签名");
			return;
		}
		// Rendered at the pad's own size with an 8-pixel inset and black strokes.
		Bitmap bitmap = signaturePad.getGesture().toBitmap(signaturePad.getWidth(), signaturePad.getHeight(), 8, Color.BLACK);
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("prdordNo", PosData.getPosData().getPrdordNo());
		// NO_WRAP keeps the Base64 text on one line for the form field. PNG is lossless, so the
		// quality of 100 has no effect.
		params.put("signImg", Base64.encodeToString(png.toByteArray(), Base64.NO_WRAP));
		MyHttpClient.post(getActivity(), Urls.UPLOAD_SIGNTURE, params, new SdkReply(this) {
			void answer(JSONObject body) {
				mHandler.sendEmptyMessage(MPEvent.MSG_GOTO_CASHINCOMFIRM);
			}
		});
	}
}
