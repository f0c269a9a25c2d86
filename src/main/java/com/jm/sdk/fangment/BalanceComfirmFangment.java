/*
 * Runs the confirm step of a bank card balance query. The confirm button calls comfirm. For the
 * first two reader types, comfirm checks a typed PIN and fetches a PIN key from the server before
 * goPay runs; other types go to goPay directly. goPay sets the PIN block and posts the query. Card
 * data is read from the shared PosData singleton, the outcome is written back to it, and
 * MSG_COTO_SHOWMSG is sent to the host Handler. Each request shows the loading dialog in onStart
 * and dismisses it in onFinish.
 */
package com.jm.sdk.fangment;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jm.sdk.beans.MPEvent;
import com.jm.sdk.beans.PosData;
import com.jm.sdk.beans.Utils;
import com.jm.sdk.golbal.Urls;
import com.jm.sdk.tool.AsyncHttpResponseHandler;
import com.jm.sdk.tool.Logger;
import com.jm.sdk.tool.ResourceUtil;
import com.jm.sdk.tool.MyHttpClient;
import com.jm.sdk.tool.PinDes;

import java.util.HashMap;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class BalanceComfirmFangment extends MPBasicFragment
{
  private TextView cardNoText;
  /**
   * Holds the typed PIN first, and is then overwritten by the encrypted or reader-supplied PIN
   * block that goPay sends.
   */
  private String cardPwd;
  private EditText cardPwdEdit;
  private Context ctx;
  private LinearLayout linearpwd;
  private LinearLayout ll_card;
  private Handler mHandler;
  /**
   * Set only by a successful key response; goPay reads it when it encrypts the typed PIN.
   */
  private String pinkey;
  private View view;

  /**
   * The Handler belongs to the host and receives MSG_COTO_SHOWMSG once a result is stored in
   * PosData.
   */
  public BalanceComfirmFangment(Handler handler)
  {
    this.mHandler = handler;
  }

  private void comfirm()
  {
    // For these two reader types the typed PIN is trimmed and checked before any request. An empty
    // value, or one whose length is not exactly six (such as 12345), stops with a toast and sends
    // nothing.
    if ((PosData.getPosData().getType().equals("音频刷卡器")) || (PosData.getPosData().getType().equals("蓝牙2刷卡器")))
    {
      this.cardPwd = this.cardPwdEdit.getText().toString().trim();
      if (TextUtils.isEmpty(this.cardPwd))
        showShortToast(getResources().getString(ResourceUtil.findIdByName(this.ctx, "inputbankCardPwd", "string")));
      else if (this.cardPwd.length() != 6)
        showShortToast("银行卡密码长度应为6位数");
      else
        downloadPineky();
    }
    else
    {
      // Other reader types skip the PIN check and the key download.
      goPay();
    }
  }

  private void downloadPineky()
  {
    HashMap<String, String> params = new HashMap<String, String>();
    params.put("termNo", PosData.getPosData().getTermNo());
    params.put("termType", PosData.getPosData().getTermType());
    params.put("sg_number", "2");
    MyHttpClient.post(this.ctx, Urls.BLUETOOTH_SIGN, params, new AsyncHttpResponseHandler()
    {
      public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error)
      {
        BalanceComfirmFangment.this.showShortToast("网络错误");
      }

      public void onFinish()
      {
        super.onFinish();
        BalanceComfirmFangment.this.dismissLoadingDialog();
      }

      public void onStart()
      {
        super.onStart();
        BalanceComfirmFangment.this.showLoadingDialog();
      }

      public void onSuccess(int statusCode, Header[] headers, byte[] responseBody)
      {
        try
        {
          JSONObject body = new JSONObject(new String(responseBody)).getJSONObject("REP_BODY");
          // Only the response code 000000 counts as success. The key must be stored before goPay
          // runs, because goPay reads it from the field.
          if (body.optString("RSPCOD").equals("000000"))
          {
            BalanceComfirmFangment.this.pinkey = body.optString("zpinkey");
            BalanceComfirmFangment.this.goPay();
          }
          else
          {
            // When the key request is refused, the server message goes to the result screen under
            // the card query action. code is still set true, so that screen shows the same image
            // as a successful query.
            PosData.getPosData().setAction("ACTION_CARD_QUERY");
            PosData.getPosData().setCode(true);
            PosData.getPosData().setMsg(body.optString("RSPMSG"));
            BalanceComfirmFangment.this.mHandler.sendEmptyMessage(MPEvent.MSG_COTO_SHOWMSG);
          }
        }
        catch (JSONException e)
        {
          e.printStackTrace();
          BalanceComfirmFangment.this.showShortToast("数据解析失败");
        }
      }
    });
  }

  private void goPay()
  {
    // The three Bluetooth reader types named here supply a ready PIN block through PosData. Every
    // other type has its typed PIN encrypted here with the downloaded key and the card number.
    if ((!PosData.getPosData().getType().equals("蓝牙刷卡器")) && (!PosData.getPosData().getType().equals("QPos蓝牙刷卡器")) && (!PosData.getPosData().getType().equals("天喻蓝牙刷卡器")))
    {
      try
      {
        this.cardPwd = PinDes.pinResultMak("YOUR_PIN_MASTER_KEY_HEX", this.pinkey, PosData.getPosData().getCardNo(), this.cardPwd);
      }
      catch (Exception e)
      {
        // the PIN could not be encrypted, so nothing is sent
        showShortToast("密码加密失败");
        return;
      }
    }
    else
    {
      this.cardPwd = PosData.getPosData().getPinblok();
    }
    HashMap<String, String> params = new HashMap<String, String>();
    params.put("termNo", PosData.getPosData().getTermNo());
    params.put("termType", PosData.getPosData().getTermType());
    params.put("track", PosData.getPosData().getTrack());
    params.put("pinblk", this.cardPwd);
    params.put("random", PosData.getPosData().getRandom());
    params.put("mediaType", PosData.getPosData().getMediaType());
    params.put("period", PosData.getPosData().getPeriod());
    params.put("icdata", PosData.getPosData().getIcdata());
    params.put("crdnum", PosData.getPosData().getCrdnum());
    params.put("mac", "");
    MyHttpClient.post(this.ctx, Urls.CARD_QUERY, params, new AsyncHttpResponseHandler()
    {
      public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error)
      {
        // showShortToast ignores a null message, so a failure whose error has no message shows
        // nothing.
        BalanceComfirmFangment.this.showShortToast(error.getMessage());
      }

      public void onFinish()
      {
        super.onFinish();
        BalanceComfirmFangment.this.dismissLoadingDialog();
      }

      public void onStart()
      {
        super.onStart();
        BalanceComfirmFangment.this.showLoadingDialog();
      }

      public void onSuccess(int statusCode, Header[] headers, byte[] responseBody)
      {
        Logger.json(responseBody);
        try
        {
          JSONObject body = new JSONObject(new String(responseBody)).getJSONObject("REP_BODY");
          // The stored card data is cleared before the result fields are written, so the clear
          // cannot wipe them. This happens for every parsed reply, whatever its response code.
          PosData.getPosData().clearPosData();
          PosData.getPosData().setAction("ACTION_CARD_QUERY");
          PosData.getPosData().setCode(true);
          PosData.getPosData().setMsg(body.optString("RSPMSG"));
          BalanceComfirmFangment.this.mHandler.sendEmptyMessage(MPEvent.MSG_COTO_SHOWMSG);
        }
        catch (JSONException e)
        {
          e.printStackTrace();
          BalanceComfirmFangment.this.showShortToast("数据解析失败");
        }
      }
    });
  }

  public void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    // The context is saved here because onCreateView, which runs after onCreate, needs it to
    // resolve the layout by name.
    this.ctx = getActivity();
  }

  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
  {
    this.view = inflater.inflate(ResourceUtil.findIdByName(this.ctx, "balance_confirm", "layout"), null);
    this.cardNoText = ((TextView)this.view.findViewById(findId("cashin_card_no_text")));
    this.cardPwdEdit = ((EditText)this.view.findViewById(findId("cash_bank_pwd_edit")));
    this.linearpwd = ((LinearLayout)this.view.findViewById(findId("linearpwd")));
    this.ll_card = ((LinearLayout)this.view.findViewById(findId("ll_card")));
    // The card number is shown through Utils.hiddenCardNo, not as stored.
    this.cardNoText.setText(Utils.hiddenCardNo(PosData.getPosData().getCardNo()));
    // These reader types take their PIN block from the reader, so the PIN row is hidden. The
    // second type also hides the card number row.
    if (PosData.getPosData().getType().equals("蓝牙刷卡器"))
    {
      this.linearpwd.setVisibility(View.GONE);
    }
    else if (PosData.getPosData().getType().equals("QPos蓝牙刷卡器"))
    {
      this.linearpwd.setVisibility(View.GONE);
      this.ll_card.setVisibility(View.GONE);
    }
    this.view.findViewById(findId("btn_back")).setOnClickListener(new View.OnClickListener()
    {
      public void onClick(View v)
      {
        BalanceComfirmFangment.this.getActivity().finish();
      }
    });
    this.view.findViewById(findId("balance_confirm_btn")).setOnClickListener(new View.OnClickListener()
    {
      public void onClick(View v)
      {
        BalanceComfirmFangment.this.comfirm();
      }
    });
    return this.view;
  }
}
