package cn.lanvitro;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import java.util.LinkedList;
import java.util.List;

import cn.dialog.ProgressDialogUtil;
import cn.lanvitro.util.SPutils;
import cn.lanvitro.util.ToastUtils;

/**
 * Base of the app's screens: the context, the "pos" preferences, a waiting dialog, and the list of
 * open screens that logout closes.
 */
public class BaseActivity extends Activity {
	public static List<Activity> allActivity = new LinkedList<Activity>();
	protected Context mContext;
	protected SharedPreferences sp;
	protected ProgressDialogUtil dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		sp = getSharedPreferences(SPutils.FILE_NAME, MODE_PRIVATE);
		dialog = new ProgressDialogUtil(this);
	}

	@Override
	protected void onDestroy() {
		allActivity.remove(this);
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
		super.onDestroy();
	}

	public void showToast(String msg) {
		ToastUtils.showToast(this, msg);
	}
}
