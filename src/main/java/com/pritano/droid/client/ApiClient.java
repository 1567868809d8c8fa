/*
 * Acts as the app's gateway to the server: each request method builds a Url through Url.builder(),
 * adds an optional JSON body, and hands both to an ApiRequest that is queued on the one Volley
 * RequestQueue this instance owns. Results reach the caller only through the callback passed in,
 * never as return values. Login state lives in a private SharedPreferences file holding a numeric
 * uid, a session token and an optional persist token. isLoggedIn and the getters read that state,
 * while storeLoginData, updateSessionData and logout2 write it. Every ApiRequest is tagged
 * AuthType.FREE or AuthType.REQUIRED_SESSION and receives this client, so code in this package can
 * reach the package-private session writers.
 */
package com.pritano.droid.client;

import android.annotation.SuppressLint;
import android.content.SharedPreferences;
import android.os.Build;

import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.pritano.droid.base.BaseApplication;
import com.pritano.droid.base.Constants.ImageCategory;
import com.pritano.droid.base.Logger;
import com.pritano.droid.base.Proto.AuthType;
import com.pritano.droid.base.Proto.Objection;
import com.pritano.droid.base.Proto.Post;
import com.pritano.droid.base.Proto.Reply;
import com.pritano.droid.client.ProtoRequest.*;
import com.pritano.droid.client.Url.Builder;

import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A wrapper class that talks to the server and deals with authentication
 */
@SuppressLint("DefaultLocale")
public class ApiClient {

    /**
     * Page length sent as the limit parameter by most paged calls. getFollowers and getFollowing
     * hard-code the same 20 and getPostReplies uses 10, so changing this value leaves those three
     * unchanged.
     */
    private static final int PAGE_SIZE = 20;
    /**
     * Preferences file opened with mode 0 (Context.MODE_PRIVATE) by every session method. All
     * session reads and writes must use this same name to see one consistent record.
     */
    private static final String PREFS_NAME = "SessionData";
    /**
     * These three keys make up the whole stored session. updateSessionData looks up the two token
     * keys in its map directly, and storeLoginData reads the same spellings as literals, so
     * renaming a key changes what both accept.
     */
    private static final String KEY_UID = "uid";
    private static final String KEY_SESSION_TOKEN = "sessionToken";
    private static final String KEY_PERSIST_TOKEN = "persistToken";

    /**
     * Used as the Context for both the preferences file and the Volley queue.
     */
    private final BaseApplication app;
    private final RequestQueue requestQueue;

    public ApiClient(final BaseApplication app) {
        super();
        this.app = app;
        // Volley.newRequestQueue creates and starts a queue on each call. Because it runs once per
        // ApiClient, every method here shares this queue, and constructing several clients would
        // start several queues.
        this.requestQueue = Volley.newRequestQueue(this.app);
    }

    /**
     * Exposed so other code can add requests to the same queue instead of starting its own.
     */
    public RequestQueue getRequestQueue() {
        return requestQueue;
    }

    public void login(final String email, final String password, final String captcha,
                      final String token, final SimpleResponseHandler callback) {
        // Clearing first matters because storeLoginData refuses to write while isLoggedIn() is
        // true, so a leftover uid and session token would block new ones from being stored. It
        // also leaves the user logged out if this login fails.
        logout2();
        JSONObject body = new JSONObject();
        try {
            body.put("email", email);
            body.put("password", password);
            body.put("captcha", captcha);
            body.put("token", token);
        } catch (JSONException jsonex) {
            // The exception is logged and rethrown unchecked, so the caller sees the failure at
            // once and no request is queued.
            Logger.errorWithCaller(jsonex.toString());
            throw new RuntimeException(jsonex);
        }

        // Requests an idle window of 1*3600 = 3600 seconds and a persist lifetime of 5*365*24*3600
        // = 157,680,000 seconds. That product still fits in an int (limit about 2.1 billion), but
        // a span beyond about 68 years would overflow.
        final Url url = Url.builder()
                .setPath("/auth/sessions")
                .setIdle(1 * 3600)  // 1 hour
                .setPersist(5 * 365 * 24 * 3600)     // 5 years
                .build();

        // Tagged FREE because no session can exist at this point; the credentials in the body are
        // what authenticates the call.
        ApiRequest request = new ApiRequest(Method.POST, url, body, callback, AuthType.FREE, this);
        request.send(this.requestQueue);
    }

    // Return true if the user has successfully logged in
    public boolean isLoggedIn() {
        // getInt returns 0 for a missing key, so uid > 0 rejects an absent record. A uid with no
        // session token still counts as logged out.
        SharedPreferences settings = app.getSharedPreferences(PREFS_NAME, 0);
        int uid = settings.getInt(KEY_UID, 0);
        String sessionToken = settings.getString(KEY_SESSION_TOKEN, null);
        return uid > 0 && sessionToken != null;
    }

    public int getUid() {
        // Returns -1 as the logged-out value. A stored uid is only returned once isLoggedIn has
        // confirmed it is positive, so -1 cannot clash with a real one.
        if (!isLoggedIn()) {
            return -1;
        } else {
            SharedPreferences settings = app.getSharedPreferences(PREFS_NAME, 0);
            return settings.getInt(KEY_UID, 0);
        }
    }

    public String getSessionToken() {
        // Returns null whenever the record is incomplete: a stored session token with no positive
        // uid still yields null here.
        if (!isLoggedIn()) {
            return null;
        } else {
            SharedPreferences settings = app.getSharedPreferences(PREFS_NAME, 0);
            return settings.getString(KEY_SESSION_TOKEN, null);
        }
    }

    /**
     * Does not consult isLoggedIn, so it reports a stored persist token even when the uid or
     * session token is missing.
     */
    public boolean hasPersistToken() {
        SharedPreferences settings = app.getSharedPreferences(PREFS_NAME, 0);
        String persistToken = settings.getString(KEY_PERSIST_TOKEN, null);
        return persistToken != null;
    }

    public String getPersistToken() {
        if (!hasPersistToken()) {
            return null;
        } else {
            SharedPreferences settings = app.getSharedPreferences(PREFS_NAME, 0);
            return settings.getString(KEY_PERSIST_TOKEN, null);
        }
    }

    /**
     * Package-private, so only classes in com.pritano.droid.client can replace the stored tokens.
     * Returns true when at least one token key was present.
     */
    boolean updateSessionData(final Map<String, String> data) {
        Logger.debugWithCaller("Entering updateLoggedOnData()");
        // Rejecting updates when no session is stored means this method can only refresh an
        // existing login, never create one; storeLoginData handles new logins.
        if (data == null || !isLoggedIn()) {
            return false;
        }

        // A key that is present with a null value still counts, so such a map returns true even
        // though neither branch below writes anything.
        boolean needUpdate = data.containsKey(KEY_SESSION_TOKEN) || data.containsKey(KEY_PERSIST_TOKEN);
        Logger.debugWithCaller("needUpdate = " + needUpdate);

        if (!needUpdate) {
            return false;
        }

        SharedPreferences.Editor e = app.getSharedPreferences(PREFS_NAME, 0).edit();
        String sessionToken = data.get(KEY_SESSION_TOKEN);
        String persistToken = data.get(KEY_PERSIST_TOKEN);

        // Each token is replaced independently. For example, a map holding only sessionToken
        // updates that token and keeps the stored persist token as it was.
        if (sessionToken != null) {
            Logger.debugWithCaller("Session token updated");
            e.putString(KEY_SESSION_TOKEN, sessionToken);
        }

        if (persistToken != null) {
            Logger.debugWithCaller("Persist token updated");
            e.putString(KEY_PERSIST_TOKEN, persistToken);
        }

        // apply() updates the in-memory preferences at once and writes to disk in the background
        // without reporting a result. isLoggedIn and getSessionToken therefore see the new token
        // immediately, unlike the commit() calls elsewhere, which block and return success.
        e.apply();
        return true;
    }

    /**
     * Stores a fresh login taken from a decoded response map. The persist token is optional, but a
     * positive uid and a session token are required.
     */
    boolean storeLoginData(final Map<String, Object> data) {
        Logger.debugWithCaller("Entering onLogin()");
        if (data == null) {
            Logger.warnWithCaller("data is null");
            return false;
        }

        // These casts throw ClassCastException, rather than returning false, if the map holds
        // another type (a Long uid, for instance).
        Integer uid = (Integer) data.get("uid");
        String sessionToken = (String) data.get("sessionToken");
        String persistToken = (String) data.get("persistToken");

        // Refuses to overwrite an existing session and rejects an incomplete record. For example,
        // uid 0 with a valid token returns false and writes nothing.
        if (isLoggedIn() || uid == null || uid <= 0 || sessionToken == null) {
            Logger.warnWithCaller("data is invalid");
            return false;
        }

        SharedPreferences settings = app.getSharedPreferences(PREFS_NAME, 0);
        SharedPreferences.Editor editor = settings.edit();
        editor.putInt(KEY_UID, uid);
        editor.putString(KEY_SESSION_TOKEN, sessionToken);
        if (persistToken != null) {
            editor.putString(KEY_PERSIST_TOKEN, persistToken);
        }
        // commit() writes synchronously and returns whether the write succeeded, which becomes
        // this method's result.
        return editor.commit();
    }

    /**
     * Clears the session locally only; nothing is sent to the server. If the commit succeeds,
     * isLoggedIn and hasPersistToken both return false afterwards.
     */
    public boolean logout2() {
        Logger.debugWithCaller("Entering logout()");
        SharedPreferences settings = app.getSharedPreferences(PREFS_NAME, 0);
        SharedPreferences.Editor editor = settings.edit();
        editor.remove(KEY_UID);
        editor.remove(KEY_SESSION_TOKEN);
        editor.remove(KEY_PERSIST_TOKEN);
        return editor.commit();
    }

    public void checkNickAvailability(final String nick, final CheckAccountAvailabilityRequest callback) {
        String path = "/accounts/availability";
        // The nick travels as a query parameter. The call is FREE so it can run before any account
        // exists.
        Url url = Url.builder().setPath(path).addParam("nick", nick).build();
        ApiRequest request = new ApiRequest(Method.GET, url, null, callback, AuthType.FREE, this);
        request.send(this.requestQueue);
    }

    /**
     * Unlike login, this clears no stored session and asks for no idle or persist spans; it only
     * posts the new credentials with the captcha fields.
     */
    public void register(final String email, final String password, final String captcha,
                         final String token, final SignupRequest callback) {
        JSONObject body = new JSONObject();
        try {
            body.put("email", email);
            body.put("password", password);
            body.put("captcha", captcha);
            body.put("token", token);
        } catch (JSONException jsonex) {
            Logger.errorWithCaller(jsonex.toString());
            throw new RuntimeException(jsonex);
        }

        String path = "/accounts/users";
        final Url url = Url.builder().setPath(path).build();

        ApiRequest request = new ApiRequest(Method.POST, url, body, callback, AuthType.FREE, this);
        request.send(this.requestQueue);
    }

    public void changePassword(final String oldPassword, final String newPassword, final String captcha,
                               final String token, final StatusRequest callback) {
        // Requires a session, since the old password is checked for an account that is already
        // signed in.
        final Url url = Url.builder().setPath("/accounts/passwords").build();
        JSONObject body = new JSONObject();
        try {
            body.put("oldPassword", oldPassword);
            body.put("newPassword", newPassword);
            body.put("captcha", captcha);
            body.put("token", token);
        } catch (JSONException jsonex) {
            Logger.errorWithCaller(jsonex.toString());
            throw new RuntimeException(jsonex);
        }

        ApiRequest request = new ApiRequest(Method.PUT, url, body, callback, AuthType.REQUIRED_SESSION, this);
        request.send(this.requestQueue);
    }

    public void findPassword(final String email, final String captcha, final String token,
                             final StatusRequest callback) {
        final Url url = Url.builder().setPath("/accounts/passwords/find").build();
        JSONObject body = new JSONObject();
        try {
            body.put("email", email);
            body.put("captcha", captcha);
            body.put("token", token);
        } catch (JSONException jsonex) {
            // Unlike the other body builders, a JSON failure here is only logged, and the request
            // is still sent with whatever fields were set.
            Logger.errorWithCaller(jsonex.toString());
        }

        // FREE, so it can be called while logged out.
        ApiRequest request = new ApiRequest(Method.PUT, url, body, callback, AuthType.FREE, this);
        request.send(this.requestQueue);
    }

    public void authorizeUpload(final ImageCategory cat, final PostTokenRequest callback) {
        // The category's getName() is formatted into the path, so each ImageCategory gets its own
        // authorize endpoint.
        Url url = Url.builder().setPathFormat("/api/upload/%s/authorize", cat.getName()).build();
        ApiRequest request = new ApiRequest(Method.GET, url, null, callback, AuthType.REQUIRED_SESSION, this);
        // Only this request and fetchCaptcha turn refreshable off; every other request keeps
        // ApiRequest's default.
        request.setRefreshable(false);
        request.send(this.requestQueue);
    }

    public void submitUploadPhotos(ImageCategory cat, List<String> photos, StatusRequest callback) {
        // Uses the same path that authorizeUpload reads with GET, but sends a DELETE whose body
        // carries the photo list.
        Url url = Url.builder().setPathFormat("/api/upload/%s/authorize", cat.getName()).build();
        JSONObject body = new JSONObject();
        try {
            // The JSONArray collection constructor keeps the list order. An empty list sends an
            // empty array.
            body.put("photos", new JSONArray(photos));
        } catch (JSONException jsonex) {
            Logger.errorWithCaller(jsonex.toString());
            throw new RuntimeException(jsonex);
        }

        ApiRequest request = new ApiRequest(Method.DELETE, url, body, callback, AuthType.REQUIRED_SESSION, this);
        request.send(this.requestQueue);
    }

    public void createPost(final Post post, final SubmitPostRequest callback) {
        Url url = Url.builder().setPath("/api/posts").build();
        // ProtoJsonMapper decides which Post fields go into the body; this method adds only the
        // path.
        JSONObject body = ProtoJsonMapper.postToJson(post);

        ApiRequest request = new ApiRequest(Method.POST, url, body, callback, AuthType.REQUIRED_SESSION, this);
        request.send(this.requestQueue);
    }

    public void createReply(final Reply reply, final SubmitReplyRequest callback) {
        // The owner parameter carries the post author's uid next to the post id in the path.
        // getPost, getPostReplies and the like calls send the same pair.
        Builder builder = Url.builder()
                .setPathFormat("/api/posts/%d/replies", reply.getPid())
                .setOwner(reply.getPostUid());
        // Both reply-to fields are required. A Reply with only one of them is posted without
        // either, which makes it a reply to the post itself.
        if (reply.hasReplytoId() && reply.hasReplytoUid()) {
            builder.setReplyToId(reply.getReplytoId());
            builder.setReplyToUid(reply.getReplytoUid());
        }
        Url url = builder.build();
        JSONObject body = ProtoJsonMapper.replyToJson(reply);

        ApiRequest request = new ApiRequest(Method.POST, url, body, callback, AuthType.REQUIRED_SESSION, this);
        request.send(this.requestQueue);
    }

    public void createReplyWithDesc(final long pid, final long postUid, final long replyToId,
                                    final long replyToUid, final String desc, final SubmitReplyRequest callback) {
        Builder builder = Url.builder().setPathFormat("/api/posts/%d/replies", pid).setOwner(postUid);
        // -1 means no reply target, and both values must differ from -1 for either to be sent. For
        // example, replyToId 55 with replyToUid -1 sends neither.
        if (-1 != replyToId && -1 != replyToUid) {
            builder.setReplyToId(replyToId);
            builder.setReplyToUid(replyToUid);
        }
        Url url = builder.build();
        JSONObject body = new JSONObject();
        try {
            // Only desc goes into the body; every other field comes from the URL.
            body.put("desc", desc);
        } catch (JSONException e) {
            throw new RuntimeException("Should not happend!");
        }

        ApiRequest request = new ApiRequest(Method.POST, url, body, callback, AuthType.REQUIRED_SESSION, this);
        request.send(this.requestQueue);
    }

    public void getActivityStream(Long after, final GetPostRequest callback) {
        Builder builder = Url.builder().setPath("/api/activitystream");
        if (after != null) {
            // The first page (after null) sends neither after nor limit, so the server's default
            // page size applies. Later pages send after plus PAGE_SIZE. Several other streams
            // below follow this same pattern.
            builder.setAfter(after).setLimit(PAGE_SIZE);
        }
        Url url = builder.build();
        ApiRequest request = new ApiRequest(Method.GET, url, null, callback, AuthType.REQUIRED_SESSION, this);
        request.send(this.requestQueue);
    }

    public void getLatestActivityStream(Long after, final GetPostRequest callback) {
        // Same paging rule as getActivityStream, against the latest-stream path.
        Builder builder = Url.builder().setPath("/api/activitystream/latest");
        if (after != null) {
            builder.setAfter(after).setLimit(PAGE_SIZE);
        }
        Url url = builder.build();
        ApiRequest request = new ApiRequest(Method.GET, url, null, callback, AuthType.REQUIRED_SESSION, this);
        request.send(this.requestQueue);
    }

    public void getPost(final long pid, final long postUid, final GetPostRequest callback) {
        Url url = Url.builder().setPathFormat("/api/posts/%d", pid).setOwner(postUid).build();
        ApiRequest request = new ApiRequest(Method.GET, url, null, callback, AuthType.REQUIRED_SESSION, this);
        request.send(this.requestQueue);
    }

    public void getTimelinePosts(final Long after, final long uid, final GetPostRequest callback) {
        // Unlike the activity streams, limit is sent on every page, including the first.
        Builder builder = Url.builder().setPathFormat("/api/timelines/%d/posts", uid);
        if (after != null) {
            builder.setAfter(after);
        }
        builder.setLimit(PAGE_SIZE);
        Url url = builder.build();
        ApiRequest request = new ApiRequest(Method.GET, url, null, callback, AuthType.REQUIRED_SESSION, this);
        request.send(this.requestQueue);
    }

    public void getTimelinePostCount(final int uid, final GetPostCountRequest callback) {
        Url url = Url.builder().setPathFormat("/api/timelines/%d/posts/count", uid).build();
        // One of the few read calls tagged FREE, so a post count can be fetched without a session.
        ApiRequest request = new ApiRequest(Method.GET, url, null, callback, AuthType.FREE, this);
        request.send(this.requestQueue);
    }

    public void getPostReplies(final long pid, final long postUid, final Long after, final GetReplyRequest callback) {
        // Replies are paged 10 at a time on every call, independent of PAGE_SIZE.
        Builder builder = Url.builder().setPathFormat("/api/posts/%d/replies", pid).
                setOwner(postUid).setLimit(10);
        if (after != null) {
            builder.setAfter(after);
        }

        Url url = builder.build();
        ApiRequest request = new ApiRequest(Method.GET, url, null, callback, AuthType.REQUIRED_SESSION, this);
        request.send(this.requestQueue);
    }

    public void likePost(final long pid, final long postUid, final GetUserListRequest callback) {
        // Like and unlike hit the same URL and differ only in the HTTP method (PUT here, DELETE in
        // unlikePost). getPostLikes reads the list with GET on that URL.
        Url url = Url.builder().setPathFormat("/api/posts/%d/likes", pid).setOwner(postUid).build();
        ApiRequest request = new ApiRequest(Method.PUT, url, null, callback, AuthType.REQUIRED_SESSION, this);
        request.send(this.requestQueue);
    }

    public void unlikePost(final long pid, final long postUid, final DislikePostRequest callback) {
        Url url = Url.builder().setPathFormat("/api/posts/%d/likes", pid).setOwner(postUid).build();
        ApiRequest request = new ApiRequest(Method.DELETE, url, null, callback, AuthType.REQUIRED_SESSION, this);
        request.send(this.requestQueue);
    }

    public void getProfile(final long uid, final GetProfileRequest callback) {
        // Reads any user's profile by uid. getMyProfile uses a fixed path instead and needs no
        // uid.
        Url url = Url.builder().setPathFormat("/api/profiles/%d", uid).build();
        ApiRequest request = new ApiRequest(Method.GET, url, null, callback, AuthType.REQUIRED_SESSION, this);
        request.send(this.requestQueue);
    }

    public void getMyProfile(final GetProfileRequest callback) {
        // Shares its path with updateProfile: GET reads the signed-in user's profile and PUT
        // replaces it.
        Url url = Url.builder().setPath("/api/profiles/information").build();
        ApiRequest request = new ApiRequest(Method.GET, url, null, callback, AuthType.REQUIRED_SESSION, this);
        request.send(this.requestQueue);
    }

    public void updateProfile(final long myUid, final JSONObject profileData, final StatusRequest callback) {
        Url url = Url.builder().setPath("/api/profiles/information").build();
        // profileData is sent exactly as given; myUid is not placed in the URL or the body.
        ApiRequest request = new ApiRequest(Method.PUT, url, profileData, callback, AuthType.REQUIRED_SESSION, this);
        request.send(this.requestQueue);
    }

    public void followUser(final long uid, final StatusRequest callback) {
        // followUser and unfollowUser share this URL and differ only in PUT versus DELETE.
        // getFollowing issues a GET on the same path.
        Url url = Url.builder().setPathFormat("/api/friends/%d/following", uid).build();
        ApiRequest request = new ApiRequest(Method.PUT, url, null, callback, AuthType.REQUIRED_SESSION, this);
        request.send(this.requestQueue);
    }

    public void unfollowUser(final long uid, final StatusRequest callback) {
        Url url = Url.builder().setPathFormat("/api/friends/%d/following", uid).build();
        ApiRequest request = new ApiRequest(Method.DELETE, url, null, callback, AuthType.REQUIRED_SESSION, this);
        request.send(this.requestQueue);
    }

    public void followChop(final long chopId, final StatusRequest callback) {
        // Same PUT/DELETE pairing as following a user, on the chop path. getChopFollowing reads
        // that path with GET.
        Url url = Url.builder().setPathFormat("/api/chops/%d/following", chopId).build();
        ApiRequest request = new ApiRequest(Method.PUT, url, null, callback, AuthType.REQUIRED_SESSION, this);
        request.send(this.requestQueue);
    }

    public void unfollowChop(final long chopId, final StatusRequest callback) {
        Url url = Url.builder().setPathFormat("/api/chops/%d/following", chopId).build();
        ApiRequest request = new ApiRequest(Method.DELETE, url, null, callback, AuthType.REQUIRED_SESSION, this);
        request.send(this.requestQueue);
    }

    public void getFollowers(int offset, final long uid, final GetUsersRequest callback) {
        Builder builder = Url.builder().setPathFormat("/api/friends/%d/followers", uid);
        // A non-negative offset sends offset plus a fixed limit of 20, while a negative offset
        // sends neither. For example, offset 40 asks for the entries after the first 40, and -1
        // leaves paging to the server.
        if (offset >= 0) {
            builder.setOffset(offset).setLimit(20);
        }
        Url url = builder.build();
        ApiRequest request = new ApiRequest(Method.GET, url, null, callback, AuthType.REQUIRED_SESSION, this);
        request.send(this.requestQueue);
    }

    public void getFollowerCount(final long uid, GetFollowerCountRequest callback) {
        // Count only; takes no paging parameters.
        Builder builder = Url.builder().setPathFormat("/api/friends/%d/followers/count", uid);
        Url url = builder.build();
        ApiRequest request = new ApiRequest(Method.GET, url, null, callback, AuthType.REQUIRED_SESSION, this);
        request.send(this.requestQueue);
    }

    public void getFollowing(int offset, final long uid, final GetUsersRequest callback) {
        Builder builder = Url.builder().setPathFormat("/api/friends/%d/following", uid);
        // Same offset rule as getFollowers, applied to the list of accounts this uid follows.
        if (offset >= 0) {
            builder.setOffset(offset).setLimit(20);
        }
        Url url = builder.build();
        ApiRequest request = new ApiRequest(Method.GET, url, null, callback, AuthType.REQUIRED_SESSION, this);
        request.send(this.requestQueue);
    }

    public void reset() {
    }

    public void getNotificationSummary(final GetNotificationSummaryRequest callback) {
        // A single summary request with no paging parameters.
        Url url = Url.builder().setPath("/api/notifications/summary").build();
        ApiRequest request = new ApiRequest(Method.GET, url, null, callback, AuthType.REQUIRED_SESSION, this);
        request.send(this.requestQueue);
    }

    public void getReplyNotifications(final Long after, final GetReplyNotificationRequest callback) {
        Builder builder = Url.builder().setPath("/api/notifications/replies");
        // after is optional, but limit is always sent. The likes, payment and featured streams
        // below follow the same rule.
        if (after != null) {
            builder.setAfter(after);
        }
        builder.setLimit(PAGE_SIZE);
        Url url = builder.build();
        ApiRequest request = new ApiRequest(Method.GET, url, null, callback, AuthType.REQUIRED_SESSION, this);
        request.send(this.requestQueue);
    }

    public void markReplyNotificationsRead(final StatusRequest callback) {
        // Each mark-read call is a body-less PUT on its notification type's read path.
        Url url = Url.builder().setPath("/api/notifications/replies/read").build();
        ApiRequest request = new ApiRequest(Method.PUT, url, null, callback, AuthType.REQUIRED_SESSION, this);
        request.send(this.requestQueue);
    }

    public void markOtherNotificationsRead(final StatusRequest callback) {
        Url url = Url.builder().setPath("/api/notifications/others/read").build();
        ApiRequest request = new ApiRequest(Method.PUT, url, null, callback, AuthType.REQUIRED_SESSION, this);
        request.send(this.requestQueue);
    }

    public void getLikeNotifications(final Long after, final GetLikeNotificationRequest callback) {
        Builder builder = Url.builder().setPath("/api/notifications/likes");
        if (after != null) {
            builder.setAfter(after);
        }
        builder.setLimit(PAGE_SIZE);
        Url url = builder.build();
        ApiRequest request = new ApiRequest(Method.GET, url, null, callback, AuthType.REQUIRED_SESSION, this);
        request.send(this.requestQueue);
    }

    public void markLikeNotificationsRead(final StatusRequest callback) {
        Url url = Url.builder().setPath("/api/notifications/likes/read").build();
        ApiRequest request = new ApiRequest(Method.PUT, url, null, callback, AuthType.REQUIRED_SESSION, this);
        request.send(this.requestQueue);
    }

    public void markRequestNotificationsRead(final StatusRequest callback) {
        Url url = Url.builder().setPath("/api/notifications/requests/read").build();
        ApiRequest request = new ApiRequest(Method.PUT, url, null, callback, AuthType.REQUIRED_SESSION, this);
        request.send(this.requestQueue);
    }

    public void getResponseNotifications(final Long after, final GetResponseNotificationRequest callback) {
        Builder builder = Url.builder().setPath("/api/notifications/responses");
        // Limit is sent only together with after, as in getActivityStream.
        if (after != null) {
            builder.setAfter(after).setLimit(PAGE_SIZE);
        }
        Url url = builder.build();
        ApiRequest request = new ApiRequest(Method.GET, url, null, callback, AuthType.REQUIRED_SESSION, this);
        request.send(this.requestQueue);
    }

    public void markResponseNotificationsRead(final StatusRequest callback) {
        Url url = Url.builder().setPath("/api/notifications/responses/read").build();
        ApiRequest request = new ApiRequest(Method.PUT, url, null, callback, AuthType.REQUIRED_SESSION, this);
        request.send(this.requestQueue);
    }

    public void fetchCaptcha(final CaptchaRequest callback) {
        // FREE, so a captcha can be fetched before logging in or registering.
        Url url = Url.builder().setPath("/captcha").build();
        ApiRequest request = new ApiRequest(Method.GET, url, null, callback, AuthType.FREE, this);
        // Refreshable is turned off here, as it is in authorizeUpload.
        request.setRefreshable(false);
        request.send(this.requestQueue);
    }

    public void getBrands(final GetAllBrandsRequest callback) {
        // Full brand list with no paging; getFeaturedBrands uses the same callback type for a
        // shorter list.
        Url url = Url.builder().setPath("/api/brands").build();
        ApiRequest request = new ApiRequest(Method.GET, url, null, callback, AuthType.REQUIRED_SESSION, this);
        request.send(this.requestQueue);
    }

    public void getBrandPosts(Long after, long bid, String sort, int offset, GetPostRequest callback) {
        Builder builder = Url.builder().setPathFormat("/api/brands/%d/posts", bid);
        // A sort replaces after-based paging: after is dropped whenever sort is set, while offset
        // still applies. For example, sort "hot" with after 123 and offset 40 sends offset=40,
        // sort=hot and limit=20, with no after.
        if (sort == null && after != null) {
            builder.setAfter(after);
        }
        if (offset >= 0) {
            builder.setOffset(offset);
        }
        if (sort != null) {
            builder.setSort(sort);
        }
        builder.setLimit(PAGE_SIZE);
        Url url = builder.build();
        ApiRequest request = new ApiRequest(Method.GET, url, null, callback, AuthType.REQUIRED_SESSION, this);
        request.send(this.requestQueue);
    }

    public void getFeaturedBrands(final GetAllBrandsRequest callback) {
        Url url = Url.builder().setPath("/api/brands/featured").build();
        ApiRequest request = new ApiRequest(Method.GET, url, null, callback, AuthType.REQUIRED_SESSION, this);
        request.send(this.requestQueue);
    }

    public void getPaymentSummary(PaymentSummaryRequest callback) {
        // Summary with no parameters; the timeline and payment notifications below are the paged
        // views.
        Url url = Url.builder().setPath("/api/payment/summary").build();
        ApiRequest request = new ApiRequest(Method.GET, url, null, callback, AuthType.REQUIRED_SESSION, this);
        request.send(this.requestQueue);
    }

    public void getPaymentTimeline(Long after, GetPaymentTimelineRequest callback) {
        // The limit is set before after, but both end up on the same built Url, so the order here
        // has no effect.
        Builder builder = Url.builder().setPath("/api/payment/timeline");
        builder.setLimit(PAGE_SIZE);
        if (after != null) {
            builder.setAfter(after);
        }
        ApiRequest request = new ApiRequest(Method.GET, builder.build(), null, callback, AuthType.REQUIRED_SESSION, this);
        request.send(this.requestQueue);
    }

    public void sendFeedback(String feedback, StatusRequest callback) {
        Url url = Url.builder().setPath("/api/feedbacks").build();
        JSONObject body = new JSONObject();
        try {
            // The client field is always the literal "android", so the server can tell this app's
            // feedback apart.
            body.put("client", "android");
            body.put("feedback", feedback);
        } catch (JSONException jsonex) {
            Logger.errorWithCaller(jsonex.toString());
            throw new RuntimeException(jsonex);
        }

        ApiRequest request = new ApiRequest(Method.POST, url, body, callback, AuthType.REQUIRED_SESSION, this);
        request.send(this.requestQueue);
    }

    public void submitObjection(Objection obj, StatusRequest callback) {
        Url url = Url.builder().setPath("/api/objections").build();
        // ProtoJsonMapper builds the body from the Objection, the same way createPost uses it for
        // a Post.
        JSONObject body = ProtoJsonMapper.objectionToJson(obj);

        ApiRequest request = new ApiRequest(Method.POST, url, body, callback, AuthType.REQUIRED_SESSION, this);
        request.send(this.requestQueue);
    }

    public void withdraw(String amount, String alipay, String name, WithDrawRequest callback) {
        JSONObject body = new JSONObject();
        try {
            // amount is sent as the caller's string, unchanged; no number parsing or rounding
            // happens here.
            body.put("amount", amount);
            body.put("alipay", alipay);
            body.put("name", name);
        } catch (JSONException jsonex) {
            Logger.errorWithCaller(jsonex.toString());
            throw new RuntimeException(jsonex);
        }

        Url url = Url.builder().setPath("/api/payment/withdraw").build();
        ApiRequest request = new ApiRequest(Method.POST, url, body, callback, AuthType.REQUIRED_SESSION, this);
        request.send(this.requestQueue);
    }

    public void getPaymentNotifications(Long after, String unread, PaymentChangedRequest callback) {
        Builder builder = Url.builder().setPath("/api/notifications/payment");
        builder.setLimit(PAGE_SIZE);
        if (after != null) {
            builder.setAfter(after);
        }
        // unread is passed through as a string and omitted when null.
        if (unread != null) {
            builder.setUnread(unread);
        }
        ApiRequest request = new ApiRequest(Method.GET, builder.build(), null, callback, AuthType.REQUIRED_SESSION, this);
        request.send(this.requestQueue);
    }

    public void getFeaturedActivityStream(Long after, GetPostRequest callback) {
        Builder builder = Url.builder().setPath("/api/activitystream/featured");
        if (after != null) {
            builder.setAfter(after);
        }
        builder.setLimit(PAGE_SIZE);
        ApiRequest request = new ApiRequest(Method.GET, builder.build(), null, callback, AuthType.REQUIRED_SESSION, this);
        request.send(this.requestQueue);
    }

    public void getPostLikes(Long after, long pid, long postUid, GetUsersRequest callback) {
        // Same URL as likePost and unlikePost, read with GET and paged by after with PAGE_SIZE.
        Builder b = Url.builder().setPathFormat("/api/posts/%d/likes", pid);
        b.setOwner(postUid);
        if (after != null) {
            b.setAfter(after);
        }
        b.setLimit(PAGE_SIZE);
        ApiRequest request = new ApiRequest(Method.GET, b.build(), null, callback, AuthType.REQUIRED_SESSION, this);
        request.send(this.requestQueue);
    }

    public void getModel(Long mid, GetModelDetailRequest callback) {
        // mid is boxed, and it is formatted into the path through %d.
        Url u = Url.builder().setPathFormat("/api/models/%d", mid).build();
        ApiRequest request = new ApiRequest(Method.GET, u, null, callback, AuthType.REQUIRED_SESSION, this);
        request.send(this.requestQueue);
    }

    /**
     * Inventory name filled into the %s of the posters path by getHomepagePosters.
     */
    private static final String INVENTORY_HOMEPAGE_TOP = "android-homepage-top";

    public void getHomepagePosters(GetPosterRequest callback) {
        Url u = Url.builder().setPathFormat("/api/inventories/%s/posters", INVENTORY_HOMEPAGE_TOP).build();
        ApiRequest request = new ApiRequest(Method.GET, u, null, callback, AuthType.REQUIRED_SESSION, this);
        request.send(this.requestQueue);
    }

    public void checkUpdate(String version, UpdateInfoRequest callback) {
        Builder builder = Url.builder().setPath("/selfupdate/check");
        // The builder's order and page setters carry the device's Android release string and a
        // fixed "a" alongside the app version.
        builder.setVersion(version);
        builder.setOrder(Build.VERSION.RELEASE);
        builder.setPage("a");

        Url url = builder.build();
        // Tagged REQUIRED_SESSION like most calls, so the update check goes through the same
        // session handling.
        ApiRequest request = new ApiRequest(Method.GET, url, null, callback, AuthType.REQUIRED_SESSION, this);
        request.send(this.requestQueue);
    }

    public void markPaymentNotificationsRead(StatusRequest callback) {
        Builder builder = Url.builder().setPath("/api/notifications/payment/read");
        ApiRequest request = new ApiRequest(Method.PUT, builder.build(), null, callback,
                AuthType.REQUIRED_SESSION, this);
        request.send(this.requestQueue);
    }

    public void getStickerCategories(GetStickerCategoryRequest callback) {
        // The sticker and bag calls below are parameterless GETs, except getBagStickers, which
        // puts the bag id in the path.
        Url u = Url.builder().setPath("/api/stickers/category").build();
        ApiRequest request = new ApiRequest(Method.GET, u, null, callback, AuthType.REQUIRED_SESSION, this);
        request.send(this.requestQueue);
    }

    public void getBagCatalog(GetBagCategoryRequest callback) {
        Url u = Url.builder().setPath("/api/bags/catalog").build();
        ApiRequest request = new ApiRequest(Method.GET, u, null, callback, AuthType.REQUIRED_SESSION, this);
        request.send(this.requestQueue);
    }

    public void getDefaultStickers(GetStickersRequest callback) {
        Url u = Url.builder().setPath("/api/stickers/default").build();
        ApiRequest request = new ApiRequest(Method.GET, u, null, callback, AuthType.REQUIRED_SESSION, this);
        request.send(this.requestQueue);
    }

    public void getBags(GetBagsRequest callback) {
        Url u = Url.builder().setPath("/api/bags").build();
        ApiRequest request = new ApiRequest(Method.GET, u, null, callback, AuthType.REQUIRED_SESSION, this);
        request.send(this.requestQueue);
    }

    public void getBagStickers(long bid, GetStickersRequest callback) {
        Url u = Url.builder().setPathFormat("/api/bags/%d/stickers", bid).build();
        ApiRequest request = new ApiRequest(Method.GET, u, null, callback, AuthType.REQUIRED_SESSION, this);
        request.send(this.requestQueue);
    }

    public void suggestChops(String input, GetChopsRequest callback) {
        Builder builder = Url.builder().setPath("/api/chops/suggest/typing");
        // Typing suggestions use the input parameter, while searchChops sends a full query through
        // setQuery on a different path.
        builder.setInput(input);
        Url u = builder.build();
        ApiRequest request = new ApiRequest(Method.GET, u, null, callback, AuthType.REQUIRED_SESSION, this);
        request.send(this.requestQueue);
    }

    public void searchChops(String query, GetChopsRequest callback) {
        Builder builder = Url.builder().setPath("/api/chops/search");
        builder.setQuery(query);
        Url u = builder.build();
        ApiRequest request = new ApiRequest(Method.GET, u, null, callback, AuthType.REQUIRED_SESSION, this);
        request.send(this.requestQueue);
    }

    public void getChopFollowing(int offset, int uid, GetChopsRequest callback) {
        // Uses the same path shape that followChop and unfollowChop write with PUT/DELETE, filled
        // here with the given uid and read with GET. A non-negative offset adds offset and
        // PAGE_SIZE.
        Builder builder = Url.builder().setPathFormat("/api/chops/%d/following", uid);
        if (offset >= 0) {
            builder.setOffset(offset).setLimit(PAGE_SIZE);
        }
        Url u = builder.build();
        ApiRequest request = new ApiRequest(Method.GET, u, null, callback, AuthType.REQUIRED_SESSION, this);
        request.send(this.requestQueue);
    }

    public void qqLogin(String openid, String access_token, QqLoginRequest callback) {
        Builder builder = Url.builder().setPath("/oauth/qq/token");
        // Same idle and persist spans as login. Unlike login, this does not call logout2 first and
        // is tagged REQUIRED_SESSION.
        builder.setIdle(1 * 3600) // 1 hour
                .setPersist(5 * 365 * 24 * 3600);     // 5 years
        Url url = builder.build();

        JSONObject data = new JSONObject();
        try {
            // openid and access_token are forwarded exactly as received from the caller.
            data.put("openid", openid);
            data.put("access_token", access_token);
        } catch (JSONException jsonex) {
            Logger.errorWithCaller(jsonex.toString());
            throw new RuntimeException(jsonex);
        }

        ApiRequest request = new ApiRequest(Method.POST, url, data, callback, AuthType.REQUIRED_SESSION, this);
        request.send(this.requestQueue);
    }

    public void weiboLogin(String openid, String access_token, QqLoginRequest callback) {
        // Mirrors qqLogin with another oauth path and the same QqLoginRequest callback type.
        Builder builder = Url.builder().setPath("/oauth/weibo/token");
        builder.setIdle(1 * 3600) // 1 hour
                .setPersist(5 * 365 * 24 * 3600);     // 5 years
        Url url = builder.build();

        JSONObject data = new JSONObject();
        try {
            data.put("openid", openid);
            data.put("access_token", access_token);
        } catch (JSONException jsonex) {
            Logger.errorWithCaller(jsonex.toString());
            throw new RuntimeException(jsonex);
        }

        ApiRequest request = new ApiRequest(Method.POST, url, data, callback, AuthType.REQUIRED_SESSION, this);
        request.send(this.requestQueue);
    }

    public void getActiveEvent(GetAlbumHistoryRequest callback) {
        // Single GET with no parameters; the result comes back through a GetAlbumHistoryRequest.
        Builder builder = Url.builder().setPath("/api/albums/active_event");
        Url u = builder.build();
        ApiRequest request = new ApiRequest(Method.GET, u, null, callback, AuthType.REQUIRED_SESSION, this);
        request.send(this.requestQueue);
    }

    public void getEventedAlbums(int offset, AlbumBaseRequest callback) {
        Builder builder = Url.builder().setPath("/api/albums/stream/evented");
        // Offset paging as in getFollowers, but the limit is PAGE_SIZE.
        if (offset >= 0) {
            builder.setOffset(offset).setLimit(PAGE_SIZE);
        }
        Url u = builder.build();
        ApiRequest request = new ApiRequest(Method.GET, u, null, callback, AuthType.REQUIRED_SESSION, this);
        request.send(this.requestQueue);
    }

    public void getFeaturedAlbums(int offset, AlbumBaseRequest callback) {
        Builder builder = Url.builder().setPath("/api/albums/stream/featured");
        // Same offset rule as getEventedAlbums, on the featured album stream.
        if (offset >= 0) {
            builder.setOffset(offset).setLimit(PAGE_SIZE);
        }
        Url u = builder.build();
        ApiRequest request = new ApiRequest(Method.GET, u, null, callback, AuthType.REQUIRED_SESSION, this);
        request.send(this.requestQueue);
    }

    public void getSubAlbums(long aid, AlbumBaseRequest callback) {
        // Sub-albums are fetched in one request with no paging.
        Builder builder = Url.builder().setPathFormat("/api/albums/%d/sub_albums", aid);
        Url u = builder.build();
        ApiRequest request = new ApiRequest(Method.GET, u, null, callback, AuthType.REQUIRED_SESSION, this);
        request.send(this.requestQueue);
    }

    public void getAlbumPosts(long aid, int offset, GetPostRequest callback) {
        Builder builder = Url.builder().setPathFormat("/api/albums/%d/posts", aid);
        // Non-negative offset pages the album's posts by PAGE_SIZE.
        if (offset >= 0) {
            builder.setOffset(offset).setLimit(PAGE_SIZE);
        }
        Url u = builder.build();
        ApiRequest request = new ApiRequest(Method.GET, u, null, callback, AuthType.REQUIRED_SESSION, this);
        request.send(this.requestQueue);
    }

    public void getChopPosts(Long after, long chopId, GetPostRequest callback) {
        Builder builder = Url.builder().setPathFormat("/api/chops/%d/posts", chopId);
        // Limit is sent only with after, so the first page uses the server default.
        if (after != null) {
            builder.setAfter(after).setLimit(PAGE_SIZE);
        }
        ApiRequest request = new ApiRequest(Method.GET, builder.build(), null, callback, AuthType.REQUIRED_SESSION, this);
        request.send(this.requestQueue);
    }

    public void getChop(long chopId, GetChopRequest callback) {
        // Plain read of one chop; getChopFollowers below lists its followers without paging.
        Builder builder = Url.builder().setPathFormat("/api/chops/%d", chopId);
        ApiRequest request = new ApiRequest(Method.GET, builder.build(), null, callback, AuthType.REQUIRED_SESSION, this);
        request.send(this.requestQueue);
    }

    public void getChopFollowers(long chopId, GetUsersRequest callback) {
        Builder builder = Url.builder().setPathFormat("/api/chops/%d/followers", chopId);
        ApiRequest request = new ApiRequest(Method.GET, builder.build(), null, callback, AuthType.REQUIRED_SESSION, this);
        request.send(this.requestQueue);
    }

    public void getLabelPosts(String label, Long after, GetPostRequest callback) {
        Builder builder = Url.builder().setPath("/api/posts/stream/label");
        // label and after are each optional. With both null, the request carries only the path.
        if (label != null) {
            builder.setLabel(label);
        }
        if (after != null) {
            builder.setAfter(after).setLimit(PAGE_SIZE);
        }
        ApiRequest request = new ApiRequest(Method.GET, builder.build(), null, callback, AuthType.REQUIRED_SESSION, this);
        request.send(this.requestQueue);
    }

    public void searchAccounts(String query, GetUsersRequest callback) {
        Builder builder = Url.builder().setPath("/accounts/search");
        // Account search; no paging parameters are sent.
        builder.setQuery(query);
        ApiRequest request = new ApiRequest(Method.GET, builder.build(), null, callback, AuthType.REQUIRED_SESSION, this);
        request.send(this.requestQueue);
    }

    public void getOtherNotifications(Long after, GetNotificationRequest callback) {
        Builder builder = Url.builder().setPath("/api/notifications/others");
        // First page without after also omits limit, as in getActivityStream.
        if (after != null) {
            builder.setAfter(after).setLimit(PAGE_SIZE);
        }
        ApiRequest request = new ApiRequest(Method.GET, builder.build(), null, callback, AuthType.REQUIRED_SESSION, this);
        request.send(this.requestQueue);
    }

    public void getSuggestedFriends(GetUsersRequest callback) {
        // Suggestions come back as one list with no paging.
        Builder builder = Url.builder().setPath("/api/friends/suggest");
        ApiRequest request = new ApiRequest(Method.GET, builder.build(), null, callback, AuthType.REQUIRED_SESSION, this);
        request.send(this.requestQueue);
    }

    public void getTopic(long topicId, GetTopicRequest callback) {
        Builder builder = Url.builder().setPathFormat("/api/topics/%d", topicId);
        ApiRequest request = new ApiRequest(Method.GET, builder.build(), null, callback, AuthType.REQUIRED_SESSION, this);
        request.send(this.requestQueue);
    }

    public void getTopicPosts(Long after, long topicId, GetPostRequest callback) {
        // Same after-plus-limit rule as getChopPosts, for a topic's posts.
        Builder builder = Url.builder().setPathFormat("/api/topics/%d/posts", topicId);
        if (after != null) {
            builder.setAfter(after).setLimit(PAGE_SIZE);
        }
        ApiRequest request = new ApiRequest(Method.GET, builder.build(), null, callback, AuthType.REQUIRED_SESSION, this);
        request.send(this.requestQueue);
    }

    public void getDummyUsers(GetUsersRequest callback) {
        Builder builder = Url.builder().setPath("/admin/dummyusers");
        ApiRequest request = new ApiRequest(Method.GET, builder.build(), null, callback, AuthType.REQUIRED_SESSION, this);
        // The only request in this class that adds an extra header on top of the session handling.
        request.addHeader("admin-token", "ADMIN_TOKEN_PLACEHOLDER");
        request.send(this.requestQueue);
    }

    public void deletePost(long pid, StatusRequest callback) {
        // Unlike getPost, no owner parameter is sent; the post id alone identifies what to delete.
        Url url = Url.builder().setPathFormat("/api/posts/%d", pid).build();
        ApiRequest request = new ApiRequest(Method.DELETE, url, null, callback, AuthType.REQUIRED_SESSION, this);
        request.send(this.requestQueue);
    }

    public void getSplashAlbums(AlbumBaseRequest callback) {
        // Parameterless GET that reuses AlbumBaseRequest, like the evented and featured album
        // streams.
        Builder builder = Url.builder().setPath("/api/albums/active_splash");
        Url u = builder.build();
        ApiRequest request = new ApiRequest(Method.GET, u, null, callback, AuthType.REQUIRED_SESSION, this);
        request.send(this.requestQueue);
    }
}
