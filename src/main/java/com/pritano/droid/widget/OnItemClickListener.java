package com.pritano.droid.widget;

import android.view.View;

/**
 * Item 点击回调
 */
public interface OnItemClickListener {
	
	/**
	 * 当Item被点击时调用
	 * @param view 被点击的View
	 * @param position Item在列表中的位置
	 * @param rowId Item的ID，一般来自Adapter的getItemId方法
	 */
	void onItemClick(View view, int position, long rowId);
}
