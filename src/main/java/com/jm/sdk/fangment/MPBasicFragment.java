package com.jm.sdk.fangment;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.widget.Toast;

import com.jm.sdk.tool.Logger;
import com.jm.sdk.tool.ResourceUtil;
import com.jm.sdk.view.MyDialog;

public class MPBasicFragment extends Fragment
{
  private Context context;
  protected MyDialog dialog;

  protected void dismissLoadingDialog()
  {
    try
    {
      if ((this.dialog != null) && (this.dialog.isShowing()))
        this.dialog.dismiss();
    }
    catch (Exception localException)
    {
      localException.printStackTrace();
    }
  }

  protected int findId(String paramString)
  {
    return ResourceUtil.findIdByName(getActivity(), paramString, "id");
  }

  private void getDialogInstance()
  {
    if (this.dialog == null)
    {
      this.dialog = new MyDialog(this.context);
      this.dialog.setCanceledOnTouchOutside(false);
    }
  }

  protected void networkError(int paramInt, Throwable paramThrowable)
  {
    Logger.d("[networkError]=" + paramInt + " " + paramThrowable.getMessage());
    try
    {
      if (paramInt == 0)
        sl(getActivity().getString(ResourceUtil.findIdByName(getActivity(), "mpsdk_str_network_timeout", "string")));
      else
        ss(getActivity().getString(ResourceUtil.findIdByName(getActivity(), "mpsdk_str_network_error", "string")));
    }
    catch (Exception localException)
    {
      localException.printStackTrace();
    }
  }

  public void onCreate(Bundle paramBundle)
  {
    super.onCreate(paramBundle);
    this.dialog = new MyDialog(getActivity());
    this.dialog.setCanceledOnTouchOutside(false);
    this.context = getActivity();
  }

  protected synchronized void showLoadingDialog()
  {
    try
    {
      this.dialog.show();
    }
    catch (Exception localException)
    {
      localException.printStackTrace();
    }
  }

  protected void showLoadingDialogCannotCancle(String paramString)
  {
    getDialogInstance();
    if (!TextUtils.isEmpty(paramString))
      this.dialog.setText(paramString);
    this.dialog.setCanceledOnTouchOutside(false);
    this.dialog.setCancelable(false);
    this.dialog.setOnKeyListener(new DialogInterface.OnKeyListener()
    {
      public boolean onKey(DialogInterface paramAnonymousDialogInterface, int paramAnonymousInt, KeyEvent paramAnonymousKeyEvent)
      {
        boolean bool = false;
        if (paramAnonymousInt == 4)
        {
          Toast.makeText(MPBasicFragment.this.getActivity(), "此阶段不能返回", 0).show();
          bool = true;
        }
        return bool;
      }
    });
    this.dialog.setOnCancelListener(new DialogInterface.OnCancelListener()
    {
      public void onCancel(DialogInterface paramAnonymousDialogInterface)
      {
        MPBasicFragment.this.getActivity().finish();
      }
    });
    this.dialog.show();
  }

  protected void sl(String paramString)
  {
    if ((paramString != null) && (getActivity() != null))
      Toast.makeText(getActivity(), paramString, 1).show();
  }

  protected void ss(String paramString)
  {
    if ((paramString != null) && (getActivity() != null))
      Toast.makeText(getActivity(), paramString, 0).show();
  }
}
