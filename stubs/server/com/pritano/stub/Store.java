package com.pritano.stub;

import com.pritano.stub.StubServer.HttpError;
import com.pritano.stub.StubServer.Json;
import com.pritano.stub.StubServer.Req;

import java.io.File;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;
import java.util.function.Function;
import java.util.function.Predicate;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The stub server's state: what the seed file holds plus what users did since start, and the JSON
 * views of it in the shapes client/ProtoParser reads.
 */
final class Store {

	static final int DEFAULT_LIMIT = 20;

	final Map<Long, JSONObject> users = new LinkedHashMap<>();
	final Map<String, JSONObject> channels = new LinkedHashMap<>();
	final Map<Long, JSONObject> posts = new LinkedHashMap<>();
	final Map<Long, JSONObject> replies = new LinkedHashMap<>();
	final Map<Long, JSONObject> chops = new LinkedHashMap<>();
	final Map<Long, JSONObject> topics = new LinkedHashMap<>();
	final Map<Long, JSONObject> albums = new LinkedHashMap<>();
	final Map<String, JSONObject> salons = new LinkedHashMap<>();
	final Map<Long, JSONObject> stickers = new LinkedHashMap<>();
	final Map<Long, JSONObject> blinks = new LinkedHashMap<>();
	final Map<Long, JSONObject> bags = new LinkedHashMap<>();
	/** Notices to a user: follow, like, register; event names as message/NotifyListAdapter binds them. */
	final List<JSONObject> notices = new ArrayList<>();
	final List<JSONObject> objections = new ArrayList<>();
	final List<JSONObject> feedbacks = new ArrayList<>();
	final Map<Long, String> pushIds = new HashMap<>();

	/** uid -> uids it follows */
	final Map<Long, Set<Long>> following = new HashMap<>();
	/** channel id -> subscriber uids, in the order they subscribed */
	final Map<String, Set<Long>> subscribers = new HashMap<>();
	final Map<String, Long> visits = new HashMap<>();
	/** chop id -> follower uids */
	final Map<Long, Set<Long>> chopFollowers = new HashMap<>();
	/** post id -> uids that like it, in the order they liked */
	final Map<Long, Set<Long>> likes = new HashMap<>();
	/** uid -> mark name ("replies", "notice", "likes", "follow", "channel:<id>", "firsttime") -> time */
	final Map<Long, Map<String, Long>> marks = new HashMap<>();

	/** Everything served under /img/{key}: made placeholders and uploaded files. */
	final Map<String, byte[]> files = new HashMap<>();
	final Map<String, Long> fileOwners = new HashMap<>();
	/** The bytes of uploads one user may keep. */
	static final long UPLOAD_QUOTA = 8L << 20;

	/** session token -> {uid, last use, idle ms} */
	private final Map<String, long[]> sessions = new HashMap<>();
	private final Map<String, Long> persists = new HashMap<>();
	private final Set<String> captchas = new HashSet<>();
	/** upload token -> {uid, key} */
	private final Map<String, String[]> uploadTokens = new HashMap<>();
	/** openid -> uid, per provider */
	private final Map<String, Long> openIds = new HashMap<>();

	JSONObject update = new JSONObject();
	JSONObject share = new JSONObject();
	private long nextId = 100000;

	// ---------------------------------------------------------------- seed

	static Store load(File seedFile) {
		Store s = new Store();
		JSONObject seed = Json.parse(Json.read(seedFile));
		long now = System.currentTimeMillis();
		s.update = seed.optJSONObject("update") != null ? seed.optJSONObject("update") : new JSONObject();
		s.share = seed.optJSONObject("share") != null ? seed.optJSONObject("share") : new JSONObject();
		JSONObject images = seed.optJSONObject("images");
		for (Iterator<String> it = images.keys(); it.hasNext();) {
			String key = it.next();
			JSONObject img = images.optJSONObject(key);
			if (img == null) {
				img = Json.obj("color", images.optString(key));
			}
			s.files.put(key, Images.png(img.optInt("w", 96), img.optInt("h", 96), Images.colour(img.optString("color"))));
		}
		for (JSONObject u : list(seed, "users")) {
			s.users.put(u.optLong("id"), Json.obj("id", u.optLong("id"), "email", u.optString("email"),
					"password", u.optString("password"), "nick", u.optString("nick"), "icon", u.optString("icon"),
					"introduction", u.optString("introduction"), "time_created", now - u.optLong("ago") * 60000,
					"source", 0));
		}
		for (JSONObject c : list(seed, "channels")) {
			Json.put(c, "createdAt", String.valueOf(now - c.optLong("ago") * 60000));
			c.remove("ago");
			s.channels.put(c.optString("id"), c);
			s.visits.put(c.optString("id"), c.optLong("visitors"));
		}
		for (JSONObject c : list(seed, "chops")) {
			s.chops.put(c.optLong("id"), c);
		}
		for (JSONObject t : list(seed, "topics")) {
			s.topics.put(t.optLong("id"), t);
		}
		for (JSONObject a : list(seed, "albums")) {
			s.albums.put(a.optLong("id"), a);
		}
		for (JSONObject a : list(seed, "salons")) {
			s.salons.put(a.optString("id"), a);
		}
		for (JSONObject a : list(seed, "stickers")) {
			s.stickers.put(a.optLong("id"), a);
		}
		for (JSONObject b : list(seed, "blinks")) {
			s.blinks.put(b.optLong("id"), b);
			String zip = b.optString("resource");
			if (zip.endsWith(".zip") && !s.files.containsKey(zip)) {
				s.files.put(zip, Images.frames(Math.max(1, b.optInt("total_frames", 1)), 96,
						Images.colour(b.optString("color", "#4a90d9"))));
			}
		}
		for (JSONObject b : list(seed, "bags")) {
			s.bags.put(b.optLong("id"), b);
		}
		// relations go through the same actions users take, so they leave notices too
		for (JSONObject u : list(seed, "users")) {
			long uid = u.optLong("id");
			long at = now - u.optLong("ago") * 60000;
			for (Long other : longs(u.optJSONArray("following"))) {
				s.follow(uid, other, at);
			}
			for (String cid : strings(u.optJSONArray("channels"))) {
				s.subscribers.computeIfAbsent(cid, k -> new LinkedHashSet<>()).add(uid);
			}
			for (Long chop : longs(u.optJSONArray("chops"))) {
				s.chopFollowers.computeIfAbsent(chop, k -> new LinkedHashSet<>()).add(uid);
			}
		}
		for (JSONObject p : list(seed, "posts")) {
			long at = now - p.optLong("ago") * 60000;
			JSONObject post = s.addPost(p.optLong("id"), p.optLong("owner"), at, p);
			Json.put(post, "featured", p.optBoolean("featured"));
			if (p.optBoolean("featured")) {
				s.notice(p.optLong("owner"), "post_featured", 0, p.optLong("id"), at + 30000);
			}
			for (Long uid : longs(p.optJSONArray("likes"))) {
				s.like(uid, p.optLong("id"), at + 60000);
			}
		}
		for (JSONObject r : list(seed, "replies")) {
			s.addReply(r.optLong("id"), r.optLong("owner"), r.optLong("pid"), r.optString("desc"),
					r.has("replytoId") ? r.optLong("replytoId") : 0, now - r.optLong("ago") * 60000);
		}
		return s;
	}

	private static List<JSONObject> list(JSONObject o, String key) {
		List<JSONObject> l = new ArrayList<>();
		JSONArray a = o.optJSONArray(key);
		for (int i = 0; a != null && i < a.length(); i++) {
			l.add(a.optJSONObject(i));
		}
		return l;
	}

	static List<Long> longs(JSONArray a) {
		List<Long> l = new ArrayList<>();
		for (int i = 0; a != null && i < a.length(); i++) {
			l.add(a.optLong(i));
		}
		return l;
	}

	static List<String> strings(JSONArray a) {
		List<String> l = new ArrayList<>();
		for (int i = 0; a != null && i < a.length(); i++) {
			l.add(a.optString(i));
		}
		return l;
	}

	// ---------------------------------------------------------------- sessions and accounts

	private String token() {
		return UUID.randomUUID().toString().replace("-", "");
	}

	/** A captcha token and its code; the app sends the token back with an empty code, so only the token is checked. */
	JSONObject captcha() {
		String t = token();
		captchas.add(t);
		return Json.obj("token", t, "captcha", String.format("%04d", new Random().nextInt(10000)));
	}

	/** Spends a captcha token; 402 (the app's "captcha incorrect") when it was never given or already spent. */
	void spendCaptcha(String token) {
		if (!captchas.remove(token)) {
			throw new HttpError(402, "captcha incorrect");
		}
	}

	JSONObject userByLogin(String login) {
		for (JSONObject u : users.values()) {
			if (u.optString("email").equalsIgnoreCase(login) || u.optString("nick").equals(login)) {
				return u;
			}
		}
		return null;
	}

	JSONObject openSession(long uid, int idleSeconds) {
		String persist = token();
		persists.put(persist, uid);
		return session(uid, idleSeconds, persist);
	}

	private JSONObject session(long uid, int idleSeconds, String persist) {
		String session = token();
		sessions.put(session, new long[] { uid, System.currentTimeMillis(), idleSeconds * 1000L });
		return Json.obj("uid", uid, "sessionToken", session, "persistToken", persist,
				"nick", users.get(uid).optString("nick"));
	}

	/** A new session token for the persist token the client holds (which stays valid: requests refresh at once). */
	JSONObject refreshSession(String uid, String persist) {
		Long owner = persist == null ? null : persists.get(persist);
		if (owner == null || (uid != null && !uid.equals(String.valueOf(owner)))) {
			throw new HttpError(401, "persist token unknown");
		}
		return session(owner, 3600, persist);
	}

	long sessionUser(String uid, String token) {
		long[] s = sessions.get(token);
		long now = System.currentTimeMillis();
		if (s == null || (uid != null && !uid.equals(String.valueOf(s[0]))) || now - s[1] > s[2]) {
			throw new HttpError(401, "session expired or unknown");
		}
		s[1] = now;
		return s[0];
	}

	JSONObject register(String email, String password, String nick, int source) {
		long uid = nextId++;
		// A new account gets the default avatar, as every user shows one.
		JSONObject u = Json.obj("id", uid, "email", email, "password", password, "nick", nick, "icon", "avatar-default.png",
				"introduction", "", "time_created", System.currentTimeMillis(), "source", source);
		users.put(uid, u);
		notice(uid, "register", 0, 0, System.currentTimeMillis());
		return u;
	}

	/** The user bound to an openid of a provider, made on first use. */
	JSONObject openIdUser(String provider, String openid, boolean[] isNew) {
		Long uid = openIds.get(provider + ":" + openid);
		if (uid != null) {
			return users.get(uid);
		}
		isNew[0] = true;
		JSONObject u = register("", "", provider + "_" + openid.substring(0, Math.min(6, openid.length())),
				provider.equals("qq") ? 1 : 2);
		openIds.put(provider + ":" + openid, u.optLong("id"));
		return u;
	}

	// ---------------------------------------------------------------- uploads

	JSONObject authorizeUpload(long uid, String category) {
		String token = token();
		String key = category + "-" + uid + "-" + (nextId++) + ".jpg";
		uploadTokens.put(token, new String[] { String.valueOf(uid), key });
		return Json.obj("token", token, "key", key);
	}

	Object upload(String token, String key, byte[] data) {
		String[] grant = uploadTokens.remove(token);
		if (grant == null) {
			throw new HttpError(401, "upload token unknown");
		}
		String name = key != null && !key.isEmpty() ? key : grant[1];
		// what the user keeps already, past the quota, refuses the upload
		long used = data.length;
		for (Map.Entry<String, Long> owner : fileOwners.entrySet()) {
			if (owner.getValue() == Long.parseLong(grant[0]) && !owner.getKey().equals(name)) {
				used += files.get(owner.getKey()).length;
			}
		}
		if (used > UPLOAD_QUOTA) {
			throw new HttpError(413, "upload quota exceeded");
		}
		files.put(name, data);
		fileOwners.put(name, Long.parseLong(grant[0]));
		return Json.obj("key", name, "name", name, "hash", sha1(data), "uid", Long.parseLong(grant[0]));
	}

	private static String sha1(byte[] data) {
		try {
			StringBuilder hex = new StringBuilder();
			for (byte b : MessageDigest.getInstance("SHA-1").digest(data)) {
				hex.append(String.format("%02x", b));
			}
			return hex.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}

	// ---------------------------------------------------------------- actions

	long mark(long uid, String name) {
		Map<String, Long> m = marks.get(uid);
		return m == null || !m.containsKey(name) ? 0 : m.get(name);
	}

	void setMark(long uid, String name) {
		marks.computeIfAbsent(uid, k -> new HashMap<>()).put(name, System.currentTimeMillis());
	}

	void notice(long to, String event, long publisher, long pid, long at) {
		JSONObject post = posts.get(pid);
		notices.add(Json.obj("id", nextId++, "type", "notice", "event", event, "target", to, "subscriber", to,
				"publisher", publisher, "owner", publisher, "pid", pid,
				"puid", post == null ? 0 : post.optLong("owner"), "timestamp", at));
	}

	boolean follows(long uid, long other) {
		Set<Long> f = following.get(uid);
		return f != null && f.contains(other);
	}

	void follow(long uid, long other, long at) {
		if (uid == other || !users.containsKey(other)) {
			throw new HttpError(uid == other ? 400 : 404, "cannot follow " + other);
		}
		if (following.computeIfAbsent(uid, k -> new LinkedHashSet<>()).add(other)) {
			notice(other, "follow", uid, 0, at);
		}
	}

	void like(long uid, long pid, long at) {
		JSONObject post = post(pid);
		if (likes.computeIfAbsent(pid, k -> new LinkedHashSet<>()).add(uid) && post.optLong("owner") != uid) {
			notice(post.optLong("owner"), "like", uid, pid, at);
		}
	}

	JSONObject post(long pid) {
		JSONObject p = posts.get(pid);
		if (p == null) {
			throw new HttpError(404, "no post " + pid);
		}
		return p;
	}

	/** Stores a post from the body client/ProtoParser.postToJson writes (the seed uses the same keys). */
	JSONObject addPost(long id, long owner, long at, JSONObject body) {
		JSONObject p = Json.obj("id", id, "owner", owner, "timestamp", at);
		for (String key : new String[] { "desc", "cover", "picture", "sticker_quote_text", "modelInfo" }) {
			if (body.has(key)) {
				Json.put(p, key, body.optString(key));
			}
		}
		List<String> photos = strings(body.optJSONArray("photos"));
		Json.put(p, "photos", photos);
		Json.put(p, "handtags", strings(body.optJSONArray("handtags")));
		if (p.optString("cover").isEmpty() && !photos.isEmpty()) {
			Json.put(p, "cover", photos.get(0));
		}
		if (p.optString("picture").isEmpty()) {
			Json.put(p, "picture", p.optString("cover"));
		}
		JSONArray labels = new JSONArray();
		for (JSONObject l : list(body, "labels")) {
			JSONObject label = Json.obj("text", l.optString("text"), "x", l.optDouble("x", 0.5),
					"y", l.optDouble("y", 0.5), "direction", l.optString("direction", "left"), "label_type", "general");
			JSONObject chop = named(chops, l.optString("text"));
			JSONObject topic = named(topics, l.optString("text"));
			if (chop != null) {
				Json.set(label, "label_type", "chop", "chop_id", chop.optLong("id"));
			} else if (topic != null) {
				Json.set(label, "label_type", "topic", "topic_id", topic.optLong("id"));
			}
			labels.put(label);
		}
		Json.put(p, "labels", labels);
		JSONArray placed = new JSONArray();
		for (JSONObject b : list(body, "blinks")) {
			placed.put(Json.obj("id", longOf(b, "id"), "image_anchor_x", b.optDouble("image_anchor_x", 0.5),
					"image_anchor_y", b.optDouble("image_anchor_y", 0.5), "scale", b.optDouble("scale", 1),
					"rotate", b.optDouble("rotate", 0)));
		}
		Json.put(p, "blinks", placed);
		List<String> stickerIds = strings(body.optJSONArray("sticker_ids"));
		if (!stickerIds.isEmpty()) {
			Json.put(p, "sticker_ids", stickerIds);
			JSONObject sticker = stickers.get(Long.parseLong(stickerIds.get(0)));
			if (sticker != null) {
				Json.put(p, "sticker_label", sticker.optString("label"));
				if (sticker.has("chop_id")) {
					Json.put(p, "sticker_chop_id", sticker.optLong("chop_id"));
				}
				if (sticker.has("topic_id")) {
					Json.put(p, "sticker_topic_id", sticker.optLong("topic_id"));
				}
			}
		}
		long topicFrom = longOf(body, "topic_created_from");
		if (topicFrom > 0 && topics.containsKey(topicFrom)) {
			Json.set(p, "topic_created_from", topicFrom, "sticker_topic_id", topicFrom,
					"sticker_label", topics.get(topicFrom).optString("name"));
		}
		JSONObject channel = channels.get(body.optString("channel_id"));
		if (channel != null) {
			Json.set(p, "channel_id", channel.optString("id"), "channel_owner", channel.optLong("owner"));
		}
		posts.put(id, p);
		return p;
	}

	JSONObject createPost(long uid, JSONObject body) {
		return addPost(nextId++, uid, System.currentTimeMillis(), body);
	}

	void deletePost(long uid, long pid) {
		if (post(pid).optLong("owner") != uid) {
			throw new HttpError(403, "not your post");
		}
		posts.remove(pid);
		likes.remove(pid);
		replies.values().removeIf(r -> r.optLong("pid") == pid);
	}

	JSONObject addReply(long id, long uid, long pid, String desc, long replytoId, long at) {
		JSONObject post = post(pid);
		JSONObject r = Json.obj("id", id, "pid", pid, "puid", post.optLong("owner"), "owner", uid,
				"desc", desc, "timestamp", at);
		JSONObject to = replies.get(replytoId);
		if (to != null && to.optLong("pid") == pid) {
			Json.set(r, "replytoId", replytoId, "replytoUid", to.optLong("owner"));
		}
		replies.put(id, r);
		return r;
	}

	JSONObject reply(long uid, long pid, String desc, long replytoId) {
		return addReply(nextId++, uid, pid, desc, replytoId, System.currentTimeMillis());
	}

	private static JSONObject named(Map<Long, JSONObject> map, String name) {
		for (JSONObject o : map.values()) {
			if (!name.isEmpty() && o.optString("name").equalsIgnoreCase(name)) {
				return o;
			}
		}
		return null;
	}

	// ---------------------------------------------------------------- queries

	/** Posts matching, newest first. */
	List<JSONObject> posts(Predicate<JSONObject> which) {
		List<JSONObject> l = new ArrayList<>();
		for (JSONObject p : posts.values()) {
			if (which.test(p)) {
				l.add(p);
			}
		}
		l.sort(Comparator.comparingLong((JSONObject p) -> p.optLong("timestamp"))
				.thenComparingLong(p -> p.optLong("id")).reversed());
		return l;
	}

	/** Chop and topic ids a post's labels and sticker point at. */
	static Set<Long> labelIds(JSONObject p, String key) {
		Set<Long> ids = new LinkedHashSet<>();
		for (JSONObject l : list(p, "labels")) {
			if (l.has(key)) {
				ids.add(l.optLong(key));
			}
		}
		if (p.has("sticker_" + key)) {
			ids.add(p.optLong("sticker_" + key));
		}
		return ids;
	}

	static boolean hasLabel(JSONObject p, String text) {
		if (p.optString("sticker_label").equals(text)) {
			return true;
		}
		for (JSONObject l : list(p, "labels")) {
			if (l.optString("text").equals(text)) {
				return true;
			}
		}
		return false;
	}

	/** Replies that reach uid: to its posts or to its replies, by others; newest first. */
	List<JSONObject> repliesTo(long uid) {
		List<JSONObject> l = new ArrayList<>();
		for (JSONObject r : replies.values()) {
			if (r.optLong("owner") != uid && (r.optLong("puid") == uid || r.optLong("replytoUid") == uid)) {
				l.add(0, r);
			}
		}
		l.sort(Comparator.comparingLong((JSONObject r) -> r.optLong("timestamp")).reversed());
		return l;
	}

	List<JSONObject> noticesTo(long uid, String event) {
		List<JSONObject> l = new ArrayList<>();
		for (JSONObject n : notices) {
			if (n.optLong("target") == uid && (event == null || event.equals(n.optString("event")))) {
				l.add(n);
			}
		}
		l.sort(Comparator.comparingLong((JSONObject n) -> n.optLong("timestamp")).reversed());
		return l;
	}

	List<JSONObject> followedPosts(long uid) {
		Set<Long> f = following.getOrDefault(uid, new HashSet<>());
		Set<Long> myChops = chopsOf(uid);
		return posts(p -> f.contains(p.optLong("owner")) || intersects(labelIds(p, "chop_id"), myChops));
	}

	Set<Long> chopsOf(long uid) {
		Set<Long> l = new LinkedHashSet<>();
		for (Map.Entry<Long, Set<Long>> e : chopFollowers.entrySet()) {
			if (e.getValue().contains(uid)) {
				l.add(e.getKey());
			}
		}
		return l;
	}

	private static boolean intersects(Collection<Long> a, Collection<Long> b) {
		for (Long x : a) {
			if (b.contains(x)) {
				return true;
			}
		}
		return false;
	}

	/** The notification summary GET /api/dynamic answers. */
	JSONObject summary(long uid) {
		int newPosts = 0;
		for (JSONObject p : followedPosts(uid)) {
			if (p.optLong("timestamp") > mark(uid, "follow") && p.optLong("owner") != uid) {
				newPosts++;
			}
		}
		int replyCount = 0;
		for (JSONObject r : repliesTo(uid)) {
			if (r.optLong("timestamp") > mark(uid, "replies")) {
				replyCount++;
			}
		}
		int noticeCount = 0;
		for (JSONObject n : noticesTo(uid, null)) {
			if (n.optLong("timestamp") > mark(uid, "notice")) {
				noticeCount++;
			}
		}
		return Json.obj("dynamicHasNew", newPosts + replyCount + noticeCount > 0, "postsCount", newPosts, "repliesCount", replyCount,
				"noticeCount", noticeCount);
	}

	/**
	 * One page of items into out[key], with has_more and next_vernier / next_cursor (the last id).
	 * The request pages by offset, or by after (an id from an earlier page), with limit (default 20).
	 */
	static <T> JSONObject page(JSONObject out, String key, List<T> items, Function<T, String> idOf, Req r,
			Function<T, Object> view) {
		int start = 0;
		String after = r.q("after");
		if (r.q("offset") != null) {
			start = Math.max(0, r.qi("offset", 0));
		} else if (after != null && !after.isEmpty()) {
			start = items.size();
			for (int i = 0; i < items.size(); i++) {
				if (idOf.apply(items.get(i)).equals(after)) {
					start = i + 1;
					break;
				}
			}
		}
		int end = Math.min(items.size(), start + Math.max(1, r.qi("limit", DEFAULT_LIMIT)));
		JSONArray a = new JSONArray();
		String last = "";
		for (int i = start; i < end; i++) {
			a.put(view.apply(items.get(i)));
			last = idOf.apply(items.get(i));
		}
		Json.put(out, key, a);
		Json.put(out, "has_more", end < items.size());
		Json.put(out, "next_vernier", last);
		try {
			Json.put(out, "next_cursor", Long.parseLong(last));
		} catch (NumberFormatException e) {
			Json.put(out, "next_cursor", 0);
		}
		return out;
	}

	/** A long sent as number or decimal string (ProtoParser.setLong sends strings); 0 when neither. */
	static long longOf(JSONObject o, String key) {
		try {
			return Long.parseLong(o.optString(key, "0").trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	// ---------------------------------------------------------------- views

	/**
	 * The JSON views for one viewer, and the reference maps (users, photos, images, references,
	 * reply_refs, ...) that client/CupResponseHandler reads into the DataStore beside the lists.
	 */
	final class Refs {
		final long viewer;
		final String base;
		private final Set<Long> userIds = new LinkedHashSet<>();
		private final Set<Long> postIds = new LinkedHashSet<>();
		private final Set<Long> replyIds = new LinkedHashSet<>();
		private final Set<Long> chopIds = new LinkedHashSet<>();
		private final Set<Long> topicIds = new LinkedHashSet<>();
		private final Set<Long> stickerIds = new LinkedHashSet<>();
		private final Set<Long> blinkIds = new LinkedHashSet<>();
		private final Set<String> channelIds = new LinkedHashSet<>();
		private final Set<String> photoKeys = new LinkedHashSet<>();
		private final Set<String> imageKeys = new LinkedHashSet<>();

		Refs(long viewer, String base) {
			this.viewer = viewer;
			this.base = base;
		}

		void user(long id) {
			if (users.containsKey(id)) {
				userIds.add(id);
			}
		}

		void post(long id) {
			if (posts.containsKey(id)) {
				postIds.add(id);
			}
		}

		void photo(String key) {
			if (key != null && !key.isEmpty()) {
				photoKeys.add(key);
			}
		}

		void image(String key) {
			if (key != null && !key.isEmpty()) {
				imageKeys.add(key);
			}
		}

		JSONObject user(JSONObject u) {
			long id = u.optLong("id");
			photo(u.optString("icon"));
			boolean fing = follows(viewer, id);
			boolean fer = follows(id, viewer);
			int followers = 0;
			int friends = 0;
			for (Map.Entry<Long, Set<Long>> e : following.entrySet()) {
				if (e.getValue().contains(id)) {
					followers++;
					if (follows(id, e.getKey())) {
						friends++;
					}
				}
			}
			int liked = 0;
			int postCount = 0;
			for (JSONObject p : posts.values()) {
				if (p.optLong("owner") == id) {
					postCount++;
					liked += likes.getOrDefault(p.optLong("id"), new HashSet<>()).size();
				}
			}
			int channelCount = 0;
			for (Set<Long> subs : subscribers.values()) {
				channelCount += subs.contains(id) ? 1 : 0;
			}
			JSONObject o = Json.obj("id", id, "nick", u.optString("nick"), "icon", u.optString("icon"),
					"introduction", u.optString("introduction"), "time_created", u.optLong("time_created"),
					"source", u.optInt("source"), "following", fing, "follower", fer, "friend", fing && fer,
					"following_count", following.getOrDefault(id, new HashSet<>()).size(),
					"follower_count", followers, "friend_count", friends, "post_count", postCount,
					"like_count", liked, "chop_count", chopsOf(id).size(), "subscribe_channel_count", channelCount);
			if (id == viewer) {
				Json.put(o, "email", u.optString("email"));
			}
			return o;
		}

		JSONObject post(JSONObject p) {
			long id = p.optLong("id");
			long owner = p.optLong("owner");
			JSONObject o = Json.copy(p);
			o.remove("featured");
			user(owner);
			for (String key : strings(p.optJSONArray("photos"))) {
				photo(key);
			}
			photo(p.optString("cover"));
			photo(p.optString("picture"));
			List<Long> likers = new ArrayList<>(likes.getOrDefault(id, new HashSet<>()));
			Collections.reverse(likers);
			for (Long uid : likers) {
				user(uid);
			}
			JSONArray recent = new JSONArray();
			int count = 0;
			for (JSONObject r : replies.values()) {
				if (r.optLong("pid") == id) {
					count++;
				}
			}
			int skip = count - 3;
			for (JSONObject r : replies.values()) {
				if (r.optLong("pid") == id && skip-- <= 0) {
					recent.put(reply(r, false));
				}
			}
			JSONArray blinkList = new JSONArray();
			for (JSONObject placed : list(p, "blinks")) {
				JSONObject b = blinks.get(placed.optLong("id"));
				if (b != null) {
					JSONObject merged = blink(b);
					for (Iterator<String> it = placed.keys(); it.hasNext();) {
						String k = it.next();
						Json.put(merged, k, placed.opt(k));
					}
					blinkList.put(merged);
				}
			}
			for (String sid : strings(p.optJSONArray("sticker_ids"))) {
				JSONObject s = stickers.get(Long.parseLong(sid));
				if (s != null) {
					stickerIds.add(s.optLong("id"));
				}
			}
			Set<Long> chopsFollowed = new LinkedHashSet<>(labelIds(p, "chop_id"));
			chopsFollowed.retainAll(chopsOf(viewer));
			chopIds.addAll(chopsFollowed);
			Set<Long> related = labelIds(p, "topic_id");
			topicIds.addAll(related);
			if (channels.containsKey(p.optString("channel_id"))) {
				channelIds.add(p.optString("channel_id"));
			}
			JSONObject who = users.get(owner);
			String nick = who == null ? "" : who.optString("nick");
			return Json.set(o, "like_count", likers.size(), "liked", likers.contains(viewer), "like_users", likers,
					"reply_count", count, "replies", recent, "blinks", blinkList,
					"from_following_user", viewer != 0 && follows(viewer, owner),
					"from_following_chops", chopsFollowed, "related_topics", related,
					"share_title", share.optString("share_title", "Photo") + " - " + nick,
					"share_content", p.optString("desc"), "share_wb_content", p.optString("desc"),
					"share_url", base + "/img/" + p.optString("cover"));
		}

		/** A reply; for a notice list the event and unread mark are the viewer's and the post comes along. */
		JSONObject reply(JSONObject r, boolean notice) {
			JSONObject o = Json.copy(r);
			Json.set(o, "id", String.valueOf(r.optLong("id")), "pid", String.valueOf(r.optLong("pid")));
			user(r.optLong("owner"));
			if (r.has("replytoId")) {
				Json.put(o, "replytoId", String.valueOf(r.optLong("replytoId")));
				user(r.optLong("replytoUid"));
				replyIds.add(r.optLong("replytoId"));
			}
			boolean toReply = notice ? r.optLong("replytoUid") == viewer : r.has("replytoId");
			Json.put(o, "event", toReply ? "replyTo" : "reply");
			if (notice) {
				post(r.optLong("pid"));
				Json.put(o, "unread", r.optLong("timestamp") > mark(viewer, "replies"));
			}
			return o;
		}

		JSONObject notice(JSONObject n, String markName) {
			user(n.optLong("publisher"));
			post(n.optLong("pid"));
			return Json.put(Json.copy(n), "unread", n.optLong("timestamp") > mark(viewer, markName));
		}

		JSONObject channel(JSONObject c) {
			String id = c.optString("id");
			JSONObject o = Json.copy(c);
			o.remove("featured");
			o.remove("visitors");
			image(c.optString("icon"));
			image(c.optString("banner"));
			List<Long> subs = new ArrayList<>(subscribers.getOrDefault(id, new HashSet<>()));
			Collections.reverse(subs);
			List<Long> shown = subs.subList(0, Math.min(10, subs.size()));
			for (Long uid : shown) {
				user(uid);
			}
			long seen = mark(viewer, "channel:" + id);
			int total = 0;
			int fresh = 0;
			for (JSONObject p : posts.values()) {
				if (id.equals(p.optString("channel_id"))) {
					total++;
					fresh += seen > 0 && p.optLong("timestamp") > seen ? 1 : 0;
				}
			}
			long end = c.optLong("end_time");
			Json.put(o, "share_url", base + "/img/" + c.optString("banner"));
			return Json.set(o, "subscribers_list", shown, "subscribed", subs.contains(viewer),
					"total_subscribers_count", subs.size(), "post_count", total, "total_posts_count", total,
					"post_update_count", fresh, "is_new", seen == 0,
					"is_event_finish", end > 0 && end < System.currentTimeMillis(),
					"total_visitors_count", visits.getOrDefault(id, 0L));
		}

		JSONObject chop(JSONObject c) {
			JSONObject o = Json.copy(c);
			o.remove("followers");
			image(c.optString("logo"));
			image(c.optString("bg_image"));
			Set<Long> f = chopFollowers.getOrDefault(c.optLong("id"), new HashSet<>());
			return Json.set(o, "follower_count", f.size(), "following", f.contains(viewer));
		}

		JSONObject topic(JSONObject t) {
			long id = t.optLong("id");
			image(t.optString("bg_image"));
			List<JSONObject> of = posts(p -> labelIds(p, "topic_id").contains(id));
			List<Long> preview = new ArrayList<>();
			for (JSONObject p : of.subList(0, Math.min(3, of.size()))) {
				preview.add(p.optLong("id"));
			}
			return Json.set(Json.copy(t), "preview_topics", preview, "post_count", of.size(),
					"share_url", base + "/img/" + t.optString("bg_image"));
		}

		JSONObject album(JSONObject a) {
			JSONObject o = Json.copy(a);
			o.remove("posts");
			o.remove("parent");
			image(a.optString("cover"));
			image(a.optString("android_splash"));
			return o;
		}

		JSONObject salon(JSONObject s) {
			image(s.optString("banner"));
			return Json.copy(s);
		}

		JSONObject sticker(JSONObject s) {
			image(s.optString("image"));
			image(s.optString("preview"));
			image(s.optString("bg_image"));
			JSONObject o = Json.copy(s);
			o.remove("chop_id");
			o.remove("topic_id");
			return o;
		}

		JSONObject blink(JSONObject b) {
			image(b.optString("resource"));
			image(b.optString("preview"));
			JSONObject o = Json.copy(b);
			o.remove("color");
			return o;
		}

		/** A bag, its stickers and blinks going into sticker_refs / blink_refs. */
		JSONObject bag(JSONObject b) {
			stickerIds.addAll(longs(b.optJSONArray("stickers")));
			blinkIds.addAll(longs(b.optJSONArray("blinks")));
			JSONObject o = Json.copy(b);
			o.remove("default");
			return o;
		}

		/** Puts the reference maps into out and answers it. */
		JSONObject into(JSONObject out) {
			JSONObject m = new JSONObject();
			for (Long id : new ArrayList<>(postIds)) {
				Json.put(m, String.valueOf(id), post(posts.get(id)));
			}
			putMap(out, "references", m);
			m = new JSONObject();
			for (Long id : new ArrayList<>(replyIds)) {
				if (replies.containsKey(id)) {
					Json.put(m, String.valueOf(id), reply(replies.get(id), false));
				}
			}
			putMap(out, "reply_refs", m);
			m = new JSONObject();
			for (String id : new ArrayList<>(channelIds)) {
				Json.put(m, id, channel(channels.get(id)));
			}
			putMap(out, "channel_refs", m);
			m = new JSONObject();
			for (Long id : new ArrayList<>(chopIds)) {
				if (chops.containsKey(id)) {
					Json.put(m, String.valueOf(id), chop(chops.get(id)));
				}
			}
			putMap(out, "chop_refs", m);
			m = new JSONObject();
			for (Long id : new ArrayList<>(topicIds)) {
				if (topics.containsKey(id)) {
					Json.put(m, String.valueOf(id), topic(topics.get(id)));
				}
			}
			putMap(out, "topic_refs", m);
			m = new JSONObject();
			for (Long id : new ArrayList<>(stickerIds)) {
				if (stickers.containsKey(id)) {
					Json.put(m, String.valueOf(id), sticker(stickers.get(id)));
				}
			}
			putMap(out, "sticker_refs", m);
			m = new JSONObject();
			for (Long id : new ArrayList<>(blinkIds)) {
				if (blinks.containsKey(id)) {
					Json.put(m, String.valueOf(id), blink(blinks.get(id)));
				}
			}
			putMap(out, "blink_refs", m);
			m = new JSONObject();
			for (Long id : new ArrayList<>(userIds)) {
				Json.put(m, String.valueOf(id), user(users.get(id)));
			}
			putMap(out, "users", m);
			m = new JSONObject();
			for (String key : photoKeys) {
				Json.put(m, key, Json.obj("url_base", base + "/img/", "raw", key, "display", key,
						"display_large", key, "thumb", key, "avatar", key, "square", key, "preview", key));
			}
			putMap(out, "photos", m);
			m = new JSONObject();
			for (String key : imageKeys) {
				Json.put(m, key, Json.obj("url_base", base + "/img/" + key));
			}
			putMap(out, "images", m);
			return out;
		}

		private void putMap(JSONObject out, String key, JSONObject m) {
			if (m.length() > 0) {
				Json.put(out, key, m);
			}
		}
	}
}
