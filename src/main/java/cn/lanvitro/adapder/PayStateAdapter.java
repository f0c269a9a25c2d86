/*
 * Binds each PayState choice to the list_item layout, showing only its payName; the code sent with
 * it is not displayed here.
 */
package cn.lanvitro.adapder;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import java.util.List;

import cn.lanvitro.eneity.PayState;
import cn.velnelin.msfpos.R;

/**
 * The bills' status pop-up: the name of each status.
 */
public class PayStateAdapter extends RowAdapter<PayState> {

	public PayStateAdapter(Context context, List<PayState> list) {
		super(context, list, R.layout.list_item);
	}

	@Override
	protected void bind(View row, PayState item) {
		((TextView) row.findViewById(R.id.list_item_textview)).setText(item.getPayName());
	}
}
