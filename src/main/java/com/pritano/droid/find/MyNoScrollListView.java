/*
 * ListView that always measures to the height of all its rows, so it can sit inside another
 * scrolling list.
 */
package com.pritano.droid.find;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 放在列表里的ListView：按全部行的高度测量，自己不再滚动，也不取焦点（外层列表布局时会把焦点交给它，它又要求重新布局）
 */
public class MyNoScrollListView extends ListView {

	public MyNoScrollListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setFocusable(false);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// AT_MOST with Integer.MAX_VALUE >> 2 puts no practical limit on the height.
		super.onMeasure(widthMeasureSpec,
				MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
	}
}
