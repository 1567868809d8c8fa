/*
 * GridView that, once setExpanded(true) is called, measures to its full content height instead of
 * a height given by its parent.
 */
package com.pritano.droid.find;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * 放在列表里的GridView：展开时按全部内容的高度测量，自己不再滚动
 */
public class MyNoScrollGridView extends GridView {

	private boolean expanded = false;

	public MyNoScrollGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setExpanded(boolean expanded) {
		this.expanded = expanded;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (expanded) {
			// Integer.MAX_VALUE >> 2 (536870911) still fits the spec's size bits, so AT_MOST lets
			// the grid grow to its full content height.
			heightMeasureSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
}
