/*
 * Binds user search results into list rows that show an avatar, a nickname and a follow or
 * unfollow control, and sends follow changes to the server. getView reuses or inflates a row and
 * hands it to a ViewHolder. The holder fills the row from the item at its position and attaches
 * click handlers. A click disables the tapped control and calls requestFollow or requestUnFollow.
 * On a successful reply the item is replaced with a copy whose following flag is flipped, and the
 * visible control is swapped. The adapter's item list is the shared state that both the binding
 * and the network callbacks read and write.
 */
package com.pritano.droid.mine.following;

import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.pritano.droid.R;
import com.pritano.droid.base.BaseActivity;
import com.pritano.droid.base.BaseApplication;
import com.pritano.droid.base.Clog;
import com.pritano.droid.base.Proto;
import com.pritano.droid.client.ProtoResponseHandler;
import com.pritano.droid.data.AbstractBoxAdapter;
import com.pritano.droid.util.Util;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.umeng.analytics.MobclickAgent;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class SearchFriendListAdapter extends AbstractBoxAdapter<Proto.User>
        implements View.OnClickListener {

    private final BaseActivity activity;
    private final BaseApplication application;
    private final ViewHolder clickedViewHolder = null;
    private final int clickedPos = -1;
    protected ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();

    public SearchFriendListAdapter(final BaseActivity activity, final BaseApplication application,
            final View emptyView, final View noMoreView) {
        super(activity, emptyView, noMoreView);
        this.activity = activity;
        this.application = application;
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        // The base adapter, built with the empty and no-more views, may supply its own view for
        // this position; such a view is returned unchanged and no holder is bound.
        final View specialView = super.getView(position, convertView, parent);
        if (specialView != null) {
            return specialView;
        }
        ViewHolder holder = null;
        // A recycled row is reused only if Util.isSameClass accepts its tag as a ViewHolder, so a
        // view of another kind from the base adapter is not cast to a holder.
        if (convertView != null && Util.isSameClass(convertView.getTag(), ViewHolder.class)) {
            holder = (ViewHolder) convertView.getTag();
        } else {
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.common_list_item, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        }

        // The listeners capture the position argument directly, so each bind installs fresh
        // handlers that act on the row's current item.
        holder.assignData(position);
        holder.assignListener(position);

        return convertView;
    }

    @Override
    public void onClick(final View v) {
        switch (v.getId()) {
            default:
                break;
        }
    }

    /**
     * The caller has already disabled followLL, and it is re-enabled when the request finishes or
     * fails. position must still point at this user, because a successful reply overwrites that
     * slot of the list.
     */
    private void requestFollow(final LinearLayout followLL, final LinearLayout unfollowLL,
            final Proto.User user, final int position) {
        MobclickAgent.onEvent(followLL.getContext(), "follow_user");

        application.getClient().follow(user.getUid(), new ProtoResponseHandler.StatusResponseHandler() {

            @Override
            protected void onFinish() {
                super.onFinish();
                // Re-enables the control the click handler disabled, so repeat taps are blocked
                // only while the request is in flight.
                followLL.setClickable(true);
            }

            @Override
            protected void processResponse() {
                if (getResponse().getSuccess()) {
                    // Update user here
                    final Proto.User.Builder userBuilder = Proto.User.newBuilder(user);
                    userBuilder.setFollowing(true);
                    setItem(position, userBuilder.build());
                    // Update ui
                    updateFollowStatus(followLL, unfollowLL, false);
                }
            }

            @Override
            protected void processError(final VolleyError error) {
                followLL.setClickable(true);
                // Only the error is logged; the item and the visible control stay as they were
                // before the tap.
                Clog.e(error.getMessage());
            }
        });
    }

    /**
     * Mirror of requestFollow: it unfollows the user, stores a copy with following set to false
     * and, on success, shows the follow control again; unlike requestFollow it records no
     * analytics event.
     */
    private void requestUnFollow(final LinearLayout followLL, final LinearLayout unfollowLL,
            final Proto.User user, final int position) {
        application.getClient().unfollow(user.getUid(), new ProtoResponseHandler.StatusResponseHandler() {
            @Override
            protected void onFinish() {
                super.onFinish();
                unfollowLL.setClickable(true);
            }

            @Override
            protected void processResponse() {
                if (getResponse().getSuccess()) {
                    // Update user here
                    final Proto.User.Builder userBuilder = Proto.User.newBuilder(user);
                    userBuilder.setFollowing(false);
                    setItem(position, userBuilder.build());
                    // Update ui
                    updateFollowStatus(followLL, unfollowLL, true);
                }
            }

            @Override
            protected void processError(final VolleyError error) {
                unfollowLL.setClickable(true);
                Clog.e(error.getMessage());
            }
        });
    }

    /**
     * shouldBeTrue set to true means the user is not followed, so the follow control is shown and
     * the unfollow control hidden; false is the reverse, so exactly one of the two is visible
     * after the call.
     */
    private void updateFollowStatus(final LinearLayout followLL, final LinearLayout unfollowLL,
            final boolean shouldBeTrue) {
        if (shouldBeTrue) {
            followLL.setVisibility(View.VISIBLE);
            unfollowLL.setVisibility(View.GONE);
        } else {
            followLL.setVisibility(View.GONE);
            unfollowLL.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Fades an image in over 500 ms the first time its URI finishes loading. The URI list is
     * static and wrapped with Collections.synchronizedList, so every listener instance shares it
     * and loader threads can update it concurrently.
     */
    private static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

        static final List<String> displayedImages = Collections
                .synchronizedList(new LinkedList<String>());

        @Override
        public void onLoadingComplete(final String imageUri, final View view,
                final Bitmap loadedImage) {
            // A null bitmap means nothing was shown, so the URI is not recorded and a later
            // successful load still fades in.
            if (loadedImage != null) {
                final ImageView imageView = (ImageView) view;
                final boolean firstDisplay = !displayedImages.contains(imageUri);
                if (firstDisplay) {
                    FadeInBitmapDisplayer.animate(imageView, 500);
                    displayedImages.add(imageUri);
                }
            }
        }
    }

    /**
     * Holds the row's child views, found once at inflation, and binds a user and click handlers to
     * them on each getView.
     */
    private class ViewHolder {

        protected ImageView logoIV;
        protected TextView titleTV;
        protected LinearLayout followingLL;
        protected LinearLayout unfollowingLL;
        int position;

        ViewHolder(final View convertView) {
            logoIV = (ImageView) convertView.findViewById(R.id.common_list_item_logo_riv);
            titleTV = (TextView) convertView.findViewById(R.id.common_list_item_text_tv);
            followingLL = (LinearLayout) convertView
                    .findViewById(R.id.common_list_item_right_follow_ll);
            unfollowingLL = (LinearLayout) convertView
                    .findViewById(R.id.common_list_item_right_unfollow_ll);
        }

        public void assignData(final int position) {
            this.position = position;

            final Proto.User user = getItem(position);

            // Follow controls are changed only for a logged-on client; the logged-on user's own
            // row hides both controls, and any other row shows follow when not following and
            // unfollow when following.
            if (application.getClient().loggedOn()) {
                final long uid = application.getClient().getLoggedOnUserId();
                if (user.getUid() != uid) {
                    if (!user.getFollowing()) {
                        updateFollowStatus(followingLL, unfollowingLL, true);
                    } else {
                        updateFollowStatus(followingLL, unfollowingLL, false);
                    }
                } else {
                    followingLL.setVisibility(View.GONE);
                    unfollowingLL.setVisibility(View.GONE);
                }
            }

            titleTV.setText(user.getNickname());

            // The avatar photo is looked up by key in the list box's data store; the default
            // avatar is passed to displayImage and is also set directly when no photo is found.
            final Proto.Photo photo = listBox.getDataStore().getPhotoByKey(user.getPhotoKey());
            if (photo != null) {
                application.displayImage(photo, Proto.Photo.ImageType.AVATAR, logoIV,
                        R.drawable.default_avatar);
            } else {
                logoIV.setImageResource(R.drawable.default_avatar);
            }
        }

        public void assignListener(final int position) {

            // The item is read again at click time, so the action follows its current following
            // flag rather than the flag at bind time. For example, after a successful follow sets
            // following to true, the next tap on this row calls requestUnFollow.
            followingLL.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View view) {
                    // Disabling the tapped view blocks repeat taps until the request's onFinish or
                    // processError re-enables a control.
                    view.setClickable(false);
                    final Proto.User user = getItem(position);
                    if (user.getFollowing()) {
                        requestUnFollow(followingLL, unfollowingLL, user, position);
                    } else {
                        requestFollow(followingLL, unfollowingLL, user, position);
                    }
                }
            });

            // Runs the same logic as the follow control's handler, choosing the request from the
            // item's current following flag.
            unfollowingLL.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View view) {
                    view.setClickable(false);
                    final Proto.User user = getItem(position);
                    if (user.getFollowing()) {
                        requestUnFollow(followingLL, unfollowingLL, user, position);
                    } else {
                        requestFollow(followingLL, unfollowingLL, user, position);
                    }
                }
            });
        }

    }
}
