/*
 * Handles the reply to an unlike request. When the server reports success, it rebuilds the shown
 * Post with liked cleared, the count lowered by one and the current user id removed from the liker
 * list. It then updates the count text and button image and tells the likeChangeListener;
 * otherwise it shows a failure toast. On finish the progress dialog is dismissed and the like view
 * is re-enabled one second later.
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

class UnlikePostCallback extends ProtoRequest.DislikePostRequest {
    final PostTailView postTail;
    private final ProgressHudDialog progressDialog;
    private final View likeView;

    UnlikePostCallback(PostTailView postTail, ProgressHudDialog progressDialog, View likeView) {
        this.postTail = postTail;
        this.progressDialog = progressDialog;
        this.likeView = likeView;
    }

    @Override
    protected void onFinish() {
        super.onFinish();
        // Re-enable like button in 1 second
        new Handler().postDelayed(new UnlikeReenableRunnable(this, likeView), 1000);
        progressDialog.dismiss();
    }


    @Override
    protected void processResponse() {
        Proto.DislikePostResponse resp = getResponse();
        if (resp.getSuccess()) {
            Proto.Post.Builder diff = Proto.Post.newBuilder(postTail.post);
            diff.setLiked(false);
            // The count drops by one whether or not the uid is found in the list below, so 5
            // becomes 4.
            diff.setLikeCount(postTail.post.getLikeCount() - 1);
            List<Long> likeUsers = new ArrayList<Long>(postTail.post.getLikeUserIdList());
            // The cast makes the boxed id a Long, so equals can match the Long list elements.
            Long userId = (long) postTail.app.getApiClient().getUid();
            for (Long user : likeUsers) {
                if (user.equals(userId)) {
                    // user is a Long, so remove(Object) deletes the first equal element rather
                    // than an index. The break right after it stops the loop before the modified
                    // list's iterator can throw ConcurrentModificationException.
                    likeUsers.remove(user);
                    break;
                }
            }
            diff.clearLikeUserId();
            diff.addAllLikeUserId(likeUsers);
            Proto.Post diffPost = diff.build();
            postTail.post = diffPost;
            postTail.likeCountText.setText("" + postTail.post.getLikeCount());
            // liked was just cleared, so this branch always picks btn_like_n.
            if (postTail.post.getLiked()) {
                postTail.likeButton.setImageResource(R.drawable.btn_like_s);
            } else {
                postTail.likeButton.setImageResource(R.drawable.btn_like_n);
            }
            if (postTail.likeChangeListener != null) {
                postTail.likeChangeListener.onPostAction(postTail.position, diffPost);
            }
        } else {
            ((BaseActivity2) postTail.context)
                    .showToastRes(R.string.cancel_like_failed);
        }
    }

    @Override
    protected void processError(VolleyError error) {
        ((BaseActivity2) postTail.context).showToastRes(R.string.cancel_like_failed);
        // On a network error the view is enabled at once, besides the delayed re-enable scheduled
        // in onFinish.
        likeView.setEnabled(true);
        Logger.errorWithCaller(error.getMessage());
    }
}
