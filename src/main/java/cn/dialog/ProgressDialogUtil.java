/*
 * Waiting dialog with one line of text. The constructor sets the loading layout and looks up its
 * message view, so setMessage works any time after construction. An outside touch never closes it,
 * while Back follows Dialog's default cancelable setting.
 */
package cn.dialog;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import cn.velnelin.msfpos.R;

/**
 * The waiting dialog shown while a request runs.
 */
public class ProgressDialogUtil extends Dialog {
	private TextView messageView;

	public ProgressDialogUtil(Context context) {
		this(context, R.style.ProgressDialog);
	}

	public ProgressDialogUtil(Context context, int theme) {
		super(context, theme);
		setContentView(R.layout.view_custom_loading_dialog);
		messageView = (TextView) findViewById(R.id.tv_load_dialog);
		setCanceledOnTouchOutside(false);
	}

	public void setMessage(String message) {
		messageView.setText(message);
	}
}
