/*
 * Base listener for ApiRequest results. On success it reads the protocol number, gathers each
 * entity section of the JSON into a DataStore, runs the subclass hooks processData and
 * processResponse, and then calls onFinish. On error it either sends a session refresh, when the
 * request is refreshable and the reply is 401, or runs processError and onFinish. An exception
 * while handling a success is turned into an error and takes the error path, so onFinish runs once
 * for each outcome that is not a refresh. ApiRequest's constructor supplies the request through
 * setRequest, and both paths use it for logging.
 */
package com.pritano.droid.client;

import android.util.Pair;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.pritano.droid.base.Logger;
import com.pritano.droid.base.Proto;
import com.pritano.droid.data.DataStore;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseResponseHandler implements Response.ErrorListener,
		Response.Listener<JSONObject> {
	protected static final String KEY_ALBUMS = "albums";
	protected static final String KEY_BRANDS = "brands";
	protected static final String KEY_CHOPS = "chops";
	protected static final String KEY_REPLYS = "reply_refs";
	protected static final String KEY_STICKERS = "stickers";
	protected static final String KEY_POSTERS = "posters";
	protected static final String KEY_MODELS = "models";
	protected static final String KEY_BAGS = "bags";
	protected static final String KEY_STICKER_CATEGORIES = "sticker_categories";
	protected static final String KEY_TOPICS = "topics";
	protected static final String KEY_HISTORY_EVENTS = "history_events";
	protected static final String KEY_PEOPLE = "people";
	protected static final String KEY_ACTIVITIES = "activities";
	/**
	 * Body of the last successful response, which subclasses read through getJsonResponse.
	 */
	private JSONObject jsonResponse;
	/**
	 * Set from the response's protocol field.
	 */
	protected int protocol;
	protected ApiRequest request;
	/**
	 * Rebuilt on each success from the entity sections. It stays null until a success has been
	 * parsed.
	 */
	protected DataStore dataStore;

	@Override
	public final void onResponse(JSONObject response) {
		Logger.debugWithCaller("Request: " + request.toDebugString());
		Logger.debugWithCaller("Response JSON:" + response.toString());
		// Stored before parsing so processResponse can read it through getJsonResponse.
		this.jsonResponse = response;
		// The order matters: protocol and dataStore must be set before processData and
		// processResponse can use them.
		try {
			parseProtocol(response);
			parseDataStore(response);
			processData(response);
			processResponse();
		} catch (Exception e) {
			Logger.errorWithCaller(String.format("Process response failed: %s",
					e.getMessage()));
			triggerError("Failed to process response.", e);
			// Returns early because the error path has already called onFinish; falling through
			// would run it twice.
			return;
		}
		onFinish();
	}

	@Override
	public final void onErrorResponse(VolleyError error) {
		Logger.errorWithCaller("Request: " + request.toDebugString());
		Logger.errorWithCaller("Response code: "
				+ (error.networkResponse == null ? "N/A"
						: error.networkResponse.statusCode));
		Logger.errorWithCaller("Error message:" + error.getMessage());
		// When a refresh is sent, neither processError nor onFinish runs here; what follows is up
		// to the refresh request's callback.
		if (attemptToRefreshSession(error)) {
			Logger.errorWithCaller("To refresh session");
			// getQueue depends on the original send having stored its queue.
			request.refreshSession().send(request.getQueue());
		} else {
			Logger.errorWithCaller("Don't refresh session, go to process error.");
			processError(error);
			onFinish();
		}
	}

	// Call by request to set caller
	public void setRequest(ApiRequest request) {
		this.request = request;
	}

	/**
	 * Needs a real HTTP reply, so timeouts, network failures and errors from triggerError never
	 * refresh. For example, a 401 on a REQUIRED_SESSION call with a persist token refreshes, but a
	 * 403, or a 401 after refreshSession has cleared the flag, does not.
	 */
	public boolean attemptToRefreshSession(VolleyError error) {
		return error.networkResponse != null
				&& request.isRefreshable()
				&& 401 == error.networkResponse.statusCode;
	}

	/**
	 * Optional hook that runs after the DataStore is built and before processResponse.
	 */
	protected void processData(JSONObject response) {
	}

	protected abstract void processError(VolleyError e);

	protected abstract void processResponse();

	protected void onFinish() {
	}

	protected JSONObject getJsonResponse() {
		return jsonResponse;
	}

	/**
	 * Routes a local failure through onErrorResponse. Such an error has no networkResponse, so it
	 * always ends in processError and onFinish.
	 */
	protected void triggerError(String message) {
		onErrorResponse(new VolleyError(message));
	}

	protected void triggerError(String message, Throwable cause) {
		onErrorResponse(new VolleyError(message, cause));
	}

	private void parseProtocol(JSONObject jsonObject) {
		// optInt yields 0 when protocol is missing or not numeric.
		protocol = jsonObject.optInt("protocol");
	}

	private void parseDataStore(JSONObject jsonObject) throws JSONException {
		// Each section is optional. A missing or non-object section gives an empty list, so the
		// DataStore is always built from all ten lists.
		Proto.DataHolder.DataHolderBuilder dataBuilder = Proto.DataHolder.newBuilder();
		dataBuilder.addAllPhotos(parsePhotoMap(jsonObject));
		dataBuilder.addAllUsers(parseUserMap(jsonObject));
		dataBuilder.addAllPosts(parsePostMap(jsonObject));
		dataBuilder.addAllLogos(parseLogoMap(jsonObject));
		dataBuilder.addAllBrands(parseBrandMap(jsonObject));
		dataBuilder.addAllImages(parseImageMap(jsonObject));
		dataBuilder.addAllStickers(parseStickerMap(jsonObject));
		dataBuilder.addAllAlbums(parseAlbumMap(jsonObject));
		dataBuilder.addAllChops(parseChopMap(jsonObject));
		dataBuilder.addAllReplies(parseReplyMap(jsonObject));
		dataStore = new DataStore(dataBuilder.build());
	}

	public DataStore getDataStore() {
		return dataStore;
	}

	private static List<Proto.Photo> parsePhotoMap(JSONObject jsonObject) {
		List<Proto.Photo> photos = new ArrayList<Proto.Photo>();
		// Photo keys are passed to the mapper along with each value. Images, stickers and logos do
		// the same, while users, posts, albums, brands, chops and replies ignore the key.
		JSONObject photoMap = jsonObject.optJSONObject("photos");
		if (photoMap != null) {
			List<Pair<String, JSONObject>> pairs = getSubJsons(photoMap);
			for (Pair<String, JSONObject> p : pairs) {
				photos.add(ProtoJsonMapper.photoFromJson(p.second, p.first));
			}
			return photos;
		}
		return photos;
	}

	private static List<Proto.User> parseUserMap(JSONObject jsonObject) {
		List<Proto.User> users = new ArrayList<Proto.User>();
		JSONObject userMap = jsonObject.optJSONObject("users");
		if (userMap != null) {
			List<Pair<String, JSONObject>> pairs = getSubJsons(userMap);
			for (Pair<String, JSONObject> p : pairs) {
				users.add(ProtoJsonMapper.userFromJson(p.second));
			}
			return users;
		}
		return users;
	}

	private static List<Proto.Post> parsePostMap(JSONObject jsonObject) {
		List<Proto.Post> posts = new ArrayList<Proto.Post>();
		// Posts are read from the references section.
		JSONObject postMap = jsonObject.optJSONObject("references");
		if (postMap != null) {
			List<Pair<String, JSONObject>> pairs = getSubJsons(postMap);
			for (Pair<String, JSONObject> p : pairs) {
				posts.add(ProtoJsonMapper.postFromJson(p.second));
			}
			return posts;
		}
		return posts;
	}

	private static List<Proto.Image> parseImageMap(JSONObject jsonObject) {
		List<Proto.Image> images = new ArrayList<Proto.Image>();
		JSONObject imageMap = jsonObject.optJSONObject("images");
		if (imageMap != null) {
			List<Pair<String, JSONObject>> pairs = getSubJsons(imageMap);
			for (Pair<String, JSONObject> p : pairs) {
				images.add(ProtoJsonMapper.imageFromJson(p.second, p.first));
			}
			return images;
		}
		return images;
	}

	private static List<Proto.Sticker> parseStickerMap(
			JSONObject jsonObject) {
		List<Proto.Sticker> stickers = new ArrayList<Proto.Sticker>();
		JSONObject stickerMap = jsonObject.optJSONObject("sticker_refs");
		if (stickerMap != null) {
			List<Pair<String, JSONObject>> pairs = getSubJsons(stickerMap);
			for (Pair<String, JSONObject> p : pairs) {
				stickers
						.add(ProtoJsonMapper.stickerFromJson(p.second, p.first));
			}
			return stickers;
		}
		return stickers;
	}

	private static List<Proto.Album> parseAlbumMap(JSONObject jsonObject) {
		List<Proto.Album> albums = new ArrayList<Proto.Album>();
		JSONObject albumMap = jsonObject.optJSONObject("album_refs");
		if (albumMap != null) {
			List<Pair<String, JSONObject>> pairs = getSubJsons(albumMap);
			for (Pair<String, JSONObject> p : pairs) {
				albums.add(ProtoJsonMapper.albumFromJson(p.second));
			}
			return albums;
		}
		return albums;
	}

	private static List<Proto.Logo> parseLogoMap(JSONObject jsonObject) {
		List<Proto.Logo> logos = new ArrayList<Proto.Logo>();
		JSONObject logoMap = jsonObject.optJSONObject("logos");
		if (logoMap != null) {
			List<Pair<String, JSONObject>> pairs = getSubJsons(logoMap);
			for (Pair<String, JSONObject> p : pairs) {
				logos.add(ProtoJsonMapper.logoFromJson(p.second, p.first));
			}
			return logos;
		}
		return logos;
	}

	private static List<Proto.Brand> parseBrandMap(JSONObject jsonObject)
			throws JSONException {
		List<Proto.Brand> brands = new ArrayList<Proto.Brand>();
		// This section name is camel-cased, unlike the snake-cased ref sections.
		JSONObject brandMap = jsonObject.optJSONObject("brandReferences");
		if (brandMap != null) {
			List<Pair<String, JSONObject>> pairs = getSubJsons(brandMap);
			for (Pair<String, JSONObject> p : pairs) {
				brands.add(ProtoJsonMapper.brandFromJson(p.second));
			}
			return brands;
		}
		return brands;
	}

	private static List<Proto.Chop> parseChopMap(JSONObject jsonObject)
			throws JSONException {
		List<Proto.Chop> chops = new ArrayList<Proto.Chop>();
		JSONObject chopMap = jsonObject.optJSONObject("chop_refs");
		if (chopMap != null) {
			List<Pair<String, JSONObject>> pairs = getSubJsons(chopMap);
			for (Pair<String, JSONObject> p : pairs) {
				chops.add(ProtoJsonMapper.chopFromJson(p.second));
			}
			return chops;
		}
		return chops;
	}

	private static List<Proto.Reply> parseReplyMap(JSONObject jsonObject)
			throws JSONException {
		List<Proto.Reply> replys = new ArrayList<Proto.Reply>();
		JSONObject replyMap = jsonObject.optJSONObject(KEY_REPLYS);
		if (replyMap != null) {
			List<Pair<String, JSONObject>> pairs = getSubJsons(replyMap);
			for (Pair<String, JSONObject> p : pairs) {
				replys.add(ProtoJsonMapper.replyFromJson(p.second));
			}
			return replys;
		}
		return replys;
	}

	/**
	 * Splits an object into (key, child) pairs in keys() order. optJSONObject gives null for a
	 * child that is not an object, so {"7":{...},"8":3} yields ("7",{...}) and ("8",null), and a
	 * mapper can receive null.
	 */
	private static List<Pair<String, JSONObject>> getSubJsons(
			JSONObject jsonObject) {
		List<Pair<String, JSONObject>> jsons = new ArrayList<Pair<String, JSONObject>>();
		Iterator<String> iter = jsonObject.keys();
		while (iter.hasNext()) {
			String key = iter.next();
			JSONObject json = jsonObject.optJSONObject(key);
			jsons.add(Pair.create(key, json));
		}
		return jsons;
	}
}
