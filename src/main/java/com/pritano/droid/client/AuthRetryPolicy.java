/*
 * Keeps Volley's default attempt counting and backoff, but ends retrying at once on a 401 or 403
 * so the handler can react.
 */
package com.pritano.droid.client;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.VolleyError;

public class AuthRetryPolicy extends DefaultRetryPolicy {

	@Override
	public void retry(VolleyError error) throws VolleyError {
		super.retry(error);
		// Don't retry when reply 401 or 403
		if (error.networkResponse != null) {
			int code = error.networkResponse.statusCode;
			if (code == 401
					|| code == 403)
				throw error;
		}
	}
}
