/*
 * Renders like notifications as list rows. getView first asks the base adapter for a view and
 * returns it unchanged when it is non-null. Otherwise it inflates or reuses a row, lets a
 * ViewHolder fill it from the list box's data store, and attaches a profile-opening click to the
 * avatar. Images go through the application's displayImage, and a static listener fades in each
 * image URL only the first time it finishes loading.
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

/**
 * Adapter for showing like notifications in a list
 *
 */
public class LikeAdapter extends AbstractBoxAdapter<Proto.Like> implements
        android.view.View.OnClickListener{

    private final BaseApplication application;
    final BaseFragment fragment;
    private final ViewHolder holder = null;

    protected ImageLoadingListener imageListener;

    private final int defaultPosition = -1;

    public LikeAdapter(BaseFragment fragment, BaseApplication application,
                       View emptyView, View endView) {
        super(fragment.getActivity(), emptyView, endView);
        imageListener = new ImageFadeListener();
        this.fragment = fragment;
        this.application = application;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // A non-null view from the base class is returned as is, and no holder is bound to it.
        View v = super.getView(position, convertView, parent);
        if (v != null) {
            convertView = v;
        } else {
            ViewHolder holder = null;
            // A recycled row is reused only when its tag is a ViewHolder; a null view, or one
            // tagged with anything else, gets a new inflation and a new holder.
            if (convertView == null || convertView != null
                    && !AppUtils.isSameClass(convertView.getTag(), ViewHolder.class)) {
                convertView = LayoutInflater.from(context).inflate(
                        R.layout.like_list_item, null);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // Runs for reused rows too, so any view that bind leaves unset keeps what the previous
            // row showed.
            holder.bind(position);
            // A new listener is made on each bind so the avatar click carries this row's position.
            holder.bindClick(position);
        }
        return convertView;
    }

    @Override
    public void onClick(View v) {
        final int id = v.getId();
        switch (id) {
            default:
                break;
        }
    }

    private static class ImageFadeListener extends
            SimpleImageLoadingListener {

        /**
         * Static and never cleared, so it is shared by every adapter and each URL fades in only on
         * its first load while the process lives; the synchronized wrapper locks each add and
         * contains call.
         */
        static final List<String> loadedUrls = Collections
                .synchronizedList(new LinkedList<String>());

        @Override
        public void onLoadingComplete(String imageUri, View view,
                                      Bitmap loadedImage) {
            if (loadedImage != null) {
                ImageView imageView = (ImageView) view;
                // contains scans the linked list, so its cost grows with each distinct URL loaded.
                boolean firstDisplay = !loadedUrls.contains(imageUri);
                if (firstDisplay) {
                    // Fades the image in over 500 ms.
                    FadeInBitmapDisplayer.animate(imageView, 500);
                    loadedUrls.add(imageUri);
                }
            }
        }
    }

    /**
     * Holds the four row views found once per inflated row, along with the position it last bound.
     */
    class ViewHolder {

        private final ImageView avatarView;
        private final TextView nameView;
        private final TextView timeView;
        private final ImageView coverView;

        int position;

        ViewHolder(View view) {
            avatarView = (ImageView) view.findViewById(R.id.like_item_avater_iv);
            nameView = (TextView) view.findViewById(R.id.like_list_name_tv);
            timeView = (TextView) view.findViewById(R.id.like_time_tv);
            coverView = (ImageView) view.findViewById(R.id.like_cover_iv);
        }

        public void bind(int position) {
            this.position = position;
            // A null like leaves every view in the row as it was.
            Proto.Like like = getItem(position);
            if (like != null) {

                if (like.hasTimestamp()) {
                    timeView.setText(AppUtils.formatRelativeTime(like.getTimestamp()));
                }

                // A user missing from the store leaves the name and avatar untouched; an avatar is
                // loaded only when the user has a photo key that resolves to a photo.
                Proto.User user = listBox.getDataStore().getUserById(
                        like.getUid());
                if (user != null) {
                    if (user.hasNickname()) {
                        nameView.setText(user.getNickname());
                    }
                    if (user.hasPhotoKey()) {
                        Proto.Photo avatar = listBox.getDataStore()
                                .getPhotoByKey(user.getPhotoKey());
                        if (avatar != null) {
                            application.displayImage(avatar, Proto.Photo.ImageType.AVATAR, avatarView, R.drawable.default_avatar);
                        }
                    }

                }

                // There are three cover cases: a post with a cover loads it behind a loading
                // placeholder, a post without one clears the image, and a post missing from the
                // store shows the deleted-image drawable.
                Proto.Post post = listBox.getDataStore()
                        .getPostById(like.getPid());
                if (post != null) {
                    if(post.hasCover()){
                        Proto.Photo photo = listBox.getDataStore().getPhotoByKey(post.getCover());
                        application.displayImage(photo, Proto.Photo.ImageType.DISPLAY, coverView, R.drawable.loading_pic);
                    } else {
                        coverView.setImageDrawable(null);
                    }
                } else {
                    coverView.setImageResource(R.drawable.delete_image);
                }
            }
        }

        public void bindClick(int position) {
            avatarView.setOnClickListener(new ProfileOpenListener(this, LikeAdapter.this, position));
        }

        public int getPosition() {
            return position;
        }

    }
}
