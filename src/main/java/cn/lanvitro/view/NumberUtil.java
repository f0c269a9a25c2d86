/*
 * Animates the text from 0 to number over one second, rewriting it on each frame through
 * String.format.
 */
package cn.lanvitro.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A number that counts up from zero to its value, written in the given format.
 */
public class NumberUtil extends TextView {
	private static final long DURATION = 1000;

	public NumberUtil(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void showNumberWithAnimation(float number, final String format) {
		ValueAnimator animator = ValueAnimator.ofFloat(0, number);
		animator.setDuration(DURATION);
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				// The format must accept one float; with "%.2f" the text runs from "0.00" up to,
				// say, "12.50".
				setText(String.format(format, (Float) animation.getAnimatedValue()));
			}
		});
		animator.start();
	}
}
