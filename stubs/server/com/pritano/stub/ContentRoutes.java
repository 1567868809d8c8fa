package com.pritano.stub;

import com.pritano.stub.StubServer.HttpError;
import com.pritano.stub.StubServer.Json;
import com.pritano.stub.StubServer.Req;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;
import java.util.function.Predicate;

import org.json.JSONObject;

/**
 * The stub server's content side: channels, posts with their replies and likes, the post streams,
 * chops, topics, albums, salons and the sticker bags.
 */
final class ContentRoutes {

	private ContentRoutes() {
	}

	static void register(StubServer s) {
		Store store = s.store;

		// ---- channels
		s.on("GET", "/api/channels", r -> channels(r, new ArrayList<>(store.channels.values())));
		s.on("GET", "/api/channels/featured", r -> {
			List<JSONObject> l = new ArrayList<>();
			for (JSONObject c : store.channels.values()) {
				if (c.optBoolean("featured")) {
					l.add(c);
				}
			}
			return channels(r, l);
		});
		s.on("GET", "/api/channels/unsubscribed/stream", r -> {
			long me = r.viewer();
			List<JSONObject> l = new ArrayList<>();
			for (JSONObject c : store.channels.values()) {
				if (!store.subscribers.getOrDefault(c.optString("id"), new HashSet<>()).contains(me)) {
					l.add(c);
				}
			}
			return channels(r, l);
		});
		s.on("GET", "/api/channels/{uid}/subscribed", r -> {
			long uid = r.id("uid");
			List<JSONObject> l = new ArrayList<>();
			for (JSONObject c : store.channels.values()) {
				if (store.subscribers.getOrDefault(c.optString("id"), new HashSet<>()).contains(uid)) {
					l.add(c);
				}
			}
			return channels(r, l);
		});
		s.on("GET", "/api/channels/{id}", r -> {
			JSONObject c = channel(store, r.param("id"));
			store.visits.merge(r.param("id"), 1L, Long::sum);
			Store.Refs refs = r.refs();
			return refs.into(Json.obj("channels", List.of(refs.channel(c))));
		});
		s.on("GET", "/api/channels/{id}/posts", r -> {
			String id = channel(store, r.param("id")).optString("id");
			List<JSONObject> l = store.posts(p -> id.equals(p.optString("channel_id")));
			if ("true".equals(r.q("popularity"))) {
				l.sort(Comparator.comparingInt((JSONObject p) -> -store.likes.getOrDefault(p.optLong("id"),
						new HashSet<>()).size()));
			}
			return posts(r, l);
		});
		s.on("PUT", "/api/channels/{id}/refresh", r -> {
			channel(store, r.param("id"));
			long me = r.viewer();
			if (me != 0) {
				store.setMark(me, "channel:" + r.param("id"));
			}
			return Json.obj("success", true);
		});
		s.on("PUT", "/api/channels/{id}/following", r -> {
			channel(store, r.param("id"));
			store.subscribers.computeIfAbsent(r.param("id"), k -> new LinkedHashSet<>()).add(r.user());
			return Json.obj("success", true);
		});
		s.on("DELETE", "/api/channels/{id}/following", r -> {
			channel(store, r.param("id"));
			store.subscribers.getOrDefault(r.param("id"), new HashSet<>()).remove(r.user());
			return Json.obj("success", true);
		});

		// ---- posts, replies, likes
		s.on("POST", "/api/posts", r -> {
			JSONObject p = store.createPost(r.user(), r.json());
			JSONObject view = r.refs().post(p);
			return Json.obj("id", p.optLong("id"), "share_title", view.optString("share_title"),
					"share_url", view.optString("share_url"), "share_content", view.optString("share_content"),
					"share_wb_content", view.optString("share_wb_content"));
		});
		s.on("GET", "/api/posts/stream/label", r -> {
			String label = r.q("label") == null ? "" : r.q("label");
			return posts(r, store.posts(p -> Store.hasLabel(p, label)));
		});
		s.on("GET", "/api/posts/{pid}", r -> posts(r, List.of(store.post(r.id("pid")))));
		s.on("DELETE", "/api/posts/{pid}", r -> {
			store.deletePost(r.user(), r.id("pid"));
			return Json.obj("success", true);
		});
		s.on("GET", "/api/posts/{pid}/replies", r -> {
			long pid = store.post(r.id("pid")).optLong("id");
			List<JSONObject> l = new ArrayList<>();
			for (JSONObject x : store.replies.values()) {
				if (x.optLong("pid") == pid) {
					l.add(x);
				}
			}
			l.sort(Comparator.comparingLong((JSONObject x) -> x.optLong("timestamp")));
			if (r.q("obverse") == null) {
				Collections.reverse(l);
			}
			Store.Refs refs = r.refs();
			return refs.into(Store.page(new JSONObject(), "activities", l, x -> String.valueOf(x.optLong("id")), r,
					x -> refs.reply(x, false)));
		});
		s.on("POST", "/api/posts/{pid}/replies", r -> {
			String desc = r.json().optString("desc").trim();
			if (desc.isEmpty()) {
				throw new HttpError(400, "empty reply");
			}
			long replyto = r.q("replytoId") == null ? 0 : Long.parseLong(r.q("replytoId"));
			JSONObject reply = store.reply(r.user(), r.id("pid"), desc, replyto);
			Store.Refs refs = r.refs();
			return refs.into(Json.obj("activities", List.of(refs.reply(reply, false))));
		});
		s.on("GET", "/api/posts/{pid}/likes", r -> {
			List<JSONObject> l = new ArrayList<>();
			for (Long uid : store.likes.getOrDefault(store.post(r.id("pid")).optLong("id"), new HashSet<>())) {
				l.add(0, store.users.get(uid));
			}
			Store.Refs refs = r.refs();
			return refs.into(Store.page(new JSONObject(), "people", l, u -> String.valueOf(u.optLong("id")), r,
					refs::user));
		});
		s.on("PUT", "/api/posts/{pid}/likes", r -> {
			store.like(r.user(), r.id("pid"), System.currentTimeMillis());
			return Json.obj("success", true);
		});
		s.on("DELETE", "/api/posts/{pid}/likes", r -> {
			long uid = r.user();
			store.likes.getOrDefault(store.post(r.id("pid")).optLong("id"), new HashSet<>()).remove(uid);
			return Json.obj("success", true);
		});
		s.on("POST", "/api/objections", r -> {
			store.objections.add(Json.set(Json.copy(r.json()), "owner", r.user()));
			return Json.obj("success", true);
		});

		// ---- post streams
		s.on("GET", "/api/activitystream", r -> {
			long me = r.viewer();
			return posts(r, me == 0 ? new ArrayList<>() : store.followedPosts(me));
		});
		s.on("GET", "/api/activitystream/latest", r -> posts(r, store.posts(p -> true)));
		s.on("GET", "/api/activitystream/featured", r -> posts(r, store.posts(p -> p.optBoolean("featured"))));
		s.on("GET", "/api/timelines/{uid}/posts", r -> {
			long uid = r.id("uid");
			return posts(r, store.posts(p -> p.optLong("owner") == uid));
		});
		s.on("GET", "/api/timelines/{uid}/posts/count", r -> {
			long uid = r.id("uid");
			return Json.obj("count", store.posts(p -> p.optLong("owner") == uid).size());
		});

		// ---- chops
		s.on("GET", "/api/chops/suggest/typing", r -> chopsNamed(r, store, r.q("input")));
		s.on("GET", "/api/chops/search", r -> chopsNamed(r, store, r.q("query")));
		s.on("GET", "/api/chops/{id}", r -> {
			Store.Refs refs = r.refs();
			return refs.into(Json.obj("chops", List.of(refs.chop(chop(store, r.id("id"))))));
		});
		s.on("GET", "/api/chops/{id}/followers", r -> {
			List<JSONObject> l = new ArrayList<>();
			for (Long uid : store.chopFollowers.getOrDefault(chop(store, r.id("id")).optLong("id"), new HashSet<>())) {
				l.add(0, store.users.get(uid));
			}
			Store.Refs refs = r.refs();
			return refs.into(Store.page(new JSONObject(), "people", l, u -> String.valueOf(u.optLong("id")), r,
					refs::user));
		});
		s.on("GET", "/api/chops/{id}/posts", r -> {
			long id = chop(store, r.id("id")).optLong("id");
			return posts(r, store.posts(p -> Store.labelIds(p, "chop_id").contains(id)));
		});
		// GET names a user (the chops it follows); PUT and DELETE name a chop
		s.on("GET", "/api/chops/{uid}/following", r -> {
			List<JSONObject> l = new ArrayList<>();
			for (Long id : store.chopsOf(r.id("uid"))) {
				l.add(store.chops.get(id));
			}
			return chops(r, l);
		});
		s.on("PUT", "/api/chops/{id}/following", r -> {
			store.chopFollowers.computeIfAbsent(chop(store, r.id("id")).optLong("id"), k -> new LinkedHashSet<>())
					.add(r.user());
			return Json.obj("success", true);
		});
		s.on("DELETE", "/api/chops/{id}/following", r -> {
			store.chopFollowers.getOrDefault(chop(store, r.id("id")).optLong("id"), new HashSet<>()).remove(r.user());
			return Json.obj("success", true);
		});

		// ---- topics
		s.on("GET", "/api/topics/stream/featured", r -> {
			Store.Refs refs = r.refs();
			return refs.into(Store.page(new JSONObject(), "topics", new ArrayList<>(store.topics.values()),
					t -> String.valueOf(t.optLong("id")), r, refs::topic));
		});
		s.on("GET", "/api/topics/{id}", r -> {
			Store.Refs refs = r.refs();
			return refs.into(Json.obj("topics", List.of(refs.topic(topic(store, r.id("id"))))));
		});
		s.on("GET", "/api/topics/{id}/posts", r -> {
			long id = topic(store, r.id("id")).optLong("id");
			return posts(r, store.posts(p -> Store.labelIds(p, "topic_id").contains(id)));
		});

		// ---- albums and salons
		s.on("GET", "/api/albums/active_splash", r -> albums(r, store, a -> a.has("android_splash") && active(a)));
		s.on("GET", "/api/albums/active_event", r -> {
			JSONObject out = albums(r, store, a -> a.optBoolean("event") && active(a));
			String cover = "";
			for (JSONObject a : store.albums.values()) {
				if (a.optBoolean("event") && !active(a)) {
					cover = a.optString("cover");
				}
			}
			Store.Refs refs = r.refs();
			refs.image(cover);
			return refs.into(Json.set(out, "history_events", Json.obj("cover", cover)));
		});
		s.on("GET", "/api/albums/stream/featured", r -> albums(r, store, a -> a.optBoolean("featured")));
		s.on("GET", "/api/albums/stream/evented", r -> albums(r, store, a -> a.optBoolean("event")));
		s.on("GET", "/api/albums/{id}/sub_albums", r -> {
			long id = album(store, r.id("id")).optLong("id");
			return albums(r, store, a -> a.optLong("parent") == id);
		});
		s.on("GET", "/api/albums/{id}/posts", r -> {
			JSONObject a = album(store, r.id("id"));
			Set<Long> ids = new HashSet<>(Store.longs(a.optJSONArray("posts")));
			String label = a.optString("label");
			return posts(r, store.posts(p -> ids.contains(p.optLong("id")) || (!label.isEmpty() && Store.hasLabel(p, label))));
		});
		s.on("GET", "/api/salons/active", r -> {
			List<String> types = r.qs("salon_type");
			Store.Refs refs = r.refs();
			List<Object> l = new ArrayList<>();
			for (JSONObject salon : store.salons.values()) {
				if ((types.isEmpty() || types.contains(salon.optString("salon_type"))) && active(salon)) {
					l.add(refs.salon(salon));
				}
			}
			return refs.into(Json.obj("salons", l));
		});

		// ---- sticker bags
		s.on("GET", "/api/bags", r -> bags(r, store, null));
		s.on("GET", "/api/bags/catalog", r -> bags(r, store, null));
		s.on("GET", "/api/bags/stickers", r -> bags(r, store, "sticker"));
		s.on("GET", "/api/bags/blinks", r -> bags(r, store, "blink"));
		s.on("GET", "/api/bags/{id}/stickers", r -> {
			JSONObject bag = store.bags.get(r.id("id"));
			if (bag == null) {
				throw new HttpError(404, "no bag " + r.param("id"));
			}
			return stickers(r, store, bag);
		});
		s.on("GET", "/api/stickers/default", r -> {
			for (JSONObject bag : store.bags.values()) {
				if (bag.optBoolean("default")) {
					return stickers(r, store, bag);
				}
			}
			throw new HttpError(404, "no default bag");
		});
		s.on("GET", "/api/stickers/category", r -> {
			Store.Refs refs = r.refs();
			List<Object> l = new ArrayList<>();
			for (JSONObject bag : store.bags.values()) {
				if ("sticker".equals(bag.optString("element_type"))) {
					refs.bag(bag);
					l.add(Json.obj("name", bag.optString("name"), "stickers", Store.longs(bag.optJSONArray("stickers"))));
				}
			}
			return refs.into(Json.obj("sticker_categories", l));
		});
	}

	private static JSONObject channel(Store store, String id) {
		JSONObject c = store.channels.get(id);
		if (c == null) {
			throw new HttpError(404, "no channel " + id);
		}
		return c;
	}

	private static JSONObject chop(Store store, long id) {
		JSONObject c = store.chops.get(id);
		if (c == null) {
			throw new HttpError(404, "no chop " + id);
		}
		return c;
	}

	private static JSONObject topic(Store store, long id) {
		JSONObject t = store.topics.get(id);
		if (t == null) {
			throw new HttpError(404, "no topic " + id);
		}
		return t;
	}

	private static JSONObject album(Store store, long id) {
		JSONObject a = store.albums.get(id);
		if (a == null) {
			throw new HttpError(404, "no album " + id);
		}
		return a;
	}

	/** Within its start and end times (ms; 0 = open). Albums name them starttime / endtime, salons start_time / end_time. */
	private static boolean active(JSONObject o) {
		long now = System.currentTimeMillis();
		long start = o.optLong("starttime", o.optLong("start_time"));
		long end = o.optLong("endtime", o.optLong("end_time"));
		return (start == 0 || start <= now) && (end == 0 || now <= end);
	}

	/** {"activities": [...]} a page of posts with their references. */
	private static JSONObject posts(Req r, List<JSONObject> posts) {
		Store.Refs refs = r.refs();
		return refs.into(Store.page(new JSONObject(), "activities", posts, p -> String.valueOf(p.optLong("id")), r,
				refs::post));
	}

	private static JSONObject channels(Req r, List<JSONObject> channels) {
		Store.Refs refs = r.refs();
		return refs.into(Store.page(new JSONObject(), "channels", channels, c -> c.optString("id"), r, refs::channel));
	}

	private static JSONObject chops(Req r, List<JSONObject> chops) {
		Store.Refs refs = r.refs();
		return refs.into(Store.page(new JSONObject(), "chops", chops, c -> String.valueOf(c.optLong("id")), r,
				refs::chop));
	}

	private static JSONObject chopsNamed(Req r, Store store, String text) {
		String q = text == null ? "" : text.trim().toLowerCase();
		List<JSONObject> l = new ArrayList<>();
		for (JSONObject c : store.chops.values()) {
			boolean hit = c.optString("name").toLowerCase().contains(q);
			for (String key : Store.strings(c.optJSONArray("search_keys"))) {
				hit |= key.toLowerCase().startsWith(q);
			}
			if (!q.isEmpty() && hit) {
				l.add(c);
			}
		}
		return chops(r, l);
	}

	private static JSONObject albums(Req r, Store store, Predicate<JSONObject> which) {
		Store.Refs refs = r.refs();
		List<JSONObject> l = new ArrayList<>();
		for (JSONObject a : store.albums.values()) {
			if (which.test(a)) {
				l.add(a);
			}
		}
		return refs.into(Store.page(new JSONObject(), "albums", l, a -> String.valueOf(a.optLong("id")), r,
				refs::album));
	}

	private static JSONObject bags(Req r, Store store, String elementType) {
		Store.Refs refs = r.refs();
		List<Object> l = new ArrayList<>();
		for (JSONObject bag : store.bags.values()) {
			if (elementType == null || elementType.equals(bag.optString("element_type"))) {
				l.add(refs.bag(bag));
			}
		}
		return refs.into(Json.obj("bags", l));
	}

	/** {"stickers": [...], "blinks": [...]} of one bag, as ProtoParser.parseStickerList(JSONObject) reads them. */
	private static JSONObject stickers(Req r, Store store, JSONObject bag) {
		Store.Refs refs = r.refs();
		List<Object> stickers = new ArrayList<>();
		for (Long id : Store.longs(bag.optJSONArray("stickers"))) {
			addIfThere(stickers, store.stickers, id, refs::sticker);
		}
		List<Object> blinks = new ArrayList<>();
		for (Long id : Store.longs(bag.optJSONArray("blinks"))) {
			addIfThere(blinks, store.blinks, id, b -> Json.set(refs.blink(b), "type", "blink"));
		}
		return refs.into(Json.obj("stickers", stickers, "blinks", blinks));
	}

	private static void addIfThere(List<Object> to, Map<Long, JSONObject> from, Long id,
			Function<JSONObject, JSONObject> view) {
		JSONObject o = from.get(id);
		if (o != null) {
			to.add(view.apply(o));
		}
	}
}
