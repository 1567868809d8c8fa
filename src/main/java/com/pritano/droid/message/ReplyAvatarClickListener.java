/*
 * Opens MineActivity for the author of the reply at a fixed adapter position when the avatar is
 * tapped.
 */
package com.pritano.droid.message;

import android.content.Intent;
import android.view.View;

import com.pritano.droid.base.Proto;
import com.pritano.droid.mine.MineActivity;

class ReplyAvatarClickListener implements View.OnClickListener {

	final ReplyListAdapter.ReplyViewHolder holder;
	private final int position;

	ReplyAvatarClickListener(ReplyListAdapter.ReplyViewHolder holder, int position) {
		this.holder = holder;
		this.position = position;
	}

	@Override
	public void onClick(View v) {
		Proto.Reply item = holder.adapter.getItem(position);
		if (item != null) {
			// The author is looked up in the adapter's shared cache by the reply's uid, and a
			// missing user means the tap does nothing.
			Proto.User u = holder.adapter.items.getCache().getUser(item.getUid());
			if (u != null) {
				Intent intent = new Intent(holder.adapter.host.getActivity(), MineActivity.class);
				intent.putExtra("uid", u.getUid());
				// Started for a result with request code 126.
				holder.adapter.host.getActivity().startActivityForResult(intent, 126);
			}
		}
	}
}
