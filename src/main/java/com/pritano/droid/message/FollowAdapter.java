/*
 * Renders a feed of Proto.Post items. Each row shows the author's nickname and avatar, the post
 * cover, the description, the channel name and a friendly time. A post carries only ids and keys,
 * so the related user, photos and channel are looked up in listBox's data store. A lookup that
 * finds nothing leaves that field blank or untouched. Rows are recycled through a tagged
 * ViewHolder. The avatar, cover and channel each start another activity with ids from the post at
 * that position, read again when the tap happens.
 */
package com.pritano.droid.message;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.pritano.droid.R;
import com.pritano.droid.base.BaseApplication;
import com.pritano.droid.base.Proto;
import com.pritano.droid.data.AbstractBoxAdapter;
import com.pritano.droid.find.detail.FindDetailActivity;
import com.pritano.droid.home.ChannelDetailActivity;
import com.pritano.droid.mine.MineActivity;
import com.pritano.droid.util.Util;

public class FollowAdapter extends AbstractBoxAdapter<Proto.Post> {

    /**
     * Used to load avatar and cover images into the row's ImageViews.
     */
    private BaseApplication application;
    /**
     * Used both for inflating rows and for starting the activities opened from a row.
     */
    private Context context;

    public FollowAdapter(Context context, View emptyView, View noMoreView, BaseApplication application) {
        super(context, emptyView, noMoreView);
        this.application = application;
        this.context = context;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        // When the base class returns a view, it is shown instead of a post row.
        View loadingView = super.getView(position, view, parent);
        if (loadingView == null) {
            ViewHolder viewHolder;
            // Only views tagged with this ViewHolder are reused; anything else is inflated fresh
            // so the cast cannot fail.
            if (view == null || (view != null && !Util.isSameClass(view.getTag(), ViewHolder.class))) {
                view = LayoutInflater.from(context).inflate(R.layout.item_follow, null);
                viewHolder = new ViewHolder(view);
                view.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) view.getTag();
            }
            // The cover is reset to the placeholder first. A recycled row may still show an
            // earlier post's cover, and assignData replaces it only when the post has a cover and
            // that photo is in the store.
            viewHolder.coverIV.setImageResource(R.drawable.loading_pic);
            viewHolder.assignData(position);
            viewHolder.assignListener(position);

            return view;
        } else {
            return loadingView;
        }
    }

    class ViewHolder {
        private ImageView avatarIV;
        private TextView usernameTV;
        private ImageView coverIV;
        private TextView descriptionTV;
        private TextView channelTV;         //超话
        private TextView timeTV;

        public ViewHolder(View root) {
            avatarIV = (ImageView) root.findViewById(R.id.reply_item_avater_iv);
            usernameTV = (TextView) root.findViewById(R.id.follow_user_name);
            coverIV = (ImageView) root.findViewById(R.id.cover_iv);
            descriptionTV = (TextView) root.findViewById(R.id.description_tv);
            channelTV = (TextView) root.findViewById(R.id.channel_name_tv);
            timeTV = (TextView) root.findViewById(R.id.post_time_tv);

        }

        public void assignData(int position) {
            Proto.Post post = getItem(position);
            if (null != post) {
                // The author is found by uid in the shared data store. When the author is missing,
                // the nickname is cleared so a recycled row does not show someone else's name.
                Proto.User user = listBox.getDataStore().getUserById(post.getUid());
                if (null != user) {
                    usernameTV.setText(user.getNickname());
                    if (user.hasPhotoKey()) {
                        // The avatar is loaded only when the user has a photo key and that photo
                        // is stored. default_avatar is passed to displayImage as the fallback.
                        Proto.Photo photo = listBox.getDataStore().getPhotoByKey(user.getPhotoKey());
                        if (null != photo) {
                            application.displayImage(photo, Proto.Photo.ImageType.AVATAR, avatarIV, R.drawable.default_avatar);
                        }
                    }
                } else {
                    usernameTV.setText("");
                }
                if (post.hasCover()) {
                    Proto.Photo photo = listBox.getDataStore().getPhotoByKey(post.getCover());
                    if (null != photo) {
                        // Covers use the DISPLAY image size with loading_pic_180 as the
                        // placeholder, unlike avatars, which use AVATAR.
                        application.displayImage(photo, Proto.Photo.ImageType.DISPLAY, coverIV, R.drawable.loading_pic_180);
                    }
                }

                if (post.hasDesc()) {
                    // GONE rather than INVISIBLE, so a row without a description takes no space
                    // for it.
                    descriptionTV.setVisibility(View.VISIBLE);
                    descriptionTV.setText(post.getDesc());
                } else {
                    descriptionTV.setVisibility(View.GONE);
                }

                Proto.Channel channel = listBox.getDataStore().getChannelById(post.getChannelId());
                if (null != channel) {
                    // The channel name is wrapped in hashes, so a channel named Travel shows as
                    // "#Travel#". A missing channel shows empty text.
                    channelTV.setText("#" + channel.getName() + "#");
                } else {
                    channelTV.setText("");
                }
                if (post.hasTimestamp()) {
                    // A missing timestamp clears the field so a recycled row keeps no old time.
                    timeTV.setText(Util.formatFriendlyTime(post.getTimestamp()));
                } else {
                    timeTV.setText("");
                }
            }
        }

        public void assignListener(final int position) {
            // These listeners are set again on every bind, replacing those from the row's previous
            // position. Each looks up the post by position at click time, so it acts on whatever
            // the list holds there at that moment.
            avatarIV.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Proto.Post post = getItem(position);
                    if (null != post) {
                        Proto.User user = listBox.getDataStore().getUserById(post.getUid());
                        if (user != null) {
                            // Opens the author's profile with the "uid" extra. Nothing happens if
                            // the author is not in the store.
                            Intent intent = new Intent(context, MineActivity.class);
                            intent.putExtra("uid", user.getUid());
                            context.startActivity(intent);
                        }
                    }
                }
            });

            coverIV.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Proto.Post post = getItem(position);
                    if (null != post) {
                        // Opens the post detail with the post id and its author's uid as "userId".
                        Intent intent = new Intent(context, FindDetailActivity.class);
                        intent.putExtra("postId", post.getId());
                        intent.putExtra("userId", post.getUid());
                        context.startActivity(intent);
                    }
                }
            });

            channelTV.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Proto.Post post = getItem(position);
                    if (null != post) {
                        // Opens the channel with its id and the post's channel owner as "owner".
                        Intent intent = new Intent(context, ChannelDetailActivity.class);
                        intent.putExtra("channelId", post.getChannelId());
                        intent.putExtra("owner", post.getChannelOwner());
                        context.startActivity(intent);
                    }
                }
            });
        }

    }
}
