/*
 * Renders each Like as a row showing the liker's avatar and nickname, a friendly time and the
 * cover of the liked post. The superclass holds the box and may return its own view for a
 * position; only when it returns null is a like row built. Users, posts and photos are looked up
 * by id in the box's DataStore. Tapping the avatar opens MineActivity with the liker's uid, and
 * tapping the cover logs an analytics event and opens FindDetailActivity with the post's encoded
 * box.
 */
package com.pritano.droid.message;

import android.content.Intent;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.pritano.droid.R;
import com.pritano.droid.base.BaseApplication;
import com.pritano.droid.base.BaseFragment;
import com.pritano.droid.base.Proto;
import com.pritano.droid.base.Proto.Like;
import com.pritano.droid.base.Proto.Photo;
import com.pritano.droid.base.Proto.Photo.ImageType;
import com.pritano.droid.base.Proto.Post;
import com.pritano.droid.base.Proto.User;
import com.pritano.droid.data.AbstractBoxAdapter;
import com.pritano.droid.data.DataStore;
import com.pritano.droid.find.detail.FindDetailActivity;
import com.pritano.droid.mine.MineActivity;
import com.pritano.droid.util.Util;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.umeng.analytics.MobclickAgent;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class LikeListAdapter extends AbstractBoxAdapter<Proto.Like> implements OnClickListener {

    private final BaseApplication application;
    private final BaseFragment fragment;
    private final ViewHolder clickedViewHolder = null;
    @SuppressWarnings("unused")
	private final int clickedPos = -1;
    
    /**
     * Fades each image URI in on its first load, using a record shared by every adapter.
     */
    protected ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();

	public LikeListAdapter(BaseFragment fragment, BaseApplication application, View emptyView, View onFooterView) {
        super(fragment.getActivity(),emptyView, onFooterView);
        this.fragment = fragment;
        this.application = application;
    }

    @Override
	public View getView(int position, View convertView, ViewGroup parent) {
        // A non-null result is a view the superclass renders for this position and is returned
        // unchanged.
        View specialView = super.getView(position, convertView, parent);
        if (specialView == null) {
            ViewHolder holder;
            // A recycled view is reused only when its tag is a ViewHolder; any other view is
            // replaced by a newly inflated row.
            if (convertView == null ||
            		(convertView != null && !Util.isSameClass(convertView.getTag(), ViewHolder.class))) {
                convertView = LayoutInflater.from(context).inflate(R.layout.like_list_item, null);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // bind data
            holder.assignData(position);
            // Listeners are rebound on every bind because they capture this position and the row
            // view gets recycled.
            holder.assignListener(position);

            return convertView;
        }
        return specialView;
    }

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		}
	}

    
    private class ViewHolder {
    	private final ImageView likeAvaterIV;
    	private final TextView likeAvaterTV;
    	private final TextView likeTimeTV;
        private final ImageView yourPostCoverIV;
        
        int position;
        
        ViewHolder(View v) {
        	likeAvaterIV = (ImageView)v.findViewById(R.id.like_item_avater_iv);
        	likeAvaterTV = (TextView)v.findViewById(R.id.like_list_name_tv);
        	likeTimeTV = (TextView)v.findViewById(R.id.like_time_tv);
            yourPostCoverIV = (ImageView)v.findViewById(R.id.like_cover_iv);
        }
        
        public void assignData(int position) {
        	this.position = position;
        	// The like is fetched for this position; a null result leaves the row's views as they
        	// were.
        	Like like = getItem(position);
        	if(like == null) return;
        	
        	if(like.hasTimestamp()) {
        		 likeTimeTV.setText(Util.formatFriendlyTime(like.getTimestamp()));
        	}
        	
        	// The nickname and avatar are filled only when the liker is in the data store; the
        	// avatar also needs a photo key that resolves.
        	User user = listBox.getDataStore().getUserById(like.getUid());
        	if (user != null) {
        		if(user.hasNickname()) {
        			likeAvaterTV.setText(user.getNickname());
        		}
        		if (user.hasPhotoKey()) {
                    Photo avatar = listBox.getDataStore().getPhotoByKey(user.getPhotoKey());
                    if (avatar != null) {
                    	application.displayImage(avatar, ImageType.AVATAR, likeAvaterIV, R.drawable.default_avatar);
                    }
                }
        	}
        	// Missing post shows the delete image, a post without a cover clears the image,
        	// otherwise the cover loads with a placeholder.
        	Post post = listBox.getDataStore().getPostById(like.getPid());
        	if(post != null) {
        		if(post.hasCover()) {
        			Photo photo = listBox.getDataStore().getPhotoByKey(post.getCover());
        			application.displayImage(photo, ImageType.DISPLAY, yourPostCoverIV, R.drawable.loading_pic_180);
        		} else {
        			yourPostCoverIV.setImageDrawable(null);
        		}
        	}else {
        		yourPostCoverIV.setImageResource(R.drawable.delete_image);
        	}
        }
        
        /**
         * Each click looks the like up again by the captured position, so it acts on whatever the
         * adapter holds at click time.
         */
        public void assignListener(final int position) {
        	likeAvaterIV.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					Like like = getItem(position);
					if(like != null) {
						User user = listBox.getDataStore().getUserById(like.getUid());
						if(user != null) {
							Intent intent = new Intent(fragment.getActivity(), MineActivity.class);
							intent.putExtra("uid", user.getUid());
							// Started through the hosting activity, so the result goes to that
							// activity rather than to the fragment.
							fragment.getActivity().startActivityForResult(intent, 136);
						}
					}
				}
			});
        	yourPostCoverIV.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// The event is logged before the lookup, so taps on a deleted post are counted
					// too.
					MobclickAgent.onEvent(context, "click_message_photo");
					Like like = getItem(position);
					Post post = listBox.getDataStore().getPostById(like.getPid());
					if (post != null) {
						DataStore ds = listBox.getDataStore();
						Intent intent = new Intent(context, FindDetailActivity.class);
						// The detail screen gets the post's encoded box from the data store plus a
						// "from" marker.
						intent.putExtra("PostBox", ds.getEncodedPostBoxOfPost(post.getId()));
						intent.putExtra("from", "postSimple");
						context.startActivity(intent);
					}
				}
			});
        }

		public int getPosition() {
			return position;
		}
    }
    
    /**
     * The URI list is static and synchronized, so all instances share one record, and a URI fades
     * in only the first time a non-null bitmap loads for it. contains is a linear scan over every
     * URI seen so far.
     */
    private static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

		static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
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
