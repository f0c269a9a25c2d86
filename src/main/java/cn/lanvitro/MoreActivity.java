/*
 * Static page whose only wired control is the title's back button, so every click that reaches
 * onClick finishes the screen.
 */
package cn.lanvitro;

import android.os.Bundle;
import android.view.View;

import cn.velnelin.msfpos.R;

/**
 * The "more services" page of the home grid.
 */
public class MoreActivity extends BaseActivity implements View.OnClickListener {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.more_activity);
		findViewById(R.id.title_back).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		finish();
	}
}
