/*
 * Binds Proto.Notification items to list rows, using notify_list_item2 for follow and register
 * events and notify_list_item1 for any other event, null included. getView inflates a row only
 * when the base AbstractBoxAdapter returns no view, then creates a NotifyViewHolder that fills
 * names, avatars, covers and texts from the notification and from items.getStore(). Each holder
 * also attaches a NotifyItemClickListener to the avatar, and that listener reads back through the
 * holder's adapter, fragment and items. FadeInImageListener fades an image in the first time its
 * URI finishes loading.
 */
package com.pritano.droid.message;

import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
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

public class NotifyAdapter extends AbstractBoxAdapter<Proto.Notification> implements
        View.OnClickListener {
    private final NotifyViewHolder currentHolder = null;
    private final int lastPosition = -1;
    private final BaseApplication app;
    /**
     * Package-visible so NotifyItemClickListener can start activities through fragment.q().
     */
    final BaseFragment fragment;

    /**
     * emptyView and noMore go to the base adapter; NotifyStreamFragment builds them as the
     * empty-list tips view and the no-more-items text.
     */
    public NotifyAdapter(BaseFragment fragment, BaseApplication app, View emptyView, View noMore) {
        super(fragment.q(), emptyView, noMore);
        this.fragment = fragment;
        this.app = app;
    }

    /**
     * 提高ListView的效率-ViewHolder
     */
    class NotifyViewHolder {
        /**
         * Gives NotifyItemClickListener, a separate class, a way back to getItem, items and
         * fragment.
         */
        final NotifyAdapter adapter = NotifyAdapter.this;
        private final ImageView avatarView;
        private final ImageView coverView;
        private final TextView nameView;
        private final TextView timeView;
        private final TextView contentView;
        private final TextView recommendView;
        /**
         * Set by bindItem; the click listener keeps its own copy of the position from bindClick.
         */
        int position;

        NotifyViewHolder(View convertView) {
            avatarView = (ImageView) convertView.findViewById(R.id.notify_item_avater_iv);
            nameView = (TextView) convertView.findViewById(R.id.notify_item_name_tv);
            timeView = (TextView) convertView.findViewById(R.id.notify_time_tv);
            coverView = (ImageView) convertView.findViewById(R.id.notify_cover_iv);
            contentView = (TextView) convertView.findViewById(R.id.notify_content_tv);
            recommendView = (TextView) convertView.findViewById(R.id.notify_recommend_tv);
        }

        /**
         * Anything missing from the notification or the store leaves its view unchanged, so each
         * branch below only sets views it has data for.
         */
        public void bindItem(int position) {
            this.position = position;
            Proto.Notification notify = getItem(position);
            if (notify != null) {
                String event = notify.getEvent();
                // The time view is filled for every event type, but only when the notification
                // carries a timestamp.
                if (notify.hasTimestamp()) {
                    timeView.setText(AppUtils.formatRelativeTime(notify.getTimestamp()));
                }
                // Follow rows take the name and avatar from the user stored under the
                // notification's owner; a missing user leaves both unset.
                if (event != null && event.equals("follow")) {
                    contentView.setVisibility(View.GONE);
                    Proto.User user = items.getStore().getUser(notify.getOwner());
                    if (user != null) {
                        if (user.hasNickname()) {
                            nameView.setText(user.getNickname());
                        }
                        // The avatar needs both a photo key on the user and that photo present in
                        // the store; the placeholder is default_avatar.
                        if (user.hasPhotoKey()) {
                            Proto.Photo photo = items.getStore().getPhoto(user.getPhotoKey());
                            if (photo != null) {
                                app.displayPhotoWithLoadingRes(photo, Proto.Photo.ImageType.AVATAR, avatarView,
                                        R.drawable.default_avatar);
                            }
                        }
                    }
                    // Set even when the user lookup failed, so a follow row always shows this
                    // text.
                    recommendView.setText(fragment.b(R.string.message_follow_you));
                } else if (event != null && event.equals("register")) {
                    nameView.setText(fragment.b(R.string.app_name));
                    avatarView.setImageResource(R.drawable.ic_launcher);
                    recommendView.setText(fragment.b(R.string.message_welcome));
                    String content = null;
                    if (notify.hasMessage()) {
                        content = notify.getMessage();
                    }
                    if (content != null) {
                        contentView.setVisibility(View.VISIBLE);
                        contentView.setText(content);
                    }
                } else if (event != null && (event.equals("post_featured") || event.equals("PostAddedToAlbum"))) {
                    nameView.setText(fragment.b(R.string.app_name));
                    avatarView.setImageResource(R.drawable.ic_launcher);
                    recommendView.setText(fragment.b(R.string.message_recommend));
                    // The cover comes from the photo keyed by the post's cover, in DISPLAY size
                    // with loading_pic as placeholder; a missing post or photo leaves coverView as
                    // inflated.
                    Proto.Post post = items.getStore().getPost(notify.getPid());
                    if (post != null) {
                        Proto.Photo photo = items.getStore().getPhoto(post.getCover());
                        if (photo != null) {
                            app.displayPhotoWithLoadingRes(photo, Proto.Photo.ImageType.DISPLAY, coverView,
                                    R.drawable.loading_pic);
                        }
                    }
                    // event is non-null here because the enclosing condition already checked it.
                    if(event.equals("PostAddedToAlbum")) {
                        Proto.Album album = items.getStore().getAlbum(notify.getAlbumid());
                        if (album != null) {
                            // Example: an album titled Trip yields the notification_to_album text
                            // followed by "<Trip>"; a missing album leaves contentView unchanged.
                            StringBuilder builder = new StringBuilder(context.getString(R.string.notification_to_album));
                            builder.append("<").append(album.getTitle()).append(">");
                            contentView.setText(builder.toString());
                        }
                    } else if(event.equals("post_featured")) {
                        contentView.setText(context.getString(R.string.notification_to_homepage));
                    }
                }
            }
        }

        /**
         * Only the avatar gets a listener, so taps elsewhere on the row are not handled here.
         */
        public void bindClick(int position) {
            avatarView.setOnClickListener(new NotifyItemClickListener(this, position));
        }

        public int getPosition() {
            return this.position;
        }
    }

    /**
     * loadedUrls is static and synchronized, so every NotifyAdapter shares it; entries are only
     * added, so a URI fades at most once while the process lives.
     */
    private static class FadeInImageListener extends SimpleImageLoadingListener {

        static final List<String> loadedUrls = Collections.synchronizedList(new LinkedList<String>());

        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
            if (loadedImage != null) {
                ImageView imageView = (ImageView) view;
                // Example: the first completion for a URI fades over 500 ms and records it; a
                // later completion of the same URI shows without the fade.
                boolean firstDisplay = !loadedUrls.contains(imageUri);
                if (firstDisplay) {
                    FadeInBitmapDisplayer.animate(imageView, 500);
                    loadedUrls.add(imageUri);
                }
            }
        }

    }

    protected ImageLoadingListener imageListener = new FadeInImageListener();

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The base adapter is asked first; only when it returns null is a row inflated and bound
        // here.
        View view = super.getView(position, convertView, parent);
        if (view == null) {
            String event = getItem(position).getEvent();
            // Example: a register notification gets notify_list_item2, a post_featured or null
            // event gets notify_list_item1.
            if(event != null && (event.equals("follow")|| event.equals("register"))) {
                view = LayoutInflater.from(context).inflate(
                    R.layout.notify_list_item2, null);
            } else {
                view = LayoutInflater.from(context).inflate(
                    R.layout.notify_list_item1, null);
            }
            final NotifyViewHolder holder = new NotifyViewHolder(view);
            // The holder is stored as the view's tag so it stays attached to the inflated row.
            view.setTag(holder);
            // Binding happens only for newly inflated rows; a view returned by the base adapter is
            // passed through as it is.
            holder.bindItem(position);
            holder.bindClick(position);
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
}
