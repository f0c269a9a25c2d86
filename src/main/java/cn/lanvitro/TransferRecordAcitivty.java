package cn.lanvitro;

import android.os.Bundle;

import cn.velnelin.msfpos.R;

/**
 * The transfer menu's "转账记录" screen (its page).
 */
public class TransferRecordAcitivty extends BaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.acitivty_transfer_record);
	}
}
