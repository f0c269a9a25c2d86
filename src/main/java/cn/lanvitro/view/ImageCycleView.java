/*
 * Shows a row of image pages in a ViewPager that moves to the next page every three seconds, with
 * one dot per page and the current page's title under it. show installs the pages, builds the dots
 * and restarts the timer; select repaints the dots and the title, both on show and on each page
 * change. The timer runnable reposts itself until show or detaching from the window removes it.
 */
package cn.lanvitro.view;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import cn.velnelin.msfpos.R;

/**
 * A banner: pages of images that turn by themselves every few seconds, a dot per page and the title of the
 * page shown; a tap on a page goes to the listener.
 */
public class ImageCycleView extends LinearLayout {
	/**
	 * Milliseconds between automatic page turns, and before the first one after show.
	 */
	private static final long CYCLE_DELAY = 3000;
	private ViewPager pager;
	private LinearLayout dots;
	private TextView title;
	/**
	 * Starts empty, so the adapter reports zero pages until show runs.
	 */
	private List<ImageView> pages = new ArrayList<ImageView>();
	private List<String> titles;

	private final Runnable next = new Runnable() {
		@Override
		public void run() {
			if (pages.size() > 1) {
				// Wraps to the first page after the last: with 3 pages, page 2 is followed by 0;
				// with one page the pager is left alone, but the timer keeps reposting.
				pager.setCurrentItem((pager.getCurrentItem() + 1) % pages.size());
			}
			// Reposts itself, so once started the timer runs until removeCallbacks stops it.
			postDelayed(this, CYCLE_DELAY);
		}
	};

	public ImageCycleView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.ad_cycle_view, this);
		pager = (ViewPager) findViewById(R.id.adv_pager);
		dots = (LinearLayout) findViewById(R.id.viewGroup);
		title = (TextView) findViewById(R.id.tv_title);
		pager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return pages.size();
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				// Each page is a single ImageView instance, added to the pager when its position
				// is created and removed again when it is destroyed.
				container.addView(pages.get(position));
				return pages.get(position);
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}

			@Override
			public int getItemPosition(Object object) {
				// POSITION_NONE makes notifyDataSetChanged drop and rebuild every page, which a
				// whole new page list needs.
				return POSITION_NONE;
			}
		});
		pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// Covers both swipes and the timer's setCurrentItem, so the dots and title follow
				// either.
				select(position);
			}
		});
	}

	/** Shows the drawables with their titles; stype is the banner style its caller names (one style here). */
	public void setImageResources(ArrayList<Integer> imageIds, ArrayList<String> imageTitles,
			ImageCycleViewListener listener, int stype) {
		// Drawable ids become ImageViews in the same order, so the listener's position matches the
		// index in imageIds.
		List<ImageView> views = new ArrayList<ImageView>();
		for (int id : imageIds) {
			ImageView view = new ImageView(getContext());
			view.setImageResource(id);
			views.add(view);
		}
		show(views, imageTitles, listener);
	}

	/** Replaces the pages, restarts the turning from the first one. */
	protected void show(List<ImageView> views, List<String> imageTitles, final ImageCycleViewListener listener) {
		pages = views;
		titles = imageTitles;
		dots.removeAllViews();
		for (int i = 0; i < pages.size(); i++) {
			final int position = i;
			pages.get(i).setScaleType(ImageView.ScaleType.CENTER_CROP);
			pages.get(i).setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// The listener is called on every tap, so it must not be null.
					listener.onImageClick(position, v);
				}
			});
			ImageView dot = new ImageView(getContext());
			dot.setPadding(4, 0, 4, 0);
			// Dots get their images only in select, one per page, in page order.
			dots.addView(dot);
		}
		pager.getAdapter().notifyDataSetChanged();
		pager.setCurrentItem(0);
		select(0);
		// Removing before posting keeps a single timer chain when show is called again.
		removeCallbacks(next);
		postDelayed(next, CYCLE_DELAY);
	}

	private void select(int position) {
		for (int i = 0; i < dots.getChildCount(); i++) {
			((ImageView) dots.getChildAt(i)).setImageResource(i == position ? R.drawable.banner_dian_focus
					: R.drawable.banner_dian_blur);
		}
		// Titles may be null or shorter than the pages; a page without a title shows an empty
		// string.
		title.setText(titles != null && position < titles.size() ? titles.get(position) : "");
	}

	@Override
	protected void onDetachedFromWindow() {
		// Stops the timer so it does not keep running for a detached view; it restarts only on the
		// next show.
		removeCallbacks(next);
		super.onDetachedFromWindow();
	}

	public interface ImageCycleViewListener {
		void onImageClick(int position, View imageView);
	}
}
