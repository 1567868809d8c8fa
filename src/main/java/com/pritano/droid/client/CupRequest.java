package com.pritano.droid.client;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.pritano.droid.base.Clog;
import com.pritano.droid.base.Proto;
import com.google.common.base.Joiner;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * The Volley request behind every CupClient call. The handler gets the response and errors, and
 * send() adds the stored session as headers: uid, plus token for REQUIRED_SESSION or persist for
 * REQUIRED_PERSIST.
 */
public class CupRequest extends JsonObjectRequest {

	private final Map<String, String> headers = new HashMap<String, String>();
	private final Query query;
	private final CupResponseHandler handler;
	private final Proto.AuthType authType;
	private final CupClient client;
	private RequestQueue queue;
	/**
	 * A REQUIRED_SESSION request answered 401 may refresh the session once with the persist
	 * token, then it is sent again.
	 */
	private boolean attemptSession;

	public CupRequest(int method, Query query, JSONObject body, CupResponseHandler handler,
			Proto.AuthType authType, CupClient client) {
		super(method, query.getUrl(), body, handler, handler);
		this.query = query;
		this.handler = handler;
		this.authType = authType;
		this.client = client;
		handler.setRequest(this);
		attemptSession = authType == Proto.AuthType.REQUIRED_SESSION && client.loggonOnPersist();
	}

	/**
	 * Adds the session headers and puts this request onto the queue. A request sent again after
	 * a session refresh picks up the new token here.
	 */
	public void send(RequestQueue queue) {
		if (client.loggedOn()) {
			headers.put("uid", String.valueOf(client.getLoggedOnUserId()));
			if (authType == Proto.AuthType.REQUIRED_SESSION) {
				headers.put("token", client.loggedOnSessionToken());
			} else if (authType == Proto.AuthType.REQUIRED_PERSIST && client.loggonOnPersist()) {
				headers.put("persist", client.loggedOnPersistToken());
			}
		}
		Clog.d("Request sent:" + getLog());
		this.queue = queue;
		queue.add(this);
	}

	@Override
	protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
		if (response.headers != null) {
			client.updateLoggedOnData(response.headers);
		}
		return super.parseNetworkResponse(response);
	}

	@Override
	public Map<String, String> getHeaders() throws AuthFailureError {
		return headers;
	}

	public void addHeader(String key, String value) {
		headers.put(key, value);
	}

	/**
	 * Builds POST /auth/sessions with the persist token; when it succeeds, this request is sent
	 * again. This request does not attempt another refresh.
	 */
	public CupRequest refreshSessionWrapper() {
		attemptSession = false;
		return new CupRequest(Method.POST, Query.newBuilder().setPath("/auth/sessions").build(),
				null, new RefreshSessionHandler(this), Proto.AuthType.REQUIRED_PERSIST, client);
	}

	/**
	 * Keeps the listeners, which Volley drops when a request finishes: after a session refresh
	 * this request is sent again and its handler must still hear the answer.
	 */
	@Override
	protected void onFinish() {
	}

	// The refresh failed: this request ends with that error.
	void failWithError(VolleyError error) {
		handler.onErrorResponse(error);
	}

	public boolean isAttemptSession() {
		return attemptSession;
	}

	public RequestQueue getQueue() {
		return queue;
	}

	public CupClient getClient() {
		return client;
	}

	public Proto.AuthType getAuthType() {
		return authType;
	}

	public Query getQuery() {
		return query;
	}

	/**
	 * Method, url and headers, for the log. The body, which may hold a password, is left out and
	 * session secrets are masked.
	 */
	public String getLog() {
		Map<String, String> loggedHeaders = new HashMap<String, String>(headers);
		if (loggedHeaders.containsKey("token")) {
			loggedHeaders.put("token", "***");
		}
		if (loggedHeaders.containsKey("persist")) {
			loggedHeaders.put("persist", "***");
		}
		StringBuilder builder = new StringBuilder();
		builder.append(getMethod()).append(' ').append(getUrl());
		builder.append(" Header {");
		Joiner.on(", ").appendTo(builder, loggedHeaders.entrySet());
		builder.append("}");
		return builder.toString();
	}

}
