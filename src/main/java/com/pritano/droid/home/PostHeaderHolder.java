/*
 * Drives a post's header row. The constructor finds the name, avatar, time, follow, unfollow and
 * delete views once, and bind fills them from a post and from the post's author looked up in the
 * DataStore. The holder is the click listener for all of these views, and onClick dispatches on
 * view id to a delete confirmation dialog, MineActivity for the author, or a follow or unfollow
 * request (or login when signed out). The post and user from the last bind are shared state read
 * by click handling and DeleteConfirmListener.
 */
package com.pritano.droid.home;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pritano.droid.R;
import com.pritano.droid.base.BaseApplication;
import com.pritano.droid.base.Proto;
import com.pritano.droid.data.DataStore;
import com.pritano.droid.image.AppUtils;
import com.pritano.droid.login.AuthorizeActivity;
import com.pritano.droid.mine.MineActivity;
import com.pritano.droid.widget.AlertButtonDialog;

public class PostHeaderHolder implements View.OnClickListener {

  private final BaseApplication application;

  private final View rootView;
  private final ImageView avatarView;
  TextView nameView;
  LinearLayout followLayout;
  LinearLayout unfollowLayout;
  TextView timeView;
  ImageView deleteView;

  /**
   * Both are set by the latest bind; user stays null when the DataStore has no entry for the
   * post's uid, and the click handlers check for that.
   */
  Proto.Post post;
  Proto.User user;

  private DataStore dataStore;
  /**
   * Read only inside bind, so a change takes effect at the next bind.
   */
  private boolean showFollow = true;
  private boolean showDelete = true;

  PostHeaderListener listener;

  public void setShowFollow(boolean showFollow) {
    this.showFollow = showFollow;
  }

  public void setShowDelete(boolean showDelete) {
    this.showDelete = showDelete;
  }

  public void setListener(PostHeaderListener listener) {
    this.listener = listener;
  }

  /**
   * Any of these lookups yields null when the layout lacks that id, which is why every use below
   * is null-checked. The follow layouts get their listener here once; the other views get theirs
   * in bind.
   */
  public PostHeaderHolder(View view, BaseApplication application) {
    this.rootView = view;
    this.application = application;
    nameView = (TextView) view.findViewById(R.id.post_header_name);
    avatarView = (ImageView) view.findViewById(R.id.post_header_avatar);
    timeView = (TextView) view.findViewById(R.id.post_header_time);
    followLayout = (LinearLayout) view.findViewById(R.id.post_header_followme_ll);
    unfollowLayout = (LinearLayout) view.findViewById(R.id.post_header_unfollowme_ll);
    if (followLayout != null) followLayout.setOnClickListener(this);
    if (unfollowLayout != null) unfollowLayout.setOnClickListener(this);
    deleteView = (ImageView) view.findViewById(R.id.post_head_delete_iv);
  }

  public void bind(Proto.Post post, DataStore dataStore) {
    this.dataStore = dataStore;

    this.post = post;

    // Delete visibility is settled before the user lookup, so it is updated even when bind returns
    // early below.
    if (deleteView != null) {
      if (showDelete) {
        deleteView.setVisibility(View.VISIBLE);
        deleteView.setOnClickListener(this);
      } else {
        deleteView.setVisibility(View.GONE);
      }
    }

    user = dataStore.getUser(post.getUid());
    // With no cached user, the root, name, avatar, time and follow views are left as they were and
    // get no listener from this call.
    if (user == null) return;

    if (rootView != null) rootView.setOnClickListener(this);

    if (nameView != null) {
      nameView.setText(user.getNickname());
      nameView.setOnClickListener(this);
    }

    if (avatarView != null) {
      Proto.Photo avatarPhoto = dataStore.getPhoto(user.getPhotoKey());
      application.displayPhotoWithLoadingRes(
          avatarPhoto,
          Proto.Photo.ImageType.AVATAR, avatarView, R.drawable.default_avatar);
      avatarView.setOnClickListener(this);
    }

    if (timeView != null) {
      timeView.setText(AppUtils.formatRelativeTime(post.getTimestamp()));
    }

    // Follow layouts are hidden when showFollow is false or the viewer is the author, and show
    // follow when signed out; otherwise getFollowing() picks follow or unfollow. For example,
    // signed in as uid 7 on a post by uid 9 that 7 already follows, the unfollow layout is shown.
    if (showFollow) {
      final long uid = user.getUid();
      if (application.getApiClient().isLoggedIn()) {
        if (uid != application.getApiClient().getCurrentUid()) {
          if (!user.getFollowing()) {
            setFollowVisibility(followLayout, unfollowLayout, true);
          } else {
            setFollowVisibility(followLayout, unfollowLayout, false);
          }
        } else {
          if (followLayout != null) followLayout.setVisibility(View.GONE);
          if (unfollowLayout != null) unfollowLayout.setVisibility(View.GONE);
        }
      } else {
        setFollowVisibility(followLayout, unfollowLayout, true);
      }
    } else {
      if (followLayout != null) followLayout.setVisibility(View.GONE);
      if (unfollowLayout != null) unfollowLayout.setVisibility(View.GONE);
    }
  }

  public View getRootView() { return rootView; }

  @Override
  public void onClick(final View v) {
    switch (v.getId()) {
      case R.id.post_head_delete_iv:
        // The message is delete_post. DeleteConfirmListener, which captures the current post id,
        // goes with the confirm label and ChooseDismissListener with cancel.
        AlertButtonDialog dialog = new AlertButtonDialog(v.getContext(), R.style.ProgressHUD);
        dialog.configureTwoButtons(
            R.string.delete_post, new DeleteConfirmListener(this, dialog), R.string.confirm, new ChooseDismissListener(this, dialog), R.string.cancel);
        break;

      case R.id.post_header_avatar:
      case R.id.post_header_name:
        if (user == null) break;
        // The cast assumes the root view's context is an Activity; the result comes back to it
        // under request code 116.
        Intent intent = new Intent(rootView.getContext(), MineActivity.class);
        intent.putExtra("uid", user.getUid());
        ((Activity) rootView.getContext()).startActivityForResult(intent, 116);
        break;

      case R.id.post_header_followme_ll:
      case R.id.post_header_unfollowme_ll:
        if (user == null) break;
        // Disabling the tapped layout blocks repeat taps; the signed-out path re-enables it at
        // once, while the signed-in path hands the view to the request callback.
        v.setClickable(false);
        v.setEnabled(false);
        if (!application.getApiClient().isLoggedIn()) {
          if (rootView.getContext() instanceof Activity) {
            AuthorizeActivity.launch((Activity) rootView.getContext(), 134);
          }
          v.setClickable(true);
          v.setEnabled(true);
        } else {
          // The request is chosen from the cached following flag, not from which of the two
          // layouts was tapped.
          if (user.getFollowing()) {
            unfollow((LinearLayout) v, user);
          } else {
            follow((LinearLayout) v, user);
          }
        }
        break;
    }
  }

  /**
   * Takes the id captured by DeleteConfirmListener rather than reading post, and reports through a
   * FollowSuccessCallback built on this holder.
   */
  void deletePost(long postId) {
    application.getApiClient().deletePost(postId, new FollowSuccessCallback(this));
  }

  private void follow(LinearLayout v, Proto.User user) {
    application.getApiClient().followUser(user.getUid(), new LikeCallback(this, v, user));
  }

  private void unfollow(LinearLayout v, Proto.User user) {
    application.getApiClient().unfollowUser(user.getUid(), new UnlikeCallback(this, v, user));
  }

  /**
   * Shows exactly one of the two layouts: true makes follow visible and unfollow gone, false the
   * reverse; null layouts are skipped.
   */
  final void setFollowVisibility(LinearLayout followLayout, LinearLayout unfollowLayout, boolean showFollow) {
    if (showFollow) {
      if (followLayout != null) followLayout.setVisibility(View.VISIBLE);
      if (unfollowLayout != null) unfollowLayout.setVisibility(View.GONE);
    } else {
      if (followLayout != null) followLayout.setVisibility(View.GONE);
      if (unfollowLayout != null) unfollowLayout.setVisibility(View.VISIBLE);
    }
  }

  public static interface PostHeaderListener {
    void onUserChanged(Proto.User user);
    void onPostChanged(Proto.Post post);
  }
}
