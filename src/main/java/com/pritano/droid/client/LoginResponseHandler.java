/*
 * Finishes a login request. On success it copies every top-level reply field into a map, hands
 * that map to the client's onLogin, and then calls loginSuccess. On any error it logs the client
 * out and reports the HTTP status to loginFailure, or -1 when there is no HTTP reply.
 */
package com.pritano.droid.client;

import android.util.Log;

import com.android.volley.VolleyError;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class LoginResponseHandler extends CupResponseHandler {
    private static final String TAG = LoginResponseHandler.class.getSimpleName();

    public LoginResponseHandler() {
    }

    @Override
    protected final void processResponse() {
        JSONObject response = getJsonResponse();
        Log.d(TAG, "onSuccess");

        final Map<String, Object> map = new HashMap<String, Object>();
        final Iterator<String> iter = response.keys();
        while (iter.hasNext()) {
            final String key = iter.next();
            try {
                // Values are stored as returned by get, so nested objects and arrays stay as JSON
                // types. A key that fails to read is logged and left out of the map.
                Object value = response.get(key);
                map.put(key, value);
            } catch (JSONException e) {
                Log.e(TAG, "Failed to parse key " + key + " from " + response.toString());
            }
        }
        // before call callback, update client state.
        request.getClient().onLogin(map);

        // login success callback
        loginSuccess();
    }

    /**
     * This also runs for failures thrown while handling a successful reply. Those carry no HTTP
     * reply, so they report -1, and the client has already been logged out by the time
     * loginFailure runs.
     */
    @Override
    protected final void processError(VolleyError error) {
        // reset the client
        request.getClient().logout();

        // login failure callback
        if (error.networkResponse != null) {
            loginFailure(error.networkResponse.statusCode);
        } else {
            // login failure without http code
            loginFailure(-1);
        }
    }

    // callback methods
    protected abstract void loginSuccess();
    // status code will be -1 for error without http code
    protected abstract void loginFailure(int statusCode);
}
