/*
 * Receives a chop detail reply: the chop is stored on ChopStreamFragment, then passed with the
 * reply's data store to setChop. An error marks the post stream loaded, redraws it and logs the
 * message. onFinish counts down the shared gate.
 */
package com.pritano.droid.find;

import com.android.volley.VolleyError;
import com.pritano.droid.base.CountdownGate;
import com.pritano.droid.base.Logger;
import com.pritano.droid.base.Proto;
import com.pritano.droid.client.GetChopRequest;

class ChopDetailCallback extends GetChopRequest {
    final ChopStreamFragment activity;
    private final CountdownGate task;

    ChopDetailCallback(ChopStreamFragment activity, CountdownGate task) {
        this.activity = activity;
        this.task = task;
    }

    @Override
    protected void onFinish() {
        super.onFinish();
        task.countDown();
    }

    @Override
    protected void processResponse() {
        activity.chop = ((Proto.GetChopResponse) protoResponse).getChop();
        activity.setChop(activity.chop, dataStore);
    }

    @Override
    protected void processError(VolleyError volleyError) {
        activity.streamAdapter.markLoaded();
        activity.streamAdapter.notifyDataSetChanged();
        Logger.errorWithCaller(volleyError.getMessage());
    }
}
