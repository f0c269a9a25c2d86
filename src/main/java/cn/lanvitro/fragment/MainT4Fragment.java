package cn.lanvitro.fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.velnelin.msfpos.R;

/**
 * The "me" tab: the merchant's name and id from the "pos" preferences, and the links to the
 * merchant's own screens.
 */
public class MainT4Fragment extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View t4Layout = inflater.inflate(R.layout.main_t5_layout, null);
		SharedPreferences sp = getActivity().getSharedPreferences("pos", Context.MODE_PRIVATE);
		((TextView) t4Layout.findViewById(R.id.merInfo)).setText(sp.getString("merName", "")
				+ "\n商户号：" + sp.getString("merId", ""));
		return t4Layout;
	}
}
