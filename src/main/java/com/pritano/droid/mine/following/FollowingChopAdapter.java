/*
 * Lists chops, one row each with a name, a logo and a follow or unfollow button. getView reuses or
 * inflates a row, and its ChopViewHolder binds the chop at that position and attaches fresh click
 * listeners. Those listeners call followChop or unfollowChop, which send the API request with a
 * callback that, on success, replaces the item through setItem and flips the buttons through
 * updateFollowViews. FadeInImageListener keeps a static record of loaded image URIs so each image
 * fades in only on its first load.
 */
package com.pritano.droid.mine.following;

import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pritano.droid.R;
import com.pritano.droid.base.BaseApplication;
import com.pritano.droid.base.BaseFragment;
import com.pritano.droid.base.Proto;
import com.pritano.droid.data.AbstractBoxAdapter;
import com.pritano.droid.image.AppUtils;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class FollowingChopAdapter extends AbstractBoxAdapter<Proto.Chop> implements
        View.OnClickListener {
    private final ChopViewHolder nullHolder = null;
    private final int selectedIndex = -1;
    /**
     * Read by the click listeners through holder.adapter.app to check login state and reach the
     * API client.
     */
    final BaseApplication app;
    private final BaseFragment fragment;
    protected ImageLoadingListener loadingListener = new FadeInImageListener();

    /**
     * Fades a loaded image in over 500 ms only the first time its URI completes; later loads of
     * the same URI, such as when a recycled row binds again, appear without the fade.
     */
    private static class FadeInImageListener extends SimpleImageLoadingListener {

        /**
         * Static, so the recorded URIs are shared by every instance of this listener and the list
         * only grows.
         */
        static final List<String> loadedUrls = Collections.synchronizedList(new LinkedList<String>());

        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
            // A null bitmap records nothing, so a URI that failed once still fades in when it
            // later loads.
            if (loadedImage != null) {
                ImageView imageView = (ImageView) view;
                boolean firstDisplay = !loadedUrls.contains(imageUri);
                if (firstDisplay) {
                    FadeInBitmapDisplayer.animate(imageView, 500);
                    loadedUrls.add(imageUri);
                }
            }
        }
    }

    public FollowingChopAdapter(BaseFragment fragment, BaseApplication application,
                                View emptyView, View loadMoreView) {
        super(fragment.q(), emptyView, loadMoreView);
        this.fragment = fragment;
        this.app = application;
    }

    /**
     * Caches a row's child views; it is stored as the row's tag so a recycled row can reuse it
     * instead of looking the views up again.
     */
    class ChopViewHolder {
        int position;
        ImageView logo;
        TextView name;
        LinearLayout followButton;
        LinearLayout unfollowButton;
        /**
         * Lets the click listeners, which are separate classes, reach getItem, app and the follow
         * methods of the owning adapter.
         */
        final FollowingChopAdapter adapter = FollowingChopAdapter.this;

        ChopViewHolder(View root) {
            logo = (ImageView) root.findViewById(R.id.common_list_item_logo_riv);
            name = (TextView) root.findViewById(R.id.common_list_item_text_tv);
            followButton = (LinearLayout) root.findViewById(R.id.common_list_item_right_follow_ll);
            unfollowButton = (LinearLayout) root.findViewById(R.id.common_list_item_right_unfollow_ll);
        }

        /**
         * The follow button is shown when the chop is not followed, and the unfollow button when
         * it is. When the data store has no image for the logo key, the logo view is cleared.
         */
        public void bind(int position) {
            this.position = position;
            Proto.Chop chop = getItem(position);
            name.setText(chop.getName());

            if (!chop.getFollowing()) {
                updateFollowViews(followButton, unfollowButton, true);
            } else {
                updateFollowViews(followButton, unfollowButton, false);
            }

            // The logo is looked up by key in the items' data store, and only the image's base URL
            // is passed on for display.
            Proto.Image image = items.getDataStore().getImage(chop.getLogo());
            if (image != null) {
                app.displayImageWithListenerDefault(image.getUrlBase(), logo, null);
            } else {
                logo.setImageDrawable(null);
            }
        }

        /**
         * New listeners are attached on every bind because each captures the position, which must
         * match the item a recycled row now shows.
         */
        public void setClickListeners(int position) {
            followButton.setOnClickListener(new ChopFollowClickListener(this, position));
            unfollowButton.setOnClickListener(new ChopUnfollowClickListener(this, position));
        }
    }

    @Override
    public View getView(final int position, final View convertView, ViewGroup parent) {
        // When the superclass supplies a view for this position, it is returned unchanged and no
        // holder is bound.
        View v = super.getView(position, convertView, parent);
        if (v != null) {
            return v;
        }

        View outputView;
        final ChopViewHolder holder;
        // The recycled view is reused only when AppUtils.isSameClass accepts its tag against
        // ChopViewHolder; any other view is replaced by a freshly inflated row.
        if (convertView != null && (convertView == null || AppUtils.isSameClass(convertView.getTag(), ChopViewHolder.class))) {
            holder = (ChopViewHolder) convertView.getTag();
            outputView = convertView;
        } else {
            // Inflated without a parent; the holder is set as the tag so the check above finds it
            // when the row is recycled.
            outputView = LayoutInflater.from(context).inflate(R.layout.common_list_item, null);
            holder = new ChopViewHolder(outputView);
            outputView.setTag(holder);
        }
        holder.bind(position);
        holder.setClickListeners(position);

        return outputView;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            default:
                break;
        }
    }

    /**
     * The callback receives the follow button as its primary layout, so that button is made
     * clickable again and hidden on success.
     */
    final void followChop(LinearLayout primaryView, LinearLayout secondaryView, Proto.Chop chop, int position) {
        app.getApiClient().followChop(chop.getId(),
                new FollowChopCallback(this, primaryView, chop, position, secondaryView));
    }

    /**
     * The view arguments are swapped for UnfollowChopCallback: its primary layout is the unfollow
     * button, so that one is re-enabled, and on success the follow button is shown again.
     */
    final void unfollowChop(LinearLayout primaryView, LinearLayout secondaryView, Proto.Chop chop, int position) {
        app.getApiClient().unfollowChop(chop.getId(),
                new UnfollowChopCallback(this, secondaryView, chop, position, primaryView));
    }


    /**
     * True shows showLayout and hides hideLayout, false does the reverse. Callers pass the follow
     * layout first, so bind with a chop not followed gives (follow visible, unfollow gone).
     */
    void updateFollowViews(LinearLayout showLayout, LinearLayout hideLayout, boolean showFollowView) {
        if (showFollowView) {
            showLayout.setVisibility(View.VISIBLE);
            hideLayout.setVisibility(View.GONE);
        } else {
            showLayout.setVisibility(View.GONE);
            hideLayout.setVisibility(View.VISIBLE);
        }
    }
}
