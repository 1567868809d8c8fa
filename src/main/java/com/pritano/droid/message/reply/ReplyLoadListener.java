/*
 * Loads a page of replies into MyReplyActivity's adapter and counts down a shared CountdownGate
 * when the request finishes. A response sets activity.hasMore, passes it to the adapter and, when
 * it is set, shows the footer. An error is logged and the adapter is marked loaded.
 */
package com.pritano.droid.message.reply;

import com.android.volley.VolleyError;
import com.pritano.droid.base.CountdownGate;
import com.pritano.droid.base.Logger;
import com.pritano.droid.base.Proto;
import com.pritano.droid.client.ProtoRequest;

class ReplyLoadListener extends ProtoRequest.GetReplyRequest {

	final MyReplyActivity activity;
	private final Proto.LoadType loadType;
	private final CountdownGate task;

	ReplyLoadListener(MyReplyActivity activity, CountdownGate task, Proto.LoadType type) {
		this.activity = activity;
		this.task = task;
		loadType = type;
	}

	@Override
	protected void onFinish() {
		super.onFinish();
		task.countDown();
	}

	@Override
	protected void processResponse() {
		Proto.GetReplyResponse response = (Proto.GetReplyResponse) getResponse();

		// True when fewer replies than the page size arrived, e.g. 7 for a page of 10.
		activity.hasMore = response.getReplyCount() < request.getPaging().getPageSize();
		activity.replyAdapter.applyData(replyBox, loadType, activity.hasMore);

		if (activity.hasMore) {
			activity.concatAdapter.showFooter(activity.footerHolder);
		}
	}

	@Override
	public void processError(VolleyError error) {
		Logger.errorWithCaller("Failed to load reply! Reason:" + error.getMessage());
		activity.replyAdapter.markLoaded();
	}
}
