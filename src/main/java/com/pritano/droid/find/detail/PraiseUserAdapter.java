/*
 * Lists the users who liked a post, one row each with a nickname, an avatar and follow/unfollow
 * buttons, on top of AbstractBoxAdapter. getView reuses a ViewHold taken from the recycled view's
 * tag or inflates a new row, then rebinds data and listeners for the position. A follow or
 * unfollow click calls the client. On success, the list item is replaced with a copy whose
 * following flag is flipped, so later binds show the new state. The visible buttons change only if
 * the row still shows that user.
 */
package com.pritano.droid.find.detail;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.pritano.droid.R;
import com.pritano.droid.base.BaseApplication;
import com.pritano.droid.base.Clog;
import com.pritano.droid.base.Proto;
import com.pritano.droid.client.ProtoResponseHandler;
import com.pritano.droid.data.AbstractBoxAdapter;
import com.pritano.droid.home.ChannelListAdapter;
import com.pritano.droid.mine.MineActivity;
import com.pritano.droid.util.Util;

public class PraiseUserAdapter extends AbstractBoxAdapter<Proto.User> {

    /**
     * Supplies both the image display used for avatars and the client used for login checks and
     * follow requests.
     */
    private BaseApplication application;

    public PraiseUserAdapter(Context context, View emptyView, View noMoreView,
            BaseApplication application) {
        super(context, emptyView, noMoreView);
        this.application = application;
    }

    /**
     * Caches one row's views and remembers the user it last showed, so an async follow response
     * can tell whether the row has since been reused for someone else.
     */
    public class ViewHold {

        private TextView usernameTV;
        private ImageView avatarIV;
        private LinearLayout followLl;
        private LinearLayout unfollowLl;
        /**
         * Set on every assign, to null as well when the item is null; isBoundTo compares it by
         * uid.
         */
        private Proto.User boundUser;

        public ViewHold(View contentView) {
            followLl = (LinearLayout) contentView.findViewById(R.id.follow_ll);
            unfollowLl = (LinearLayout) contentView
                    .findViewById(R.id.unfollow_ll);
            avatarIV = (ImageView) contentView
                    .findViewById(R.id.praise_user_avatar);
            usernameTV = (TextView) contentView
                    .findViewById(R.id.praise_user_name_tv);
        }

        /**
         * For a null item the text and buttons keep their previous contents; only the avatar reset
         * done in getView applies.
         */
        public void assign(int position) {
            final Proto.User onePraiseUser = getItem(position);
            boundUser = onePraiseUser;
            if (onePraiseUser != null) {

                // set the username
                usernameTV.setText(onePraiseUser.getNickname());

                // set the avatar
                final Proto.Photo avatarPhoto = listBox.getDataStore()
                        .getPhotoByKey(onePraiseUser.getPhotoKey());
                // With no photo for the key, the default avatar set in getView stays.
                if (avatarPhoto != null) {
                    application.displayImage(avatarPhoto,
                            Proto.Photo.ImageType.AVATAR, avatarIV,
                            R.drawable.default_avatar);
                }

                // show follow or unfollow
                if (application.getClient().loggedOn()) {
                    // A logged-in viewer sees follow or unfollow according to the user's following
                    // flag, and the viewer's own row shows neither.
                    final long loggedOnUserId = application.getClient()
                            .getLoggedOnUserId();
                    // no follow buttons for the current user
                    if (onePraiseUser.getUid() != loggedOnUserId) {
                        if (!onePraiseUser.getFollowing()) {
                            followLl.setVisibility(View.VISIBLE);
                            unfollowLl.setVisibility(View.GONE);
                        } else {
                            followLl.setVisibility(View.GONE);
                            unfollowLl.setVisibility(View.VISIBLE);
                        }
                    } else {
                        followLl.setVisibility(View.GONE);
                        unfollowLl.setVisibility(View.GONE);
                    }
                } else {
                    // A logged-out viewer is shown the follow button for every row.
                    followLl.setVisibility(View.VISIBLE);
                    unfollowLl.setVisibility(View.GONE);
                }
            }
        }

        /**
         * Listeners are replaced on every bind. They read the item by position at click time
         * rather than capturing the bound user, so a click acts on whatever the list holds at that
         * position at that moment.
         */
        public void assignListener(final int position) {
            // clicked the user photo, go to the user's homepage
            avatarIV.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    final Proto.User clickedUser = getItem(position);
                    if (clickedUser != null) {
                        final Intent intent = new Intent(context,
                                MineActivity.class);
                        intent.putExtra("uid", clickedUser.getUid());
                        context.startActivity(intent);
                    }

                }
            });

            followLl.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    final Proto.User clickedUser = getItem(position);
                    if (clickedUser != null) {
                        requestFollow(clickedUser, position);
                    }

                }
            });

            unfollowLl.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    final Proto.User clickedUser = getItem(position);
                    if (clickedUser != null) {
                        requestUnFollow(clickedUser, position);
                    }

                }
            });
        }

        /**
         * The user and position captured at click time are used when the response arrives. setItem
         * writes the updated copy back at that position.
         */
        private void requestFollow(final Proto.User onePraiseUser, final int position) {
            application.getClient().follow(onePraiseUser.getUid(),
                    new ProtoResponseHandler.StatusResponseHandler() {

                        @Override
                        protected void onFinish() {
                            super.onFinish();
                        }

                        @Override
                        protected void processResponse() {
                            if (getResponse().getSuccess()) {
                                // kept in the list, so a rebound row shows it too
                                setItem(position, Proto.User.newBuilder(onePraiseUser).setFollowing(true).build());
                                // The row may have been recycled for another user while the
                                // request was in flight, so the buttons are switched only if it
                                // still shows this uid.
                                if (isBoundTo(onePraiseUser)) {
                                    // set unfollow view
                                    showUnfollow();
                                }
                            }
                        }

                        @Override
                        protected void processError(VolleyError error) {
                            // A failure is only logged; the list item and the buttons keep their
                            // previous state.
                            Clog.e(error.getMessage());
                        }
                    });
        }

        private void requestUnFollow(final Proto.User onePraiseUser, final int position) {
            application.getClient().unfollow(onePraiseUser.getUid(),
                    new ProtoResponseHandler.StatusResponseHandler() {

                        @Override
                        protected void onFinish() {
                            super.onFinish();
                        }

                        @Override
                        protected void processResponse() {
                            if (getResponse().getSuccess()) {
                                // Mirrors requestFollow: the stored copy now has following false,
                                // so a later bind shows the follow button.
                                setItem(position, Proto.User.newBuilder(onePraiseUser).setFollowing(false).build());
                                if (isBoundTo(onePraiseUser)) {
                                    // set follow view
                                    showFollow();
                                }
                            }
                        }

                        @Override
                        protected void processError(VolleyError error) {
                            Clog.e(error.getMessage());
                        }
                    });
        }

        private boolean isBoundTo(Proto.User user) {
            // Compares by uid rather than by reference, because setItem stores a new User object
            // after each follow change.
            return boundUser != null && boundUser.getUid() == user.getUid();
        }

        public void showFollow() {
            followLl.setVisibility(View.VISIBLE);
            unfollowLl.setVisibility(View.GONE);
        }

        public void showUnfollow() {
            followLl.setVisibility(View.GONE);
            unfollowLl.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A non-null result from the superclass is returned as it is. Only when the superclass
        // returns null is a user row built here.
        View view = super.getView(position, convertView, parent);
        if (view == null) {
            ViewHold viewHold = null;
            // A recycled view is reused only when its tag is a ViewHold; in every other case a
            // fresh row is inflated and given a new holder.
            if ((convertView != null)
                    && ((convertView == null)
                            || (Util.isSameClass(convertView.getTag(),
                                    ViewHold.class)))) {
                viewHold = (ViewHold) convertView.getTag();
            } else {
                convertView = LayoutInflater.from(context).inflate(
                        R.layout.item_praise_user, null);
                viewHold = new ViewHold(convertView);
                convertView.setTag(viewHold);
            }
            // Clears the avatar first, so a recycled row does not keep the previous user's image
            // when the new user has no photo.
            viewHold.avatarIV.setImageResource(R.drawable.default_avatar);
            viewHold.assign(position);
            viewHold.assignListener(position);
            view = convertView;
        }
        return view;
    }

}
