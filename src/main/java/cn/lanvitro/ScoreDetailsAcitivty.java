/*
 * Fills the header with the merchant's name and login phone, joined by two spaces, and the points
 * value from the JF00_acctBal preference; a missing key shows as empty text. The back button is
 * the only view listening, so any click closes the screen.
 */
package cn.lanvitro;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.velnelin.msfpos.R;

/**
 * The merchant's points (the JF00 account) as the home page last loaded them.
 */
public class ScoreDetailsAcitivty extends BaseActivity implements View.OnClickListener {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_score_details);
		findViewById(R.id.title_back).setOnClickListener(this);
		((TextView) findViewById(R.id.tv_name_phone)).setText(sp.getString("merName", "") + "  "
				+ sp.getString("loginId", ""));
		((TextView) findViewById(R.id.tv_integral_value)).setText(sp.getString("JF00_acctBal", ""));
	}

	@Override
	public void onClick(View v) {
		finish();
	}
}
