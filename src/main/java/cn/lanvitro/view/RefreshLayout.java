/*
 * Adds load-more paging to pull-to-refresh. The first layout finds the child ListView and
 * registers this class as its scroll listener. When the list stops at its last row,
 * onScrollStateChanged shows the footer and calls onLoad. It calls onLoad again only after the
 * caller ends the load with setLoading(false).
 */
package cn.lanvitro.view;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import cn.velnelin.msfpos.R;

/**
 * A SwipeRefreshLayout that also loads more: when its list is scrolled up to its last row, it shows
 * the "loading" footer and calls OnLoadListener.onLoad, once, until setLoading(false).
 */
public class RefreshLayout extends SwipeRefreshLayout implements AbsListView.OnScrollListener {
	private ListView mListView;
	private View mFooterView;
	private OnLoadListener mOnLoadListener;
	private boolean isLoading = false;

	public RefreshLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Inflated once, without a parent, and then added to and removed from the list on each
		// load.
		mFooterView = LayoutInflater.from(context).inflate(R.layout.listview_footer, null, false);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		if (mListView == null) {
			// Runs only until a ListView is found; if several children are lists, the last one in
			// the loop is kept.
			for (int i = 0; i < getChildCount(); i++) {
				if (getChildAt(i) instanceof ListView) {
					mListView = (ListView) getChildAt(i);
					mListView.setOnScrollListener(this);
				}
			}
		}
	}

	public void setOnLoadListener(OnLoadListener loadListener) {
		mOnLoadListener = loadListener;
	}

	public void setLoading(boolean loading) {
		// This flag blocks further onLoad calls until the caller resets it with setLoading(false).
		isLoading = loading;
		if (loading) {
			mListView.addFooterView(mFooterView);
		} else if (mListView != null) {
			mListView.removeFooterView(mFooterView);
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (scrollState == SCROLL_STATE_IDLE && mOnLoadListener != null && !isLoading && !isRefreshing()
				&& view.getCount() > 0 && view.getLastVisiblePosition() == view.getCount() - 1) {
			setLoading(true);
			mOnLoadListener.onLoad();
		}
	}

	/**
	 * Left empty; the paging check runs only when scrolling stops.
	 */
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}

	public interface OnLoadListener {
		void onLoad();
	}
}
