/*
 * Binds notification records to reply-style list rows, with rows the base box adapter itself
 * renders passed through unchanged. For each remaining position, getView inflates or reuses an
 * item_reply row, then the row's ViewHolder fills it from the notification's event type and wires
 * its click handlers. Users, photos and posts are looked up through listBox's data store by the
 * ids the notification carries. Images go through the application's displayImage, and tapping the
 * avatar or cover opens a profile or a post detail screen.
 */
package com.pritano.droid.message;

import android.content.Intent;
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
import com.pritano.droid.find.detail.FindDetailActivity;
import com.pritano.droid.mine.MineActivity;
import com.pritano.droid.util.Util;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

@SuppressWarnings("deprecation")
public class NotifyListAdapter extends AbstractBoxAdapter<Proto.Notification> implements View.OnClickListener {
    
    private final int clickedPos = -1;
    private final ViewHolder clickedViewHolder = null;
    
    /**
     * A listener that fades each image in only the first time its URI finishes loading.
     */
    protected ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();

    /**
     * The fragment supplies string resources and the activity that starts the profile screen for a
     * result.
     */
    private final BaseFragment fragment;
    private final BaseApplication application;

    public NotifyListAdapter(BaseFragment fragment, BaseApplication application,
            View loadingView, View noMoreView) {
        // The loading and no-more views go to the base adapter, which can render its own rows
        // before any notification row is drawn.
        super(fragment.getActivity(), loadingView, noMoreView);
        this.fragment = fragment;
        this.application = application;
    }
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The base adapter gets first chance at every position; any non-null view it returns is
        // used as is, so only positions it leaves null are drawn as notifications.
        View ret = super.getView(position, convertView, parent);
        if (ret != null) {
            return ret;
        }

        // Regular notification item
        final Proto.Notification notification = getItem(position);
        final String evt = notification.getEvent();
        final ViewHolder holder;
        // A recycled view is reused only when Util.isSameClass accepts its tag against ViewHolder;
        // otherwise a fresh item_reply layout is inflated, so views from the base adapter's own
        // rows are never cast to ViewHolder.
        if (convertView == null || (convertView != null && !Util.isSameClass(convertView.getTag(), ViewHolder.class))) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_reply, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Data is bound before listeners; both take the position, and the click handlers look the
        // item up again when tapped.
        holder.assignData(position);
        holder.assignListener(position);
            
        return convertView;
    }
    

    @Override
    public void onClick(View v) {
        final int id = v.getId();
        switch (id) {
        }
    }
    
    /**
     * Images seen before show at once; a new URI animates for 500 ms.
     */
    private static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

        /**
         * Static and synchronized, so the record of shown URIs is shared by every adapter instance
         * and every loading thread, and a URI animates once per process.
         */
        static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
            // A failed load gives no bitmap, so nothing is animated or recorded and a later
            // successful load can still fade in.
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
    
    /**
     * Holds the row's views so findViewById runs once per inflated row, not on every bind.
     */
    private class ViewHolder{
        private ImageView notifyAvaterIV;
        private TextView notifyAvaterTV;
        private TextView notifyTimeTV;
        private ImageView notifyCoverIV;
        private TextView notifyType;
        private TextView replyTV;
        
        /**
         * Set on each bind, so a recycled holder reports its current row.
         */
        int position;
        ViewHolder(View v){
            notifyAvaterIV = (ImageView) v.findViewById(R.id.reply_item_avater_iv);
            notifyAvaterTV = (TextView) v.findViewById(R.id.reply_list_name_tv);
            notifyTimeTV = (TextView) v.findViewById(R.id.reply_time_tv);
            notifyCoverIV = (ImageView) v.findViewById(R.id.reply_cover_iv);
            notifyType = (TextView) v.findViewById(R.id.reply_yourpost_tv);
            replyTV = (TextView) v.findViewById(R.id.reply_comments_tv);
            // The comment text view is hidden for every notification row.
            replyTV.setVisibility(View.GONE);
        }
        /**
         * Each recognised event fills the name, avatar, type text and cover; an unknown event sets
         * only the time. Views a branch does not touch keep what a recycled row last showed.
         */
        public void assignData(int position){
            this.position = position;
            final Proto.Notification notification = getItem(position);
            if(notification != null){
                final String evt = notification.getEvent();
                // With no timestamp, the time text is left as it was.
                if (notification.hasTimestamp()) {
                    notifyTimeTV.setText(Util.formatFriendlyTime(notification.getTimestamp()));
                }
                
                if (evt != null && evt.equals("follow")) // follow
                {
                    // The publisher id picks the user; a missing user leaves name and avatar
                    // unchanged, and a user with no photo key gets no avatar load.
                    final Proto.User user = listBox.getDataStore().getUserById(notification.getPublisher());
                    if (user != null) {
                        if (user.hasNickname()) {
                            notifyAvaterTV.setText(user.getNickname());
                        }
                        if (user.hasPhotoKey()) {
                            final Proto.Photo photo = listBox.getDataStore().getPhotoByKey(user.getPhotoKey());
                            if (photo != null) {
                                application.displayImage(photo, Proto.Photo.ImageType.AVATAR, notifyAvaterIV,
                                        R.drawable.default_avatar);
                            }
                        }
                    }
                    notifyType.setText(fragment.getString(R.string.message_follow_you));
                    notifyCoverIV.setVisibility(View.GONE);
                }
                else if (evt != null && evt.equals("register")) // welcome
                {
                    // Welcome rows show the app's own name and launcher icon instead of a user.
                    notifyAvaterTV.setText(fragment.getString(R.string.app_name));
                    notifyAvaterIV.setImageResource(R.drawable.ic_launcher);
                    notifyType.setText(fragment.getString(R.string.message_welcome));
                    notifyCoverIV.setVisibility(View.GONE);
                }
                else if (evt != null
                        && (evt.equals("post_featured") || evt.equals("PostAddedToAlbum"))) // recommended
                {
                    notifyAvaterTV.setText(fragment.getString(R.string.app_name));
                    notifyAvaterIV.setImageResource(R.drawable.ic_launcher);
                    notifyType.setText(fragment.getString(R.string.message_post_recommend));
                    // The pid links to the recommended post; if the post is not in the store the
                    // cover still shows, with the delete_image drawable and no click handler.
                    Proto.Post post = listBox.getDataStore().getPostById(notification.getPid());
                    if (post != null) {
                        notifyCoverIV.setVisibility(View.VISIBLE);
                        Proto.Photo photo = listBox.getDataStore().getPhotoByKey(post.getCover());
                        if (photo != null) {
                            application.displayImage(photo, Proto.Photo.ImageType.THUMB, notifyCoverIV,
                                    R.drawable.loading_pic_180);
                        }
                        
                        // The handler reads the notification at position when tapped and opens
                        // FindDetailActivity with its pid as postId and its subscriber as userId.
                        notifyCoverIV.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Proto.Notification n = getItem(position);
                                if (n != null) {
                                    Intent intent = new Intent(context, FindDetailActivity.class);
                                    intent.putExtra("postId", n.getPid());
                                    intent.putExtra("userId", n.getSubscriber());
                                    context.startActivity(intent);
                                }
                            }
                        });
                    } else {
                        notifyCoverIV.setVisibility(View.VISIBLE);
                        notifyCoverIV.setOnClickListener(null);
                        // Clearing the listener here means a reused row cannot open an earlier
                        // post.
                        notifyCoverIV.setImageResource(R.drawable.delete_image);
                    }
                }
                else if (evt != null && evt.equals("like")) {
                    // Like rows show the publisher as follow rows do, then the liked post's cover
                    // below.
                    final Proto.User user = listBox.getDataStore().getUserById(notification.getPublisher());
                    if (user != null) {
                        if (user.hasNickname()) {
                            notifyAvaterTV.setText(user.getNickname());
                        }
                        if (user.hasPhotoKey()) {
                            final Proto.Photo photo = listBox.getDataStore().getPhotoByKey(user.getPhotoKey());
                            if (photo != null) {
                                application.displayImage(photo, Proto.Photo.ImageType.AVATAR, notifyAvaterIV,
                                        R.drawable.default_avatar);
                            }
                        }
                    }
                    // The cover uses the loading_pic placeholder here, where recommended rows use
                    // loading_pic_180.
                    Proto.Post post = listBox.getDataStore().getPostById(notification.getPid());
                    if (post != null) {
                        notifyCoverIV.setVisibility(View.VISIBLE);
                        Proto.Photo photo = listBox.getDataStore().getPhotoByKey(post.getCover());
                        application.displayImage(photo, Proto.Photo.ImageType.THUMB, notifyCoverIV,
                                R.drawable.loading_pic);
                        
                        notifyCoverIV.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Proto.Notification n = getItem(position);
                                if(n != null){
                                    Intent intent = new Intent(context,FindDetailActivity.class);  
                                    intent.putExtra("postId", n.getPid());
                                    intent.putExtra("userId", n.getSubscriber());
                                    context.startActivity(intent);
                                }
                            }
                        });
                    }else{
                        notifyCoverIV.setVisibility(View.VISIBLE);
                        notifyCoverIV.setOnClickListener(null);
                        notifyCoverIV.setImageResource(R.drawable.delete_image);
                    }
                    // The type text is set last, after the cover is bound.
                    notifyType.setText(fragment.getString(R.string.message_liked_your_post));
                }
            }
        }
        
        /**
         * A new listener is attached on every bind, replacing the one from the row's earlier
         * position.
         */
        public void assignListener(final int position){
            notifyAvaterIV.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    final Proto.Notification notification= getItem(position);
                    if(notification!=null){
                        final String evt = notification.getEvent();
                        // The publisher is looked up on each tap; if that user is not in the
                        // store, the tap does nothing.
                        final Proto.User user = listBox.getDataStore().getUserById(notification.getPublisher());
                        if (user != null) {
                            Intent intent=new Intent(fragment.getActivity(), MineActivity.class);
                            intent.putExtra("uid", user.getUid());
                            // The profile is started from the fragment's activity with request
                            // code 137, so any result goes to that activity and not to the
                            // fragment.
                            fragment.getActivity().startActivityForResult(intent, 137);
                        }
                    }
                }
            });
        }
        
        /**
         * Returns the position from the latest assignData call.
         */
        public int getPosition(){
            return position;
        }
    }

}
