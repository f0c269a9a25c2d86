/*
 * Tab host that switches four bottom tabs. Each click on a tab layout calls showTab. showTab
 * colours the chosen icon and label and greys the rest, then swaps a new fragment for that
 * position into the view area. The activity extends FragmentActivity rather than BaseActivity, so
 * it adds and removes itself from BaseActivity.allActivity by hand.
 */
package cn.lanvitro;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.lanvitro.fragment.MainT1Fragment;
import cn.lanvitro.fragment.MainT3Fragment;
import cn.lanvitro.fragment.MainT4Fragment;
import cn.lanvitro.fragment.MainT5Fragment;
import cn.velnelin.msfpos.R;

/**
 * The tab host: home, receive money, share and the merchant's own page.
 * It is in BaseActivity.allActivity while open, so logout closes it.
 */
public class MainActivity extends FragmentActivity implements View.OnClickListener {
	/**
	 * These five arrays are parallel and indexed by tab position 0 to 3. Adding a tab needs an
	 * entry in each array and a case in newTab.
	 */
	private static final int[] TAB_LAYOUTS = { R.id.main_t1_layout, R.id.main_t2_layout, R.id.main_t3_layout,
			R.id.main_t4_layout };
	private static final int[] TAB_IMAGES = { R.id.main_t1_image, R.id.main_t2_image, R.id.main_t3_image,
			R.id.main_t4_image };
	private static final int[] TAB_TEXTS = { R.id.main_t1_text, R.id.main_t2_text, R.id.main_t3_text,
			R.id.main_t4_text };
	private static final int[] ICONS = { R.drawable.main_zhuye, R.drawable.main_shangcheng, R.drawable.main_fenxiang,
			R.drawable.main_my };
	private static final int[] ICONS_OFF = { R.drawable.main_zhuyehei, R.drawable.main_shangchenghei,
			R.drawable.main_fenxianghei, R.drawable.main_myhei };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		// Registered here and removed in onDestroy, since BaseActivity's own bookkeeping does not
		// apply to this class.
		BaseActivity.allActivity.add(this);
		for (int id : TAB_LAYOUTS) {
			findViewById(id).setOnClickListener(this);
		}
		showTab(0);
	}

	@Override
	protected void onDestroy() {
		BaseActivity.allActivity.remove(this);
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		// The loop does not stop at a match. Since each layout id appears once, one click shows at
		// most one tab.
		for (int i = 0; i < TAB_LAYOUTS.length; i++) {
			if (v.getId() == TAB_LAYOUTS[i]) {
				showTab(i);
			}
		}
	}

	private void showTab(int tab) {
		for (int i = 0; i < TAB_LAYOUTS.length; i++) {
			((ImageView) findViewById(TAB_IMAGES[i])).setImageResource(i == tab ? ICONS[i] : ICONS_OFF[i]);
			((TextView) findViewById(TAB_TEXTS[i])).setTextColor(Color.parseColor(i == tab ? "#0288dd" : "#000000"));
		}
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		Fragment fragment = newTab(tab);
		if (fragment != null) {
			// replace drops the previous fragment, so every switch builds the tab afresh, and
			// tapping the current tab recreates it.
			transaction.replace(R.id.main_viewArea, fragment);
		} else {
			Fragment shown = getSupportFragmentManager().findFragmentById(R.id.main_viewArea);
			if (shown != null) {
				transaction.remove(shown);
			}
		}
		transaction.commit();
	}

	/**
	 * Position 1 maps to MainT5Fragment, and position 3 or any other index falls through to
	 * MainT4Fragment.
	 */
	private Fragment newTab(int tab) {
		switch (tab) {
		case 0:
			return new MainT1Fragment();

		case 1:
			return new MainT5Fragment();

		case 2:
			return new MainT3Fragment();

		default:
			return new MainT4Fragment();
		}
	}
}
