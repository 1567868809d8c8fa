/*
 * Request callback for the notification summary. It copies the response's total into the
 * application's user info through setCount, and on failure it only logs the error message with its
 * caller.
 */
package com.pritano.droid;

import com.android.volley.VolleyError;
import com.pritano.droid.base.BaseApplication;
import com.pritano.droid.base.Logger;
import com.pritano.droid.base.Proto;
import com.pritano.droid.client.ProtoRequest;

class NotificationSummaryCallback extends ProtoRequest.GetNotificationSummaryRequest {
    NotificationSummaryCallback(BaseApplication application) {
        this.application = application;
    }

    @Override
    protected void onFinish() {
        super.onFinish();
    }

    @Override
    protected void processResponse() {
        Proto.GetNotificationSummaryResponse response = (Proto.GetNotificationSummaryResponse) getResponse();
        // Only a response that carries a total updates the count; without one, the previous count
        // stays as it is.
        if (response.hasTotal()) {
            application.userInfo.setCount(response.getTotal());
        }
    }

    @Override
    protected void processError(VolleyError error) {
        // A failed request leaves the stored count untouched.
        Logger.errorWithCaller(error.getMessage());
    }

    private final BaseApplication application;
}
