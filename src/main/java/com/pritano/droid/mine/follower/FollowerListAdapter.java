/*
 * Turns the Proto.User items of an AbstractBoxAdapter into rows with an avatar, a nickname and a
 * follow/unfollow button pair. getView first lets the base class supply a view, and builds or
 * reuses a ViewHolder row only when the base returns null. Tapping a follow button sends a follow
 * or unfollow request, keeps the button unclickable until the request finishes, and on success
 * replaces the item with a copy whose following flag is flipped and switches the visible button.
 * Avatars fade in the first time their URI is shown.
 */
package com.pritano.droid.mine.follower;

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

public class FollowerListAdapter extends AbstractBoxAdapter<Proto.User> implements View.OnClickListener{
	
	protected ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
	private static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {
		/**
		 * Static, so it is shared by every adapter instance and lasts for the life of the process;
		 * an image fades in over 500 ms only on its first display anywhere.
		 */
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
	
	private int clickedPos = -1;
	private ViewHolder clickedViewHolder = null;
	
	private final BaseActivity activity;
	private final BaseApplication application;
	public FollowerListAdapter(BaseActivity activity,BaseApplication application, View emptyView, View noMoreView) {
		super(activity, emptyView, noMoreView);
		this.activity = activity;
		this.application = application;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View specialView = super.getView(position, convertView, parent);
		if(specialView == null){
			ViewHolder holder ;
			// Inflates a new row when there is nothing to recycle or the recycled view's tag is
			// not a ViewHolder, for example a special view handed out by the base class.
			if(convertView == null || (convertView != null 
					&& !Util.isSameClass( convertView.getTag(), ViewHolder.class))){
				convertView = LayoutInflater.from(context).inflate(R.layout.common_list_item, null);
				holder = new ViewHolder(convertView);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder)convertView.getTag();
			}
			// Rebinding the listeners on every getView replaces the ones captured with a recycled
			// row's old position.
			holder.assignData(position);
			holder.assignListener(position);
			
			specialView = convertView;
		}
		return specialView;
	}
	
	private class ViewHolder {
		ImageView logoIV;
		TextView titleTV;
		LinearLayout followingLL,unfollowingLL;		
		int position;
		
		ViewHolder(View root){
			logoIV = (ImageView)root.findViewById(R.id.common_list_item_logo_riv);
			titleTV = (TextView)root.findViewById(R.id.common_list_item_text_tv);
			followingLL = (LinearLayout)root.findViewById(R.id.common_list_item_right_follow_ll);
			unfollowingLL = (LinearLayout)root.findViewById(R.id.common_list_item_right_unfollow_ll);
		}
		
		public void assignData(int position){
			this.position = position;
			
			Proto.User user = getItem(position);
			
			// Hides both buttons first, so a recycled row does not keep the previous user's state.
			// A button is shown only when someone is logged on and the row is not that user.
			followingLL.setVisibility(View.GONE);
			unfollowingLL.setVisibility(View.GONE);
			
			if(application.getClient().loggedOn()){
				long uid = application.getClient().getLoggedOnUserId();
				if(user.getUid() != uid){
					if(!user.getFollowing()){
						updateFollowStatus(followingLL, unfollowingLL, true);
					}else{
						updateFollowStatus(followingLL, unfollowingLL, false);
					}
				}
			}
			
			titleTV.setText(user.getNickname());
			
			// The avatar Photo is looked up by the user's photo key in the list box's data store,
			// with default_avatar as the placeholder.
			Proto.Photo photo = listBox.getDataStore().getPhotoByKey(user.getPhotoKey());
			application.displayImage(photo,Proto.Photo.ImageType.AVATAR,logoIV,R.drawable.default_avatar);
		}
	
		public void assignListener(final int position){
			
			followingLL.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The user is read at click time, so the action follows the latest following
					// flag stored by setItem rather than the flag the row was bound with. The
					// tapped view is made unclickable to block repeat taps while the request is in
					// flight.
					v.setClickable(false);
					Proto.User user = getItem(position);
					if(user.getFollowing()){
						requestUnFollow(followingLL, unfollowingLL, user, position);
					}else{
						requestFollow(followingLL, unfollowingLL, user, position);
					}
				}
			});
			
			unfollowingLL.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					v.setClickable(false);
					Proto.User user = getItem(position);
					if(user.getFollowing()){
						requestUnFollow(followingLL, unfollowingLL, user, position);
					}else{
						requestFollow(followingLL, unfollowingLL, user, position);
					}
				}
			});
			
		}
	}
	
	@Override
	public void onClick(View v) {
		v.getId();
	}
	
	/**
	 * onFinish and processError make followLL clickable again, whichever button was tapped.
	 */
	private void requestFollow(final LinearLayout followLL, final LinearLayout unfollowLL, final Proto.User user, final int position) {
		//友盟 关注用户事件
		MobclickAgent.onEvent(followLL.getContext(), "follow_user");
		application.getClient().follow(user.getUid(), new ProtoResponseHandler.StatusResponseHandler() {
			@Override
			protected void onFinish() {
				super.onFinish();
				followLL.setClickable(true);
			}
			
			@Override
			protected void processResponse() {
				if (getResponse().getSuccess()) {
					// For example, a user with following=false shows the follow button. After a
					// successful follow, the stored item becomes a copy with following=true and
					// the unfollow button is shown.
					Proto.User.Builder builder = Proto.User.newBuilder(user);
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
	
	private void requestUnFollow(final LinearLayout followLL, final LinearLayout unfollowLL, final Proto.User user, final int position) {
		application.getClient().unfollow(user.getUid(), new ProtoResponseHandler.StatusResponseHandler() {
			@Override
			protected void onFinish() {
				super.onFinish();
				unfollowLL.setClickable(true);
			}
			
			@Override
			protected void processResponse() {
				if (getResponse().getSuccess()) {
					Proto.User.Builder builder = Proto.User.newBuilder(user);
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
	 * isFollow=true offers the follow action, meaning the follow button is visible and the
	 * unfollow button is gone; false shows the reverse.
	 */
	private void updateFollowStatus(LinearLayout followLL,LinearLayout unfollowLL ,boolean isFollow){
		if(isFollow){
			followLL.setVisibility(View.VISIBLE);
			unfollowLL.setVisibility(View.GONE);
		}else{
			followLL.setVisibility(View.GONE);
			unfollowLL.setVisibility(View.VISIBLE);
		}
	}

}
