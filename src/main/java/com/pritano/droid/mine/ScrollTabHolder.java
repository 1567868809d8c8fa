/*
 * Lets a tab holder and its scrolling pages exchange scroll offsets and list scroll events.
 */
package com.pritano.droid.mine;

import android.widget.AbsListView;

public interface ScrollTabHolder {

    public void adjustScroll(int scrollHeight);

	void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount, int pagePosition);

}
