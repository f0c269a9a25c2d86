/*
 * Serves one grid cell per name, inflating grid_item2 only when no view is recycled and then
 * setting that position's icon and name. names and icons are matched by index and names sets the
 * count, so icons needs at least as many entries as names.
 */
package cn.lanvitro.adapder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.velnelin.msfpos.R;

/**
 * A grid of shortcuts: the icons and names its caller hands it, in that order.
 */
public class MyGridAdapter2 extends BaseAdapter {
	private Context context;
	private String[] names;
	private int[] icons;

	public MyGridAdapter2(Context context, String[] names, int[] icons) {
		this.context = context;
		this.names = names;
		this.icons = icons;
	}

	@Override
	public int getCount() {
		return names.length;
	}

	@Override
	public Object getItem(int position) {
		return names[position];
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, since items have no other key.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.grid_item2, parent, false);
		}
		((ImageView) convertView.findViewById(R.id.item_iv_icon)).setImageResource(icons[position]);
		((TextView) convertView.findViewById(R.id.item_tv_lable)).setText(names[position]);
		return convertView;
	}
}
