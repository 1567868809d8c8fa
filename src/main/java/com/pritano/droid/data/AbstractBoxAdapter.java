/*
 * Drives a list view from an AbstractBox. onDataLoaded either replaces the held box or merges a
 * new page into it, and the count, item, id and view-type callbacks all read from that box. Two
 * optional placeholder rows wrap the data: an empty view, shown as the only row once a load has
 * finished with no items, and a no-more view, appended after the last item once the caller reports
 * that everything is loaded. getItemType classifies each position, and every adapter callback goes
 * through it.
 */
package com.pritano.droid.data;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.pritano.droid.base.Proto;
import com.pritano.droid.util.Util;

/**
 * AbstractBoxAdapter.
 */
public abstract class AbstractBoxAdapter<T extends Object>
        extends BaseAdapter {
    /** Content to be processed. */
    protected AbstractBox<T> listBox;

    /**
     * Current update status/reasons.
     */
    protected Proto.LoadType currentLoadType;
    protected View emptyView = null;
    protected View noMoreView = null;
    /** LoadAll. */
    private boolean noMore = false;
    /** Loaded any data.*/
    private boolean hasLoaded = false;

    /** The context. */
    protected Context context;

    protected long nextCursor = 0L;

    public AbstractBoxAdapter(Context context) {
        this.context = context;
    }

    public AbstractBoxAdapter(Context context, View emptyView, View noMoreView) {
        this.context = context;
        this.emptyView = emptyView;
        this.noMoreView = noMoreView;
    }

    /**
     * Refresh data.
     *
     * @param listBox
     *            Data.
     * @param loadType
     *            Update reasons.
     * @param noMore
     *            LoadAll.
     */
    public void onDataLoaded(AbstractBox<T> listBox, Proto.LoadType loadType, Boolean noMore) {
        Util.checkNotNull(listBox);
        // Set before the merge so the empty view can appear when a load returns nothing.
        hasLoaded = true;
        this.currentLoadType = loadType;
        // A null noMore keeps the earlier flag, so a load that says nothing about the end leaves
        // the no-more row as it was.
        if (noMore != null) {
            this.noMore = noMore;
        }


        // The first page is taken as it is, whatever its load type, because there is nothing to
        // merge into. After that, REFRESH replaces the box, the two load-more types merge the page
        // and its DataStore, and any other type throws.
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
        // Marks loading as finished without new data, so the empty view can show instead of a
        // blank list.
        hasLoaded = true;
        notifyDataSetChanged();
    }

    /**
     * Clear All.
     */
    public void clearAll() {
        // hasLoaded stays true, so with an emptyView set the list then shows only the empty row.
        listBox = null;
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

    public AbstractBox<T> getListBox() {
        return listBox;
    }

    public boolean hasLoaded() {
        return hasLoaded;
    }

    protected ItemType getItemType(int position) {
        // Example: noMoreView is set, noMore is true and there are 4 items. getCount is 5,
        // positions 0 to 3 are NORMAL and position 4 is NOMORE_VIEW. While the empty view is
        // visible, only position 0 exists.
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
        return isEmptyViewVisible()
                ? 1 : ((listBox == null ? 0 : listBox.size()) + (isNoMoreViewVisible() ? 1 : 0));
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ItemType type = getItemType(position);

        if (ItemType.EMPTY_VIEW == type) {
            return emptyView;
        } else if (ItemType.NOMORE_VIEW == type) {
            return noMoreView;
        } else {
            // Normal rows get null here; this class supplies only the two placeholder views.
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
        // Android requires each getItemViewType result to lie between 0 and this count minus one,
        // and the enum values 0, 1 and 2 meet that.
        return ItemType.values().length;
    }

    @Override
    public int getItemViewType(int position) {
        return getItemType(position).value;
    }

    /**
     * list item is Enabled.
     *
     * @param position position.
     * @return list item is Enabled.
     */
    @Override
    public boolean isEnabled(int position) {
        ItemType type = getItemType(position);
        // Placeholder rows cannot be clicked or selected.
        return ItemType.EMPTY_VIEW != type && ItemType.NOMORE_VIEW != type;
    }

    @Override
    public T getItem(int position) {

        ItemType type = getItemType(position);

        if (ItemType.EMPTY_VIEW == type || ItemType.NOMORE_VIEW == type) {
            return null;
        } else if (ItemType.NORMAL == type) {
            // AbstractBox.get returns null past the end, so a position beyond the data yields null
            // instead of throwing.
            return listBox == null ? null : listBox.get(position);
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

        ItemType type = getItemType(position);

        if (ItemType.EMPTY_VIEW == type || ItemType.NOMORE_VIEW == type) {
            return;
        } else if (ItemType.NORMAL == type) {
            // Writes straight into the box's list rather than through AbstractBox.update, so the
            // DataStore reference map does not receive t. A position past the end throws from
            // List.set.
            listBox.getList().set(position, t);
            notifyDataSetChanged();
        }
    }

    @Override
    public long getItemId(int position) {
        T t = getItem(position);
        // Placeholder rows and missing items use their position as the id; data rows use the box's
        // own getItemId.
        return t == null ? position : this.listBox.getItemId(t);
    }


    public boolean isEmptyViewVisible() {
        // Needs both a finished load and no data, so nothing shows before the first response or
        // failure.
        return emptyView != null && hasLoaded && (listBox == null || listBox.isEmpty());
    }

    protected boolean isNoMoreViewVisible() {
        // Never true while the empty view is visible, so at most one placeholder shows at a time.
        return noMoreView != null && noMore && ! isEmptyViewVisible();
    }


    protected enum ItemType {
        EMPTY_VIEW(0), NORMAL(1), NOMORE_VIEW(2);
        private final int value;
        ItemType(int value) {
            this.value = value;
        }
    }

}
