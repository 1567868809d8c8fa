/*
 * Shows a list of users as rows with a name, an avatar and a follow or unfollow button, and keeps
 * that button in step with the server. getView lets the base adapter answer first, then binds a
 * cached ViewHolder. The holder's click listeners check the login state. They then call
 * requestFollow or requestUnFollow according to the row's current following flag. On success the
 * response handlers replace the stored item with a copy whose flag is flipped, and call
 * updateFollowStatus to swap which button is visible. Each tapped button stays disabled from the
 * click until its request finishes or fails.
 */
package com.pritano.droid.mine.following;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.pritano.droid.R;
import com.pritano.droid.base.BaseApplication;
import com.pritano.droid.base.BaseFragment;
import com.pritano.droid.base.Clog;
import com.pritano.droid.base.Proto;
import com.pritano.droid.client.ProtoResponseHandler;
import com.pritano.droid.data.AbstractBoxAdapter;
import com.pritano.droid.login.AuthorizeActivity;
import com.pritano.droid.util.Util;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.umeng.analytics.MobclickAgent;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class FollowUserListAdapter extends AbstractBoxAdapter<Proto.User> implements View.OnClickListener  {
    private final BaseFragment fragment;
    private final BaseApplication application;

    private final ViewHolder clickedViewHolder = null;
    private final int clickedPos = -1;

    /**
     * emptyView and noMoreView are handed to the base adapter together with the fragment's
     * activity. The fragment is kept for analytics calls and the application for the client and
     * image loading.
     */
    public FollowUserListAdapter(BaseFragment fragment, BaseApplication application, View emptyView, View noMoreView) {
        super(fragment.getActivity(), emptyView, noMoreView);
        this.fragment = fragment;
        this.application = application;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The base adapter gets the first say for each position. A non-null view from it is
        // returned unchanged, and only a null result leads to building a user row.
        View specialView = super.getView(position, convertView, parent);
        if (specialView != null) {
            return specialView;
        }

        ViewHolder holder;
        // A recycled view whose tag is not a ViewHolder is inflated anew, so the cast in the else
        // branch always sees a ViewHolder.
        if (convertView == null || !Util.isSameClass(convertView.getTag(), ViewHolder.class)) {
            convertView = LayoutInflater.from(context).inflate(R.layout.common_list_item, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Both calls take the same position, so the bound data and the click handlers always refer
        // to the same item.
        holder.assignData(position);
        holder.assignListener(position);
        return convertView;
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        switch (id) {
            default:
                break;
        }
    }

    /**
     * Caches the four child views of a common_list_item row so findViewById runs only when a row
     * is inflated. The position field records the row last bound.
     */
    private class ViewHolder {
        int position;
        LinearLayout followingLL;
        LinearLayout unfollowingLL;
        ImageView logoIV;
        TextView titleTV;

        ViewHolder(View root) {
            logoIV = (ImageView) root.findViewById(R.id.common_list_item_logo_riv);
            titleTV = (TextView) root.findViewById(R.id.common_list_item_text_tv);
            followingLL = (LinearLayout) root.findViewById(R.id.common_list_item_right_follow_ll);
            unfollowingLL = (LinearLayout) root.findViewById(R.id.common_list_item_right_unfollow_ll);
        }

        public void assignData(int position) {
            this.position = position;
            final Proto.User user = getItem(position);
            // There are three cases. Another user's row, when logged on, shows the button that
            // matches the following flag; the user's own row hides both buttons; and when logged
            // out the follow button is shown.
            if (application.getClient().loggedOn()) {
                long uid = application.getClient().getLoggedOnUserId();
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
            } else {
                // When logged out the follow button is shown, and tapping it leads to the
                // authorization screen rather than a request.
                updateFollowStatus(followingLL, unfollowingLL, true);
            }

            titleTV.setText(user.getNickname());
            Proto.Photo photo = listBox.getDataStore().getPhotoByKey(user.getPhotoKey());
            // When the data store has no photo for the key, the default avatar is shown.
            if (photo != null) {
                application.displayImage(photo, Proto.Photo.ImageType.AVATAR, logoIV, R.drawable.default_avatar);
            } else {
                logoIV.setImageResource(R.drawable.default_avatar);
            }
        }

        /**
         * Listeners are set again on every bind with that bind's position, so a recycled row
         * always acts on the item it currently shows.
         */
        public void assignListener(final int position) {
            followingLL.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    // Disabling the button blocks repeated taps while a request is in flight. The
                    // response handlers re-enable it.
                    view.setClickable(false);
                    view.setEnabled(false);
                    // The item is read again at click time, so a following flag written back by
                    // setItem after an earlier request is seen here.
                    Proto.User user = getItem(position);
                    if (!application.getClient().loggedOn()) {
                        if (view.getContext() instanceof Activity) {
                            // When not logged on, the authorization activity is started for result
                            // with request code 134. The button is re-enabled at once because no
                            // request is sent.
                            AuthorizeActivity.startForResult((Activity) view.getContext(), 134);
                        }

                        view.setClickable(true);
                        view.setEnabled(true);
                    } else {
                        // The request is picked by the item's following flag, not by which of the
                        // two buttons was tapped.
                        if (user.getFollowing()) {
                            requestUnFollow(followingLL, unfollowingLL, user, position);
                        } else {
                            requestFollow(followingLL, unfollowingLL, user, position);
                        }
                    }
                }

            });

            // This handler repeats the logic of the follow button, so either visible button
            // toggles the state.
            unfollowingLL.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    view.setClickable(false);
                    view.setEnabled(false);
                    Proto.User user = getItem(position);
                    if (!application.getClient().loggedOn()) {
                        if (view.getContext() instanceof Activity) {
                            AuthorizeActivity.startForResult((Activity) view.getContext(), 134);
                        }

                        view.setClickable(true);
                        view.setEnabled(true);
                    } else {
                        if (user.getFollowing()) {
                            requestUnFollow(followingLL, unfollowingLL, user, position);
                        } else {
                            requestFollow(followingLL, unfollowingLL, user, position);
                        }

                    }
                }

            });
        }
    }

    private void requestFollow(final LinearLayout followLL, final LinearLayout unfollowLL, final Proto.User user,
            final int position) {
        // Records a "follow_user" analytics event before the request goes out.
        MobclickAgent.onEvent(fragment.getActivity(), "follow_user");
        ProtoResponseHandler.StatusResponseHandler handler = new ProtoResponseHandler.StatusResponseHandler() {
            @Override
            protected void onFinish() {
                // Runs once the request completes, so the follow button becomes tappable again.
                super.onFinish();
                followLL.setClickable(true);
                followLL.setEnabled(true);
            }

            @Override
            protected void processResponse() {
                if (getResponse().getSuccess()) {
                    // Protobuf messages are immutable, so a copy is built with following set to
                    // true. setItem stores it so later binds and clicks see the new state.
                    Proto.User.Builder builder = Proto.User.newBuilder(user);
                    builder.setFollowing(true);
                    setItem(position, builder.build());
                    // Passing false hides the follow button and shows the unfollow button.
                    updateFollowStatus(followLL, unfollowLL, false);
                }
            }

            @Override
            protected void processError(VolleyError error) {
                // On error the item and the visible button stay as they were. Only the button is
                // re-enabled and the message is logged.
                followLL.setClickable(true);
                followLL.setEnabled(true);
                Clog.e(error.getMessage());
            }
        };

        application.getClient().follow(user.getUid(), handler);
    }

    private void requestUnFollow(final LinearLayout followLL, final LinearLayout unfollowLL, final Proto.User user,
            final int position) {
        // Mirrors requestFollow but sends unfollow and stores the item with following set to
        // false. It records no analytics event.
        ProtoResponseHandler.StatusResponseHandler handler = new ProtoResponseHandler.StatusResponseHandler() {
            @Override
            protected void onFinish() {
                super.onFinish();
                unfollowLL.setClickable(true);
                unfollowLL.setEnabled(true);
            }

            @Override
            protected void processResponse() {
                if (getResponse().getSuccess()) {
                    Proto.User.Builder builder = Proto.User.newBuilder(user);
                    builder.setFollowing(false);
                    setItem(position, builder.build());
                    // Passing true shows the follow button again and hides the unfollow button.
                    updateFollowStatus(followLL, unfollowLL, true);
                }

            }

            @Override
            protected void processError(VolleyError error) {
                unfollowLL.setClickable(true);
                unfollowLL.setEnabled(true);
                Clog.e(error.getMessage());
            }
        };

        application.getClient().unfollow(user.getUid(), handler);
    }

    /**
     * Despite its name, true makes followLL visible and unfollowLL gone, and false does the
     * reverse. Either way exactly one of the two is visible.
     */
    private void updateFollowStatus(LinearLayout followLL, LinearLayout unfollowLL, boolean isFollowing) {
        if (isFollowing) {
            followLL.setVisibility(View.VISIBLE);
            unfollowLL.setVisibility(View.GONE);
        } else {
            followLL.setVisibility(View.GONE);
            unfollowLL.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Fades an image in over 500 ms only the first time a given URI finishes loading. The static
     * synchronized list is shared by every instance and every loading thread, and it gains one
     * entry per distinct URI.
     */
    private static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {
        static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
            if (loadedImage != null) {
                ImageView imageView = (ImageView) view;
                // A URI already in the list is shown without the fade on later loads, for example
                // when a recycled row rebinds the same avatar.
                boolean firstDisplay = !displayedImages.contains(imageUri);
                if (firstDisplay) {
                    FadeInBitmapDisplayer.animate(imageView, 500);
                    displayedImages.add(imageUri);
                }
            }
        }
    }

    protected ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
}
