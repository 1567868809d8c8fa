package com.pritano.droid;

import com.pritano.droid.base.BaseApplication;
import com.pritano.droid.client.LoginResponseHandler;
import com.pritano.droid.client.ProtoResponseHandler;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * A user of the stub server, acting through its HTTP calls beside the app, so each test has its own
 * users and posts; and the app's own login.
 */
public final class TestUser {

	private static int serial = 0;

	public String email, password = "secret1", nick, token;
	public long uid;

	/** A new account, signed up and given a session through the server's HTTP calls; its email starts with prefix. */
	public static TestUser signup(String prefix) throws Exception {
		TestUser u = new TestUser();
		u.email = prefix + System.nanoTime() % 100000 + "x" + (serial++) + "@example.com";
		call("POST", "/accounts/users", null, new JSONObject().put("email", u.email).put("password", u.password)
				.put("token", captcha()));
		return u.session();
	}

	/** A session of an account the server has. */
	public static TestUser login(String email, String password) throws Exception {
		TestUser u = new TestUser();
		u.email = email;
		u.password = password;
		return u.session();
	}

	private TestUser session() throws Exception {
		JSONObject s = call("POST", "/auth/sessions", null, new JSONObject().put("email", email)
				.put("password", password).put("token", captcha()));
		uid = s.getLong("uid");
		token = s.getString("sessionToken");
		nick = s.getString("nick");
		return this;
	}

	/** A new post with the description, in the channel unless null; answers its id. */
	public long post(String desc, String channel) throws Exception {
		JSONObject body = new JSONObject().put("desc", desc).put("photos", new JSONArray().put("post-1002.png"));
		if (channel != null) {
			body.put("channel_id", channel);
		}
		return call("POST", "/api/posts", this, body).getLong("id");
	}

	/** Logs in as LoginActivity does, so the stored session is the app's own. */
	public static void login(TestUser u) {
		login((BaseApplication) RuntimeEnvironment.getApplication(), u.email, u.password);
	}

	/** Logs in through the app's client, with the calls LoginActivity makes. */
	public static void login(BaseApplication app, String email, String password) {
		boolean[] done = new boolean[1];
		app.getClient().getCaptcha(new ProtoResponseHandler.CaptchaResponseHandler() {
			@Override
			protected void processCaptcha(Object captcha, String token) {
				app.getClient().login(email, password, "", token, new LoginResponseHandler() {
					@Override
					protected void loginSuccess() {
						done[0] = true;
					}

					@Override
					protected void loginFailure(int statusCode) {
						throw new AssertionError("login " + statusCode);
					}
				});
			}

			@Override
			protected void processError(com.android.volley.VolleyError error) {
				throw new AssertionError(error);
			}
		});
		Backend.waitFor(() -> done[0]);
	}

	/** Signs a new account up through the app's client, as RegisterOneActivity does. */
	public static void signup(BaseApplication app, String email, String password) {
		boolean[] done = new boolean[1];
		app.getClient().getCaptcha(new ProtoResponseHandler.CaptchaResponseHandler() {
			@Override
			protected void processCaptcha(Object captcha, String token) {
				app.getClient().signup(email, password, "", token, new ProtoResponseHandler.SignupResponseHandler() {
					@Override
					protected void processResponse() {
						done[0] = true;
					}

					@Override
					protected void processError(com.android.volley.VolleyError error) {
						throw new AssertionError("signup failed: " + error);
					}
				});
			}

			@Override
			protected void processError(com.android.volley.VolleyError error) {
				throw new AssertionError(error);
			}
		});
		Backend.waitFor(() -> done[0]);
	}

	public static String captcha() throws Exception {
		return call("GET", "/captcha", null, null).getString("token");
	}

	/** The server's answer to a call as the user (or as nobody); fails on an error status, which ends its message. */
	public static JSONObject call(String method, String path, TestUser as, JSONObject body) throws Exception {
		URL url = new URL("http://" + System.getProperty("pritano.host", "127.0.0.1") + ":"
				+ Integer.getInteger("pritano.port") + path);
		HttpURLConnection c = (HttpURLConnection) url.openConnection();
		c.setRequestMethod(method);
		if (as != null) {
			c.setRequestProperty("uid", String.valueOf(as.uid));
			c.setRequestProperty("token", as.token);
		}
		if (body != null) {
			c.setDoOutput(true);
			c.setRequestProperty("Content-Type", "application/json");
			try (OutputStream out = c.getOutputStream()) {
				out.write(body.toString().getBytes(StandardCharsets.UTF_8));
			}
		}
		if (c.getResponseCode() >= 300) {
			throw new AssertionError(method + " " + path + ": " + c.getResponseCode());
		}
		ByteArrayOutputStream text = new ByteArrayOutputStream();
		try (InputStream in = c.getInputStream()) {
			in.transferTo(text);
		}
		return new JSONObject(text.size() == 0 ? "{}" : text.toString("UTF-8"));
	}
}
