/*
 * Lays a flat list of items out as rows: each row is a horizontal LinearLayout holding columns
 * cells, and getCount reports rows, not items. Subclasses supply getItemCount and getItemView for
 * flat indexes. getView builds a new row or refills a recycled one, and pads short rows with
 * invisible placeholders. Clicks carry the flat index through PositionClickListener to the
 * registered OnItemClickListener.
 */
package com.pritano.droid.widget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

/**
 * 适用于GridView网格结构布局的Adapter
 */
public abstract class GridAdapter extends BaseAdapter {

	/** 列数 */
	private int columns;
	
	/**
	 * -1 means no background; only positive resource ids are applied.
	 */
	private int itemBackgroundRes = -1;
	
	/** 上下文（可以是Activity，也可以是ApplicationContext） */
	private Context context;

	private OnItemClickListener itemClickListener;
	
	
	/**
	 * 构造函数，默认为1列
	 * @param context 上下文（可以是Activity，也可以是ApplicationContext）
	 */
	public GridAdapter(Context context) {
		super();
		this.context = context;
		columns = 1;
	}
	
	/**
	 * 设置Item背景，如果不设置，默认为没有背景
	 * @param itemBackgroundRes Item背景资源
	 */
	public void setItemBackground(int itemBackgroundRes){
		this.itemBackgroundRes=itemBackgroundRes;
	}
	
	/**
	 * 设置Item点击事件监听器
	 * @param listener Item点击事件的监听器
	 */
	public final void setOnItemClickListener(OnItemClickListener listener) {
		itemClickListener=listener;
	}
	
	private final void onItemClick(View view, int position) {
		if(itemClickListener!=null){
			itemClickListener.onItemClick(view, position, getItemId(position));
		}
	}

	/**
	 * 获取列数
	 * @return 列数
	 */
	public final int getColumns() {
		return columns;
	}
	
	/**
	 * 设置列数，设置完毕后会刷新此Adapter的所有Item
	 * @param columns 列数
	 */
	public final void setColumns(int columns){
		// Must be positive, since getView divides the parent width by it.
		this.columns=columns;
		this.notifyDataSetChanged();
	}
	
	/**
	 * 获取Item的数量
	 * @return Item数量
	 */
	public abstract int getItemCount();

	@Override
	public final int getCount() {
		// Seven items in three columns give ceil(2.33) = 3 rows, the last holding one item and two
		// placeholders.
		return (int) Math.ceil(getItemCount() * 1.0f / getColumns());
	}
	
	/**
	 * 获取与此Item对应的View
	 * @param position Item在GridView中的位置
	 * @param convertView 可以重用Item视图组件，如果非空，可以考虑将此视图作为返回视图的一部分
	 * @param parent 列表视图的父视图
	 * @return 与此Item对应的View
	 */
	protected abstract View getItemView(int position, View convertView, ViewGroup parent);

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		int width = 0;
		if (parent != null) {
			// Each cell gets an equal share of the parent's width; with no parent and no
			// convertView the width stays 0.
			width = parent.getWidth() / columns;
		} else if (convertView != null) {
			width = convertView.getWidth() / columns;
		}

		if (convertView == null) {
			return buildRow(position, parent, width);
		}
		// A non-null convertView is taken to be a row built by buildRow.
		fillRow(position, parent, (LinearLayout) convertView, width);
		return convertView;
	}

	private LinearLayout buildRow(int position, ViewGroup parent, int width) {
		LinearLayout layout = new LinearLayout(context);

		if (itemBackgroundRes > 0) {
			layout.setBackgroundResource(itemBackgroundRes);
		}

		int blockWidth = width - (layout.getPaddingLeft() + layout.getPaddingRight()) / columns;
		layout.setOrientation(LinearLayout.HORIZONTAL);

		for (int block = 0; block < columns; block++) {
			// Flat index of this cell: row 2, block 1 with three columns is item 7.
			int position2 = position * columns + block;
			View layout2 = null;
			if (position2 < getItemCount()) {
				layout2 = getItemView(position2, null, parent);
				layout2.setVisibility(View.VISIBLE);
				layout2.setOnClickListener(new PositionClickListener(position2));

			} else {
				// A blank invisible View keeps the empty cell's width, so the last row's items
				// line up with the columns above.
				layout2 = new View(context);
				layout2.setVisibility(View.INVISIBLE);
			}

			layout.addView(layout2);
			// addView has given the child default layout params, so only the width needs setting.
			ViewGroup.LayoutParams params = layout2.getLayoutParams();
			params.width = blockWidth;
			layout2.setLayoutParams(params);
		}

		return layout;
	}

	private void fillRow(int position, ViewGroup parent, LinearLayout layout, int width) {
		int blockWidth = width - (layout.getPaddingLeft() + layout.getPaddingRight()) / columns;
		for (int block = 0; block < columns; block++) {
			int position2 = position * columns + block;
			View layout2 = layout.getChildAt(block);
			// Adds a placeholder when the recycled row has fewer children than columns, for
			// example after setColumns raised the count.
			if (layout2 == null) {
				layout2 = new View(context);
				layout.addView(layout2);
			}
			ViewGroup.LayoutParams params = layout2.getLayoutParams();
			params.width = blockWidth;
			layout2.setLayoutParams(params);

			if (position2 < getItemCount()) {
				layout2.setVisibility(View.VISIBLE);
				// Placeholders are plain View instances, so null is passed and the subclass builds
				// a fresh item view instead of reusing a blank one.
				View itemView = getItemView(position2, layout2.getClass() == View.class ? null : layout2, parent);
				itemView.setOnClickListener(new PositionClickListener(position2));
				// A different view returned by the subclass replaces the old child at the same
				// index with the same width params.
				if (itemView != layout2) {
					itemView.setVisibility(View.VISIBLE);
					layout.removeViewAt(block);
					layout.addView(itemView, block, params);
				}
			} else {
				layout2.setVisibility(View.INVISIBLE);
			}
		}
	}
	
	/**
	 * Holds the flat item index, not the row index, so onItemClick receives the item position.
	 */
	private class PositionClickListener implements View.OnClickListener {

		private int position;

		public PositionClickListener(int position) {
			super();
			this.position = position;
		}

		public void onClick(View v) {
			onItemClick(v, position);
		}
	}
}
