/*
 * Turns the outcome of a status request into a future. A successful response completes the future
 * with true, and a Volley error completes it exceptionally, so whoever waits on the future sees
 * either result.
 */
package com.pritano.droid.mine.settings;

import com.android.volley.VolleyError;
import com.pritano.droid.client.ProtoRequest;
import com.google.common.util.concurrent.SettableFuture;

class AvatarUploadCallback extends ProtoRequest.StatusRequest {
              final SettingActivity.AvatarUploadTask owner;
    private final SettableFuture resultFuture;

    AvatarUploadCallback(SettingActivity.AvatarUploadTask owner, SettableFuture resultFuture) {
        this.owner = owner;
        this.resultFuture = resultFuture;
    }

    @Override
    protected void processResponse() {
        this.resultFuture.set(true);
    }

    @Override
    protected void processError(VolleyError error) {
        // A later get on the future then throws an ExecutionException that wraps this error.
        this.resultFuture.setException(error);
    }
}
