/*
 * Binds each FeiLvList item to the list_item layout, showing only its gate name; inflating and
 * recycling rows is left to RowAdapter.
 */
package cn.lanvitro.adapder;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import java.util.List;

import cn.lanvitro.eneity.FeiLvList;
import cn.velnelin.msfpos.R;

/**
 * The bills' channel pop-up: the name of each fee channel.
 */
public class PayFeiLvAdapter extends RowAdapter<FeiLvList> {

	public PayFeiLvAdapter(Context context, List<FeiLvList> list) {
		super(context, list, R.layout.list_item);
	}

	@Override
	protected void bind(View row, FeiLvList item) {
		((TextView) row.findViewById(R.id.list_item_textview)).setText(item.getGateName());
	}
}
