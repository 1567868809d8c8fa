/*
 * Binds the account-side routes to a StubServer. Each s.on call pairs a method and path pattern
 * with a lambda that reads the request through Req (JSON body, query, headers, path ids, signed-in
 * user) and returns a JSONObject, or throws HttpError to answer with that status and message. All
 * handlers share the server's one Store and change its maps (users, following, files, pushIds)
 * directly. Lists are paged with Store.page, keyed by id as a string, and wrapped by the request's
 * Refs.
 */
package com.pritano.stub;

import com.pritano.stub.StubServer.HttpError;
import com.pritano.stub.StubServer.Json;
import com.pritano.stub.StubServer.Req;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import org.json.JSONObject;

/**
 * The stub server's account side: sessions, captcha, sign-up, profiles, friends, uploads,
 * notifications and the app-level calls (update check, share text, push registration).
 */
final class AccountRoutes {

	private AccountRoutes() {
	}

	static void register(StubServer s) {
		Store store = s.store;

		// ---- sessions and accounts
		s.on("GET", "/captcha", r -> store.captcha());
		// A body without "email" but with a "persist" header refreshes the session named by the
		// "uid" header. Otherwise the captcha token is spent before the password is checked, and
		// the session's idle time is the "idle" query value, 3600 if absent.
		s.on("POST", "/auth/sessions", r -> {
			JSONObject b = r.json();
			if (!b.has("email") && r.header("persist") != null) {
				return store.refreshSession(r.header("uid"), r.header("persist"));
			}
			store.spendCaptcha(b.optString("token"));
			JSONObject u = store.userByLogin(b.optString("email").trim());
			// An account with an empty stored password can't sign in here, even with an empty
			// password.
			if (u == null || u.optString("password").isEmpty()
					|| !u.optString("password").equals(b.optString("password"))) {
				throw new HttpError(401, "incorrect email or password");
			}
			return store.openSession(u.optLong("id"), r.qi("idle", 3600));
		});
		s.on("POST", "/accounts/users", r -> {
			JSONObject b = r.json();
			store.spendCaptcha(b.optString("token"));
			String email = b.optString("email").trim();
			String password = b.optString("password");
			// The password must be 6 to 16 characters inclusive, and the email needs only an '@'.
			if (!email.contains("@") || password.length() < 6 || password.length() > 16) {
				throw new HttpError(400, "bad email or password");
			}
			if (store.userByLogin(email) != null) {
				throw new HttpError(409, "email taken");
			}
			// The nickname is the part before the first '@'; while another user is found under it,
			// '_' is appended, so "ann" becomes "ann_", then "ann__".
			String nick = email.substring(0, email.indexOf('@'));
			while (store.userByLogin(nick) != null) {
				nick = nick + "_";
			}
			return Json.obj("uid", store.register(email, password, nick, 0).optLong("id"));
		});
		s.on("GET", "/accounts/availability", r -> {
			// A missing nick is checked as "", which gives "TooShort"; passing the viewer lets the
			// caller's own nick count as free.
			String reason = nickProblem(store, r.q("nick") == null ? "" : r.q("nick").trim(), r.viewer());
			return reason == null ? Json.obj("available", true) : Json.obj("available", false, "reason", reason);
		});
		s.on("PUT", "/accounts/passwords/find", r -> {
			JSONObject b = r.json();
			store.spendCaptcha(b.optString("token"));
			if (store.userByLogin(b.optString("email").trim()) == null) {
				throw new HttpError(404, "no such account");
			}
			return Json.obj("success", true);
		});
		s.on("PUT", "/accounts/passwords", r -> {
			JSONObject u = store.users.get(r.user());
			JSONObject b = r.json();
			// Checked before the captcha is spent: the app sends a 401 again after refreshing its session.
			if (!u.optString("password").equals(b.optString("oldPassword"))) {
				throw new HttpError(401, "old password incorrect");
			}
			// The captcha is spent only when the body carries a token.
			if (b.has("token")) {
				store.spendCaptcha(b.optString("token"));
			}
			Json.put(u, "password", b.optString("newPassword"));
			return Json.obj("success", true);
		});
		s.on("POST", "/oauth/qq/token", r -> openIdLogin(store, r, "qq"));
		s.on("POST", "/oauth/weibo/token", r -> openIdLogin(store, r, "weibo"));
		s.on("GET", "/accounts/search", r -> {
			String q = r.q("query") == null ? "" : r.q("query").toLowerCase();
			List<JSONObject> found = new ArrayList<>();
			for (JSONObject u : store.users.values()) {
				if (!q.isEmpty() && u.optString("nick").toLowerCase().contains(q)) {
					found.add(u);
				}
			}
			return people(r, found);
		});

		// ---- profiles
		s.on("GET", "/api/profiles/information", r -> {
			Store.Refs refs = r.refs();
			JSONObject u = store.users.get(r.user());
			return refs.into(Json.obj("people", List.of(refs.user(u))));
		});
		s.on("PUT", "/api/profiles/information", r -> {
			long uid = r.user();
			JSONObject u = store.users.get(uid);
			JSONObject b = r.json();
			// "nickname" wins over "nick"; with neither, nick is null and the nickname is left as
			// it is. "Occupied" answers 409, the other reasons 400.
			String nick = b.has("nickname") ? b.optString("nickname") : b.optString("nick", null);
			if (nick != null) {
				String problem = nickProblem(store, nick.trim(), uid);
				if (problem != null) {
					throw new HttpError(problem.equals("Occupied") ? 409 : 400, problem);
				}
				Json.put(u, "nick", nick.trim());
			}
			// Only these two fields are copied from the body; other keys are ignored.
			for (String key : new String[] { "introduction", "icon" }) {
				if (b.has(key)) {
					Json.put(u, key, b.optString(key));
				}
			}
			return Json.obj("success", true);
		});
		s.on("GET", "/api/profiles/{uid}", r -> {
			JSONObject u = user(store, r.id("uid"));
			Store.Refs refs = r.refs();
			return refs.into(Json.obj("people", List.of(refs.user(u))));
		});
		s.on("PUT", "/api/user/firsttime", r -> {
			long uid = r.viewer();
			// Without a session the viewer is 0, nothing is marked, and the answer is still
			// success.
			if (uid != 0) {
				store.setMark(uid, "firsttime");
			}
			return Json.obj("success", true);
		});

		// ---- friends
		s.on("GET", "/api/friends/suggest", r -> {
			long me = r.viewer();
			List<JSONObject> found = new ArrayList<>();
			for (JSONObject u : store.users.values()) {
				long id = u.optLong("id");
				// Leaves out the caller and everyone the caller already follows.
				if (id != me && !store.follows(me, id)) {
					found.add(u);
				}
			}
			return people(r, found);
		});
		s.on("GET", "/api/friends/{uid}/following", r -> {
			// Called only so that an unknown uid answers 404.
			user(store, r.id("uid"));
			List<JSONObject> found = new ArrayList<>();
			for (Long id : store.following.getOrDefault(r.id("uid"), new HashSet<>())) {
				found.add(0, store.users.get(id));
			}
			return people(r, found);
		});
		s.on("GET", "/api/friends/{uid}/followers", r -> {
			// Followers are found by scanning every user, since following is kept per follower.
			long uid = user(store, r.id("uid")).optLong("id");
			List<JSONObject> found = new ArrayList<>();
			for (JSONObject u : store.users.values()) {
				if (store.follows(u.optLong("id"), uid)) {
					found.add(u);
				}
			}
			return people(r, found);
		});
		s.on("PUT", "/api/friends/{uid}/following", r -> {
			store.follow(r.user(), r.id("uid"), System.currentTimeMillis());
			return Json.obj("success", true);
		});
		s.on("DELETE", "/api/friends/{uid}/following", r -> {
			// Unfollowing someone not followed changes nothing and still answers success; the
			// default set is never stored.
			store.following.getOrDefault(r.user(), new HashSet<>()).remove(r.id("uid"));
			return Json.obj("success", true);
		});
		s.on("GET", "/api/friends/{uid}/followers/count", r -> {
			// The counts are read from the user as Refs builds it, under follower_count and
			// following_count.
			JSONObject u = r.refs().user(user(store, r.id("uid")));
			return Json.obj("followerCount", u.optInt("follower_count"), "followingCount", u.optInt("following_count"));
		});
		s.on("GET", "/api/friends/{uid}/following/ispost", r -> Json.obj("isPost",
				store.summary(r.user()).optInt("postsCount") > 0));
		s.on("PUT", "/api/friends/{uid}/following/refresh", r -> mark(store, r, "follow"));

		// ---- notifications
		s.on("GET", "/api/dynamic", r -> store.summary(r.user()));
		s.on("PUT", "/api/dynamic/follow/refresh", r -> mark(store, r, "follow"));
		s.on("GET", "/api/notifications/replies", r -> {
			Store.Refs refs = r.refs();
			return refs.into(Store.page(new JSONObject(), "activities", store.repliesTo(r.user()),
					x -> String.valueOf(x.optLong("id")), r, x -> refs.reply(x, true)));
		});
		s.on("GET", "/api/notifications/notice", r -> {
			Store.Refs refs = r.refs();
			return refs.into(Store.page(new JSONObject(), "activities", store.noticesTo(r.user(), null),
					x -> String.valueOf(x.optLong("id")), r, x -> refs.notice(x, "notice")));
		});
		s.on("GET", "/api/notifications/likes", r -> {
			Store.Refs refs = r.refs();
			return refs.into(Store.page(new JSONObject(), "activities", store.noticesTo(r.user(), "like"),
					x -> String.valueOf(x.optLong("id")), r, x -> {
						// A like is reshaped from the notice: its publisher becomes "owner", and
						// the id, pid, puid, timestamp and unread flag are copied.
						JSONObject n = refs.notice(x, "likes");
						return Json.obj("id", n.optLong("id"), "owner", n.optLong("publisher"), "pid", n.optLong("pid"),
								"puid", n.optLong("puid"), "timestamp", n.optLong("timestamp"), "unread", n.optBoolean("unread"));
					}));
		});
		s.on("PUT", "/api/notifications/replies/read", r -> mark(store, r, "replies"));
		s.on("PUT", "/api/notifications/notice/read", r -> mark(store, r, "notice"));
		s.on("PUT", "/api/notifications/likes/read", r -> mark(store, r, "likes"));
		s.on("POST", "/api/notification/push/register", r -> {
			store.pushIds.put(r.user(), r.json().optString("regid"));
			return Json.obj("success", true);
		});
		// the push service's side: the reg id it would deliver this user's pushes to
		s.on("GET", "/api/notification/push/register", r -> Json.obj("regid", store.pushIds.getOrDefault(r.user(), "")));

		// ---- uploads: the token here, the file to POST /upload
		s.on("GET", "/api/upload/{category}/authorize", r -> store.authorizeUpload(r.user(), r.param("category")));
		s.on("DELETE", "/api/upload/{category}/authorize", r -> {
			long uid = r.user();
			for (String key : Store.strings(r.json().optJSONArray("photos"))) {
				// Keys the caller doesn't own, or that have no owner (a null from fileOwners), are
				// skipped silently.
				if (Long.valueOf(uid).equals(store.fileOwners.get(key))) {
					store.files.remove(key);
					store.fileOwners.remove(key);
				}
			}
			return Json.obj("success", true);
		});

		// ---- app
		s.on("GET", "/selfupdate/check", r -> {
			// A missing version counts as "0". The minimum is tested first: with minimum "1.2" and
			// latest "1.5", v "1.1" gives "mandatory", "1.3" gives "optional" and "1.5" gives
			// "latest".
			String v = r.q("v") == null ? "0" : r.q("v");
			String result = older(v, store.update.optString("minimum", "0")) ? "mandatory"
					: older(v, store.update.optString("latest", "0")) ? "optional" : "latest";
			return Json.obj("result", result, "prompt", store.update.optString("prompt"));
		});
		// A copy, so the stored share text isn't changed; share_url is built from the request's
		// base address.
		s.on("GET", "/api/app/share", r -> Json.set(Json.copy(store.share), "share_url", r.base() + "/img/splash.png"));
		s.on("POST", "/api/feedbacks", r -> {
			// The body is copied and stamped with the caller as "owner" before it is kept.
			store.feedbacks.add(Json.set(Json.copy(r.json()), "owner", r.user()));
			return Json.obj("success", true);
		});
	}

	/**
	 * Looks a user up by id, answering 404 when there is none.
	 */
	private static JSONObject user(Store store, long uid) {
		JSONObject u = store.users.get(uid);
		if (u == null) {
			throw new HttpError(404, "no user " + uid);
		}
		return u;
	}

	/** {"people": [...]} a page of users. */
	private static JSONObject people(Req r, List<JSONObject> users) {
		Store.Refs refs = r.refs();
		return refs.into(Store.page(new JSONObject(), "people", users, u -> String.valueOf(u.optLong("id")), r,
				refs::user));
	}

	/**
	 * Records the named mark for the caller through setMark and answers success.
	 */
	private static JSONObject mark(Store store, Req r, String name) {
		store.setMark(r.user(), name);
		return Json.obj("success", true);
	}

	private static JSONObject openIdLogin(Store store, Req r, String provider) {
		String openid = r.json().optString("openid");
		// Both openid and access_token must be non-empty, or the answer is 401.
		if (openid.isEmpty() || r.json().optString("access_token").isEmpty()) {
			throw new HttpError(401, "openid and access_token expected");
		}
		// One-element array that openIdUser fills to say whether it made a new account.
		boolean[] isNew = new boolean[1];
		JSONObject u = store.openIdUser(provider, openid, isNew);
		// new_user and nick_revised always carry opposite values.
		return Json.set(store.openSession(u.optLong("id"), r.qi("idle", 3600)), "new_user", isNew[0],
				"nick_revised", !isNew[0]);
	}

	/** Why a nickname can't be taken (the reasons the app maps), or null. */
	private static String nickProblem(Store store, String nick, long self) {
		// The checks run in this order, so an over-long nick with bad characters reports
		// "TooLong". Length counts chars, and isLetterOrDigit accepts any Unicode letter or digit,
		// not only ASCII.
		if (nick.length() < 2) {
			return "TooShort";
		}
		if (nick.length() > 16) {
			return "TooLong";
		}
		for (int i = 0; i < nick.length(); i++) {
			char c = nick.charAt(i);
			if (!Character.isLetterOrDigit(c) && c != '_' && c != '-') {
				return "InvalidChar";
			}
		}
		JSONObject other = store.userByLogin(nick);
		// A nick already held by the given user (self) is not a problem.
		return other != null && other.optLong("id") != self ? "Occupied" : null;
	}

	/** Whether dotted version a is below b. */
	private static boolean older(String a, String b) {
		// Parts are compared as numbers, left to right, and a missing part counts as 0. For
		// example, "1.10" against "1.9" gives 10 > 9, so not older, and "1.2" against "1.2.0" is
		// equal, so not older.
		String[] x = a.split("\\.");
		String[] y = b.split("\\.");
		for (int i = 0; i < Math.max(x.length, y.length); i++) {
			int p = i < x.length ? num(x[i]) : 0;
			int q = i < y.length ? num(y[i]) : 0;
			if (p != q) {
				return p < q;
			}
		}
		return false;
	}

	private static int num(String s) {
		try {
			// Everything from the first non-digit on is dropped, so "3-beta" reads as 3. A part
			// with no leading digit leaves "", and parseInt throws on it, as it does on a number
			// too large for an int; both read as 0.
			return Integer.parseInt(s.replaceAll("\\D.*", ""));
		} catch (NumberFormatException e) {
			return 0;
		}
	}
}
