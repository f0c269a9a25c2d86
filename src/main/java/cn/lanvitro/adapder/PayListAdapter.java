package cn.lanvitro.adapder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import cn.lanvitro.eneity.PayList;
import cn.lanvitro.util.CommUtil;
import cn.velnelin.msfpos.R;

/**
 * The bills' rows: channel, settlement, order number, amount, fee, time and status of each order.
 */
public class PayListAdapter extends BaseAdapter {
	private Context context;
	private List<PayList> list;

	public PayListAdapter(Context context, List<PayList> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.paylist_item, parent, false);
		}
		PayList pay = list.get(position);
		((TextView) convertView.findViewById(R.id.tv_pay_type)).setText(pay.getGateName());
		((TextView) convertView.findViewById(R.id.tv_liqType)).setText(pay.getLiqType());
		((TextView) convertView.findViewById(R.id.tv_transSeqId)).setText(pay.getTransSeqId());
		((TextView) convertView.findViewById(R.id.tv_transaction)).setText(pay.getTransAmt() + "元");
		((TextView) convertView.findViewById(R.id.tv_sxf)).setText("手续费:" + pay.getTransFee() + "元");
		((TextView) convertView.findViewById(R.id.tv_dealtime)).setText(CommUtil.addBarToDateString(pay.getTransDate())
				+ " " + CommUtil.addColonToTimeString(pay.getTransTime()));
		((TextView) convertView.findViewById(R.id.tv_transStat)).setText(statName(pay.getTransStat()));
		return convertView;
	}

	private static String statName(String transStat) {
		if ("S".equals(transStat)) {
			return "交易成功";
		} else if ("F".equals(transStat)) {
			return "交易失败";
		}
		return "未付款";
	}
}
