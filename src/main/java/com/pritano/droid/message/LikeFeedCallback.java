/*
 * Receives one page of like notifications for MessageStreamFragment and gives it to the fragment's
 * adapter along with the load type. On error it marks the adapter loaded and redraws it. Whatever
 * the outcome, onFinish counts down the gate so the fragment's waiting RefreshRunnable can run.
 */
package com.pritano.droid.message;

import com.android.volley.VolleyError;
import com.pritano.droid.base.CountdownGate;
import com.pritano.droid.base.Logger;
import com.pritano.droid.base.Proto;
import com.pritano.droid.client.ProtoRequest.GetLikeNotificationRequest;

class LikeFeedCallback extends GetLikeNotificationRequest {

    final MessageStreamFragment owner;
    private final CountdownGate completionTask;
    private final Proto.LoadType loadType;

    LikeFeedCallback(MessageStreamFragment st, CountdownGate completion, Proto.LoadType type) {
        owner = st;
        completionTask = completion;
        loadType = type;
    }

    @Override
    protected void onFinish() {
        super.onFinish();
        // The fragment creates the gate with a count of 1, so this single call opens it.
        completionTask.countDown();
    }

    @Override
    protected void processResponse() {
        likeBox = getLikeBox();
        if (likeBox != null) {
            owner.adapter.applyData(likeBox, loadType,
                    ((Proto.GetLikeNotificationResponse) getResponse()).getLikeCount() < (request.C().d()));
        }
    }

    @Override
    protected void processError(VolleyError errorResponse) {
        // Marked loaded even on failure, then redrawn.
        owner.adapter.markLoaded();
        owner.adapter.notifyDataSetChanged();
        Logger.errorWithCaller(errorResponse.getMessage());
    }
}
