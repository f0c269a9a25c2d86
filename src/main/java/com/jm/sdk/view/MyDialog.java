/*
 * A Dialog that shows the SDK's loading layout under the loading_dialog_style theme. The style,
 * the layout and the message view's id are resolved by name at runtime, and setText changes the
 * message.
 */
package com.jm.sdk.view;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import com.jm.sdk.tool.ResourceUtil;

/** The SDK's waiting dialog (layout mpsdk_common_loading_dialog). */
public class MyDialog extends Dialog {
	private TextView textView;

	public MyDialog(Context context) {
		super(context, ResourceUtil.findIdByName(context, "loading_dialog_style", "style"));
		setContentView(ResourceUtil.findIdByName(context, "mpsdk_common_loading_dialog", "layout"));
		textView = (TextView) findViewById(ResourceUtil.findIdByName(context, "tv_common_dialog_loading", "id"));
	}

	public void setText(String text) {
		textView.setText(text);
	}
}
