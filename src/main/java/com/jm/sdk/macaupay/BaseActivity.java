package com.jm.sdk.macaupay;

import android.app.Activity;
import android.widget.Toast;

import com.jm.sdk.view.MyDialog;

/** Base of the SDK's own screens: a waiting dialog and short toasts. */
public class BaseActivity extends Activity {
	protected MyDialog dialog;

	protected void showLoadingDialog() {
		if (dialog == null) {
			dialog = new MyDialog(this);
			dialog.setCanceledOnTouchOutside(false);
		}
		dialog.show();
	}

	protected void dismissLoadingDialog() {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}

	protected void showShortToast(String msg) {
		Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
	}
}
