/*
 * Lists followed users, one row each with a nickname, an avatar and a follow or unfollow button.
 * getView reuses or inflates a row, and its UserViewHolder binds the user at that position and
 * attaches fresh click listeners. followUser and unfollowUser send the API request with a callback
 * that, on success, replaces the item through setItem and flips the buttons through
 * updateFollowViews. Buttons depend on login: logged out, every row shows follow; logged in, the
 * signed-in user's own row shows neither.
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

public class FollowingUserAdapter extends AbstractBoxAdapter<Proto.User> implements
        View.OnClickListener {
    private final UserViewHolder nullHolder = null;
    private final int selectedIndex = -1;
    /**
     * Read by the holder and the follow methods to check login state, get the current uid and
     * reach the API client.
     */
    final BaseApplication app;
    private final BaseFragment fragment;
    protected ImageLoadingListener loadingListener = new FadeInImageListener();

    /**
     * Fades a loaded image in over 500 ms only the first time its URI completes; later loads of
     * the same URI appear without the fade.
     */
    private static class FadeInImageListener extends SimpleImageLoadingListener {

        /**
         * Static, and separate from the chop adapter's list, so the recorded URIs are shared by
         * every instance of this listener and the list only grows.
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

    public FollowingUserAdapter(BaseFragment fragment, BaseApplication application,
                                View emptyView, View loadMoreView) {
        super(fragment.q(), emptyView, loadMoreView);
        this.fragment = fragment;
        this.app = application;
    }

    /**
     * Caches a row's child views and is stored as the row's tag so a recycled row can reuse it.
     */
    class UserViewHolder {
        int position;
        ImageView avatar;
        TextView nickname;
        LinearLayout followButton;
        LinearLayout unfollowButton;

        UserViewHolder(View root) {
            avatar = (ImageView) root.findViewById(R.id.common_list_item_logo_riv);
            nickname = (TextView) root.findViewById(R.id.common_list_item_text_tv);
            followButton = (LinearLayout) root.findViewById(R.id.common_list_item_right_follow_ll);
            unfollowButton = (LinearLayout) root.findViewById(R.id.common_list_item_right_unfollow_ll);
        }

        public void bind(int position) {
            this.position = position;
            Proto.User user = getItem(position);
            // Logged out, every row shows the follow button whatever the user's following flag
            // says.
            if (app.getApiClient().isLoggedIn()) {
                long userId = app.getApiClient().getCurrentUid();
                // No follow buttons on the current user's own entry
                if (user.getUid() != userId) {
                    // A user not yet followed shows follow and hides unfollow; a followed user
                    // shows the reverse.
                    if (!user.getFollowing()) {
                        updateFollowViews(followButton, unfollowButton, true);
                    } else {
                        updateFollowViews(followButton, unfollowButton, false);
                    }
                } else {
                    followButton.setVisibility(View.GONE);
                    unfollowButton.setVisibility(View.GONE);
                }
            } else {
                updateFollowViews(followButton, unfollowButton, true);
            }

            nickname.setText(user.getNickname());

            // The photo is loaded only when the store has a photo for the key; otherwise
            // default_avatar is shown. default_avatar is also shown while it loads.
            Proto.Photo avatarPhoto = items.getDataStore().getPhoto(user.getPhotoKey());
            if (avatarPhoto != null) {
                app.displayPhotoWithLoadingRes(avatarPhoto,
                        Proto.Photo.ImageType.AVATAR, avatar,
                        R.drawable.default_avatar);
            } else {
                avatar.setImageResource(R.drawable.default_avatar);
            }
        }

        /**
         * New listeners are attached on every bind because each captures the position, which must
         * match the item a recycled row now shows.
         */
        public void setClickListeners(int position) {
            followButton.setOnClickListener(new FollowButtonClickListener(this, position));
            unfollowButton.setOnClickListener(new UnfollowButtonClickListener(this, position));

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
        final UserViewHolder holder;
        // The recycled view is reused only when AppUtils.isSameClass accepts its tag against
        // UserViewHolder; any other view is replaced by a freshly inflated row.
        if (convertView != null && (convertView == null || AppUtils.isSameClass(convertView.getTag(), UserViewHolder.class))) {
            holder = (UserViewHolder) convertView.getTag();
            outputView = convertView;
        } else {
            // Inflated without a parent; the holder is set as the tag so the check above finds it
            // when the row is recycled.
            outputView = LayoutInflater.from(context).inflate(R.layout.common_list_item, null);
            holder = new UserViewHolder(outputView);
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
    final void followUser(LinearLayout primaryView, LinearLayout secondaryView, Proto.User follwee, int position) {
        app.getApiClient().followUser(follwee.getUid(),
                new FollowUserCallback(this, primaryView, follwee, position, secondaryView));
    }

    /**
     * The view arguments are swapped for UnfollowUserCallback: its primary layout is the unfollow
     * button, so that one is re-enabled, and on success the follow button is shown again.
     */
    final void unfollowUser(LinearLayout primaryView, LinearLayout secondaryView, Proto.User followee, int position) {
        app.getApiClient().unfollowUser(followee.getUid(),
                new UnfollowUserCallback(this, secondaryView, followee, position, primaryView));
    }


    /**
     * True shows showLayout and hides hideLayout, false does the reverse; callers pass the follow
     * layout first, so true means the follow button is visible.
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
