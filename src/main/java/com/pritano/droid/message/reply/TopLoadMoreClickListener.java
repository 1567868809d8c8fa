/*
 * Tapping the view starts a TOP_LOAD_MORE refresh on the activity with no completion callback.
 */
package com.pritano.droid.message.reply;

import android.view.View;

import com.pritano.droid.base.Proto;

class TopLoadMoreClickListener implements View.OnClickListener {

	final MyReplyActivity activity;

	TopLoadMoreClickListener(MyReplyActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.onRefresh(Proto.LoadType.TOP_LOAD_MORE, null);
	}

}
