/*
 * Fetches reply notifications into the fragment's adapter and counts down a shared CountdownGate
 * when the request finishes, on success or error. On an error it marks the adapter loaded and
 * redraws the list.
 */
package com.pritano.droid.message;

import com.android.volley.VolleyError;
import com.pritano.droid.base.CountdownGate;
import com.pritano.droid.base.Logger;
import com.pritano.droid.base.Proto;
import com.pritano.droid.client.ProtoRequest;

class MessageLoadTask extends ProtoRequest.GetReplyNotificationRequest {

	final ReplyStreamFragment fragment;
	private final CountdownGate task;
	private final Proto.LoadType loadType;

	MessageLoadTask(ReplyStreamFragment fragment, CountdownGate task, Proto.LoadType type) {
		this.fragment = fragment;
		this.task = task;
		this.loadType = type;
	}

	@Override
	protected void onFinish() {
		super.onFinish();
		// Runs after super.onFinish, once per request.
		task.countDown();
	}

	@Override
	protected void processResponse() {
		replyBox = getReplyBox();
		if (replyBox != null) {
		// The last argument is true when the page came back short, e.g. 12 replies for a page size
		// of 20.
		fragment.adapter.applyData(replyBox, loadType, ((Proto.GetReplyNotificationResponse) getResponse()).getReplyCount() < request.getPaging().getPageSize());
		}
	}

	@Override
	protected void processError(VolleyError error) {
		fragment.adapter.markLoaded();
		fragment.adapter.notifyDataSetChanged();
		Logger.errorWithCaller(error.getMessage());
	}
}
