/*
 * Base class for the SDK's fragments. It gives them a shared loading dialog, toast helpers,
 * network-error messages and lookup of resource ids by name. onCreate creates the dialog, so
 * showLoadingDialog can only be used after it has run. showLoadingDialogCannotCancle changes that
 * same dialog, creating one first if none exists.
 */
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
      // The isShowing check skips a dialog that is not up. The catch keeps any exception from
      // dismiss away from the caller, such as a network callback.
      if ((this.dialog != null) && (this.dialog.isShowing()))
        this.dialog.dismiss();
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }

  /**
   * Ids are resolved by name at run time through ResourceUtil, so a name missing from the layout
   * is not caught at build time.
   */
  protected int findId(String name)
  {
    return ResourceUtil.findIdByName(getActivity(), name, "id");
  }

  /**
   * Uses the context saved in onCreate; a dialog is created only when none exists yet.
   */
  private void getDialogInstance()
  {
    if (this.dialog == null)
    {
      this.dialog = new MyDialog(this.context);
      this.dialog.setCanceledOnTouchOutside(false);
    }
  }

  protected void networkError(int statusCode, Throwable error)
  {
    Logger.d("[networkError]=" + statusCode + " " + error.getMessage());
    try
    {
      // A status code of 0 is shown as a timeout in a long toast. Any other code, such as 500,
      // gets the general network error in a short toast.
      if (statusCode == 0)
        showLongToast(getActivity().getString(ResourceUtil.findIdByName(getActivity(), "mpsdk_str_network_timeout", "string")));
      else
        showShortToast(getActivity().getString(ResourceUtil.findIdByName(getActivity(), "mpsdk_str_network_error", "string")));
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }

  public void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    // Subclasses must call super.onCreate so that showLoadingDialog has a dialog to show.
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
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }

  protected void showLoadingDialogCannotCancle(String text)
  {
    getDialogInstance();
    if (!TextUtils.isEmpty(text))
      this.dialog.setText(text);
    this.dialog.setCanceledOnTouchOutside(false);
    // Back is blocked in two ways: the dialog is not cancelable, and the key listener below
    // consumes the back key and shows a toast. These settings stay on the shared dialog, so later
    // showLoadingDialog calls show it with back still blocked.
    this.dialog.setCancelable(false);
    this.dialog.setOnKeyListener(new DialogInterface.OnKeyListener()
    {
      public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event)
      {
        boolean consumed = false;
        if (keyCode == KeyEvent.KEYCODE_BACK)
        {
          Toast.makeText(MPBasicFragment.this.getActivity(), "此阶段不能返回", Toast.LENGTH_SHORT).show();
          consumed = true;
        }
        return consumed;
      }
    });
    // Finishes the activity if the dialog is cancelled anyway, for example by a cancel call from
    // code.
    this.dialog.setOnCancelListener(new DialogInterface.OnCancelListener()
    {
      public void onCancel(DialogInterface dialog)
      {
        MPBasicFragment.this.getActivity().finish();
      }
    });
    this.dialog.show();
  }

  protected void showLongToast(String msg)
  {
    // Nothing is shown for a null message or once the fragment has no activity, so a callback that
    // arrives late does not crash.
    if ((msg != null) && (getActivity() != null))
      Toast.makeText(getActivity(), msg, Toast.LENGTH_LONG).show();
  }

  protected void showShortToast(String msg)
  {
    if ((msg != null) && (getActivity() != null))
      Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
  }
}
