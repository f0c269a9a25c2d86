package cn.lanvitro.friends;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import cn.lanvitro.util.CommUtil;
import cn.velnelin.msfpos.R;

/**
 * The articles list: a row shows the title, the opening date and time and a grid of the article's
 * images (the empty image URLs left out).
 */
public class CircleAdapter extends BaseAdapter {
	private List<CircleBean> mCircleBeans;
	private Context mContext;

	public CircleAdapter(List<CircleBean> circleBeans, Context context) {
		mCircleBeans = circleBeans;
		mContext = context;
	}

	@Override
	public int getCount() {
		return mCircleBeans.size();
	}

	@Override
	public Object getItem(int position) {
		return mCircleBeans.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_listview_circle, parent, false);
		}
		CircleBean bean = mCircleBeans.get(position);
		((TextView) convertView.findViewById(R.id.tv_artiTitle)).setText(bean.artiTitle);
		((TextView) convertView.findViewById(R.id.tv_openDate)).setText(CommUtil.addBarToDateString(bean.openDate));
		((TextView) convertView.findViewById(R.id.tv_openTime)).setText(CommUtil.addColonToTimeString(bean.openTime));
		List<String> urls = new ArrayList<String>();
		for (String url : bean.imgList) {
			if (url != null && url.length() > 0) {
				urls.add(url);
			}
		}
		((GridView) convertView.findViewById(R.id.gridView)).setAdapter(new ArrayAdapter<String>(mContext, 0, urls) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				if (convertView == null) {
					convertView = LayoutInflater.from(mContext).inflate(R.layout.item_gridview_circle, parent, false);
				}
				ImageLoader.getInstance().displayImage(getItem(position), (ImageView) convertView.findViewById(R.id.album_image));
				return convertView;
			}
		});
		return convertView;
	}
}
