package cn.lanvitro;

import android.os.Bundle;

import cn.velnelin.msfpos.R;

/**
 * The transfer menu's "二维码收款" screen (its page).
 */
public class ReceivablesActivity extends BaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_receivables);
	}
}
