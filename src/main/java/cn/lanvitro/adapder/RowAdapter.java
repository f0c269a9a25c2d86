/*
 * Keeps the caller's list by reference, reports its size as the count and, in getView, inflates
 * the given layout only for a fresh row before passing the row and its item to bind. Because rows
 * are reused, bind must set every view it touches, or a recycled row keeps the previous item's
 * text.
 */
package cn.lanvitro.adapder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * A list of items shown one row layout each; the subclass fills a row from its item.
 */
public abstract class RowAdapter<T> extends BaseAdapter {
	protected Context context;
	private List<T> list;
	private int layout;

	public RowAdapter(Context context, List<T> list, int layout) {
		this.context = context;
		this.list = list;
		this.layout = layout;
	}

	protected abstract void bind(View row, T item);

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
			convertView = LayoutInflater.from(context).inflate(layout, parent, false);
		}
		bind(convertView, list.get(position));
		return convertView;
	}
}
