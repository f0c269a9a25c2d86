package cn.lanvitro;

import android.os.Bundle;

import cn.velnelin.msfpos.R;

/**
 * The transfer menu's "转至手机号" screen (its page).
 */
public class TurnOutMoney1Activity extends BaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_turn_out_money1);
	}
}
