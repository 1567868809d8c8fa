/*
 * Handles the reply to a session-refresh request and then resumes the request that needed it. On
 * success, the top-level fields are read as strings, passed to the client's updateLoggedOnData,
 * and the follow-up is sent on the same queue. On error, a 401 for a REQUIRED_PERSIST refresh logs
 * the client out, and the follow-up is failed with the same error.
 */
package com.pritano.droid.client;

import android.util.Log;

import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.pritano.droid.base.Proto;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.apache.http.HttpStatus;
import org.json.JSONException;
import org.json.JSONObject;

public class RefreshSessionHandler extends CupResponseHandler {
    private static final String TAG = RefreshSessionHandler.class.getSimpleName();
    /**
     * May be null; both paths check before using it.
     */
    private final CupRequest followupRequest;

    public RefreshSessionHandler(CupRequest followupRequest) {
        this.followupRequest = followupRequest;
    }

    @Override
    protected final void processResponse() {
        JSONObject json = getJsonResponse();
        final Map<String, String> map = new HashMap<String, String>();
        final Iterator<String> iter = json.keys();
        while (iter.hasNext()) {
            final String key = iter.next();
            try {
                // getString coerces non-string values to text. A key that fails to read is logged
                // and dropped, and the rest are still applied.
                String value = json.getString(key);
                map.put(key, value);
            } catch (JSONException e) {
                Log.e(TAG, "Failed to parse key " + key + " from " + json.toString());
            }
        }
        // update state before any other followup request
        request.getClient().updateLoggedOnData(map);
        if (followupRequest != null) {
            // The follow-up reuses the queue of the refresh request.
            RequestQueue queue = request.getQueue();
            followupRequest.send(queue);
        }
    }

    @Override
    protected final void processError(VolleyError error) {
        // AuthType.REQUIRED_PERSIST will refresh first. If this failed, we assume logged out
        if (request.getAuthType() == Proto.AuthType.REQUIRED_PERSIST) {
            if (error.networkResponse != null) {
                if (HttpStatus.SC_UNAUTHORIZED == error.networkResponse.statusCode) {
                        request.getClient().logout();
                }
            }
        }

        if (followupRequest != null) {
            // The follow-up receives the refresh error itself, not its own original 401.
            followupRequest.failWithError(error);
        }
    }

}
