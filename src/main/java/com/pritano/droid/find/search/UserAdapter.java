/*
 * Turns a list of users into rows that show the name, the avatar and a follow or unfollow button,
 * and sends follow and unfollow requests for those users. A row comes from the base adapter's
 * getView when that returns a view. Otherwise it is built from common_list_item with a
 * UserViewHolder cached in its tag. Binding sets the buttons from the login state and the user's
 * following flag, and attaches new click listeners that carry the row's position. Those listeners
 * call followUser or unfollowUser, whose callbacks replace the item with an updated copy and
 * switch the buttons through showFollowState.
 */
package com.pritano.droid.find.search;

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

public class UserAdapter extends AbstractBoxAdapter<Proto.User> implements View.OnClickListener {
    
    private final UserViewHolder unusedHolder = null;
    
    private final int position = -1;
    
    final BaseFragment fragment;

    final BaseApplication app;

    /**
     * Fades an avatar in only on the first successful load of each URL across all instances.
     */
    protected ImageLoadingListener imageListener = new UserAdapter.AvatarLoadingListener();
    
    public UserAdapter(BaseFragment fragment, BaseApplication application, View emptyView, View listFooterView) {
        super(fragment.q(), emptyView, listFooterView);
        this.fragment = fragment;
        this.app      = application;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A non-null view from the base adapter is returned as it is, and only otherwise is a user
        // row built.
        View itemView = super.getView(position, convertView, parent);
        if (itemView != null) {
            return itemView;
        }
        UserViewHolder holder;
        // A recycled view is reused only when its tag is a UserViewHolder. Any other view is
        // replaced by a freshly inflated row with a new holder.
        if (convertView == null
                || (convertView != null && !AppUtils.isSameClass(convertView.getTag(), UserViewHolder.class))) {
            itemView = LayoutInflater.from(context).inflate(
                    R.layout.common_list_item, null);
            holder = new UserViewHolder(itemView);
            itemView.setTag(holder);
        } else {
            itemView = convertView;
            holder = (UserViewHolder) itemView.getTag();
        }
        // Listeners are recreated on every bind so that they carry this row's position and not the
        // one the recycled view showed before.
        holder.bind(position);
        holder.bindClicks(position);
        return itemView;
    }
    
    @Override
    public void onClick(final View view) {
        switch (view.getId()) {
        default: break;
        }
    }
    
    /**
     * -------------------------------------------------------------------------
     * Follow
     * -------------------------------------------------------------------------
     */
    final void followUser(LinearLayout viewFollow, LinearLayout viewUnfollow, Proto.User user, int position) {
        // The follow view goes to FollowCallback2 first, and that is the view it makes clickable
        // again.
        app.getApiClient().follow(user.getUid(), new FollowCallback2(this, viewFollow, user, position, viewUnfollow));
    }
    
    final void unfollowUser(LinearLayout viewFollow, LinearLayout viewUnfollow, Proto.User user, int position) {
        // The unfollow view goes to UnfollowCallback2 first, so it is the unfollow view that the
        // callback makes clickable again.
        app.getApiClient().unfollow(user.getUid(), new UnfollowCallback2(this, viewUnfollow, user, position, viewFollow));
    }
    
    /**
     * isFollow set to true shows the follow button for a user who is not followed, and false shows
     * the unfollow button.
     */
    void showFollowState(LinearLayout viewFollow, LinearLayout viewUnfollow, boolean isFollow) {
        if (isFollow) {
            viewFollow.setVisibility(View.VISIBLE);
            viewUnfollow.setVisibility(View.GONE);
        } else {
            viewFollow.setVisibility(View.GONE);
            viewUnfollow.setVisibility(View.VISIBLE);
        }
    }

    /**
     * -------------------------------------------------------------------------
     * Item
     * -------------------------------------------------------------------------
     */
    class UserViewHolder {

        // Outer adapter, used by the click listeners
        final UserAdapter adapter = UserAdapter.this;

        TextView nameView;

        ImageView avatarView;
        
        LinearLayout followView;
        LinearLayout unfollowView;

        /**
         * Recorded on each bind, although the click listeners receive the position directly.
         */
        int position;
        
        UserViewHolder(View v) {
            this.avatarView = (ImageView) v.findViewById(R.id.common_list_item_logo_riv);
            this.nameView   = (TextView) v.findViewById(R.id.common_list_item_text_tv);
            this.followView = (LinearLayout) v.findViewById(R.id.common_list_item_right_follow_ll);
            this.unfollowView = (LinearLayout) v.findViewById(R.id.common_list_item_right_unfollow_ll);
        }

        public void bind(int position) {
            this.position = position;
            final Proto.User user = getItem(position);
            // When logged in, the user's own row hides both buttons. Any other user, like every
            // user when logged out, shows follow if not followed and unfollow if followed.
            if (app.getApiClient().isLoggedIn()) {
                final long currentUid = app.getApiClient().getCurrentUid();
                if (user.getUid() == currentUid) {
                    followView.setVisibility(View.GONE);
                    unfollowView.setVisibility(View.GONE);
                } else if (!user.getFollowing()) {
                    showFollowState(this.followView, this.unfollowView, true);
                } else {
                    showFollowState(this.followView, this.unfollowView, false);
                }
            } else {
                if (!user.getFollowing()) {
                    showFollowState(this.followView, this.unfollowView, true);
                } else {
                    showFollowState(this.followView, this.unfollowView, false);
                }
            }
            
            nameView.setText(user.getNickname());
            
            // The avatar is found in the loaded items' photo box by the user's photo key, and with
            // no match no display call is made.
            Proto.Photo avatarPhoto = items.getPhotoBox().findPhoto(user.getPhotoKey());
            if (avatarPhoto != null) { 
                // Displays the avatar image with default_avatar as the loading resource.
                app.displayPhotoWithLoadingRes(avatarPhoto, Proto.Photo.ImageType.AVATAR, avatarView, R.drawable.default_avatar);
            }
        }

        public void bindClicks(final int position) {
            // Each view gets its own listener, and only the follow view's listener checks the
            // network and login first.
            this.followView.setOnClickListener(new FollowButtonClickListener(this, position));
            this.unfollowView.setOnClickListener(new FollowToggleClickListener(this, position));
        }
    }
    
    /**
     * -------------------------------------------------------------------------
     * Photo Loading listener
     * -------------------------------------------------------------------------
     */
    private static class AvatarLoadingListener extends SimpleImageLoadingListener {

        /**
         * Shared by all instances and synchronized for calls from several threads. It is only
         * added to, so it grows by one entry for each distinct URL shown.
         */
        static final List<String> shownUrls = Collections.synchronizedList(new LinkedList<String>());

        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
            // A failed load adds nothing, so a later successful load of that URL still fades in.
            if (loadedImage != null) {
                ImageView imageView = (ImageView) view;
                boolean isFirstDisplay = !shownUrls.contains(imageUri);
                if (isFirstDisplay) {
                    // FadeInBitmapDisplayer.animate takes its duration in milliseconds, so the
                    // fade lasts half a second.
                    FadeInBitmapDisplayer.animate(imageView, 500);
                    shownUrls.add(imageUri);
                }
            }
        }
    }
}
