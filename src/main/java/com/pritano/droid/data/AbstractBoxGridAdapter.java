/*
 * Grid version of the list adapter, with the same load, merge and placeholder rules.
 * getDataItemType first maps a cell position to a row index using the column count;
 * getItemViewType, isEnabled, getItem and setItem use it. getViewItemType checks the raw cell
 * position and serves getView. setNumColumns changes the mapping and redraws the grid.
 */
package com.pritano.droid.data;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.pritano.droid.base.Proto;
import com.pritano.droid.util.Util;
import com.pritano.droid.widget.GridItemClickListener;

/**
 * AbstractBoxGridAdapter.
 */
public abstract class AbstractBoxGridAdapter<T extends Object>
        extends BaseAdapter {
    /** Content to be processed. */
    public AbstractBox<T> listBox;

    protected View emptyView = null;
    protected View noMoreView = null;
    /**
     * Updated by onDataLoaded only when a non-null value is passed; it gates the no-more cell.
     */
    private boolean noMore = false;
    private boolean hasLoaded = false;

    /** The context. */
    protected Context context;
    private GridItemClickListener gridItemClickListener;

    private int backgroundResource = -1;

    /**
     * Columns per row, used by getDataItemType; a value of 0 turns the row mapping off.
     */
    private int numColumns;

	protected enum ItemType {
	    EMPTY_VIEW(0), NORMAL(1), NOMORE_VIEW(2);
	    private final int value;
	    ItemType(int value) {
	        this.value = value;
	    }
	}

	private class ListItemClickListener implements View.OnClickListener {
        private int position;

        public ListItemClickListener(int currentPos) {
        	this.position = currentPos;
        }

        @Override
        public void onClick(View v) {
        	onGridItemClicked(v, position);
        }
    }


	/**
	 * Sets one column, so each cell maps to a row of its own.
	 */
	public AbstractBoxGridAdapter(Context context) {
        this.context = context;
        this.numColumns = 1;
    }

    /**
     * numColumns stays 0 here until setNumColumns is called, so until then getDataItemType
     * compares raw positions.
     */
    public AbstractBoxGridAdapter(Context context, View emptyView, View noMoreView) {
        this.context = context;
        this.emptyView = emptyView;
        this.noMoreView = noMoreView;
    }

    /**
     * Refresh data.
     *
     * @param listBox Data.
     * @param loadType Update reasons.
     * @param noMore LoadAll.
     */
    public void onDataLoaded(AbstractBox<T> listBox, Proto.LoadType loadType, Boolean noMore) {
        Util.checkNotNull(listBox);
        hasLoaded = true;
        if (noMore != null) {
            this.noMore = noMore;
        }

		// REFRESH or the first page replaces the box; the two load-more types merge the page and
		// its DataStore into the held box; any other type throws.
		if (Proto.LoadType.REFRESH == loadType || this.listBox == null) {
			this.listBox = listBox;
		} else if (Proto.LoadType.BOTTOM_LOAD_MORE == loadType) {
			this.listBox.mergeFromBottom(listBox);
		} else if (Proto.LoadType.TOP_LOAD_MORE == loadType) {
			this.listBox.mergeFromTop(listBox);
		} else {
			throw new RuntimeException("Unknow LoadType:" + loadType);
		}

        notifyDataSetChanged();
    }

    /**
     * Load failed.
     */
    public void onLoadFailed() {
        hasLoaded = true;
        notifyDataSetChanged();
    }

    /**
     * Data count.
     *
     * @return Show Data count.
     */
    public int getEntityCount() {
        return listBox == null ? 0 : listBox.size();
    }

    /**
     * Get Last.
     *
     * @return last Data.
     */
    public T getLast() {
        return listBox == null ? null : listBox.getLast();
    }

    /**
     * Get First.
     *
     * @return first Data.
     */
    public T getFirst() {
        return listBox == null ? null : listBox.getFirst();
    }

    public boolean hasLoaded() {
        return hasLoaded;
    }

    protected ItemType getDataItemType(int position) {
    	int relatedToItenPosition = position;
    	// A column count of 0 or less skips the mapping, which also avoids dividing by zero.
    	if (this.getNumColumns() > 0) {
    		// Example: with 2 columns, position 3 gives ceil(2.0) = 2, which becomes 1 after the
    		// decrement. With 0 columns, position 3 stays 3.
    		relatedToItenPosition = (int) Math.ceil((position + 1f) / this.getNumColumns());
    		relatedToItenPosition --;
    	}

        // The mapped value is compared against 0 and getCount() - 1, not the raw position.
        return (isEmptyViewVisible() && (relatedToItenPosition == 0)) ? ItemType.EMPTY_VIEW
                : ((isNoMoreViewVisible() && (relatedToItenPosition == getCount() - 1))
                ? ItemType.NOMORE_VIEW : ItemType.NORMAL);
    }

    protected ItemType getViewItemType(int position) {
        // Raw cell check used by getView. While the empty view is visible getCount is 1, so only
        // position 0 is the empty cell.
        return  (isEmptyViewVisible() && position == 0) ? ItemType.EMPTY_VIEW
                : ((isNoMoreViewVisible() && (position == getCount() - 1))
                ? ItemType.NOMORE_VIEW : ItemType.NORMAL);
    }

    /**
     * If empty return 1.
     *
     * @return Item count.
     */
    @Override
    public int getCount() {
        // Counts cells, not rows. For example, 7 items plus a no-more cell gives 8.
        return isEmptyViewVisible()
                ? 1 : ((listBox == null ? 0 : listBox.size()) + (isNoMoreViewVisible() ? 1 : 0));
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ItemType type = getViewItemType(position);
        if (ItemType.EMPTY_VIEW == type) {
            return emptyView;
        } else if (ItemType.NOMORE_VIEW == type) {
            return noMoreView;
        } else {
            return null;
        }
    }

    /**
     * ItemType.values().length.
     *
     * @return type count
     */
    @Override
    public int getViewTypeCount() {
        return ItemType.values().length;
    }

    @Override
    public int getItemViewType(int position) {
        // Uses the row-mapped type, while getView uses the raw cell type.
        return getDataItemType(position).value;
    }

    /**
     * list item is Enabled.
     *
     * @param position position.
     * @return list item is Enabled.
     */
    @Override
    public boolean isEnabled(int position) {
        ItemType type = getDataItemType(position);
        return ItemType.EMPTY_VIEW != type && ItemType.NOMORE_VIEW != type;
    }

    @Override
    public T getItem(int position) {
        ItemType type = getDataItemType(position);

        if (ItemType.EMPTY_VIEW == type || ItemType.NOMORE_VIEW == type) {
            return null;
        } else if (ItemType.NORMAL == type) {
            // The size check returns null for a cell that row mapping classes as NORMAL but that
            // lies past the data.
            return (listBox == null || position >= listBox.size()) ? null : listBox.get(position);
        } else {
            throw new RuntimeException("Unknown type:" + type);
        }
    }

    /**
     * set listBox item.
     *
     * @param position position.
     * @param t T.
     */
    public void setItem(int position, T t) {

        ItemType type = getDataItemType(position);

        if (ItemType.EMPTY_VIEW == type || ItemType.NOMORE_VIEW == type) {
            return;
        } else if (ItemType.NORMAL == type) {
            // Writes straight into the box's list rather than through AbstractBox.update, so the
            // reference map is not refreshed. A position past the end throws.
            listBox.getList().set(position, t);
            notifyDataSetChanged();
        }
    }

    @Override
    public long getItemId(int position) {
        T t = getItem(position);
        // Placeholder cells and missing items fall back to their position as the id.
        return t == null ? position : this.listBox.getItemId(t);
    }


    public boolean isEmptyViewVisible() {
        return emptyView != null && hasLoaded && (listBox == null || listBox.isEmpty());
    }

    public boolean isNoMoreViewVisible() {
        return noMoreView != null && noMore && !isEmptyViewVisible();
    }

    public void setBackgroundResource(int drawableResId) {
    	this.backgroundResource = drawableResId;
    }

    /**
     * Set listener.
     * @param listener GridItemClickListener
     */
    public final void setOnGridClickListener(GridItemClickListener listener) {
    	this.gridItemClickListener = listener;
    }

    private final void onGridItemClicked(View v, int currentPos) {
    	if (this.gridItemClickListener != null) {
    		// Passes the cell position along with its id from getItemId.
    		this.gridItemClickListener.onGridItemClicked(v, currentPos, this.getItemId(currentPos));
    	}
    }

    public final int getNumColumns() {
    	return this.numColumns;
    }

    public final void setNumColumns(int numColumns) {
    	// Redraws because the column count changes how positions map to rows.
    	this.numColumns = numColumns;
    	this.notifyDataSetChanged();
    }

}
