/*
 * Opens the profile screen for a tapped liker: the user id at the clicked position is sent to
 * MineActivity as the "uid" extra, which is started for a result with request code 116.
 */
package com.pritano.droid.home;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.pritano.droid.mine.MineActivity;

class LikeUserClickListener implements AdapterView.OnItemClickListener {
    final PostTailView postTail;

    LikeUserClickListener(PostTailView postTail) {
        this.postTail = postTail;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long itemId) {
        Long userId = postTail.likeUserAdapter.getIdAt(position);
        // postTail.context must be an Activity, or the cast below throws ClassCastException.
        Intent intent = new Intent(postTail.context,
                MineActivity.class);
        intent.putExtra("uid", userId);
        ((Activity) postTail.context).startActivityForResult(intent,
                116);
    }
}
