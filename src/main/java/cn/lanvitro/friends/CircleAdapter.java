/*
 * Binds each CircleBean to an item_listview_circle row through RowAdapter: the title, then date
 * and time through CommUtil's formatters, then a fresh inner grid adapter over the item's
 * non-empty image URLs. Each inner cell inflates item_gridview_circle when not recycled and has
 * the shared ImageLoader instance load its URL into album_image.
 */
package cn.lanvitro.friends;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import cn.lanvitro.adapder.RowAdapter;
import cn.lanvitro.util.CommUtil;
import cn.velnelin.msfpos.R;

/**
 * The articles list: a row shows the title, the opening date and time and a grid of the article's
 * images (the empty image URLs left out).
 */
public class CircleAdapter extends RowAdapter<CircleBean> {

	public CircleAdapter(List<CircleBean> circleBeans, Context context) {
		super(context, circleBeans, R.layout.item_listview_circle);
	}

	@Override
	protected void bind(View row, CircleBean item) {
		((TextView) row.findViewById(R.id.tv_artiTitle)).setText(item.artiTitle);
		((TextView) row.findViewById(R.id.tv_openDate)).setText(CommUtil.addBarToDateString(item.openDate));
		((TextView) row.findViewById(R.id.tv_openTime)).setText(CommUtil.addColonToTimeString(item.openTime));
		// A new list on each bind, so a recycled row never shows the previous article's images; a
		// null or empty URL is dropped, so [a, "", b] gives two cells.
		List<String> urls = new ArrayList<String>();
		for (String url : item.imgList) {
			if (url != null && url.length() > 0) {
				urls.add(url);
			}
		}
		((GridView) row.findViewById(R.id.gridView)).setAdapter(new ArrayAdapter<String>(context, 0, urls) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				if (convertView == null) {
					convertView = LayoutInflater.from(context).inflate(R.layout.item_gridview_circle, parent, false);
				}
				ImageLoader.getInstance().displayImage(getItem(position), (ImageView) convertView.findViewById(R.id.album_image));
				return convertView;
			}
		});
	}
}
