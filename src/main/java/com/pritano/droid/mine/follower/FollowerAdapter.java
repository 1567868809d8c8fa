/*
 * Adapter for a list of users backed by the base adapter's items box. Each row's ViewHolder shows
 * the nickname, the avatar looked up by photo key and either a follow or an unfollow layout; taps
 * on those layouts call followUser or unfollowUser, whose request callbacks store the updated user
 * with setItem and switch the layouts through setFollowVisibility. Avatars fade in only the first
 * time a URI finishes loading.
 */
package com.pritano.droid.mine.follower;

import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pritano.droid.R;
import com.pritano.droid.base.BaseActivity;
import com.pritano.droid.base.BaseApplication;
import com.pritano.droid.base.Proto;
import com.pritano.droid.data.AbstractBoxAdapter;
import com.pritano.droid.image.AppUtils;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class FollowerAdapter extends AbstractBoxAdapter<Proto.User> implements View.OnClickListener {

	private final ViewHolder emptyTag= null;
	private final BaseActivity activity;
	private final BaseApplication application;
	private final int selectedPosition =-1;
	
	
	public FollowerAdapter(BaseActivity activity, BaseApplication application, View emptyView, View emptyTextView) {
		super(activity ,emptyView ,emptyTextView);
		this.activity = activity;
		this.application = application;
	}

	protected ImageLoadingListener imageListener  =  new FadeInImageListener();
    /**
     * Animates a 500 ms fade-in the first time an image URI finishes loading with a bitmap; later
     * loads of that URI appear without animation.
     */
    private static class FadeInImageListener extends SimpleImageLoadingListener {

    	/**
    	 * Static, so one list is shared by every adapter and lives as long as the class; it grows
    	 * by one entry per distinct URI and is never trimmed.
    	 */
    	static final List<String> shownUrls = Collections.synchronizedList(new LinkedList<String>());
       @Override
	public void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {
			if (bitmap != null) {
				final ImageView imageView = (ImageView) view;
				final boolean isShown = !shownUrls.contains(imageUri);
				if (isShown) {
					FadeInBitmapDisplayer.animate(imageView, 500);
					shownUrls.add(imageUri);
				}
			}
		}
	}
	

	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A non-null view from the base adapter is returned unchanged; only a null result leads to
		// building a user row here.
		View superView = super.getView(position, convertView, parent);
		if(superView!=null){
			return superView ;
		}
		else{		
			ViewHolder holder;
			// A recycled view is reused when AppUtils.isSameClass accepts its tag against
			// ViewHolder; otherwise a new row is inflated and its holder stored as the tag.
			if (convertView != null && (convertView==null || AppUtils.isSameClass(convertView.getTag(), ViewHolder.class))){
				holder =  (ViewHolder)convertView.getTag();
			}else {
				convertView = LayoutInflater.from(context).inflate(R.layout.common_list_item, null);
				holder = new ViewHolder(convertView);
				convertView.setTag(holder);
			}
			holder.bind(position);
			// Listeners are rebound on each call because a recycled holder may now stand for
			// another position.
			holder.bindClickListeners(position);
		}
		return convertView;
	}
	
	class ViewHolder{
		final FollowerAdapter outer = FollowerAdapter.this;
		int position;
		ImageView logoView;
		TextView nicknameView;
		LinearLayout followLayout;
		LinearLayout unfollowLayout;
		
		ViewHolder(View convertView){
			logoView = (ImageView) convertView.findViewById(R.id.common_list_item_logo_riv);
			nicknameView = (TextView) convertView.findViewById(R.id.common_list_item_text_tv);
			followLayout = (LinearLayout) convertView.findViewById(R.id.common_list_item_right_follow_ll);
			unfollowLayout = (LinearLayout) convertView.findViewById(R.id.common_list_item_right_unfollow_ll);
		}
		
		public void bind(int position){
			this.position = position;
			Proto.User user = getItem(position);
			
			// Both layouts start hidden, so a logged-out viewer, or a row whose uid equals the
			// current uid, shows neither.
			followLayout.setVisibility(View.GONE);
			unfollowLayout.setVisibility(View.GONE);
			if(application.getApiClient().isLoggedIn()){
				long localUid = application.getApiClient().getCurrentUid();
				if(user.getUid()!=localUid){
					if(!user.getFollowing()){
						setFollowVisibility(followLayout, unfollowLayout, true); //未关注
					}else{
						setFollowVisibility(followLayout, unfollowLayout, false);
					}
				}
			}
			
			nicknameView.setText(user.getNickname());
			// The photo comes from the photo box held with the items, keyed by the user's photo
			// key.
			Proto.Photo photo = items.getPhotoBox().getPhoto(user.getPhotoKey());
			application.displayPhotoWithLoadingRes(photo, Proto.Photo.ImageType.AVATAR, logoView,R.drawable.default_avatar);
		}

		public void bindClickListeners(int position) {
			followLayout.setOnClickListener(new FollowClickListener(this, position));
			unfollowLayout.setOnClickListener(new UnfollowClickListener(this, position));
		}
	}
	
	@Override
	public void onClick(View view) {
		switch(view.getId()){
		
		
		}
	}
	
	/**
	 * The callback re-enables the follow layout when done and, on success, hides it and shows the
	 * unfollow layout.
	 */
	final void followUser(LinearLayout followLayout ,LinearLayout unfollowLayout,Proto.User user ,int position) {
		application.getApiClient().follow( user.getUid(),new FollowRequestCallback(this, followLayout, user, position, unfollowLayout));
	}

	/**
	 * The unfollow layout goes in as the callback's first layout, the one it re-enables; success
	 * shows the follow layout again.
	 */
	final void unfollowUser(LinearLayout followLayout, LinearLayout unfollowLayout, Proto.User user, int position) {
		application.getApiClient().unfollow( user.getUid(), new UnfollowRequestCallback(this, unfollowLayout, user, position, followLayout));
	}
	
	/**
	 * Keeps one of the two layouts visible: true shows follow and hides unfollow, false the
	 * reverse.
	 */
	void setFollowVisibility(LinearLayout followLayout,LinearLayout unfollowLayout,boolean followVisible){
		if(followVisible){
			followLayout.setVisibility(View.VISIBLE);
			unfollowLayout.setVisibility(View.GONE);
		}else{
			followLayout.setVisibility(View.GONE);
			unfollowLayout.setVisibility(View.VISIBLE);
		}
	}
}
