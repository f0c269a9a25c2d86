/*
 * Shows a screen whose single clickable text opens ProfitExplainActivity with a fixed Type label,
 * provided the host activity is a MainActivity.
 */
package cn.lanvitro.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.velnelin.msfpos.R;
import cn.lanvitro.MainActivity;
import cn.lanvitro.ProfitExplainActivity;

public class SelectFragment3 extends Fragment implements View.OnClickListener {
	private MainActivity mainActivity;
	private TextView tv_profit_explain;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.framwork3, null);
		// A host that is not a MainActivity throws ClassCastException here.
		mainActivity = (MainActivity) getActivity();
		init(view);
		return view;
	}

	private void init(View view) {

		tv_profit_explain = (TextView) view.findViewById(R.id.tv_profit_explain);
		tv_profit_explain.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		// Any exception from starting the activity is swallowed, so the tap does nothing.
		try {
			switch (v.getId()) {
			case R.id.tv_profit_explain:
				Intent i = new Intent(mainActivity,ProfitExplainActivity.class);
				// This label differs from the one SelectFragment2 sends under the same key.
				i.putExtra("Type", "大东家");
				startActivity(i);
				break;
			}

		} catch (Exception e) {

		}

	}
	
}
