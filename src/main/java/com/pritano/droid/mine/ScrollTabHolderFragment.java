package com.pritano.droid.mine;

import android.widget.AbsListView;

import com.pritano.droid.base.BaseFragment;

/**
 * A page under MineFragment's shared header. mScrollTabHolder, set by the pager adapter, is told
 * how the page's list scrolls.
 */
public abstract class ScrollTabHolderFragment extends BaseFragment implements ScrollTabHolder {

	protected ScrollTabHolder mScrollTabHolder;

	public void setScrollTabHolder(ScrollTabHolder scrollTabHolder) {
		mScrollTabHolder = scrollTabHolder;
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
			int totalItemCount, int pagePosition) {
		// The pages only report scrolling; they do not react to it.
	}

}
