package com.jm.sdk.fangment;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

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

  public EquAddConfirmFangment(Handler paramHandler)
  {
    this.mHandler = paramHandler;
  }

  private void addEqu()
  {
    HashMap<String, String> localHashMap = new HashMap<String, String>();
    localHashMap.put("custMobile", User.uAccount);
    localHashMap.put("termNo", PosData.getPosData().getTermNo());
    MyHttpClient.post(this.ctx, Urls.POS_BING, localHashMap, new AsyncHttpResponseHandler()
    {
      public void onFailure(int paramAnonymousInt, Header[] paramAnonymousArrayOfHeader, byte[] paramAnonymousArrayOfByte, Throwable paramAnonymousThrowable)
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

      public void onSuccess(int paramAnonymousInt, Header[] paramAnonymousArrayOfHeader, byte[] paramAnonymousArrayOfByte)
      {
        Logger.json("[绑定]", paramAnonymousArrayOfByte);
        try
        {
          JSONObject localJSONObject = new JSONObject(new String(paramAnonymousArrayOfByte)).getJSONObject("REP_BODY");
          if (localJSONObject.optString("RSPCOD").equals("000000"))
          {
            PosData.getPosData().setMsg(localJSONObject.optString("RSPMSG"));
            PosData.getPosData().setCode(true);
            PosData.getPosData().setAction("ACTION");
            EquAddConfirmFangment.this.mHandler.sendEmptyMessage(222);
          }
          else
          {
            PosData.getPosData().setMsg(localJSONObject.optString("RSPMSG"));
            PosData.getPosData().setCode(true);
            PosData.getPosData().setAction("ACTION");
            EquAddConfirmFangment.this.mHandler.sendEmptyMessage(222);
          }
        }
        catch (JSONException localJSONException)
        {
          localJSONException.printStackTrace();
        }
      }
    });
  }

  public void onCreate(Bundle paramBundle)
  {
    super.onCreate(paramBundle);
    this.ctx = getActivity();
  }

  public View onCreateView(LayoutInflater paramLayoutInflater, ViewGroup paramViewGroup, Bundle paramBundle)
  {
    this.view = paramLayoutInflater.inflate(ResourceUtil.findIdByName(this.ctx, "equ_add_confirm", "layout"), null);
    this.ksnText = ((TextView)this.view.findViewById(findId("equ_add_ksn_text")));
    this.ksnText.setText(PosData.getPosData().getTermNo());
    this.confirm_btn = ((Button)this.view.findViewById(findId("equ_add_confirm_btn")));
    this.confirm_btn.setOnClickListener(new View.OnClickListener()
    {
      public void onClick(View paramAnonymousView)
      {
        EquAddConfirmFangment.this.addEqu();
      }
    });
    this.view.findViewById(findId("btn_back")).setOnClickListener(new View.OnClickListener()
    {
      public void onClick(View paramAnonymousView)
      {
        EquAddConfirmFangment.this.getActivity().finish();
      }
    });
    return this.view;
  }
}
