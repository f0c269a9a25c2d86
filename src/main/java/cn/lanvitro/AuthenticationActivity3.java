package cn.lanvitro;

import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import cn.lanvitro.eneity.AddressResult;
import cn.velnelin.msfpos.R;

/**
 * Real-name check of the card-reader cashier: shows the province list (extra "data") that
 * StoreCashierAty fetched from the SDK backend.
 */
public class AuthenticationActivity3 extends BaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_authentication3);
		ArrayList<AddressResult.Province> provinces = getIntent().getParcelableArrayListExtra("data");
		List<String> names = new ArrayList<String>();
		for (AddressResult.Province province : provinces) {
			names.add(province.getProvinceName());
		}
		((ListView) findViewById(R.id.listview)).setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, names));
	}
}
