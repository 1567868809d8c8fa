/*
 * Binds Proto.Chop rows held by AbstractBoxAdapter into common_list_item views, each with a logo,
 * a name and a follow/unfollow pair of buttons. getView lets the base class supply its own views
 * first, then binds through a ViewHolder that sets the text, the button visibility and the logo
 * and wires both buttons. A button tap checks login, then calls followChop or unfollowChop; on a
 * successful response the item at that position is replaced with a copy whose following flag is
 * flipped and the buttons are swapped. Buttons are disabled while a request is pending.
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

public class FollowChopListAdapter extends AbstractBoxAdapter<Proto.Chop>
        implements View.OnClickListener {

    private final BaseFragment fragment;
    private final BaseApplication application;

    private final int clickedPos = -1;
    private final ViewHolder clickedViewHolder = null;
    /**
     * Fades each image URI in on its first successful load only; see AnimateFirstDisplayListener.
     */
    protected ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();

    /**
     * The two extra views go to the base class; getView returns whatever non-null view the base
     * supplies before binding a chop row.
     */
    public FollowChopListAdapter(BaseFragment fragment,
                                 BaseApplication application, View emptyView, View noMoreView) {
        super(fragment.getActivity(), emptyView, noMoreView);
        this.fragment = fragment;
        this.application = application;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A non-null view from the base class is returned as is, without binding any chop data.
        View specialView = super.getView(position, convertView, parent);
        if (specialView != null) {
            return specialView;
        }
        ViewHolder viewHolder = null;
        // A recycled view is reused only if its tag is a ViewHolder; any other recycled view, such
        // as one the base class supplied, is replaced by a freshly inflated item.
        if (convertView == null
                || (convertView != null && !Util.isSameClass(
                convertView.getTag(), ViewHolder.class))) {
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.common_list_item, null);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Data and listeners are both rebound on every call, because a recycled row may now stand
        // for a different position.
        viewHolder.assignData(position);
        viewHolder.assignListener(position);
        return convertView;
    }

    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            default:
                break;
        }

    }

    /**
     * Caches the row's child views; one instance lives in each item view's tag.
     */
    private class ViewHolder {

        ImageView logoIV;
        TextView titleTV;
        LinearLayout followingLL;
        LinearLayout unfollowingLL;
        int position;

        ViewHolder(View root) {
            logoIV = (ImageView) root
                    .findViewById(R.id.common_list_item_logo_riv);
            titleTV = (TextView) root
                    .findViewById(R.id.common_list_item_text_tv);
            followingLL = (LinearLayout) root
                    .findViewById(R.id.common_list_item_right_follow_ll);
            unfollowingLL = (LinearLayout) root
                    .findViewById(R.id.common_list_item_right_unfollow_ll);

        }

        public void assignData(final int position)

        {
            this.position = position;
            Proto.Chop chop = getItem(position);
            titleTV.setText(chop.getName());
            // updateFollowStatus with true shows followingLL and hides unfollowingLL, so a chop
            // not yet followed shows followingLL and a followed one shows unfollowingLL.
            if (!chop.getFollowing()) {
                updateFollowStatus(followingLL, unfollowingLL, true);
            } else {
                updateFollowStatus(followingLL, unfollowingLL, false);
            }

            // The logo field is a key into the list box's data store, which holds the Image
            // records; a missing record clears the ImageView so a recycled row does not keep the
            // previous chop's logo.
            Proto.Image logoImage = listBox.getDataStore().getImageByKey(
                    chop.getLogo());
            if (null != logoImage) {
                application.displayImage(logoImage.getUrlBase(),
                        logoIV, null);
            } else {
                logoIV.setImageDrawable(null);
            }
        }

        /**
         * Listeners are replaced on each bind so they capture the current position; both buttons
         * run the same logic, choosing follow or unfollow from the chop's current flag rather than
         * from which button was tapped.
         */
        public void assignListener(final int position) {

            followingLL.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    // Disabling the button at once blocks repeat taps while the request is in
                    // flight.
                    view.setClickable(false);
                    view.setEnabled(false);
                    Proto.Chop chop = getItem(position);
                    // Without a login, the authorize screen opens with request code 134 when the
                    // view's context is an Activity, and the button is re-enabled since no request
                    // was sent.
                    if (!application.getClient().loggedOn()) {
                        if (view.getContext() instanceof Activity) {
                            AuthorizeActivity.startForResult((Activity) view.getContext(), 134);
                        }
                        view.setClickable(true);
                        view.setEnabled(true);
                        return;
                    }
                    if (chop.getFollowing()) {
                        requestUnFollow(followingLL, unfollowingLL, chop,
                                position);
                    } else {
                        requestFollow(followingLL, unfollowingLL, chop,
                                position);
                    }
                }
            });

            unfollowingLL.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    view.setClickable(false);
                    view.setEnabled(false);
                    Proto.Chop chop = getItem(position);
                    if (!application.getClient().loggedOn()) {
                        if (view.getContext() instanceof Activity) {
                            AuthorizeActivity.startForResult((Activity) view.getContext(), 134);
                        }
                        view.setClickable(true);
                        view.setEnabled(true);
                        return;
                    }
                    if (chop.getFollowing()) {
                        requestUnFollow(followingLL, unfollowingLL, chop,
                                position);
                    } else {
                        requestFollow(followingLL, unfollowingLL, chop,
                                position);
                    }
                }
            });

        }

    }


    /**
     * Records a follow_chop analytics event with MobclickAgent, then sends the follow request for
     * the chop's id.
     */
    private void requestFollow(final LinearLayout followLL,
                               final LinearLayout unfollowLL, final Proto.Chop chop,
                               final int position) {
        MobclickAgent.onEvent(fragment.getActivity(), "follow_chop");
        application.getClient().followChop(chop.getId(),
                new ProtoResponseHandler.StatusResponseHandler() {

                    @Override
                    protected void onFinish() {
                        super.onFinish();
                        // Re-enables followLL once the request has ended.
                        followLL.setClickable(true);
                        followLL.setEnabled(true);

                    }

                    @Override
                    protected void processResponse() {
                        // Only a response whose success flag is set changes the item; otherwise
                        // the row stays as it was.
                        if (getResponse().getSuccess()) {
                            // Protobuf messages are immutable, so a copy with following set to
                            // true replaces the item at position, and the row then shows
                            // unfollowLL.
                            Proto.Chop.Builder builder = Proto.Chop.newBuilder(chop);
                            builder.setFollowing(true);
                            setItem(position, builder.build());
                            updateFollowStatus(followLL, unfollowLL, false);
                        }

                    }

                    @Override
                    protected void processError(VolleyError error) {
                        followLL.setClickable(true);
                        Clog.e(error.getMessage());

                    }
                });
    }

    /**
     * Works like requestFollow without the analytics event: on success the chop is copied with
     * following false and followLL is shown again.
     */
    private void requestUnFollow(final LinearLayout followLL,
                                 final LinearLayout unfollowLL, final Proto.Chop chop,
                                 final int position) {
        application.getClient().unfollowChop(chop.getId(),
                new ProtoResponseHandler.StatusResponseHandler() {

                    @Override
                    protected void onFinish() {
                        super.onFinish();
                        // Re-enables unfollowLL once the request has ended.
                        unfollowLL.setClickable(true);
                        unfollowLL.setEnabled(true);

                    }

                    @Override
                    protected void processResponse() {
                        if (getResponse().getSuccess()) {
                            Proto.Chop.Builder builder = Proto.Chop
                                    .newBuilder(chop);
                            builder.setFollowing(false);
                            setItem(position, builder.build());
                            updateFollowStatus(followLL, unfollowLL, true);
                        }

                    }

                    @Override
                    protected void processError(VolleyError error) {
                        unfollowLL.setClickable(true);
                        Clog.e(error.getMessage());

                    }
                });
    }

    /**
     * true shows followLL and hides unfollowLL, false does the opposite, so exactly one of the
     * pair is visible after each call.
     */
    private void updateFollowStatus(LinearLayout followLL,
                                    LinearLayout unfollowLL, boolean following) {
        if (following) {
            followLL.setVisibility(View.VISIBLE);
            unfollowLL.setVisibility(View.GONE);
        } else {
            followLL.setVisibility(View.GONE);
            unfollowLL.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Fades an image in over 500 ms the first time its URI finishes loading; later loads of the
     * same URI appear without animation.
     */
    private static class AnimateFirstDisplayListener extends
            SimpleImageLoadingListener {

        /**
         * Static, so the record of shown URIs is shared by every adapter in the process; nothing
         * in this class removes entries.
         */
        static final List<String> displayedImages = Collections
                .synchronizedList(new LinkedList<String>());

        @Override
        public void onLoadingComplete(String imageUri, View view,
                                      Bitmap loadedImage) {
            // A null bitmap is skipped and its URI left unrecorded, so a later load can still fade
            // in.
            if (loadedImage != null) {
                ImageView imageView = (ImageView) view;
                boolean firstDisplay = !displayedImages.contains(imageUri);
                if (firstDisplay) {
                    FadeInBitmapDisplayer.animate(imageView, 500);
                    displayedImages.add(imageUri);
                }
            }
        }
    }
}
