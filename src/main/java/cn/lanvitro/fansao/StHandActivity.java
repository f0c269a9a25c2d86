/*
 * Shows the hand-held photo layout and keeps the ID name and number passed in the st_id_name and
 * st_id_number extras.
 */
package cn.lanvitro.fansao;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import cn.velnelin.msfpos.R;

public class StHandActivity extends Activity{
	private String name;
	private String number;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fansaoactivity_hand);
		
		Intent intent = getIntent();
		name = intent.getStringExtra("st_id_name");
		number = intent.getStringExtra("st_id_number");
		
	}

}
