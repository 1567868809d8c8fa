/*
 * Click handler that asks the activity to load more replies at the top of the list, with no
 * completion callback.
 */
package com.pritano.droid.home.reply;

import android.view.View;

import com.pritano.droid.base.Proto;

class TopLoadClickListener implements View.OnClickListener {
    final ReplyPostActivity activity;

    TopLoadClickListener(ReplyPostActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        this.activity.loadReplies(Proto.LoadType.TOP_LOAD_MORE, null);
    }
}
