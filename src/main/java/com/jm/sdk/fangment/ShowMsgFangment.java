/*
 * Shows the result that the confirm screens stored in PosData. onCreateView reads the action, code
 * and message once and picks the top button label from the action. For the two card actions it
 * also picks a success or failure image from code. Both buttons close the activity.
 */
package com.jm.sdk.fangment;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.jm.sdk.beans.PosData;
import com.jm.sdk.tool.ResourceUtil;

public class ShowMsgFangment extends MPBasicFragment
{
  private String action;
  private Button backBtn;
  private Boolean code;
  private Context ctx;
  private ImageView ivCode;
  private Handler mHandler;
  private String msg;
  private TextView tvMsg;
  private View view;

  public ShowMsgFangment(Handler handler)
  {
    this.mHandler = handler;
  }

  public void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    this.ctx = getActivity();
  }

  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
  {
    this.view = inflater.inflate(ResourceUtil.findIdByName(this.ctx, "show_msg", "layout"), null);
    this.backBtn = ((Button)this.view.findViewById(findId("btn_back")));
    // The action must be non-null here. For the two card actions code must be non-null too,
    // because it is unboxed in the if.
    this.action = PosData.getPosData().getAction();
    this.code = PosData.getPosData().isCode();
    this.msg = PosData.getPosData().getMsg();
    this.ivCode = ((ImageView)this.view.findViewById(findId("iv_show_msg_code")));
    // For example, a balance query stored with code true shows the balance image, while false
    // shows the failure image.
    if (this.action.equals("ACTION_CARD_QUERY"))
    {
      this.backBtn.setText("银行卡查询");
      if (this.code)
        this.ivCode.setImageResource(ResourceUtil.findIdByName(this.ctx, "iv_balance", "drawable"));
      else
        this.ivCode.setImageResource(ResourceUtil.findIdByName(this.ctx, "iv_fail", "drawable"));
    }
    else if (this.action.equals("ACTION_CARD"))
    {
      this.backBtn.setText("支付结果");
      if (this.code)
        this.ivCode.setImageResource(ResourceUtil.findIdByName(this.ctx, "iv_success", "drawable"));
      else
        this.ivCode.setImageResource(ResourceUtil.findIdByName(this.ctx, "iv_fail", "drawable"));
    }
    else if (this.action.equals("ACTION"))
    {
      // The binding action sets only the label, so the image stays as the layout defines it.
      this.backBtn.setText("设备绑定");
    }
    this.tvMsg = ((TextView)this.view.findViewById(findId("tv_show_msg_info")));
    this.tvMsg.setText(this.msg);
    this.view.findViewById(findId("btn_show_msg_confirm")).setOnClickListener(new View.OnClickListener()
    {
      public void onClick(View v)
      {
        ShowMsgFangment.this.getActivity().finish();
      }
    });
    this.backBtn.setOnClickListener(new View.OnClickListener()
    {
      public void onClick(View v)
      {
        ShowMsgFangment.this.getActivity().finish();
      }
    });
    return this.view;
  }
}
