/*
 * Opens MyReplyActivity for the reply at a fixed adapter position, passing the post's id and
 * owner, the replier's nickname, the reply id and the replier's uid.
 */
package com.pritano.droid.message;

import android.app.Activity;
import android.view.View;

import com.pritano.droid.base.Proto;
import com.pritano.droid.message.reply.MyReplyActivity;

class ReplyClickListener implements View.OnClickListener {

	final ReplyListAdapter.ReplyViewHolder holder;
	private final int position;

	ReplyClickListener(ReplyListAdapter.ReplyViewHolder holder, int position) {
		this.holder = holder;
		this.position = position;
	}

	@Override
	public void onClick(View v) {
		Proto.Reply item = holder.adapter.getItem(position);
		if (item == null) {
			return;
		}
		Proto.Post post = holder.adapter.items.getCache().getPost(item.getPid());
		Proto.User user = holder.adapter.items.getCache().getUser(item.getUid());
		// The post and the user both come from the adapter's cache, and if either is absent the
		// tap is ignored.
		if (post != null && user != null) {
			MyReplyActivity.start((Activity) holder.adapter.context, post.getId(), post.getUid(), user.getNickname(), item.getRid(), item.getUid(),	126);
		}
	}
}
