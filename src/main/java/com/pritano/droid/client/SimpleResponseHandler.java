/*
 * Handler for login-style calls. On success it copies every top-level field of the response into a
 * map for the session's storeLoginData, then calls onSuccess. On any error it calls the session's
 * logout2 and passes the HTTP status to onFailure.
 */
package com.pritano.droid.client;

import android.util.Log;

import com.android.volley.VolleyError;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class SimpleResponseHandler extends BaseResponseHandler {
	private static final String TAG = SimpleResponseHandler.class
			.getSimpleName();

	@Override
	protected final void processResponse() {
		JSONObject response = getJsonResponse();
		Log.d(TAG, "onSuccess");
		Map<String, Object> dataMap = new HashMap<String, Object>();
		Iterator<String> iter = response.keys();
		while (iter.hasNext()) {
			String key = iter.next();
			try {
				// A key whose value cannot be read is logged and left out, and the remaining keys
				// still reach storeLoginData.
				dataMap.put(key, response.get(key));
			} catch (JSONException e) {
				Log.e(TAG, "Failed to parse key " + key + " from "
						+ response.toString());
			}
		}
		request.getSession().storeLoginData(dataMap);
		onSuccess();
	}

	@Override
	protected final void processError(VolleyError error) {
		request.getSession().logout2();
		if (error.networkResponse != null) {
			onFailure(error.networkResponse.statusCode);
		} else {
			// -1 marks errors with no HTTP reply, such as timeouts or failures raised through
			// triggerError.
			onFailure(-1);
		}
	}

	protected abstract void onSuccess();

	protected abstract void onFailure(int statusCode);
}
