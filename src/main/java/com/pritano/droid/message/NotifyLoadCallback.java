/*
 * Notification-request callback for NotifyStreamFragment: each successful page goes into the
 * fragment's adapter with its load type and a no-more flag, an error marks the adapter loaded and
 * refreshes it, and onFinish counts down the gate that loadPage waits on.
 */
package com.pritano.droid.message;

import com.android.volley.VolleyError;
import com.pritano.droid.base.CountdownGate;
import com.pritano.droid.base.Logger;
import com.pritano.droid.base.Proto;
import com.pritano.droid.client.ProtoRequest;

class NotifyLoadCallback extends ProtoRequest.GetNotificationRequest {

    final NotifyStreamFragment outer;
    private final Proto.LoadType loadType;
    private final CountdownGate task;

    NotifyLoadCallback(NotifyStreamFragment outer, CountdownGate task, Proto.LoadType loadType) {
        super();
        this.outer = outer;
        this.task = task;
        this.loadType = loadType;
    }

    @Override
    protected void onFinish() {
        super.onFinish();
        // This countDown is the single count loadPage's gate was created with, so
        // NotifyRefreshDone waits for it.
        task.countDown();
    }

    @Override
    protected void processResponse() {
        // A null box applies nothing, leaving the adapter as it was.
        notificationBox = getNotificationBox();
        if (notificationBox != null) {
            Proto.GetNotificationResponse response = (Proto.GetNotificationResponse) getResponse();
            // The last argument is true when fewer items than the limit arrive: 7 of a limit of 20
            // means no further page, a full 20 means more may follow.
            outer.adapter.applyData(notificationBox, loadType,
                        response.getNotificationCount() < request.getParams().getLimit());
        }
    }

    @Override
    protected void processError(VolleyError volleyError){
        outer.adapter.markLoaded();
        outer.adapter.notifyDataSetChanged();
        Logger.errorWithCaller(volleyError.getMessage());
    }

}
