/*
 * Inflates the tab, writes the merchant name and the 商户号 line from the "pos" preferences, and
 * routes clicks on four entries to their screens through one switch on the view id. The text is
 * set once in onCreateView, so a changed name or id shows only when the view is built again.
 */
package cn.lanvitro.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.lanvitro.FriendsActivity;
import cn.lanvitro.GongZhongHaoActivity;
import cn.lanvitro.KefuActivity;
import cn.lanvitro.ManagementActivity;
import cn.velnelin.msfpos.R;

/**
 * The "me" tab: the merchant's name and id from the "pos" preferences, and the links to the
 * merchant's own screens.
 */
public class MainT4Fragment extends Fragment implements View.OnClickListener {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated with a null parent, so the container's layout parameters are not applied to the
		// root view.
		View t4Layout = inflater.inflate(R.layout.main_t5_layout, null);
		SharedPreferences sp = getActivity().getSharedPreferences("pos", Context.MODE_PRIVATE);
		((TextView) t4Layout.findViewById(R.id.merInfo)).setText(sp.getString("merName", "")
				+ "\n商户号：" + sp.getString("merId", ""));
		// Each id in this array needs a matching case below; an id without one falls to default
		// and does nothing.
		for (int id : new int[] { R.id.main_t3_pwd_mng, R.id.main_gongzhonghao, R.id.main_friendcircle, R.id.my_kefurexian }) {
			t4Layout.findViewById(id).setOnClickListener(this);
		}
		return t4Layout;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.main_t3_pwd_mng:
			startActivity(new Intent(getActivity(), ManagementActivity.class));
			break;
		case R.id.main_gongzhonghao:
			startActivity(new Intent(getActivity(), GongZhongHaoActivity.class));
			break;
		case R.id.main_friendcircle:
			startActivity(new Intent(getActivity(), FriendsActivity.class));
			break;
		case R.id.my_kefurexian:
			startActivity(new Intent(getActivity(), KefuActivity.class));
			break;
		default:
			break;
		}
	}
}
