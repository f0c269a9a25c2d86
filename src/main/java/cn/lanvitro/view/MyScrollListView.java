package cn.lanvitro.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * The bills list: a ListView that its RefreshLayout pages through.
 */
public class MyScrollListView extends ListView {
	public MyScrollListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
