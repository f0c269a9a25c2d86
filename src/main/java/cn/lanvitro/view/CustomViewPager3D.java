package cn.lanvitro.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;

/**
 * A ViewPager that measures the horizontal speed of the last swipe (pixels per second, negative
 * towards the left), so a listener can skip a page on a fast fling.
 */
public class CustomViewPager3D extends ViewPager {
	private VelocityTracker tracker;
	private int speed;

	public CustomViewPager3D(Context context) {
		super(context);
	}

	public CustomViewPager3D(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (tracker == null) {
			tracker = VelocityTracker.obtain();
		}
		tracker.addMovement(ev);
		int action = ev.getActionMasked();
		if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
			// Measured before the pager settles, since settling calls onPageSelected.
			tracker.computeCurrentVelocity(1000);
			speed = (int) tracker.getXVelocity();
			tracker.recycle();
			tracker = null;
		}
		return super.onTouchEvent(ev);
	}

	public int getSpeed() {
		return speed;
	}

	public void setSpeed(int speed) {
		this.speed = speed;
	}
}
