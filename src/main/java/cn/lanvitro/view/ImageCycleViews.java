package cn.lanvitro.view;

import android.content.Context;
import android.util.AttributeSet;

/** The second banner of the home page: the same turning banner under its own name. */
public class ImageCycleViews extends ImageCycleView {
	public ImageCycleViews(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
