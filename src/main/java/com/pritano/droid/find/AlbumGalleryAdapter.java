/*
 * Turns a box of albums into an endless gallery strip: getCount reports Integer.MAX_VALUE and
 * getAlbum folds every position back onto the real albums with a modulo. setAlbumCount must match
 * the number of items held by the AbstractBoxAdapter base, since the wrap uses it. Each cell is a
 * bare ImageView of itemWidth by itemHeight showing the album's cover.
 */
package com.pritano.droid.find;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Gallery;
import android.widget.ImageView;

import com.pritano.droid.R;
import com.pritano.droid.base.BaseApplication;
import com.pritano.droid.base.Proto;
import com.pritano.droid.data.AbstractBoxAdapter;
import com.pritano.droid.image.AppUtils;

public class AlbumGalleryAdapter extends AbstractBoxAdapter {
    private final BaseApplication app;
    private final int itemWidth;
    private int itemHeight;
    /**
     * Zero makes getAlbum return null rather than take a modulo by zero.
     */
    private int albumCount = 0;

    public AlbumGalleryAdapter(Context context, BaseApplication app, int itemWidth, int itemHeight) {
        super(context);
        this.app = app;
        this.itemWidth = itemWidth;
        this.itemHeight = itemHeight;
    }

    public void setAlbumCount(int count) {
        this.albumCount = count;
    }

    public void setItemHeight(int itemHeight) {
        this.itemHeight = itemHeight;
    }

    @Override
    public int getCount() {
        return Integer.MAX_VALUE;
    }

    public int isNoMoreShown() {
        return this.albumCount;
    }

    /**
     * With 3 albums, position 7 maps to 7 % 3 = 1; position 0 reads item 0 directly, the same item
     * the modulo would give.
     */
    public Proto.Album getAlbum(int pos) {
        return albumCount == 0 ? null :
                pos == 0 ? (Proto.Album) super.getItem(pos) :
                        (Proto.Album) super.getItem(pos % albumCount);
    }

    @Override
    public Object getItem(int position) {
        return getAlbum(position);
    }

    @Override
    public long getItemId(int pos) {
        return 0l;
    }

    @Override
    public View getView(int pos, View convertView, ViewGroup parent) {
        View view;
        AlbumViewHolder holder;
        // A recycled view is kept only when AppUtils.isSameClass matches its tag to
        // AlbumViewHolder; otherwise a fresh ImageView is built and the holder wraps that same
        // view.
        if (convertView == null
                || (convertView != null && !AppUtils.isSameClass(convertView.getTag(), AlbumViewHolder.class))) {
            view = new ImageView(context);
            holder = new AlbumViewHolder(view);
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (AlbumViewHolder) convertView.getTag();
        }

        Proto.Album album = getAlbum(pos);
        if (album != null) {
            Proto.Image image = items.getStore().getImage(album.getCover());
            app.displayImageWithLoadingResAndListener(image.getUrlBase(),
                    holder.imageView, R.drawable.loading_pic, null);
        }

        // Set on every bind, so a height changed through setItemHeight applies as cells are
        // redrawn.
        view.setLayoutParams(new Gallery.LayoutParams(itemWidth, itemHeight));
        ((ImageView) view).setScaleType(ImageView.ScaleType.FIT_XY);
        // The album, or null when there are none, rides on the image view's tag.
        holder.imageView.setTag(album);
        return view;
    }

    private class AlbumViewHolder {
        public ImageView imageView;

        AlbumViewHolder(View convertView) {
            this.imageView = (ImageView) convertView;
        }
    }
}
