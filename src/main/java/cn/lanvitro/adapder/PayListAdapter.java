/*
 * Fills each paylist_item row from a PayList, formatting date and time through CommUtil's helpers
 * and turning the status code into a label.
 */
package cn.lanvitro.adapder;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import java.util.List;

import cn.lanvitro.eneity.PayList;
import cn.lanvitro.util.CommUtil;
import cn.velnelin.msfpos.R;

/**
 * The bills' rows: channel, settlement, order number, amount, fee, time and status of each order.
 */
public class PayListAdapter extends RowAdapter<PayList> {

	public PayListAdapter(Context context, List<PayList> list) {
		super(context, list, R.layout.paylist_item);
	}

	@Override
	protected void bind(View row, PayList item) {
		((TextView) row.findViewById(R.id.tv_pay_type)).setText(item.getGateName());
		((TextView) row.findViewById(R.id.tv_liqType)).setText(item.getLiqType());
		((TextView) row.findViewById(R.id.tv_transSeqId)).setText(item.getTransSeqId());
		((TextView) row.findViewById(R.id.tv_transaction)).setText(item.getTransAmt() + "元");
		((TextView) row.findViewById(R.id.tv_sxf)).setText("手续费:" + item.getTransFee() + "元");
		((TextView) row.findViewById(R.id.tv_dealtime)).setText(CommUtil.addBarToDateString(item.getTransDate())
				+ " " + CommUtil.addColonToTimeString(item.getTransTime()));
		((TextView) row.findViewById(R.id.tv_transStat)).setText(statName(item.getTransStat()));
	}

	/**
	 * Maps the status code: S to success, F to failure, and anything else, including null, to
	 * unpaid; so a "P" or an empty code both read 未付款.
	 */
	private static String statName(String transStat) {
		if ("S".equals(transStat)) {
			return "交易成功";
		} else if ("F".equals(transStat)) {
			return "交易失败";
		}
		return "未付款";
	}
}
