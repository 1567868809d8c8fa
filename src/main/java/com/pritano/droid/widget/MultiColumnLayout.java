/*
 * Fills a horizontal LinearLayout with one child per non-null post from a PostSimpleAdapter,
 * rebuilding all children whenever an adapter is set; a null adapter leaves the layout empty and
 * returns false.
 */
package com.pritano.droid.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.pritano.droid.base.Proto;
import com.pritano.droid.find.PostSimpleAdapter;
import com.pritano.droid.util.DisplayUtil;

/**
 * 多列流布局
 */
public class MultiColumnLayout extends LinearLayout {

	private Context context;
	private PostSimpleAdapter adapter;

	public MultiColumnLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public MultiColumnLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	public MultiColumnLayout(Context context) {
		super(context);
	}

	public boolean setAdapter(PostSimpleAdapter adapter) {
		removeAllViews();
		if (adapter == null) {
			return false;
		} else {
			// All items sit in one row.
			setOrientation(HORIZONTAL);
			this.adapter = adapter;

			for (int i = 0; i < adapter.getCount(); i++) {
				Proto.Post post = adapter.getItem(i);
				if (post != null) {
					// Passing no convertView and no parent gives the adapter nothing to reuse, so
					// each item view is built anew.
					View itemView = adapter.getView(i, null, null);
					// setPadding also resets left, top and bottom padding to 0, leaving an 8dp gap
					// on the right of each item.
					if(itemView != null)
						itemView.setPadding(0, 0, DisplayUtil.dp2px(getContext(), 8), 0);
					addView(itemView, new LayoutParams(LayoutParams.WRAP_CONTENT,
							LayoutParams.WRAP_CONTENT));
				}

			}
		}
		return true;
	}

}
