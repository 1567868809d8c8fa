/*
 * Wraps one JSON API call for Volley. The constructor decides caching, the retry policy and
 * whether a 401 may trigger a session refresh. send() adds the session headers and queues the
 * request. parseNetworkResponse passes response headers back to the session, and delivery can fall
 * back to held cache data when the network fails. The paired BaseResponseHandler is both the
 * success and the error listener and gets this request through setRequest, so on a 401 it can
 * build a refresh call with refreshSession and queue it on the queue that send stored.
 */
package com.pritano.droid.client;

import com.android.volley.AuthFailureError;
import com.android.volley.Cache;
import com.android.volley.NetworkError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.JsonObjectRequest;
import com.pritano.droid.base.Config;
import com.pritano.droid.base.Logger;
import com.pritano.droid.base.Proto;
import com.pritano.droid.image.AppUtils;
import com.google.common.base.Joiner;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ApiRequest extends JsonObjectRequest {

	private final Map<String, String> headers = new HashMap<String, String>();
	private final Url requestUrl;
	private final Proto.AuthType authType;
	private final ApiClient session;
	private final BaseResponseHandler handler;
	private boolean refreshable = true;

	public ApiRequest(int method, Url url, JSONObject jsonRequest,
			BaseResponseHandler callback, Proto.AuthType authType,
			ApiClient session) {
		super(method, url.getUrl(), jsonRequest, callback, callback);
		requestUrl = url;
		this.authType = authType;
		this.session = session;
		handler = callback;
		callback.setRequest(this);
		// Only session-authenticated calls with a stored persist token may be refreshed. The
		// refresh call itself uses REQUIRED_PERSIST, so it starts non-refreshable and a refresh
		// cannot chain into another refresh.
		if (authType == Proto.AuthType.REQUIRED_SESSION && session.hasPersistToken()) {
			setRefreshable(true);
		} else {
			setRefreshable(false);
		}
		// Caching is limited to GET in debug builds, which matches parseNetworkResponse building
		// cache entries only in debug mode.
		if (method == Method.GET && Config.Flags.debugEnabled) {
			setShouldCache(true);
		} else {
			setShouldCache(false);
		}
		setRetryPolicy(new AuthRetryPolicy());
	}

	@Override
	protected void deliverResponse(JSONObject response) {
		// When the guard call passes and the last parsed response was an intermediate cache hit,
		// the data is held back rather than delivered while the network result is awaited.
		// cachedResponse is only set by the debug branch of parseNetworkResponse.
		if (s() && cachedResponse.intermediate) {
			cachedData = response;
		} else {
			Logger.debugWithCaller("Deliver fresh data");
			super.deliverResponse(response);
		}
	}

	/**
	 * Holds the intermediate cache payload so deliverError can deliver it in place of a
	 * NetworkError from the follow-up network fetch.
	 */
	private JSONObject cachedData = null;

	@Override
	public void deliverError(VolleyError error) {
		if (error instanceof NetworkError && cachedData != null) {
			Logger.debugWithCaller("Deliver cache");
			super.deliverResponse(cachedData);
		} else {
			super.deliverError(error);
		}
	}

	/**
	 * Builds a POST to /auth/sessions whose callback wraps this request, but does not send it.
	 * Clearing refreshable first means that if this request gets a 401 again, its handler
	 * processes the error instead of refreshing again.
	 */
	public ApiRequest refreshSession() {
		BaseResponseHandler callback = new JsonCallbackRequest(this);
		setRefreshable(false);
		return new ApiRequest(Method.POST, Url.builder()
				.setPath("/auth/sessions").build(), null, callback,
				Proto.AuthType.REQUIRED_PERSIST, session);
	}

	private Response<JSONObject> cachedResponse = null;

	@Override
	protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
		if (response.headers != null) {
			// Every response that has headers reaches the session first, in both modes, so session
			// data updates even when the body later fails to parse.
			session.updateSessionData(response.headers);
		}
		if (!Config.Flags.debugEnabled) {
			return super.parseNetworkResponse(response);
		} else {
			try {
				String jsonString = new String(response.data,
				        HttpHeaderParser.parseCharset(response.headers));
				// Debug mode parses by hand so it can attach the entry from buildCacheEntry. The
				// result is also kept in cachedResponse for deliverResponse to check.
				cachedResponse = Response.success(new JSONObject(jsonString),
						buildCacheEntry(response));
				return cachedResponse;
			} catch (UnsupportedEncodingException e) {
				return Response.error(new ParseError(e));
			} catch (JSONException je) {
				return Response.error(new ParseError(je));
			}
		}
	}

	@Override
	public Map<String, String> getHeaders() throws AuthFailureError {
		return headers;
	}

	public void addHeader(String key, String value) {
		AppUtils.isNullOrEmpty(key);
		AppUtils.isNullOrEmpty(value);
		// A duplicate key throws IllegalArgumentException. send writes its session headers with
		// put instead, so those overwrite earlier values.
		AppUtils.checkCondition(!headers.containsKey(key));
		headers.put(key, value);
	}

	public boolean isRefreshable() {
		return refreshable;
	}

	public void setRefreshable(boolean refreshable) {
		this.refreshable = refreshable;
	}

	public Proto.AuthType getAuthType() {
		return authType;
	}

	public ApiClient getSession() {
		return session;
	}

	public Url getRequestUrl() {
		return requestUrl;
	}

	private RequestQueue queue;

	/**
	 * Adds the session headers and puts this request onto the queue.
	 * 
	 * @param queue
	 *            Manages worker threads for process the network queue
	 */
	public void send(RequestQueue queue) {
		Logger.debugWithCaller("Request sent:" + toDebugString());

		// Session headers are added only when logged in. uid is sent on every such call, token
		// only for REQUIRED_SESSION, and persist only for REQUIRED_PERSIST when a persist token
		// exists.
		if (session.isLoggedIn()) {
			headers.put("uid", String.valueOf(session.getUid()));
			if (authType == Proto.AuthType.REQUIRED_SESSION) {
				headers.put("token", session.getSessionToken());
			} else if (authType == Proto.AuthType.REQUIRED_PERSIST
					&& session.hasPersistToken()) {
				headers.put("persist", session.getPersistToken());
			}
		}

		// The queue is kept so the response handler can put a refresh request onto the same queue.
		this.queue = queue;
		queue.add(this);
	}

	public RequestQueue getQueue() {
		AppUtils.isNull(queue);
		return queue;
	}

	public String toDebugString() {
		// Builds the log text as a leading line, then the body decoded as UTF-8 when present, then
		// the headers with token and persist masked. Encoding and IO failures are swallowed, and
		// the text built so far is returned.
		StringBuffer buffer = new StringBuffer();
		buffer.append(e());
		try {
			if (r() != null) {
				buffer.append(System.getProperty("line.separator"));
				buffer.append(new String(r(), "utf-8"));
			}
			buffer.append(System.getProperty("line.separator")).append(
					"Header {");
			// Session secrets are masked, this text goes to the log
			Map<String, String> loggedHeaders = new HashMap<String, String>(headers);
			if (loggedHeaders.containsKey("token")) {
				loggedHeaders.put("token", "***");
			}
			if (loggedHeaders.containsKey("persist")) {
				loggedHeaders.put("persist", "***");
			}
			Joiner.on(", ").appendTo(buffer, loggedHeaders.entrySet());
			buffer.append("}");
		} catch (UnsupportedEncodingException e) {
		} catch (IOException e) {
		}
		return buffer.toString();
	}

	// --------- Handling Cache -----------
	public static Cache.Entry buildCacheEntry(
			NetworkResponse response) {
		long now = System.currentTimeMillis();

		Map<String, String> headers = response.headers;
		// serverDate stays 0 when there is no Date header. The headers map must be non-null,
		// because get is called on it directly.
		long serverDate = 0;
		String serverEtag = null;
		String headerValue;

		headerValue = headers.get("Date");
		if (headerValue != null) {
			serverDate = HttpHeaderParser
					.parseDateAsEpoch(headerValue);
		}

		serverEtag = headers.get("ETag");

		long cacheHitButRefreshed = 500L; // soft expiry, in milliseconds
		long cacheExpired = 1471228928L; // hard expiry, in milliseconds

		// Both expiries are offsets from now. For now = 1,000,000 ms, softTtl is 1,000,500, so a
		// cache hit after that is delivered as intermediate while a network refresh runs, which is
		// the case deliverResponse holds back.
		final long softExpire = now + cacheHitButRefreshed;
		final long ttl = now + cacheExpired;

		Cache.Entry entry = new Cache.Entry();
		entry.data = response.data;
		entry.etag = serverEtag;
		entry.softTtl = softExpire;
		entry.ttl = ttl;
		entry.serverDate = serverDate;
		entry.responseHeaders = headers;

		return entry;
	}

	/**
	 * Calls the handler's onErrorResponse directly, bypassing Volley delivery, so it runs on the
	 * caller's thread.
	 */
	void reportError(VolleyError error) {
		handler.onErrorResponse(error);
	}

}
