/*
 * Adapter for a list of users whose rows show an avatar, a nickname and a pair of follow and
 * unfollow layouts, at most one of which is visible. getView builds or recycles each row with a
 * ViewHolder, binds it to its item and gives it fresh click listeners for its position. followUser
 * and unfollowUser ask the API client to change the relationship. They pass callbacks that update
 * the stored item and swap the layouts through showFollowState. Image fades are tracked in a
 * static list shared by every adapter instance.
 */
package com.pritano.droid.mine.following;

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

public class FollowingAdapter extends AbstractBoxAdapter<Proto.User> implements
		View.OnClickListener {

	private final BaseApplication application;
	private final BaseActivity context2;
	private final ViewHolder emptyHolder = null;
	private final int lastPosition = -1;

	public FollowingAdapter(BaseActivity context, BaseApplication app,
			View footerView, View emptyView) {
		super(context, footerView, emptyView);
		context2 = context;
		this.application = app;
	}

	protected ImageLoadingListener imageListener = new FadeInImageListener();

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// Any view the base adapter returns is used as is, before a user row is built.
		View view = super.getView(position, convertView, parent);
		if (view != null) {
			return view;
		}

		ViewHolder holder = null;
		// A recycled view is reused only when its tag is a ViewHolder; otherwise a new row is
		// inflated and tagged.
		if (convertView != null
				&& (convertView == null || AppUtils.isSameClass(
						convertView.getTag(), ViewHolder.class))) {
			holder = (ViewHolder) convertView.getTag();
		} else {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.common_list_item, null);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		}
		holder.bind(position);
		// Listeners are recreated on every bind, so a recycled row never acts on the position it
		// held before.
		holder.bindClickListeners(position);
		return convertView;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		}

	}

	final void followUser(LinearLayout followLayout,
			LinearLayout unfollowLayout, Proto.User item, int position) {
		// The follow layout is the one clicked, so the FollowRequest re-enables it and, on
		// success, shows the unfollow layout.
		application.getApiClient().followUser(item.getUid(),
				new FollowRequest(this, followLayout, item, position,
						unfollowLayout));
	}

	final void unfollowUser(LinearLayout followLayout,
			LinearLayout unfollowLayout, Proto.User item, int position) {
		application.getApiClient().unfollowUser(
				item.getUid(),
				new FollowToggleCallback(this, unfollowLayout, item, position,
						followLayout));
	}

	final void showFollowState(LinearLayout followLayout,
			LinearLayout unfollowLayout, boolean showFolow) {
		// True shows the follow layout and hides the unfollow one; false does the reverse, so
		// exactly one of the two is visible afterwards.
		if (showFolow) {
			followLayout.setVisibility(View.VISIBLE);
			unfollowLayout.setVisibility(View.GONE);
		} else {
			followLayout.setVisibility(View.GONE);
			unfollowLayout.setVisibility(View.VISIBLE);
		}
	}

	// Fades an image in only the first time its URI is displayed.
	private static class FadeInImageListener extends SimpleImageLoadingListener {
		/**
		 * Static and synchronized, so all adapters and loader callbacks share one record; entries
		 * are never removed, so the list grows by one for each distinct URI.
		 */
		static final List<String> displayedImages = Collections
				.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view,
				Bitmap loadedImage) {
			// A load with no bitmap leaves the view alone and the URI unrecorded, so a later
			// successful load can still fade in.
			if (loadedImage != null) {
				ImageView imageView = (ImageView) view;
				if (!displayedImages.contains(imageUri)) {
					FadeInBitmapDisplayer.animate(imageView, 500);
					displayedImages.add(imageUri);
				}
			}
		}
	}

	class ViewHolder {

		ImageView logoView;
		TextView nicknameView;
		LinearLayout followLayout;
		LinearLayout unfollowLayout;
		int position;

		ViewHolder(View root) {
			logoView = (ImageView) root
					.findViewById(R.id.common_list_item_logo_riv);
			nicknameView = (TextView) root
					.findViewById(R.id.common_list_item_text_tv);
			followLayout = (LinearLayout) root
					.findViewById(R.id.common_list_item_right_follow_ll);
			unfollowLayout = (LinearLayout) root
					.findViewById(R.id.common_list_item_right_unfollow_ll);
		}

		/**
		 * Shows follow when the viewer does not yet follow this user and unfollow when they do;
		 * the viewer's own row hides both. When nobody is logged in, the two layouts keep whatever
		 * visibility they already had.
		 */
		public void bind(int position) {
			this.position = position;

			Proto.User item = getItem(position);

			if (application.getApiClient().isLoggedIn()) {
				long currUid = application.getApiClient().getUid();
				if (item.getUid() != currUid) {

					if (!item.getFollowing()) {
						showFollowState(followLayout, unfollowLayout, true);
					} else {
						showFollowState(followLayout, unfollowLayout, false);
					}
				} else {
					followLayout.setVisibility(View.GONE);
					unfollowLayout.setVisibility(View.GONE);
				}
			}
			nicknameView.setText(item.getNickname());
			// With no photo under the key, the logo view shows the default avatar.
			Proto.Photo photo = items.getPhotos().get(item.getPhotoKey());
			if (photo != null) {
				application.displayPhotoWithLoadingRes(photo,
						Proto.Photo.ImageType.AVATAR, logoView,
						R.drawable.default_avatar);
			} else {
				logoView.setImageResource(R.drawable.default_avatar);
			}
		}

		public void bindClickListeners(int position) {
			followLayout.setOnClickListener(new FollowClickListener(this,
					position));
			unfollowLayout.setOnClickListener(new UnfollowClickListener(this,
					position));
		}

	}
}
