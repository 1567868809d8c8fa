/*
 * Final stage of a nickname change: on success it confirms with a toast, returns the trimmed
 * nickname to the caller as the "nick" extra with RESULT_OK, and closes the screen; on a network
 * error it shows a failure alert instead.
 */
package com.pritano.droid.mine.settings;

import android.app.Activity;
import android.content.Intent;

import com.android.volley.VolleyError;
import com.pritano.droid.R;
import com.pritano.droid.base.Proto;
import com.pritano.droid.client.StatusRequest;

class NickUpdateCallback extends StatusRequest {
    
    final NickAvailabilityCallback nickCallback;
    
    NickUpdateCallback(NickAvailabilityCallback nickCallback){
        this.nickCallback = nickCallback;
    }

    @Override
    protected void processResponse() {
        Proto.StatusResponse response = (Proto.StatusResponse)getResponse();
        if (response.getSuccess()) {
            nickCallback.activity.showToast(R.string.change_nick_success);
            Intent intent = new Intent();
            // Read from the edit field when the reply arrives and trimmed, so the caller gets the
            // text without surrounding whitespace.
            intent.putExtra("nick", nickCallback.activity.nickEdit.getText().toString().trim());
            nickCallback.activity.setResult(Activity.RESULT_OK, intent);
            nickCallback.activity.finish();
        } else {
            triggerError("Failed to update personal profile");
        }   
    }

    @Override
    protected void processError(VolleyError error) {
        nickCallback.activity.progressDialog.showSingleButtonDismiss(R.string.change_nick_failed);
    }   
}
