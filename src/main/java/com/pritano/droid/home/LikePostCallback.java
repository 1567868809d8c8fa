/*
 * Handles the reply to a like request. On success it rebuilds the shown Post with liked set, the
 * count raised by one and the current user id in the liker list. It then updates the count text
 * and button image and tells the likeChangeListener. On finish the progress dialog is dismissed
 * and the like view is re-enabled one second later. On error a toast is shown and the error is
 * logged.
 */
package com.pritano.droid.home;

import android.os.Handler;
import android.view.View;

import com.android.volley.VolleyError;
import com.pritano.droid.R;
import com.pritano.droid.base.BaseActivity2;
import com.pritano.droid.base.Logger;
import com.pritano.droid.base.Proto;
import com.pritano.droid.client.ProtoRequest;
import com.pritano.droid.widget.ProgressHudDialog;

import java.util.ArrayList;
import java.util.List;

class LikePostCallback extends ProtoRequest.GetUserListRequest {
    final PostTailView postTail;
    private final ProgressHudDialog progressDialog;
    private final View likeView;

    LikePostCallback(PostTailView postTail, ProgressHudDialog progressDialog, View likeView) {
        this.postTail = postTail;
        this.progressDialog = progressDialog;
        this.likeView = likeView;
    }

    @Override
    protected void onFinish() {
        super.onFinish();
        // Re-enable like button in 1 second
        new Handler().postDelayed(new LikeReenableRunnable(this, likeView), 1000);
        progressDialog.dismiss();
    }

    @Override
    protected void processResponse() {
        // Proto messages are immutable, so a builder copy of the post is changed and then rebuilt.
        Proto.Post.Builder diff = Proto.Post.newBuilder(postTail.post);
        diff.setLiked(true);
        diff.setLikeCount(postTail.post.getLikeCount() + 1);
        List<Long> likeUsers = new ArrayList<Long>(postTail.post
                .getLikeUserIdList());
        // The cast makes the boxed id a Long, so equals can match the Long elements of the list.
        Long userId = (long) postTail.app.getApiClient().getUid();
        // Put the current user at the front unless already listed
        boolean userPresent = true;
        for (Long user : likeUsers) {
            if (user.equals(userId)) {
                userPresent = false;
                break;
            }
        }
        // For example, likers [7, 9] with uid 3 become [3, 7, 9], while uid 9 leaves the list
        // unchanged.
        if (userPresent) {
            likeUsers.add(0, userId);
        }
        diff.clearLikeUserId();
        diff.addAllLikeUserId(likeUsers);
        Proto.Post diffPost = diff.build();
        postTail.post = diffPost;
        postTail.likeCountText.setText("" + postTail.post.getLikeCount());
        // liked was just set to true, so this branch always picks btn_like_s.
        if (postTail.post.getLiked()) {
            postTail.likeButton.setImageResource(R.drawable.btn_like_s);
        } else {
            postTail.likeButton.setImageResource(R.drawable.btn_like_n);
        }
        if (postTail.likeChangeListener != null) {
            postTail.likeChangeListener.onPostAction(postTail.position, diffPost);
        }
    }

    @Override
    protected void processError(VolleyError error) {
        ((BaseActivity2) postTail.context).showToastRes(R.string.like_failed);
        Logger.errorWithCaller("Failed to like post!" + error.getMessage());
    }
}
