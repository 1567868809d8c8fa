/*
 * Turns one Volley JSON reply or error for a CupRequest into calls on subclass hooks, in a fixed
 * order. On success, onResponse keeps the raw JSON and reads the protocol number. It then builds a
 * DataStore from the reference maps in the payload and calls processData, processResponse and
 * onFinish. If any of those steps throws, the failure is wrapped in a VolleyError and sent down
 * the error path instead. On error, a 401 for a request that allows a session retry sends a
 * session-refresh wrapper request; any other error runs processError and then onFinish. setRequest
 * must be called before either callback fires, because both read request.
 */
package com.pritano.droid.client;

import android.util.Pair;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.pritano.droid.base.Clog;
import com.pritano.droid.base.Proto;
import com.pritano.droid.data.DataStore;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.http.HttpStatus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One instance serves one request: the fields below are overwritten on each response, so sharing a
 * handler between requests would mix their state.
 */
public abstract class CupResponseHandler implements Response.Listener<JSONObject>, Response.ErrorListener {
    /**
     * Holds the integer "protocol" field of the last successful response, or 0 when that field is
     * absent or not numeric.
     */
    protected int protocol;
    /**
     * Assigned before any parsing starts, so processResponse and a failure inside parseStore can
     * both see the raw reply.
     */
    private JSONObject jsonResponse;
    /**
     * Stays null until parseStore finishes. If parsing throws, the previous value, or null on the
     * first reply, is kept.
     */
    protected DataStore dataStore;

    /**
     * These are JSON field names shared with subclasses. parseStore itself reads KEY_SALONS,
     * KEY_REPLYS and KEY_POSTS_REF; the other maps it uses are named by literals in the parse
     * methods.
     */
    protected static final String KEY_NEXT_CURSOR = "next_cursor";
    protected static final String KEY_HAS_MORE = "has_more";
    protected static final String KEY_POSTS = "posts_ref";
    protected static final String KEY_REPLYS = "reply_refs";
    protected static final String KEY_BAGS = "bags";
    protected static final String KEY_CHOPS = "chops";
    protected static final String KEY_ACTIVITIES = "activities";
    protected static final String KEY_POSTERS = "posters";
    protected static final String KEY_PEOPLE = "people";
    protected static final String KEY_HISTORY_EVENTS = "history_events";
    protected static final String KEY_ARENAS = "arenas";
    protected static final String KEY_TOPICS = "topics";
    protected static final String KEY_CHANNELS = "channels";
    protected static final String KEY_HISTORY_ARENAS = "history_arenas";
    protected static final String KEY_SALONS = "salons";
    protected static final String KEY_ALBUMS = "albums";
    protected static final String KEY_STICKER_CATEGORIES = "sticker_categories";
    protected static final String KEY_STICKERS = "stickers";
    protected static final String KEY_BRANDS = "brands";
    protected static final String KEY_MODELS = "models";
    /**
     * Post references are read from "references" through this constant, not from KEY_POSTS.
     */
    protected static final String KEY_POSTS_REF = "references";

    /**
     * Both callbacks dereference this without a null check, so it must be set before the request
     * is sent.
     */
    protected CupRequest request;

    protected JSONObject getJsonResponse() {
        return jsonResponse;
    }

    public DataStore getDataStore() {
        return dataStore;
    }

    /**
     * Runs after dataStore is built and before processResponse. Anything thrown here goes to the
     * error path, and processResponse is then skipped.
     */
    protected void processData(JSONObject response) {
        // nothing to do
    }

    /**
     * Runs last after a successful reply, and after processError on an error that does not start a
     * session refresh. It does not run when a refresh is sent.
     */
    protected void onFinish() {
        // nothing to do
    }

    @Override
    public final void onResponse(final JSONObject response) {
        Clog.d("Request: " + request.getLog());
        Clog.d("Response JSON:" + response.toString());

        // Stored outside the try so the value is in place even if parseProtocol or parseStore
        // fails.
        jsonResponse = response;

        // The order matters: processData and processResponse may read protocol and dataStore,
        // which are only valid once the first two steps have finished.
        try {
            // parse protocol
            parseProtocol(response);
            // parse data store
            dataStore = parseStore(response);
            // process data
            processData(response);
            // process response
            processResponse();

        } catch (Exception e) {
            Clog.e(String.format("Process response failed: %s", e.getMessage()));
            // triggerError builds an error without a networkResponse, so it never starts a
            // refresh. It runs processError and onFinish itself.
            triggerError("Failed to process response.", e);
            // The return stops onFinish from running a second time, since the error path has
            // already called it.
            return;
        }

        onFinish();
    }

    @Override
    public final void onErrorResponse(VolleyError error) {
        Clog.e("Request: " + request.getLog());
        // networkResponse is null when no HTTP reply arrived, which includes every error made by
        // triggerError.
        Clog.e("Response code: "
                + (error.networkResponse == null ? "N/A" : error.networkResponse.statusCode));
        Clog.e("Error message:" + error.getMessage());

        // refresh session if necessary
        if (attemptToRefreshSession(error)) {
            Clog.e("To refresh session");
            // From here on, this handler calls neither processError nor onFinish for the failed
            // request; the wrapper request takes over.
            CupRequest refreshRequest = request.refreshSessionWrapper();
            // The wrapper goes on the same queue as the failed request.
            refreshRequest.send(request.getQueue());
        } else {
            Clog.e("Don't refresh session, go to process error.");
            processError(error);
            onFinish();
        }
    }

    // subclass to implement
    protected abstract void processResponse();
    /**
     * Called at most once per error that does not lead to a refresh. It also receives failures
     * thrown while processing a successful reply.
     */
    protected abstract void processError(VolleyError error);

    public void setRequest(CupRequest request) {
        this.request = request;
    }

    /**
     * All three conditions must hold. Examples: 401 with isAttemptSession() true gives true; 403
     * gives false; an error with no HTTP reply gives false. The null check comes first, so
     * statusCode is never read from a null response.
     */
    public boolean attemptToRefreshSession(VolleyError error) {
        return error.networkResponse != null
                && request.isAttemptSession()
                && HttpStatus.SC_UNAUTHORIZED == error.networkResponse.statusCode;
    }

    /**
     * The error carries only a message and no network response, so onErrorResponse always reports
     * it through processError and onFinish.
     */
    protected void triggerError(String message) {
        VolleyError error = new VolleyError(message);
        onErrorResponse(error);
    }

    /**
     * Keeps the cause, so processError can see the original exception through the VolleyError.
     */
    protected void triggerError(String message, Throwable e) {
        VolleyError error = new VolleyError(message, e);
        onErrorResponse(error);
    }

    private void parseProtocol(JSONObject response) {
        // optInt returns 0 instead of throwing when "protocol" is missing.
        protocol = response.optInt("protocol");
    }

    /**
     * Each map is parsed on its own, and a missing key adds an empty list. A JSONException from
     * any parser aborts the whole store and reaches the catch in onResponse.
     */
    private DataStore parseStore(JSONObject response) throws JSONException {
        Proto.DataHolder.Builder dataBuilder = Proto.DataHolder.newBuilder();
        dataBuilder.addAllPhoto(parsePhotoMap(response));
        dataBuilder.addAllUser(parseUserMap(response));
        dataBuilder.addAllPost(parsePostMap(response));
        dataBuilder.addAllLogo(parseLogoMap(response));
        dataBuilder.addAllBrand(parseBrandMap(response));

        dataBuilder.addAllImage(parseImageMap(response));
        dataBuilder.addAllSticker(parseStickerMap(response));
        dataBuilder.addAllBlink(parseBlinkMap(response));
        dataBuilder.addAllAlbum(parseAlbumMap(response));
        dataBuilder.addAllChop(parseChopMap(response));
        dataBuilder.addAllReply(parseReplyMap(response));
        dataBuilder.addAllTopic(parseTopicMap(response));
        dataBuilder.addAllChannel(parseChannelMap(response));
        dataBuilder.addAllSalon(parseSalonMap(response));
        return new DataStore(dataBuilder.build());
    }

    /**
     * Each key of the "photos" object is passed to the parser as the photo id, together with that
     * entry's body.
     */
    private static List<Proto.Photo> parsePhotoMap(JSONObject response) {
        final List<Proto.Photo> photos = new ArrayList<Proto.Photo>();
        final JSONObject object = response.optJSONObject("photos");
        if (null != object) {
            final List<Pair<String, JSONObject>> pairs = getSubJsons(object);
            for (Pair<String, JSONObject> pair : pairs) {
                final String id = pair.first;
                final Proto.Photo photo = ProtoParser.parsePhoto(pair.second, id);
                photos.add(photo);
            }
        }
        return photos;
    }

    /**
     * Only the entry body reaches parseSalon; the map key is not passed to it.
     */
    private static List<Proto.Salon> parseSalonMap(JSONObject response) {
        final List<Proto.Salon> rlts = new ArrayList<Proto.Salon>();
        final JSONObject object = response.optJSONObject(KEY_SALONS);
        if (null != object) {
            final List<Pair<String, JSONObject>> pairs = getSubJsons(object);
            for (Pair<String, JSONObject> pair : pairs) {
                final String id = pair.first;
                final Proto.Salon rlt = ProtoParser.parseSalon(pair.second);
                rlts.add(rlt);
            }
        }
        return rlts;
    }

    /**
     * As with salons, only the entry body of "users" is parsed; the key is not passed on.
     */
    private static List<Proto.User> parseUserMap(JSONObject response) {
        final List<Proto.User> users = new ArrayList<Proto.User>();
        final JSONObject object = response.optJSONObject("users");
        if (null != object) {
            final List<Pair<String, JSONObject>> pairs = getSubJsons(object);
            for (Pair<String, JSONObject> pair : pairs) {
                final Proto.User user = ProtoParser.parseUser(pair.second);
                users.add(user);
            }
        }
        return users;
    }

    /**
     * Reads the object under KEY_POSTS_REF ("references") and parses each entry body into a Post.
     */
    private static List<Proto.Post> parsePostMap(JSONObject response) {
        final List<Proto.Post> posts = new ArrayList<Proto.Post>();
        final JSONObject object = response.optJSONObject(KEY_POSTS_REF);
        if (null != object) {
            final List<Pair<String, JSONObject>> pairs = getSubJsons(object);
            for (Pair<String, JSONObject> pair : pairs) {
                final Proto.Post post = ProtoParser.parsePost(pair.second);
                posts.add(post);
            }
        }
        return posts;
    }

    /**
     * Like photos, each key of "images" becomes the id passed to parseImage.
     */
    private static List<Proto.Image> parseImageMap(JSONObject response) {
        final List<Proto.Image> images = new ArrayList<Proto.Image>();
        final JSONObject object = response.optJSONObject("images");
        if (null != object) {
            final List<Pair<String, JSONObject>> pairs = getSubJsons(object);
            for (Pair<String, JSONObject> pair : pairs) {
                final String id = pair.first;
                final Proto.Image image = ProtoParser.parseImage(pair.second, id);
                images.add(image);
            }
        }
        return images;
    }

    /**
     * Merges two maps into one list, with blink_refs entries first and sticker_refs entries after.
     * For example, blink_refs {a} and sticker_refs {b} give [a, b]. The early return gives the
     * same empty list that falling through would.
     */
    private static List<Proto.Sticker> parseStickerMap(JSONObject response) {
        final List<Proto.Sticker> stickers = new ArrayList<Proto.Sticker>();
        final JSONObject stickerObject = response.optJSONObject("sticker_refs");
        final JSONObject blinkObject = response.optJSONObject("blink_refs");

        if (null == stickerObject && null == blinkObject)
            return stickers;

        // The same blink_refs entries are parsed again by parseBlinkMap, so each one ends up in
        // the store both as a Sticker and as a Blink.
        if (null != blinkObject) {
            final List<Pair<String, JSONObject>> pairs = getSubJsons(blinkObject);
            for (Pair<String, JSONObject> pair : pairs) {
                final String id = pair.first;
                final Proto.Sticker sticker = ProtoParser.parseSticker(pair.second, id);
                stickers.add(sticker);
            }
        }

        if (null != stickerObject) {
            final List<Pair<String, JSONObject>> pairs = getSubJsons(stickerObject);
            for (Pair<String, JSONObject> pair : pairs) {
                final String id = pair.first;
                final Proto.Sticker sticker = ProtoParser.parseSticker(pair.second, id);
                stickers.add(sticker);
            }
        }
        return stickers;
    }

    /**
     * Parses blink_refs, keyed by id, into Blink messages; each map key is passed as the id.
     */
    private static List<Proto.Blink> parseBlinkMap(JSONObject response) {
        final List<Proto.Blink> blinks = new ArrayList<Proto.Blink>();
        final JSONObject object = response.optJSONObject("blink_refs");
        if (null != object) {
            final List<Pair<String, JSONObject>> pairs = getSubJsons(object);
            for (Pair<String, JSONObject> pair : pairs) {
                final String id = pair.first;
                final Proto.Blink blink = ProtoParser.parseBlink(pair.second, id);
                blinks.add(blink);
            }
        }
        return blinks;
    }


    /**
     * Parses "album_refs"; only the entry body reaches the parser.
     */
    private static List<Proto.Album> parseAlbumMap(JSONObject response) {
        final List<Proto.Album> albums = new ArrayList<Proto.Album>();
        final JSONObject object = response.optJSONObject("album_refs");
        if (null != object) {
            final List<Pair<String, JSONObject>> pairs = getSubJsons(object);
            for (Pair<String, JSONObject> pair : pairs) {
                final Proto.Album album = ProtoParser.parseAlbum(pair.second);
                albums.add(album);
            }
        }
        return albums;
    }

    /**
     * Parses "logos", passing each map key as the logo id.
     */
    private static List<Proto.Logo> parseLogoMap(JSONObject response) {
        final List<Proto.Logo> logos = new ArrayList<Proto.Logo>();
        final JSONObject object = response.optJSONObject("logos");
        if (null != object) {
            final List<Pair<String, JSONObject>> pairs = getSubJsons(object);
            for (Pair<String, JSONObject> pair : pairs) {
                final String id = pair.first;
                final Proto.Logo logo = ProtoParser.parseLogo(pair.second, id);
                logos.add(logo);
            }
        }
        return logos;
    }

    /**
     * Reads the camel-case key "brandReferences", unlike the snake_case "_refs" keys used for the
     * other maps.
     */
    private static List<Proto.Brand> parseBrandMap(JSONObject response)
            throws JSONException {
        final List<Proto.Brand> brands = new ArrayList<Proto.Brand>();
        final JSONObject object = response.optJSONObject("brandReferences");
        if (null != object) {
            final List<Pair<String, JSONObject>> pairs = getSubJsons(object);
            for (Pair<String, JSONObject> pair : pairs) {
                final Proto.Brand brand = ProtoParser.parseBrand(pair.second);
                brands.add(brand);
            }
        }
        return brands;
    }

    /**
     * Parses "chop_refs"; only the entry body reaches the parser.
     */
    private static List<Proto.Chop> parseChopMap(JSONObject response)
            throws JSONException {
        final List<Proto.Chop> chops = new ArrayList<Proto.Chop>();
        final JSONObject object = response.optJSONObject("chop_refs");
        if (null != object) {
            final List<Pair<String, JSONObject>> pairs = getSubJsons(object);
            for (Pair<String, JSONObject> pair : pairs) {
                final Proto.Chop chop = ProtoParser.parseChop(pair.second);
                chops.add(chop);
            }
        }
        return chops;
    }

    /**
     * Parses the map under KEY_REPLYS ("reply_refs").
     */
    private static List<Proto.Reply> parseReplyMap(JSONObject response) throws JSONException {
        final List<Proto.Reply> replys = new ArrayList<Proto.Reply>();
        final JSONObject object = response.optJSONObject(KEY_REPLYS);
        if (null != object) {
            List<Pair<String, JSONObject>> pairs = getSubJsons(object);
            for (Pair<String, JSONObject> pair : pairs) {
                Proto.Reply reply = ProtoParser.parseReply(pair.second);
                replys.add(reply);
            }
        }
        return replys;
    }

    /**
     * Parses "topic_refs"; only the entry body reaches the parser.
     */
    private static List<Proto.Topic> parseTopicMap(JSONObject response) throws JSONException {
        final List<Proto.Topic> topics = new ArrayList<Proto.Topic>();
        final JSONObject object = response.optJSONObject("topic_refs");
        if (null != object) {
            List<Pair<String, JSONObject>> pairs = getSubJsons(object);
            for (Pair<String, JSONObject> pair : pairs) {
                Proto.Topic topic = ProtoParser.parseTopic(pair.second);
                topics.add(topic);
            }
        }
        return topics;
    }

    /**
     * Parses "channel_refs" through ProtoParser.parserChannel.
     */
    private static List<Proto.Channel> parseChannelMap(JSONObject response) throws JSONException {
        final List<Proto.Channel> channels = new ArrayList<Proto.Channel>();
        final JSONObject object = response.optJSONObject("channel_refs");
        if (null != object) {
            List<Pair<String, JSONObject>> pairs = getSubJsons(object);
            for (Pair<String, JSONObject> pair : pairs) {
                Proto.Channel channel = ProtoParser.parserChannel(pair.second);
                channels.add(channel);
            }
        }
        return channels;
    }

    /**
     * Returns one pair for every key, in the order keys() yields them. A value that is not a JSON
     * object gives a null second element, and the pair is still added.
     */
    private static List<Pair<String, JSONObject>> getSubJsons(JSONObject parentJson) {
        final List<Pair<String, JSONObject>> rlts = new ArrayList<Pair<String, JSONObject>>();
        Iterator<String> iter = parentJson.keys();
        while (iter.hasNext()) {
            String key = iter.next();
            JSONObject json = parentJson.optJSONObject(key);
            rlts.add(Pair.create(key, json));
        }
        return rlts;
    }
}
