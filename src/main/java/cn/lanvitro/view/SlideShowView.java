package cn.lanvitro.view;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import cn.lanvitro.WebViewActivity;

/**
 * The banner of the home page, loaded from the server: each image comes from its "imageUrls" address, shows
 * its "imagedest" description, and a tap opens its "imageUris" page.
 */
public class SlideShowView extends ImageCycleView {
	public SlideShowView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setImageUrls(final List<Map<String, String>> images) {
		List<ImageView> views = new ArrayList<ImageView>();
		List<String> titles = new ArrayList<String>();
		for (Map<String, String> image : images) {
			ImageView view = new ImageView(getContext());
			ImageLoader.getInstance().displayImage(image.get("imageUrls"), view);
			views.add(view);
			titles.add(image.get("imagedest"));
		}
		show(views, titles, new ImageCycleViewListener() {
			@Override
			public void onImageClick(int position, View imageView) {
				String page = images.get(position).get("imageUris");
				if (page != null && page.length() > 0) {
					Intent intent = new Intent(getContext(), WebViewActivity.class);
					intent.putExtra("url", page);
					intent.putExtra("title", images.get(position).get("imagedest"));
					getContext().startActivity(intent);
				}
			}
		});
	}
}
