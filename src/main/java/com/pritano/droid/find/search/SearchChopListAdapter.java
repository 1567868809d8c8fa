/*
 * Binds chop search results to list rows that show a logo, a name and follow or unfollow buttons,
 * and sends follow changes to the server. Rows the base adapter handles itself are returned first.
 * Other rows reuse a ViewHolder that fills its views from the item at its position and attaches
 * click listeners. A follow or unfollow click disables the button and sends the request. On
 * success the item is replaced with a copy whose following flag is flipped and the visible button
 * is swapped; the handler makes a button clickable again when the request finishes.
 */
package com.pritano.droid.find.search;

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
import com.pritano.droid.widget.PromptDialog;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.umeng.analytics.MobclickAgent;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class SearchChopListAdapter extends
		AbstractBoxAdapter<Proto.Chop> implements View.OnClickListener {
	/**
	 * Supplies the network client and the image display used by the rows.
	 */
	private final BaseApplication application;
	private final BaseFragment fragment;
	private final ViewHolder clickedViewHolder = null;
	private final int clickedPos = -1;
	/**
	 * Fades an image in only the first time its URL is displayed.
	 */
	protected ImageLoadingListener animateFirstListener;

	public SearchChopListAdapter(BaseFragment fragment, BaseApplication application, View emptyView,
			View noMoreView) {
		super(fragment.getActivity(), emptyView, noMoreView);
		animateFirstListener = new AnimateFirstDisplayListener();
		this.fragment=fragment;
		this.application = application;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A non-null view from the base class takes the place of the normal row and is returned
		// unchanged.
		View specialView = super.getView(position, convertView, parent);
		if (specialView != null) {
			return specialView;
		}

		ViewHolder holder;
		// A recycled view is reused only when its tag is a ViewHolder; any other view is replaced
		// by a freshly inflated one, so the cast holds.
		if (convertView != null && Util.isSameClass(convertView.getTag(), ViewHolder.class)) {
			holder = (ViewHolder) convertView.getTag();
		} else {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.common_list_item, null);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		}

		// Data and listeners are bound on every call, because a recycled holder may have shown a
		// different position.
		holder.assignData(position);
		holder.assignListener(position);

		return convertView;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		default:
			break;
		}
	}

	private class ViewHolder {
		int position;
		ImageView logoIV;
		TextView titleTV;
		LinearLayout followingLL;
		LinearLayout unfollowingLL;

		ViewHolder(View view) {
			logoIV = (ImageView) view
					.findViewById(R.id.common_list_item_logo_riv);
			titleTV = (TextView) view.findViewById(R.id.common_list_item_text_tv);
			followingLL = (LinearLayout) view
					.findViewById(R.id.common_list_item_right_follow_ll);
			unfollowingLL = (LinearLayout) view
					.findViewById(R.id.common_list_item_right_unfollow_ll);

		}

		public void assignData(final int position) {
			this.position = position;

			Proto.Chop chop = getItem(position);
			// A chop not yet followed shows the follow button; a followed one shows the unfollow
			// button.
			if (!chop.getFollowing()) {
				updateFollowStatus(followingLL, unfollowingLL, true);
			} else {
				updateFollowStatus(followingLL, unfollowingLL, false);
			}

			titleTV.setText(chop.getName());

			// The logo is looked up by key in the box's data store. If no image is found, the logo
			// view is cleared.
			Proto.Image image = listBox.getDataStore().getImageByKey(
					chop.getLogo());
			if (image != null) {
				application.displayImage(image.getUrlBase(), logoIV, null);
			} else {
				logoIV.setImageDrawable(null);
			}

		}

		public void assignListener(final int position) {
			followingLL.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					// The follow button checks for a network first and then for a logged-in user.
					// Without a login it opens the login screen with request code 134 instead of
					// sending anything.
					if (Proto.NetworkType.NO_NETWORK == Util
							.getNetworkType(fragment.getActivity())) {
						new PromptDialog(fragment.getActivity(), R.style.ProgressHUD)
								.showSingle(R.string.network_interrupt_content);
					} else {
						if (!(application.getClient().loggedOn())) {
							AuthorizeActivity.startForResult(fragment, 134);
						} else {
							// Disabling the view blocks repeated taps until the request handler
							// makes a button clickable again.
							arg0.setClickable(false);
							Proto.Chop chop = getItem(position);
							// The current item is read again at click time, so the request follows
							// the stored following flag rather than which button was tapped.
							if (chop.getFollowing()) {
								requestUnFollow(followingLL, unfollowingLL,
										chop, position);
							} else {
								requestFollow(followingLL, unfollowingLL, chop,
										position);
							}
						}
					}
				}
			});

			unfollowingLL.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					// Here the request is sent straight away, without the network and login checks
					// that the follow button makes.
					arg0.setClickable(false);
					Proto.Chop chop = getItem(position);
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
	 * The chop passed in is not changed. On success a copy built with following set to true
	 * replaces it at position, so later getItem calls see the new state.
	 */
	private void requestFollow(final LinearLayout followLL,
			final LinearLayout unfollowLL, final Proto.Chop chop, final int position) {
		MobclickAgent.onEvent(fragment.getActivity(),"follow_chop");
		application.getClient().followChop(chop.getId(),
				new ProtoResponseHandler.StatusResponseHandler() {
					@Override
					protected void onFinish() {
						super.onFinish();
						// Re-enables the follow button; processError does the same on the error
						// path.
						followLL.setClickable(true);
					}

					@Override
					protected void processResponse() {
						if (super.getResponse().getSuccess()) {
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
	 * Mirror of requestFollow: on success it sets following to false and shows the follow button
	 * again, with no analytics event.
	 */
	private void requestUnFollow(final LinearLayout followLL,
			final LinearLayout unfollowLL, final Proto.Chop chop, final int position) {
		application.getClient().unfollowChop(chop.getId(),
				new ProtoResponseHandler.StatusResponseHandler() {

					@Override
					protected void onFinish() {
						super.onFinish();
						unfollowLL.setClickable(true);
					}

					@Override
					protected void processResponse() {
						if (super.getResponse().getSuccess()) {
							Proto.Chop.Builder builder = Proto.Chop.newBuilder(chop);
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
	 * When unfollowShow is true, followView is shown and the other view is hidden; otherwise the
	 * reverse, so exactly one of the two is visible. For example, a chop with following false
	 * passes true, which leaves only the follow button showing.
	 */
	private void updateFollowStatus(LinearLayout followView,
			LinearLayout unfollowLinearLayout, boolean unfollowShow) {

		if (unfollowShow) {
			followView.setVisibility(View.VISIBLE);
			unfollowLinearLayout.setVisibility(View.GONE);
		} else {
			followView.setVisibility(View.GONE);
			unfollowLinearLayout.setVisibility(View.VISIBLE);
		}

	}

	/**
	 * The URI list is static and synchronized, so every adapter shares it and it lasts for the
	 * life of the class; each URI fades in at most once in that time.
	 */
	private static class AnimateFirstDisplayListener extends
			SimpleImageLoadingListener {

		final static List<String> displayedImages = Collections
				.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view,
				Bitmap loadedImage) {
			if (loadedImage != null) {
				ImageView imageView = (ImageView) view;
				// A URI already in the list is shown without animation; a new one fades in over
				// 500 ms and is then recorded.
				boolean firstDisplay = !displayedImages.contains(imageUri);
				if (firstDisplay) {
					FadeInBitmapDisplayer.animate(imageView, 500);
					displayedImages.add(imageUri);
				}
			}
		}
	}
}
