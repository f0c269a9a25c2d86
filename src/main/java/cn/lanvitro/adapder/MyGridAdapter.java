package cn.lanvitro.adapder;

import android.content.Context;

import cn.velnelin.msfpos.R;

/**
 * The home page's service grid, in the order its click handler reads: reward, card repayment, quick card,
 * loan, customer service, parcels, traffic fines, more.
 */
public class MyGridAdapter extends MyGridAdapter2 {
	private static final String[] NAMES = { "鼓励金", "信用卡还款", "快速办卡", "贷款", "客服热线", "我的快递", "违章查询", "更多" };
	private static final int[] ICONS = { R.drawable.grid_gulijin, R.drawable.grid_huankuan, R.drawable.grid_kuaisubanka,
			R.drawable.grid_daikuan, R.drawable.grid_kefu, R.drawable.grid_kuaidi, R.drawable.grid_weizhang,
			R.drawable.grid_gengduo };

	public MyGridAdapter(Context context) {
		super(context, NAMES, ICONS);
	}
}
