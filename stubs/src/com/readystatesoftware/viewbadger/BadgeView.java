package com.readystatesoftware.viewbadger;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * Stand-in for the viewbadger library's BadgeView (no registry serves it), with the members the app calls:
 * a small round label pinned to a corner of a target view. It wraps the target in a frame that holds the
 * badge, and stays hidden until shown.
 */
public class BadgeView extends TextView {
	public static final int POSITION_TOP_RIGHT = 2;
	private final GradientDrawable background = new GradientDrawable();
	private int position = POSITION_TOP_RIGHT;
	private int margin;

	public BadgeView(Context context, View target) {
		super(context);
		background.setCornerRadius(100);
		setBackgroundDrawable(background);
		setVisibility(GONE);
		ViewGroup parent = (ViewGroup) target.getParent();
		FrameLayout frame = new FrameLayout(context);
		int index = parent.indexOfChild(target);
		parent.removeView(target);
		parent.addView(frame, index, target.getLayoutParams());
		frame.addView(target, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		frame.addView(this, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		place();
	}

	public void setBadgePosition(int position) {
		this.position = position;
		place();
	}

	public void setBadgeBackgroundColor(int color) {
		background.setColor(color);
	}

	public void setBadgeMargin(int margin) {
		this.margin = margin;
		place();
	}

	private void place() {
		FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) getLayoutParams();
		params.gravity = Gravity.TOP | (position == POSITION_TOP_RIGHT ? Gravity.RIGHT : Gravity.LEFT);
		params.setMargins(margin, margin, margin, margin);
		setLayoutParams(params);
	}
}
