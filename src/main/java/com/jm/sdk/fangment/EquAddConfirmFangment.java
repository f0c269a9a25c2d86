/*
 * Confirms binding a terminal to the logged-in account. onCreateView shows the terminal number
 * from PosData and wires the confirm button to addEqu. addEqu posts the account from User.uAccount
 * together with that terminal number. The reply's message is written back to PosData under the
 * plain ACTION action, and the host Handler is sent MSG_COTO_SHOWMSG to show it. The back button
 * closes the activity.
 */
package com.jm.sdk.fangment;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.jm.sdk.beans.MPEvent;
import com.jm.sdk.beans.PosData;
import com.jm.sdk.golbal.Urls;
import com.jm.sdk.golbal.User;
import com.jm.sdk.tool.AsyncHttpResponseHandler;
import com.jm.sdk.tool.Logger;
import com.jm.sdk.tool.ResourceUtil;
import com.jm.sdk.tool.MyHttpClient;

import java.util.HashMap;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class EquAddConfirmFangment extends MPBasicFragment
{
  private Button confirm_btn;
  private Context ctx;
  private Handler mHandler;
  private TextView ksnText;
  private View view;

  /**
   * The Handler belongs to the host and receives MSG_COTO_SHOWMSG after the result is stored.
   */
  public EquAddConfirmFangment(Handler handler)
  {
    this.mHandler = handler;
  }

  private void addEqu()
  {
    HashMap<String, String> params = new HashMap<String, String>();
    params.put("custMobile", User.uAccount);
    params.put("termNo", PosData.getPosData().getTermNo());
    MyHttpClient.post(this.ctx, Urls.POS_BING, params, new AsyncHttpResponseHandler()
    {
      // A failed request leaves PosData untouched and shows no message; only onFinish runs, which
      // closes the loading dialog.
      public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error)
      {
      }

      public void onFinish()
      {
        EquAddConfirmFangment.this.dismissLoadingDialog();
      }

      public void onStart()
      {
        EquAddConfirmFangment.this.showLoadingDialog();
      }

      public void onSuccess(int statusCode, Header[] headers, byte[] responseBody)
      {
        Logger.json("[绑定]", responseBody);
        try
        {
          JSONObject body = new JSONObject(new String(responseBody)).getJSONObject("REP_BODY");
          // Both branches store the same fields, so a refused binding also reaches the result
          // screen with code true; only the server message tells the two outcomes apart.
          if (body.optString("RSPCOD").equals("000000"))
          {
            PosData.getPosData().setMsg(body.optString("RSPMSG"));
            PosData.getPosData().setCode(true);
            PosData.getPosData().setAction("ACTION");
            EquAddConfirmFangment.this.mHandler.sendEmptyMessage(MPEvent.MSG_COTO_SHOWMSG);
          }
          else
          {
            PosData.getPosData().setMsg(body.optString("RSPMSG"));
            PosData.getPosData().setCode(true);
            PosData.getPosData().setAction("ACTION");
            EquAddConfirmFangment.this.mHandler.sendEmptyMessage(MPEvent.MSG_COTO_SHOWMSG);
          }
        }
        catch (JSONException e)
        {
          // A reply that is not the expected JSON is only logged, so the user sees the dialog
          // close with no message.
          e.printStackTrace();
        }
      }
    });
  }

  public void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    this.ctx = getActivity();
  }

  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
  {
    this.view = inflater.inflate(ResourceUtil.findIdByName(this.ctx, "equ_add_confirm", "layout"), null);
    this.ksnText = ((TextView)this.view.findViewById(findId("equ_add_ksn_text")));
    this.ksnText.setText(PosData.getPosData().getTermNo());
    this.confirm_btn = ((Button)this.view.findViewById(findId("equ_add_confirm_btn")));
    this.confirm_btn.setOnClickListener(new View.OnClickListener()
    {
      public void onClick(View v)
      {
        EquAddConfirmFangment.this.addEqu();
      }
    });
    this.view.findViewById(findId("btn_back")).setOnClickListener(new View.OnClickListener()
    {
      public void onClick(View v)
      {
        EquAddConfirmFangment.this.getActivity().finish();
      }
    });
    return this.view;
  }
}
