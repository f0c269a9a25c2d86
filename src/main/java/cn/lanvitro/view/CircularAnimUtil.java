/*
 * Covers the window with a growing coloured circle, centred on the tapped view, and starts the
 * target screen once the circle covers it.
 */
package cn.lanvitro.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Opens a screen from the view tapped: a circle of the given colour grows from that view until it covers
 * the window, then the screen starts.
 */
public class CircularAnimUtil {
	private static final long DURATION = 300;

	public static void startActivity(final Activity activity, final Intent intent, View triggerView, int colorRes) {
		final ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
		int[] at = new int[2];
		triggerView.getLocationInWindow(at);
		// Centre of the tapped view in window coordinates, which match the decor view's own
		// coordinates.
		int cx = at[0] + triggerView.getWidth() / 2;
		int cy = at[1] + triggerView.getHeight() / 2;
		// Distance from the centre to the farthest window corner, so the full circle covers the
		// window; for a 1080x1920 window and a centre at (200,300), the radius is hypot(880,1620)
		// ≈ 1843.
		int radius = (int) Math.hypot(Math.max(cx, decor.getWidth() - cx), Math.max(cy, decor.getHeight() - cy));
		ShapeDrawable circle = new ShapeDrawable(new OvalShape());
		circle.getPaint().setColor(activity.getResources().getColor(colorRes));
		final View cover = new View(activity);
		cover.setBackgroundDrawable(circle);
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(2 * radius, 2 * radius);
		// The square view is 2·radius wide and offset by radius, so its centre lands on (cx,cy);
		// the margins go negative when the circle reaches past the window's top-left edge.
		params.leftMargin = cx - radius;
		params.topMargin = cy - radius;
		decor.addView(cover, params);
		// Starting at scale zero makes the circle grow out of the single centre point.
		cover.setScaleX(0);
		cover.setScaleY(0);
		cover.animate().scaleX(1).scaleY(1).setDuration(DURATION).setListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				activity.startActivity(intent);
				// The cover is removed only after the new screen has been started, so the old
				// screen never shows uncovered in between.
				decor.removeView(cover);
			}
		});
	}
}
