/*
 * Copies each top-level value of a JSON response, read as a string, into the request's session,
 * then sends the follow-up request if one was given. On error it clears the stored session for a
 * 401 on a persisting-auth request and passes the error to the follow-up.
 */
package com.pritano.droid.client;

import android.util.Log;

import com.android.volley.VolleyError;
import com.android.volley.k;
import com.pritano.droid.base.Proto;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonCallbackRequest extends BaseResponseHandler {
	private final static String logTag = JsonCallbackRequest.class
			.getSimpleName();

	private final ApiRequest callback;

	public JsonCallbackRequest(ApiRequest callback) {
		this.callback = callback;
	}

	@Override
	protected final void processResponse() {
		final JSONObject json = getJsonResponse();
		final Map<String, String> result = new HashMap<String, String>();
		Iterator<String> iterator = json.keys();

		while (iterator.hasNext()) {
			String key = iterator.next();

			try {
				// getString turns non-string values into text; a key that throws is logged and
				// skipped, so the other keys still reach the session.
				result.put(key, json.getString(key));
			} catch (JSONException e) {
				Log.e(logTag, "Failed to parse key " + key + " from "
						+ json.toString());
			}
		}

		// Session values are updated before callback.send runs, so a follow-up that reads the
		// session finds them.
		request.getSession().updateValues(result);

		if (callback != null) {
			final k queue = request.getQueue();
			callback.send(queue);
		}
	}

	@Override
	protected final void processError(VolleyError e) {
		// 401 on a persisted session: drop the stored session
		if (request.getAuthType() == Proto.AuthType.REQUIRED_PERSIST
				&& e.networkResponse != null
				&& 401 == e.networkResponse.statusCode) {
			request.getSession().clear();
		}

		// With a null callback the error goes no further than the session check above.
		if (callback != null) {
			callback.reportError(e);
		}
	}
}
