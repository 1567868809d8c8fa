/*
 * Binds the header of a post row: author name, avatar, friendly time and a delete button, with the
 * author looked up in the DataStore passed to assign. assign must run before any click, since
 * onClick reads the user, post and position it stores. A name or avatar tap opens MineActivity for
 * the author with request code 116. A delete tap asks for confirmation, sends a delete request,
 * tells the NotifyListener only when the server reports success, and drops the application's
 * shareContent if it points at that post.
 */
package com.pritano.droid.home;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.pritano.droid.R;
import com.pritano.droid.base.BaseApplication;
import com.pritano.droid.base.Clog;
import com.pritano.droid.base.Proto;
import com.pritano.droid.client.ProtoResponseHandler;
import com.pritano.droid.data.DataStore;
import com.pritano.droid.mine.MineActivity;
import com.pritano.droid.util.Util;
import com.pritano.droid.widget.PromptDialog;
import com.umeng.analytics.MobclickAgent;

/**
 * 时间线头部视图控件
 * 
 */
public class PostHeaderView implements View.OnClickListener {

	private final View rootView;
	/**
	 * Package-private so holders can reach them; findViewById gives null when a layout lacks the
	 * id, hence the null checks at each use.
	 */
	TextView nameTV;
	private final ImageView avatarIV;
	TextView timeTV;

	ImageView deleteIV;

	private final BaseApplication application;

	private Proto.User user;

	private Proto.Post post;

	private DataStore dataStore;

	private boolean followSwitch = true;

	/**
	 * Applied in assign, so it must be set before assign to take effect on that binding.
	 */
	private boolean deleteSwitch = true;

	private NotifyListener listener;

	private int position;

	/**
	 * onDeletePostSucess receives the position and post captured when the delete was confirmed,
	 * not the row's current binding.
	 */
	public interface NotifyListener {
		void onFollowStateChange(Proto.User user);
		
		void onDeletePostSucess(int position, Proto.Post post);
	}

	public PostHeaderView(View root, BaseApplication app) {
		rootView = root;

		application = app;

		nameTV = (TextView) root.findViewById(R.id.post_header_name);
		avatarIV = (ImageView) root.findViewById(R.id.post_header_avatar);
		timeTV = (TextView) root.findViewById(R.id.post_header_time);
		deleteIV = (ImageView) root.findViewById(R.id.post_head_delete_iv);       
	}

	public void setFollowSwitch(boolean followSwitch) {
		this.followSwitch = followSwitch;
	}

	public void setDeleteSwitch(boolean deleteSwitch) {
		this.deleteSwitch = deleteSwitch;
	}

	public void setListener(NotifyListener listener) {
		this.listener = listener;
	}

	public void assign(int position, Proto.Post post, DataStore dataStore) {
		this.position = position;
		this.dataStore = dataStore;
		this.post = post;

		// The click listener is attached only while the button is visible.
		if (deleteIV != null) {
			if (deleteSwitch) {
				deleteIV.setVisibility(View.VISIBLE);
				deleteIV.setOnClickListener(this);
			} else {
				deleteIV.setVisibility(View.GONE);
			}		
		}
	
		// When the author is missing from the DataStore, name and avatar clicks are removed below,
		// so onClick never reaches user.getUid with a null user.
		user = dataStore.getUserById(post.getUid());

		if (user != null) {
			if (nameTV != null) {
				nameTV.setText(user.getNickname());
				nameTV.setOnClickListener(this);
			}

			if (avatarIV != null) {
				Proto.Photo photo = dataStore.getPhotoByKey(user.getPhotoKey());
				application.displayImage(photo, Proto.Photo.ImageType.AVATAR, avatarIV,
						R.drawable.default_avatar);
				avatarIV.setOnClickListener(this);
			}

			if (timeTV != null) {
				// Time is written only when the author was found.
				timeTV.setText(Util.formatFriendlyTime(post.getTimestamp()));
			}
		} else {
			if (nameTV != null) {
				nameTV.setOnClickListener(null);
			}

			if (avatarIV != null) {
				avatarIV.setOnClickListener(null);
			}
		}
	}

	public View getRootView() {
		return rootView;
	}

	@Override
	public void onClick(final View view) {
		switch (view.getId()) {
		case R.id.post_header_avatar:
		case R.id.post_header_name:
			Intent intent = new Intent(rootView.getContext(),
					MineActivity.class);
			intent.putExtra("uid", this.user.getUid());
			((Activity) rootView.getContext()).startActivityForResult(intent, 116);
			break;
		case R.id.post_head_delete_iv:
			MobclickAgent.onEvent(rootView.getContext(), "click_delete_btn");
			// The row may be bound to another post while the dialog is open, so the chosen one is
			// kept here.
			final Proto.Post chosenPost = post;
			final int chosenPosition = position;
			final PromptDialog dialog = new PromptDialog(view.getContext(),
					R.style.ProgressHUD);
			dialog.showDouble(R.string.delete_post, new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					MobclickAgent.onEvent(v.getContext(),
							"confirm_delete_post");
					dialog.dismiss();
					// shareContent is cleared right after the request is sent, before the server's
					// answer is known.
					requestDeletePost(chosenPost, chosenPosition);
					
					if(application != null) {
						if(application.shareContent != null) {
							if(application.shareContent.pId == chosenPost.getId()) {
								application.shareContent = null;
							}
						}
					}
				}
			}, R.string.confirm, new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			}, R.string.cancel);

			break;
		default:
			break;
		}

	}

	/**
	 * 删除说说请求
	 */
	private void requestDeletePost(final Proto.Post deletePost, final int deletePosition) {
		this.application.getClient().deletePost(deletePost.getId(),
				new ProtoResponseHandler.StatusResponseHandler() {

					@Override
					protected void onFinish() {
						super.onFinish();
					}

					@Override
					protected void processResponse() {
						// A false success flag or an absent listener leaves the row as it is.
						boolean result = getResponse().getSuccess();

						if (result && listener != null) {

							listener.onDeletePostSucess(deletePosition, deletePost);
						}
					}

					@Override
					protected void processError(VolleyError error) {
						// Errors are only logged; the listener is not called.
						Clog.e(error.getMessage());
					}
				});
	}

	private void updateFollowStatus(LinearLayout followLL,
			LinearLayout unfollowLL, boolean isFollowing) {
		if (isFollowing) {
			if (followLL != null) {
				followLL.setVisibility(View.VISIBLE);
			}

			if (unfollowLL != null) {
				unfollowLL.setVisibility(View.GONE);
			}
		} else {
			if (followLL != null) {
				followLL.setVisibility(View.GONE);
			}

			if (unfollowLL != null) {
				unfollowLL.setVisibility(View.VISIBLE);
			}
		}
	}
}
