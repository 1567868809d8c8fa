/*
 * Supplies the rows of a user search list: an avatar, a nickname and a follow or unfollow control,
 * and turns taps on those controls into follow or unfollow requests. getView first defers to
 * AbstractBoxAdapter and builds a user row only when that returns null, reusing or inflating a row
 * whose ViewHolder binds data and listeners for the position. A tap disables the tapped control
 * and sends the request. On success the item at that position is replaced by a copy with the
 * following flag flipped, and the visible control is swapped. The handler's onFinish then
 * re-enables the control, and updateFollowStatus keeps one control of the pair visible.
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

public class SearchUserListAdapter extends AbstractBoxAdapter<Proto.User> implements View.OnClickListener
{
	private final BaseFragment fragment;
	private final BaseApplication application;
	private final int clickedPos = -1;
	private final ViewHolder clickedViewHolder = null;

	/**
	 * The fragment's activity serves as the base adapter's context, and emptyView and loadFooter
	 * go to the base class unchanged.
	 */
	public SearchUserListAdapter(BaseFragment fragment, BaseApplication application, View emptyView, View loadFooter)
	{
		super(fragment.getActivity(),emptyView,loadFooter);
		this.fragment = fragment;
		this.application = application;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		// A non-null view from the base class, such as its empty or footer view, is returned as
		// is.
		View view = super.getView(position, convertView, parent);
		if (view != null)
		{
			return view;
		}
		else
		{
			ViewHolder viewHolder;
			// A recycled view is reused only when its tag is a ViewHolder; otherwise a new row is
			// inflated and tagged with a fresh holder.
			if (convertView != null && (convertView == null || Util.isSameClass(convertView.getTag(), ViewHolder.class)))
			{
				viewHolder = (ViewHolder) convertView.getTag();
			}
			else
			{
				LayoutInflater li = LayoutInflater.from(this.context);
				convertView = li.inflate(R.layout.common_list_item, null);
				viewHolder = new ViewHolder(convertView);
				convertView.setTag(viewHolder);
			}
			// Position, data and listeners are set on every call because a reused holder may last
			// have shown another item.
			viewHolder.position = position;
			viewHolder.assignData(position);
			viewHolder.assignListener(position);
			view = convertView;
		}
		return view;
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{

		default:
			break;
		}
	}

	private class ViewHolder
	{
		ImageView logoIV;
		TextView titleTV;

		LinearLayout followingLL;
		LinearLayout unfollowingLL;
		
		int position;

		ViewHolder(View convertView)
		{
			this.logoIV = (ImageView) convertView.findViewById(R.id.common_list_item_logo_riv);
			this.titleTV = (TextView) convertView.findViewById(R.id.common_list_item_text_tv);
			this.followingLL = (LinearLayout) convertView.findViewById(R.id.common_list_item_right_follow_ll);
			this.unfollowingLL = (LinearLayout) convertView.findViewById(R.id.common_list_item_right_unfollow_ll);
		}

		public void assignData(int position)
		{
			Proto.User user = getItem(position);
			// When logged on, the signed-in user's own row hides both controls; every other row,
			// and every row when logged out, shows follow for users not followed and unfollow for
			// those already followed.
			if(application.getClient().loggedOn())
			{
				long loggedOnUserId = application.getClient().getLoggedOnUserId();
				if (user.getUid() == loggedOnUserId)
				{
					followingLL.setVisibility(View.GONE);
					unfollowingLL.setVisibility(View.GONE);
				}
				else
				{
					if (!user.getFollowing())
					{
						updateFollowStatus(followingLL, unfollowingLL, true);
					}
					else
					{
						updateFollowStatus(followingLL, unfollowingLL, false);
					}
				}

			}else
			{
				if (!user.getFollowing())
				{
					updateFollowStatus(followingLL, unfollowingLL, true);
				}
				else
				{
					updateFollowStatus(followingLL, unfollowingLL, false);
				}
				
			}
			titleTV.setText(user.getNickname());
			// The avatar is set from the photo when the data store holds one for the user's key;
			// otherwise logoIV shows the default avatar.
			Proto.Photo photo = listBox.getDataStore().getPhotoByKey(user.getPhotoKey());
			if (photo != null)
			{
				application.displayImage(photo, Proto.Photo.ImageType.AVATAR, logoIV, R.drawable.default_avatar);
			}
			else
			{
				logoIV.setImageResource(R.drawable.default_avatar);
			}
		}

		public void assignListener(final int position)
		{
			// Before sending anything, this control checks for a network and, when logged out,
			// opens the authorize screen with request code 134.
			this.followingLL.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					if (Proto.NetworkType.NO_NETWORK == Util.getNetworkType(fragment.getActivity()))
					{
						PromptDialog promptDialog = new PromptDialog(fragment.getActivity(), R.style.ProgressHUD);
						promptDialog.showSingle(R.string.network_interrupt_content);
					}
					else
					{
						if(application.getClient().loggedOn())
						{
							// The control stays unclickable until the request's onFinish
							// re-enables it, so further taps cannot send a second request while
							// one is pending.
							v.setClickable(false);
							Proto.User user = getItem(position);
							
							// The item is read again at click time, so a following flag updated by
							// an earlier success picks between unfollow and follow.
							if(user.getFollowing())
							{
								requestUnFollow(ViewHolder.this.followingLL,ViewHolder.this.unfollowingLL, user, position);
							}else
							{
								requestFollow(ViewHolder.this.followingLL,ViewHolder.this.unfollowingLL, user, position);
							}
						}else
						{
							AuthorizeActivity.startForResult(SearchUserListAdapter.this.fragment, 134);
						}
					}
				}
			});
			// This control sends its request without the network or login checks the follow
			// control makes.
			this.unfollowingLL.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					v.setClickable(false);
					Proto.User user = getItem(position);
					if(user.getFollowing())
					{
						requestUnFollow(ViewHolder.this.followingLL,ViewHolder.this.unfollowingLL, user, position);
					}else
					{
						requestFollow(ViewHolder.this.followingLL,ViewHolder.this.unfollowingLL, user, position);
					}
				}
			});
		}
	}

	private void requestFollow(final LinearLayout followLL,final LinearLayout unfollowLL,final Proto.User user,final int position)
	{
		// An analytics event is logged only for follow requests, not for unfollow.
		MobclickAgent.onEvent(fragment.getActivity(), "follow_user");
		application.getClient().follow(user.getUid(), new ProtoResponseHandler.StatusResponseHandler()
		{
			@Override
			protected void onFinish()
			{
				super.onFinish();
				followLL.setClickable(true);
			}

			@Override
			protected void processResponse()
			{
				if (getResponse().getSuccess())
				{
					// A copy of user with following set to true replaces the item at position, so
					// later binds and clicks see the new state.
					Proto.User.Builder builder = Proto.User.newBuilder(user);
					builder.setFollowing(true);
					SearchUserListAdapter.this.setItem(position, builder.build());
					// Passing false hides the follow control and shows the unfollow one.
					updateFollowStatus(followLL,unfollowLL,false);
				}
			}

			@Override
			protected void processError(VolleyError error)
			{
				followLL.setClickable(true);
				// The error is only logged; the item and the visible control keep their previous
				// state.
				Clog.e(error.getMessage());
			}
		});
	}
	
	private void requestUnFollow(final LinearLayout followLL,final LinearLayout unfollowLL,final Proto.User user,final int position)
	{
		application.getClient().unfollow(user.getUid(), new ProtoResponseHandler.StatusResponseHandler()
		{
			@Override
			protected void onFinish()
			{
				super.onFinish();
				unfollowLL.setClickable(true);
			}

			@Override
			protected void processResponse()
			{
				if (getResponse().getSuccess())
				{
					Proto.User.Builder builder = Proto.User.newBuilder(user);
					builder.setFollowing(false);
					SearchUserListAdapter.this.setItem(position, builder.build());
					// Passing true brings back the follow control after a successful unfollow.
					updateFollowStatus(followLL,unfollowLL,true);
				}
			}

			@Override
			protected void processError(VolleyError error)
			{
				unfollowLL.setClickable(true);
				Clog.e(error.getMessage());
			}
		});
	}
	/**
	 * A flag of true shows followLL and hides unfollowLL, and false does the reverse, so exactly
	 * one of the pair is visible.
	 */
	private void updateFollowStatus(final LinearLayout followLL,final LinearLayout unfollowLL,final boolean flag)
	{
		if (flag)
		{
			followLL.setVisibility(View.VISIBLE);
			unfollowLL.setVisibility(View.GONE);
		}
		else
		{
			followLL.setVisibility(View.GONE);
			unfollowLL.setVisibility(View.VISIBLE);
		}
	}

	protected ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();

	private static class AnimateFirstDisplayListener extends SimpleImageLoadingListener
	{

		/**
		 * The list is static and synchronized, so every listener instance shares the set of URIs
		 * already faded in, and each access to it is locked.
		 */
		static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage)
		{
			if (loadedImage != null)
			{
				ImageView imageView = (ImageView) view;
				// Only the first successful load of a URI fades in, over 500 ms; later loads of
				// the same URI are shown without animation.
				boolean firstDisplay = !displayedImages.contains(imageUri);
				if (firstDisplay)
				{
					FadeInBitmapDisplayer.animate(imageView, 500);
					displayedImages.add(imageUri);
				}
			}
		}
	}
}
