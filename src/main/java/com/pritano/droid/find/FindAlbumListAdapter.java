/*
 * Adapter that lists albums as a title over a cover stretched to the fragment's screen width, with
 * its height scaled to keep the cover's aspect ratio. getView first takes whatever view the base
 * class returns for the position. Only when that is null does it reuse a view tagged with a
 * ListItemHolder, or inflate find_list_item, and then bind the album. The cover is found in the
 * item store by cover id and shown through the application's image loader. ListImageLoadListener
 * fades in each URL on its first completed load only.
 */
package com.pritano.droid.find;

import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pritano.droid.R;
import com.pritano.droid.base.BaseApplication;
import com.pritano.droid.base.BaseFragment;
import com.pritano.droid.base.Proto;
import com.pritano.droid.data.AbstractBoxAdapter;
import com.pritano.droid.image.AppUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

/**
 *
 * 发现页面，相册的话题列表，使用“传统的”列表的方式展示
 *
 */
public class FindAlbumListAdapter
        extends AbstractBoxAdapter<Proto.Album>
        implements View.OnClickListener {

    private final BaseFragment fragment;
    private final BaseApplication application;
    private final ListItemHolder emptyHolder = null;
    private final int selectedPosition = -1; //代表无选择
    /**
     * Each adapter makes its own listener, but all of them share the static shownUrls list.
     */
    protected ImageLoadingListener imageLoadingListener = new ListImageLoadListener();

    public FindAlbumListAdapter(
            final BaseFragment fragment,
            final BaseApplication application,
            final View emptyView,
            final View endView) {
        super(fragment.getActivity(), emptyView, endView);
        this.fragment = fragment;
        this.application = application;
    }

    @Override
    public View getView(int position, View view, final ViewGroup parent) {

        // A non-null view from the base class is returned as it is, with no holder binding.
        View infoView = super.getView(position, view, parent);

        if (infoView != null) {
            view = infoView;
        } else {

            ListItemHolder itemHolder;
            // Views tagged with anything other than a ListItemHolder are replaced rather than
            // cast.
            if (view == null
                    || (view != null
                    && !AppUtils.isSameClass(view.getTag(), ListItemHolder.class))) {
                view = LayoutInflater.from(context).inflate(R.layout.find_list_item, null);
                itemHolder = new ListItemHolder(view);
                view.setTag(itemHolder);
            } else {
                itemHolder = (ListItemHolder) view.getTag();
            }

            itemHolder.bind(position);
            itemHolder.bindExtras(position);
        }

        return view;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            default:
                break;
        }
    }

    private class ListItemHolder {
        int position;
        ImageView coverView;
        TextView titleView;

        ListItemHolder(final View view) {
            titleView = (TextView) view.findViewById(R.id.find_item_tv);
            coverView = (ImageView) view.findViewById(R.id.find_item_iv);
        }

        public void bind(int position) {
            this.position = position;

            Proto.Album album = getItem(position);

            // The cast requires coverView to sit inside a RelativeLayout.
            RelativeLayout.LayoutParams rootParams = (RelativeLayout.LayoutParams) coverView.getLayoutParams();
            // Example: a screenWidth of 1080 and a cover 800 wide and 600 high give 1080 * 600 /
            // 800 = 810 px.
            rootParams.height = (int)(fragment.screenWidth * album.getCoverHeight() / album.getCoverWidth());
            coverView.setLayoutParams(rootParams);

            if (album != null) {
                titleView.setText(album.getTitle());
            }
            // Only the cover image is shown; there is no case-image fallback here. A missing image
            // clears the view.
            Proto.Image coverImage = items.getStore().getImage(album.getCover());
            if (coverImage != null) {
                application.displayImageWithLoadingResAndListener(
                        coverImage.getUrlBase(), coverView, R.drawable.loading_pic, null);
            } else {
                // Cancelling first keeps a pending load, started for this recycled view's earlier
                // item, from filling the view after it has been cleared.
                ImageLoader.getInstance().cancelDisplayTask(coverView);
                coverView.setImageDrawable(null);
            }

        }

        public void bindExtras(int position) {
        }

    } //end private class ListItemHolder{

    private static class ListImageLoadListener extends SimpleImageLoadingListener {

        /**
         * Static, so every listener instance shares one record of URLs already faded in.
         */
        static final List<String> shownUrls = Collections.synchronizedList(new LinkedList<String>());

        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
            if (loadedImage != null) {
                ImageView imageView = (ImageView) view;

                // Example: the first completion for URL u fades in over 500 ms and records u;
                // later completions for u show without fading.
                boolean firstDisplay = !shownUrls.contains(imageUri);
                if (firstDisplay) {
                    FadeInBitmapDisplayer.animate(imageView, 500);
                    shownUrls.add(imageUri);
                }
            }
        }
    }
}
