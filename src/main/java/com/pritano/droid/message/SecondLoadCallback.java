/*
 * Response handler tied to one MessageTabFragment: success sets its likeLoaded flag and fetches
 * the notification summary again, while an error is only logged.
 */
package com.pritano.droid.message;

import com.android.volley.VolleyError;
import com.pritano.droid.MainActivity;
import com.pritano.droid.base.Logger;
import com.pritano.droid.client.ProtoRequest;

class SecondLoadCallback extends ProtoRequest.StatusRequest {

    final MessageTabFragment outer;

    SecondLoadCallback(MessageTabFragment outer) {
        this.outer = outer;
    }

    @Override
    protected void processResponse() {
        outer.likeLoaded = true;
        MainActivity.fetchNotificationSummary(outer.application);
    }

    @Override
    protected void processError(VolleyError volleyError){
        // No flag is set on error, so likeLoaded keeps whatever value it had before.
        Logger.errorWithCaller(volleyError.getMessage());
    }

}
