/*
 * Builds the app's HTTP API calls and keeps the signed-in session in the private "SessionData"
 * SharedPreferences file. A request method puts together a Query (a path plus optional parameters
 * such as after, offset, limit or owner) and, where needed, a JSONObject body. It wraps them in a
 * CupRequest with a Volley method constant, the caller's handler and an AuthType, then sends it on
 * the RequestQueue created in the constructor. Results come back only through the handlers,
 * asynchronously. The session methods read and write uid, session token and persist token: login()
 * clears them before it authenticates, while the package-private onLogin and updateLoggedOnData
 * store what the server returns.
 */
package com.pritano.droid.client;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.SharedPreferences;

import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.pritano.droid.base.BaseApplication;
import com.pritano.droid.base.Clog;
import com.pritano.droid.base.Constants.ImageCategory;
import com.pritano.droid.base.Proto;
import com.pritano.droid.base.Proto.Objection;
import com.pritano.droid.base.Proto.Post;
import com.pritano.droid.base.Proto.Reply;
import com.pritano.droid.client.ProtoResponseHandler.GetAlbumBaseHandler;
import com.pritano.droid.client.ProtoResponseHandler.GetBagCategoryHandler;
import com.pritano.droid.client.ProtoResponseHandler.GetBagsHandler;
import com.pritano.droid.client.ProtoResponseHandler.GetChannelHandler;
import com.pritano.droid.client.ProtoResponseHandler.GetChopHandler;
import com.pritano.droid.client.ProtoResponseHandler.GetChopsHandler;
import com.pritano.droid.client.ProtoResponseHandler.GetModelDetailHandler;
import com.pritano.droid.client.ProtoResponseHandler.GetNotificationHandler;
import com.pritano.droid.client.ProtoResponseHandler.GetPersonalProfileHandler;
import com.pritano.droid.client.ProtoResponseHandler.GetPostCountResponseHandler;
import com.pritano.droid.client.ProtoResponseHandler.GetPosterHandler;
import com.pritano.droid.client.ProtoResponseHandler.GetPostersHandler;
import com.pritano.droid.client.ProtoResponseHandler.GetPostsHandler;
import com.pritano.droid.client.ProtoResponseHandler.GetSalonsHandler;
import com.pritano.droid.client.ProtoResponseHandler.GetShareHandler;
import com.pritano.droid.client.ProtoResponseHandler.GetStickerCategoryHandler;
import com.pritano.droid.client.ProtoResponseHandler.GetStickersHandler;
import com.pritano.droid.client.ProtoResponseHandler.GetTopicHandler;
import com.pritano.droid.client.ProtoResponseHandler.GetTopicsHandler;
import com.pritano.droid.client.ProtoResponseHandler.GetUpdateInfoHandler;
import com.pritano.droid.client.ProtoResponseHandler.GetUsersHandler;
import com.pritano.droid.client.ProtoResponseHandler.QqLoginHandler;
import com.pritano.droid.client.ProtoResponseHandler.StatusResponseHandler;
import com.pritano.droid.client.Query.QueryBuilder;

import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Turns off Android Lint's DefaultLocale check for the whole class. That check flags String.format
 * calls made without an explicit Locale, such as the one that builds the reply path in
 * submitReply(Reply).
 */
@SuppressLint("DefaultLocale")
public class CupClient {
    
    /**
     * One Volley queue per client, built in the constructor. The request methods below send their
     * CupRequest here, and getQueue exposes it so other code can add requests to the same queue.
     */
    private final RequestQueue queue;
    /**
     * Supplies the version and device id strings and the SharedPreferences that hold the session.
     * It is also the context the Volley queue is created from.
     */
    private final BaseApplication application;

    /**
     * Name of the private preferences file that holds the session. The next three constants are
     * the keys inside it, and logout() removes exactly those three.
     */
    private static final String SessionName = "SessionData";
    private static final String SessionUserID = "uid";
    private static final String SessionToken = "sessionToken";
    private static final String SessionPersist = "persistToken";
    /**
     * Inventory name placed into the posters path by getPosters.
     */
    private static final String InventoriesName = "android-homepage-top";
    /**
     * Page size sent as the limit parameter by the paginated requests, for example 20 posts per
     * activity-stream page.
     */
    private static final int DEFAULT_LIMIT = 20;
    /**
     * Evaluates to 21 and is used only by getMyPosts, which asks for one item more per page than
     * the other lists do.
     */
    private static final int MINE_DEFAULT_LIMIT = DEFAULT_LIMIT + 1;

    /**
     * The queue is created once here, so every request made through this client instance shares
     * the same queue, its dispatch threads and its cache.
     */
    public CupClient(BaseApplication application) {
        this.application = application;
        queue = Volley.newRequestQueue(application);
    }

    public RequestQueue getQueue() {
        return queue;
    }

    /**
     * Returns the version string held by the application object as it is.
     */
    public String gerVersion() {
        return this.application.version;
    }

    public String getDeviceId() {
        return this.application.deviceId;
    }

    /**
     * logout() runs first because onLogin stores data only while loggedOn() is false. If an older
     * uid and token were still stored, the new session returned for this login would be rejected.
     */
    public void login(String nick, String password, String captcha, String captchaToken, final LoginResponseHandler handler) {

        // logout before every loggin in attempt
        logout();
        // build the request
        JSONObject data = new JSONObject();
        // The keys are non-null literals and the values are strings, so org.json does not raise an
        // exception here in practice. The catch still logs and rethrows unchecked because put
        // declares JSONException.
        try {
            // The nick parameter is sent under the "email" key. The captcha answer and its token
            // travel in the same body as the credentials.
            data.put("email", nick);
            data.put("password", password);
            data.put("captcha", captcha);
            data.put("token", captchaToken);
        } catch (JSONException e) {
            Clog.e(e.toString());
            throw new RuntimeException(e);
        }
        // Idle is 3600. Persist is 60*60*24*365*5, which int arithmetic evaluates to 157,680,000
        // without overflow: 86,400 a day, times 365 days, times 5. Both values are set on the
        // query for the session the server creates.
        Query query = Query.newBuilder()
                .setPath("/auth/sessions")
                .setIdle(3600)
                .setPersist(60 * 60 * 24 * 365 * 5)
                .build();
        // Sent as AuthType.FREE, which matches the state right after logout(), when no token is
        // stored. The handler is the only place the outcome is reported.
        CupRequest request = new CupRequest(
                Method.POST,
                query,
                data,
                handler,
                Proto.AuthType.FREE,
                this
        );
        request.send(queue);
    }

    /**
     * Missing keys read as uid 0 and token null, so a fresh install reports false. A positive uid
     * and a non-null token are both required, and the persist token plays no part: uid 42 without
     * a token still gives false.
     */
    public boolean loggedOn() {
        SharedPreferences session = application.getSharedPreferences(SessionName, Activity.MODE_PRIVATE);
        int userid = session.getInt(SessionUserID, 0);
        String sessionToken = session.getString(SessionToken, null);
        if (userid > 0 && sessionToken != null) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Returns -1 when loggedOn() fails, instead of the stored default 0. Any uid it does return is
     * positive, because loggedOn() already required that.
     */
    public int getLoggedOnUserId() {
        if (!loggedOn()) {
            return -1;
        } else {
            return application.getSharedPreferences(SessionName, Activity.MODE_PRIVATE).getInt(SessionUserID, 0);
        }
    }

    /**
     * Returns null whenever loggedOn() fails, even if a token string is stored next to a missing
     * or zero uid.
     */
    public String loggedOnSessionToken() {
        if (loggedOn()) {
            SharedPreferences session = application.getSharedPreferences(SessionName, Activity.MODE_PRIVATE);
            return session.getString(SessionToken, null);
        } else {
            return null;
        }
    }

    /**
     * Checks only that a persist token is stored. Unlike loggedOn(), it does not look at the uid
     * or the session token.
     */
    public boolean loggonOnPersist() {
        SharedPreferences session = application.getSharedPreferences(SessionName, Activity.MODE_PRIVATE);
        return (session.getString(SessionPersist, null) != null);
    }

    /**
     * Same pattern as loggedOnSessionToken: null unless loggonOnPersist() finds the key, otherwise
     * the stored string.
     */
    public String loggedOnPersistToken() {
        if (loggonOnPersist()) {
            SharedPreferences session = application.getSharedPreferences(SessionName, Activity.MODE_PRIVATE);
            return session.getString(SessionPersist, null);
        } else {
            return null;
        }
    }

    /**
     * Refreshes tokens for an existing session only. It does nothing and returns false when data
     * is null or loggedOn() is false, so it never stores a uid; in this class, only onLogin writes
     * one.
     */
    boolean updateLoggedOnData(Map<String, String> data) {
        Clog.d("Entering updateLoggedOnData()");
        boolean ok = false;
        if (data != null && loggedOn()) {
            // True as soon as either key is present, even if the mapped value is null. For
            // example, {"sessionToken": null} writes nothing yet makes the method return true.
            boolean needUpdate = data.containsKey("sessionToken") ||
                                 data.containsKey("persistToken");
            Clog.d("needUpdate = " + needUpdate);
            if (needUpdate) {
                SharedPreferences session = application.getSharedPreferences(SessionName, Activity.MODE_PRIVATE);
                SharedPreferences.Editor editor = session.edit();
                String sessionToken = data.get("sessionToken");
                String persistToken = data.get("persistToken");
                // Each token is replaced on its own, so a map holding only persistToken leaves the
                // current session token in place.
                if (sessionToken != null) {
                    Clog.d("Session token updated");
                    editor.putString(SessionToken, sessionToken);
                }
                if (persistToken != null) {
                    Clog.d("Persist token updated");
                    editor.putString(SessionPersist, persistToken);
                }
                // apply() updates the in-memory preferences at once and writes to disk in the
                // background, so the returned flag cannot report a disk failure. onLogin uses
                // commit() instead.
                editor.apply();
                ok = true;
            }
        }
        return ok;
    }

    /**
     * Stores a new session from a server response map. Returns true only when every check passes
     * and the synchronous commit succeeds.
     */
    boolean onLogin(Map<String, Object> data) {
        boolean ok = false;
        Clog.d("Entering onLogin()");
        if (data == null) {
            Clog.w("data is null");
        } else {
            // These casts throw ClassCastException if the map holds another type under a key, for
            // example a Long instead of an Integer uid.
            Integer userid = (Integer) data.get("uid");
            String sessionToken = (String) data.get("sessionToken");
            String persistToken = (String) data.get("persistToken");
            // Rejects the data when a session is already stored, when uid is missing or not
            // positive, or when the session token is missing. In each of these cases nothing is
            // written and false is returned.
            if (!loggedOn() && userid != null && userid > 0 && sessionToken != null) {
                SharedPreferences session = application.getSharedPreferences(SessionName, Activity.MODE_PRIVATE);
                SharedPreferences.Editor editor = session.edit();
                editor.putInt(SessionUserID, userid);
                editor.putString(SessionToken, sessionToken);
                // A missing persist token is accepted. The session is then stored without that
                // key, and loggonOnPersist() reports false.
                if (persistToken != null) {
                    editor.putString(SessionPersist, persistToken);
                }
                // commit() writes synchronously, so ok shows whether the new uid and tokens
                // actually reached storage.
                ok = editor.commit();
            } else {
                Clog.w("data is invalid");
            }
        }
        return ok;
    }

    /**
     * Removes all three session keys in one editor and commits synchronously, returning whether
     * the write succeeded. Afterwards loggedOn(), loggonOnPersist() and both token getters report
     * no session, and onLogin will accept new data.
     */
    public boolean logout() {
        Clog.d("Entering logout()");
        SharedPreferences session = application.getSharedPreferences(SessionName, Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = session.edit();
        editor.remove(SessionUserID);
        editor.remove(SessionToken);
        editor.remove(SessionPersist);
        return editor.commit();
    }

    /**
     * A GET with the nick as a "nick" query parameter and no body. It is marked AuthType.FREE, so
     * it does not depend on a stored session.
     */
    public void checkAccountAvailability(String nick, final ProtoResponseHandler.CheckAccountAvailabilityResponseHandler handler) {

        Query query = Query.newBuilder()
                    .setPath("/accounts/availability")
                    .add("nick", nick)
                    .build();
        CupRequest request = new CupRequest(
                Method.GET,
                query,
                null,
                handler,
                Proto.AuthType.FREE,
                this
        );
        request.send(queue);

    }

    /**
     * Uses the same body layout as login(): the nick under "email", plus password, captcha answer
     * and captcha token. It is POSTed to the users path with AuthType.FREE, and unlike login() it
     * leaves stored session data untouched.
     */
    public void signup(String nick, String password, String captcha, String captchaToken, final ProtoResponseHandler.SignupResponseHandler handler) {

        JSONObject data = new JSONObject();
        try {
            data.put("email", nick);
            data.put("password", password);
            data.put("captcha", captcha);
            data.put("token", captchaToken);
        } catch (JSONException e) {
            Clog.e(e.toString());
            throw new RuntimeException(e);
        }
        Query query = Query.newBuilder()
                .setPath("/accounts/users")
                .build();
        CupRequest request = new CupRequest(
                Method.POST,
                query,
                data,
                handler,
                Proto.AuthType.FREE,
                this
        );
        request.send(queue);

    }
    
    /**
     * Marked REQUIRED_SESSION. Old and new passwords, a captcha answer and its token travel
     * together in a PUT body to the passwords path.
     */
    public void changePassword(String oldPwd, String newPwd, String captcha, String token, final ProtoResponseHandler.StatusResponseHandler handler) {
        Query query = Query.newBuilder()
                .setPath("/accounts/passwords")
                .build();
        JSONObject data = new JSONObject();
        try {
            data.put("oldPassword", oldPwd);
            data.put("newPassword", newPwd);
            data.put("captcha", captcha);
            data.put("token", token);
        } catch (JSONException e) {
            Clog.e(e.toString());
            throw new RuntimeException(e);
        }
        CupRequest request = new CupRequest(
                Method.PUT,
                query,
                data,
                handler,
                Proto.AuthType.REQUIRED_SESSION,
                this
        );
        request.send(queue);
    }

    /**
     * Runs as AuthType.FREE. The email, the captcha answer and its token are sent in a PUT body to
     * the find sub-path of the passwords resource.
     */
    public void findPassword(String email, String captcha, String token, final ProtoResponseHandler.StatusResponseHandler handler) {
        Query query = Query.newBuilder()
                .setPath("/accounts/passwords/find")
                .build();
        JSONObject data = new JSONObject();
        try {
            data.put("email", email);
            data.put("captcha", captcha);
            data.put("token", token);
        } catch (JSONException e){
            Clog.e(e.toString());
        }
        CupRequest request = new CupRequest(
                Method.PUT,
                query,
                data,
                handler,
                Proto.AuthType.FREE,
                this
        );
        request.send(queue);
    }

    public void getUploadToken(ImageCategory imageCategory, final ProtoResponseHandler.PostTokenHandler handler) {

        // The category's getName() fills the %s segment, so each image category has its own
        // authorize path.
        Query query = Query.newBuilder()
                .setPath("/api/upload/%s/authorize", imageCategory.getName())
                .build();
        CupRequest request = new CupRequest(
                Method.GET,
                query,
                null,
                handler,
                Proto.AuthType.REQUIRED_SESSION,
                this
        );
        // Turns off caching for this request, so the response is neither stored nor reused from
        // the queue's cache for the same URL, and each call reaches the server for a fresh token.
        request.setShouldCache(false);
        request.send(queue);

    }

    /**
     * Targets the same authorize path as getUploadToken but with DELETE. The keys are sent in the
     * body under "photos".
     */
    public void deletePhoto(ImageCategory imageCategory, List<String> deletekeys, final ProtoResponseHandler.StatusResponseHandler handler) {

        Query query = Query.newBuilder()
                .setPath("/api/upload/%s/authorize", imageCategory.getName())
                .build();
        JSONObject data = new JSONObject();
        try {
            // Wraps the list as a JSON array in list order; two keys "a" and "b" become ["a","b"].
            JSONArray delete_array = new JSONArray(deletekeys);
            data.put("photos", delete_array);
        } catch (JSONException e) {
            Clog.e(e.toString());
            throw new RuntimeException(e);
        }
        CupRequest request = new CupRequest(
                Method.DELETE,
                query,
                data,
                handler,
                Proto.AuthType.REQUIRED_SESSION,
                this
        );
        request.send(queue);

    }
    
    /**
     * ProtoParser.postToJson turns the Post message into the POST body. The server's answer
     * reaches the SubmitPostHandler.
     */
    public void submitPost(Post post, final ProtoResponseHandler.SubmitPostHandler handler) {

        Query query = Query.newBuilder()
                .setPath("/api/posts")
                .build();
        JSONObject json = ProtoParser.postToJson(post);
        CupRequest request = new CupRequest(
                Method.POST,
                query,
                json,
                handler,
                Proto.AuthType.REQUIRED_SESSION,
                this
        );
        request.send(queue);

    }

    public void submitReply(Reply reply, ProtoResponseHandler.SubmitReplyHandler handler) {
        // The post id is formatted into the path with %s, and the uid of the post's author is sent
        // as the owner parameter.
        QueryBuilder builder = Query.newBuilder()
                .setPath(String.format("/api/posts/%s/replies", reply.getPid()))
                .setOwner(reply.getPostUid());
        // Reply-to id and uid are added only when both fields are set on the message. A reply with
        // only one of them is sent without either.
        if (reply.hasReplytoId() && reply.hasReplytoUid()) {
            builder.setReplytoId(reply.getReplytoId());
            builder.setReplytoUid(reply.getReplytoUid());
        }
        Query query = builder.build();
        JSONObject data = ProtoParser.toJson(reply);
        CupRequest request = new CupRequest(
                Method.POST,
                query,
                data,
                handler,
                Proto.AuthType.REQUIRED_SESSION,
                this
        );
        request.send(queue);
    }

    /**
     * Here -1 marks "no reply target", and both ids must differ from -1 to be sent. For example,
     * replyToId 7 with replyToUid -1 sends neither. The body holds only the "desc" text.
     */
    public void submitReply(long pid, long postUid, long replyToId, long replyToUid, String desc, ProtoResponseHandler.SubmitReplyHandler handler) {
        QueryBuilder builder = Query.newBuilder()
                .setPath("/api/posts/%d/replies", pid)
                .setOwner(postUid);
        if ((-1 != replyToId) && (-1 != replyToUid)) {
            builder.setReplytoId(replyToId);
            builder.setReplytoUid(replyToUid);
        }
        Query query = builder.build();
        JSONObject data = new JSONObject();
        try {
            data.put("desc", desc);
        } catch (JSONException e) {
            // The single put uses a literal key and a string value, so this branch is not expected
            // to run. If it did, the request would be aborted instead of being sent without its
            // text.
            throw new RuntimeException("Should not happend!");
        }
        CupRequest request = new CupRequest(
                Method.POST,
                query,
                data,
                handler,
                Proto.AuthType.REQUIRED_SESSION,
                this
        );
        request.send(queue);
    }
    /**
     * A null lastPostId asks for the first page with neither after nor limit. Any other value
     * fetches the page after that id, capped at DEFAULT_LIMIT (20).
     */
    public void getActivityStream(String lastPostId, ProtoResponseHandler.GetPostsHandler handler) {

        QueryBuilder builder = Query.newBuilder()
                .setPath("/api/activitystream");
        if (lastPostId != null) {
            builder.setAfter(lastPostId)
                    .setLimit(DEFAULT_LIMIT);
        }
        CupRequest request = new CupRequest(
                Method.GET,
                builder.build(),
                null,
                handler,
                Proto.AuthType.REQUIRED_SESSION,
                this
        );
        request.send(queue);

    }
    /**
     * Paged exactly like getActivityStream, with a null cursor meaning the first page, but against
     * the latest-stream path.
     */
    public void getLatestStream(String lastPostId, ProtoResponseHandler.GetPostsHandler handler) {

        QueryBuilder builder = Query.newBuilder()
                .setPath("/api/activitystream/latest");
        if (lastPostId != null) {
            builder.setAfter(lastPostId)
                    .setLimit(DEFAULT_LIMIT);
        }
        CupRequest request = new CupRequest(
                Method.GET,
                builder.build(),
                null,
                handler,
                Proto.AuthType.REQUIRED_SESSION,
                this
        );
        request.send(queue);
    }

    /**
     * Channel ids are strings, so paging uses setAfterStringId. As in getActivityStream, the limit
     * is sent only together with the cursor.
     */
    public void getChannelList(String lastChannelId, ProtoResponseHandler.GetChannelListHandler handler){

        QueryBuilder builder = Query.newBuilder()
                .setPath("/api/channels");
        if (lastChannelId != null) {
            builder.setAfterStringId(lastChannelId)
                    .setLimit(DEFAULT_LIMIT);
        }
        CupRequest request = new CupRequest(
                Method.GET,
                builder.build(),
                null,
                handler,
                Proto.AuthType.REQUIRED_SESSION,
                this
        );
        request.send(queue);
    }

    /**
     * Unlike getChannelList, the limit of 20 is sent on every page, including the first, where no
     * cursor is given.
     */
    public void getUnsubscribedChannel(String lastChannelId, ProtoResponseHandler.GetChannelListHandler handler) {

        QueryBuilder builder = Query.newBuilder()
                .setPath("/api/channels/unsubscribed/stream");
        if (lastChannelId != null) {
            builder.setAfterStringId(lastChannelId);
        }
        builder.setLimit(DEFAULT_LIMIT);
        CupRequest request = new CupRequest(
                Method.GET,
                builder.build(),
                null,
                handler,
                Proto.AuthType.REQUIRED_SESSION,
                this
        );
        request.send(queue);

    }

    /**
     * The owner uid is concatenated into the path. Paging matches getChannelList: cursor and limit
     * together, or neither.
     */
    public void getFollowChannelList(long owner, String lastChannelId, ProtoResponseHandler.GetChannelListHandler handler){

        QueryBuilder builder = Query.newBuilder()
                .setPath("/api/channels/" + owner + "/subscribed");
        if (lastChannelId != null) {
            builder.setAfterStringId(lastChannelId)
                    .setLimit(DEFAULT_LIMIT);
        }
        CupRequest request = new CupRequest(
                Method.GET,
                builder.build(),
                null,
                handler,
                Proto.AuthType.REQUIRED_SESSION,
                this
        );
        request.send(queue);
    }

    /**
     * Sends no parameters, so the featured channels are requested as a single unpaged response.
     */
    public void getHotChannelList(ProtoResponseHandler.GetChannelListHandler handler){

        QueryBuilder builder = Query.newBuilder()
                .setPath("/api/channels/featured");
        CupRequest request = new CupRequest(
                Method.GET,
                builder.build(),
                null,
                handler,
                Proto.AuthType.REQUIRED_SESSION,
                this
        );
        request.send(queue);
    }

    /**
     * A PUT with neither body nor parameters; the handler only receives the status.
     */
    public void refreshFirstTime(ProtoResponseHandler.StatusResponseHandler handler){

        Query query = Query.newBuilder()
                .setPath("/api/user/firsttime")
                .build();
        CupRequest request = new CupRequest(
                Method.PUT,
                query,
                null,
                handler,
                Proto.AuthType.REQUIRED_SESSION,
                this
        );
        request.send(queue);
    }

    /**
     * The channel id is concatenated into the path as given. The PUT has no body, and its result
     * arrives in a RefreshChannelHandler.
     */
    public void refreshChannel(String channelId, ProtoResponseHandler.RefreshChannelHandler handler){

        Query query = Query.newBuilder()
                .setPath("/api/channels/" + channelId + "/refresh")
                .build();
        CupRequest request = new CupRequest(
                Method.PUT,
                query,
                null,
                handler,
                Proto.AuthType.REQUIRED_SESSION,
                this
        );
        request.send(queue);
    }

    /**
     * owner is an int here and is formatted into the path with %d. The answer goes to a
     * GetIsPostHandler.
     */
    public void getIsPost(int owner, final ProtoResponseHandler.GetIsPostHandler handler){
        Query query = Query.newBuilder()
                .setPath("/api/friends/%d/following/ispost", owner)
                .build();
        CupRequest request = new CupRequest(
                Method.GET,
                query,
                null,
                handler,
                Proto.AuthType.REQUIRED_SESSION,
                this
        );
        request.send(queue);
    }
    //刷新“我关注的人”动态发送请求
    public void refreshPost(int owner, final ProtoResponseHandler.PutRefreshHandler handler){
        // A PUT with no body on the following/refresh path for the given owner.
        Query query = Query.newBuilder()
                .setPath("/api/friends/%d/following/refresh", owner)
                .build();
        CupRequest request = new CupRequest(
                Method.PUT,
                query,
                null,
                handler,
                Proto.AuthType.REQUIRED_SESSION,
                this
        );
        request.send(queue);

    }
    /**
     * Fetches a single post by id, with the author's uid as the owner parameter. It uses the same
     * GetPostsHandler type as the post lists.
     */
    public void getPost(long postId, long uid, ProtoResponseHandler.GetPostsHandler handler){
        QueryBuilder builder = Query.newBuilder()
                .setPath("/api/posts/" + postId)
                .setOwner(uid);

        Query query = builder.build();

        CupRequest request = new CupRequest(
                Method.GET,
                query,
                null,
                handler,
                Proto.AuthType.REQUIRED_SESSION,
                this
        );
        request.send(queue);
    }
    /**
     * uid selects whose timeline is read, so it may differ from the signed-in user. The after
     * cursor is added only when given.
     */
    public void getMyPosts(String lastPostId, long uid, GetPostsHandler handler) {

        QueryBuilder builder = Query.newBuilder()
                .setPath("/api/timelines/%d/posts", uid);
        if (lastPostId != null) {
            builder.setAfter(lastPostId);
        }
        // Every page asks for MINE_DEFAULT_LIMIT (21), one more than the other lists.
        builder.setLimit(MINE_DEFAULT_LIMIT);
        Query query = builder.build();
        CupRequest request = new CupRequest(
                Method.GET,
                query,
                null,
                handler,
                Proto.AuthType.REQUIRED_SESSION,
                this
        );
        request.send(queue);
    }
    /**
     * Marked AuthType.FREE, unlike getMyPosts on the same timeline resource. It sends only the
     * uid, in the path.
     */
    public void getPostCount(int uid, GetPostCountResponseHandler handler) {
        QueryBuilder builder = Query.newBuilder()
                .setPath("/api/timelines/%d/posts/count", uid);
        Query query = builder.build();
        CupRequest request = new CupRequest(
                Method.GET,
                query,
                null,
                handler,
                Proto.AuthType.FREE,
                this
        );
        request.send(queue);
    }

    /**
     * The limit of 20 and setObverse() apply to every page. The after cursor is added only when
     * lastReplyId is given, and the owner parameter carries the post author's uid.
     */
    public void getReply(long postId, long uid, String lastReplyId, ProtoResponseHandler.GetReplyHandler handler){

        QueryBuilder builder = Query.newBuilder()
                .setPath("/api/posts/" + postId + "/replies")
                .setOwner(uid)
                .setLimit(DEFAULT_LIMIT)
                .setObverse();
        if(lastReplyId != null){
            builder.setAfter(lastReplyId);
        }

        Query query = builder.build();

        CupRequest request = new CupRequest(
                Method.GET,
                query,
                null,
                handler,
                Proto.AuthType.REQUIRED_SESSION,
                this
        );
        request.send(queue);

    }

    /**
     * A PUT with no body on the post's likes path. dislikePost sends DELETE to the same path, so
     * only the HTTP method tells the two actions apart.
     */
    public void likePost(long postId, long uid, ProtoResponseHandler.LikePostHandler handler){

        Query query = Query.newBuilder()
                .setPath("/api/posts/" + postId + "/likes")
                .setOwner(uid)
                .build();
        CupRequest request = new CupRequest(
                Method.PUT,
                query,
                null,
                handler,
                Proto.AuthType.REQUIRED_SESSION,
                this
        );
        request.send(queue);

    }

    /**
     * Mirror of likePost with DELETE; it carries the same owner parameter.
     */
    public void dislikePost(long postId, long uid, ProtoResponseHandler.DislikePostHandler handler){

        Query query = Query.newBuilder()
                .setPath("/api/posts/" + postId + "/likes")
                .setOwner(uid)
                .build();
        CupRequest request = new CupRequest(
                Method.DELETE,
                query,
                null,
                handler,
                Proto.AuthType.REQUIRED_SESSION,
                this
        );
        request.send(queue);
    }

    /**
     * Reads the profile of any uid, which is formatted into the path. getPersonalProfile below
     * uses a fixed path instead.
     */
    public void getProfile(long uid, GetPersonalProfileHandler handler){

        Query query = Query.newBuilder()
                .setPath("/api/profiles/%d", uid)
                .build();

        CupRequest request = new CupRequest(
                Method.GET,
                query,
                null,
                handler,
                Proto.AuthType.REQUIRED_SESSION,
                this
        );
        request.send(queue);

    }

    /**
     * Takes no uid: the path is fixed, and the request carries the stored session because it is
     * marked REQUIRED_SESSION.
     */
    public void getPersonalProfile(GetPersonalProfileHandler handler){

        Query query = Query.newBuilder()
                .setPath("/api/profiles/information")
                .build();

        CupRequest request = new CupRequest(
                Method.GET,
                query,
                null,
                handler,
                Proto.AuthType.REQUIRED_SESSION,
                this
        );
        request.send(queue);

    }

    /**
     * The caller builds the JSON object, which is sent unchanged as the PUT body to the same path
     * getPersonalProfile reads.
     */
    public void updatePersonalProfile(long uid, JSONObject data, final StatusResponseHandler handler){
        Query query = Query.newBuilder()
                .setPath("/api/profiles/information")
                .build();
        CupRequest request = new CupRequest(
                Method.PUT,
                query,
                data,
                handler,
                Proto.AuthType.REQUIRED_SESSION,
                this
        );
        request.send(queue);
    }

    /**
     * A PUT on the channel's following path, with the uid as the owner parameter. unFollowChannel
     * sends DELETE to the same path.
     */
    public void followChannel(String channelId, long uid, ProtoResponseHandler.StatusResponseHandler handler){
        Query query = Query.newBuilder()
                .setPath("/api/channels/" + channelId + "/following")
                .setOwner(uid)
                .build();
        CupRequest request = new CupRequest(
                Method.PUT,
                query,
                null,
                handler,
                Proto.AuthType.REQUIRED_SESSION,
                this
        );
        request.send(queue);
    }

    /**
     * Mirror of followChannel with DELETE, so the pair switches one following state on and off.
     */
    public void unFollowChannel(String channelId, long uid, ProtoResponseHandler.StatusResponseHandler handler){
        Query query = Query.newBuilder()
                .setPath("/api/channels/" + channelId + "/following")
                .setOwner(uid)
                .build();
        CupRequest request = new CupRequest(
                Method.DELETE,
                query,
                null,
                handler,
                Proto.AuthType.REQUIRED_SESSION,
                this
        );
        request.send(queue);
    }

    /**
     * The target user's uid is formatted into the friends path. follow uses PUT and unfollow uses
     * DELETE, neither with a body.
     */
    public void follow(long uid, final ProtoResponseHandler.StatusResponseHandler handler){

        Query query = Query.newBuilder()
                .setPath("/api/friends/%d/following", uid)
                .build();
        CupRequest request = new CupRequest(
                Method.PUT,
                query,
                null,
                handler,
                Proto.AuthType.REQUIRED_SESSION,
                this
        );
        request.send(queue);
    }

    /**
     * Mirror of follow with DELETE on the same friends/following path.
     */
    public void unfollow(long uid, final ProtoResponseHandler.StatusResponseHandler handler){
        Query query = Query.newBuilder()
                .setPath("/api/friends/%d/following", uid)
                .build();
        CupRequest request = new CupRequest(
                Method.DELETE,
                query,
                null,
                handler,
                Proto.AuthType.REQUIRED_SESSION,
                this
        );
        request.send(queue);
    }

    /**
     * Same PUT/DELETE pattern as follow, on the chops path keyed by chop_id. unfollowChop sends
     * DELETE to the same path.
     */
    public void followChop(long chop_id, final ProtoResponseHandler.StatusResponseHandler handler){
        Query query = Query.newBuilder()
                .setPath("/api/chops/%d/following", chop_id)
                .build();
        CupRequest request = new CupRequest(
                Method.PUT,
                query,
                null,
                handler,
                Proto.AuthType.REQUIRED_SESSION,
                this
        );
        request.send(queue);
    }

    /**
     * Mirror of followChop with DELETE.
     */
    public void unfollowChop(long chop_id, final ProtoResponseHandler.StatusResponseHandler handler){
        Query query = Query.newBuilder()
                .setPath("/api/chops/%d/following", chop_id)
                .build();
        CupRequest request = new CupRequest(
                Method.DELETE,
                query,
                null,
                handler,
                Proto.AuthType.REQUIRED_SESSION,
                this
        );
        request.send(queue);
    }

    /**
     * A negative offset leaves the offset out, but the limit of 20 is always sent. For example,
     * offset 40 asks for the third page of 20 followers.
     */
    public void getFollowers(int offset, long uid, ProtoResponseHandler.GetUsersHandler handler){

        QueryBuilder queryBuilder = Query.newBuilder()
                .setPath("/api/friends/%d/followers", uid);
        if(offset >= 0){
            queryBuilder.setOffset(offset);
        }
        queryBuilder.setLimit(DEFAULT_LIMIT);
        Query query = queryBuilder.build();
        CupRequest request = new CupRequest(
                Method.GET,
                query,
                null,
                handler,
                Proto.AuthType.REQUIRED_SESSION,
                this
        );

        request.send(queue);

    }

    /**
     * Sends no paging parameters; only the uid in the path selects whose followers are counted.
     */
    public void getFollowersCount(long uid, ProtoResponseHandler.GetFollowerCountHandler handler){
        QueryBuilder queryBuilder = Query.newBuilder()
                .setPath("/api/friends/%d/followers/count", uid);
        Query query = queryBuilder.build();
        CupRequest request = new CupRequest(
                Method.GET,
                query,
                null,
                handler,
                Proto.AuthType.REQUIRED_SESSION,
                this
        );
        request.send(queue);

    }

    /**
     * Paged like getFollowers: the offset is skipped when negative, and the limit of 20 is always
     * present.
     */
    public void getFollowings(int offset, long uid, ProtoResponseHandler.GetUsersHandler handler){
        QueryBuilder queryBuilder = Query.newBuilder()
                .setPath("/api/friends/%d/following", uid);
        if(offset >= 0){
            queryBuilder.setOffset(offset);
        }
        queryBuilder.setLimit(DEFAULT_LIMIT);
        Query query = queryBuilder.build();
        CupRequest request = new CupRequest(
                Method.GET,
                query,
                null,
                handler,
                Proto.AuthType.REQUIRED_SESSION,
                this
        );
        request.send(queue);
    }

    public void getLinkResponse() {

    }

    /**
     * A single GET with no parameters on the dynamic path.
     */
    public void getNotificationSummary(ProtoResponseHandler.GetNotificationSummaryHandler handler){

        Query query = Query.newBuilder()
                .setPath("/api/dynamic")
                .build();
        CupRequest request = new CupRequest(
                Method.GET,
                query,
                null,
                handler,
                Proto.AuthType.REQUIRED_SESSION,
                this
        );
        request.send(queue);
    }

    /**
     * The limit of 20 is always sent. The string cursor is added only for pages after the first.
     */
    public void getReplyNotification(String lastItemId, ProtoResponseHandler.GetReplyNotificationHandler handler){

        QueryBuilder builder = Query.newBuilder()
                .setPath("/api/notifications/replies");
        if(lastItemId != null){
            builder.setAfter(lastItemId);
        }
        builder.setLimit(DEFAULT_LIMIT);
        Query query = builder.build();
        CupRequest request = new CupRequest(
                Method.GET,
                query,
                null,
                handler,
                Proto.AuthType.REQUIRED_SESSION,
                this
        );
        request.send(queue);

    }

    /**
     * A PUT with no body on the replies read path; the handler only receives a status.
     */
    public void makeReplyNotificationAsRead(ProtoResponseHandler.StatusResponseHandler handler){

        Query query = Query.newBuilder()
                .setPath("/api/notifications/replies/read")
                .build();
        CupRequest request = new CupRequest(
                Method.PUT,
                query,
                null,
                handler,
                Proto.AuthType.REQUIRED_SESSION,
                this
        );
        request.send(queue);
    }

    /**
     * Same as makeReplyNotificationAsRead, but for the notice path that GetOtherNotification
     * reads.
     */
    public void makeOthersNotificationAsRead(ProtoResponseHandler.StatusResponseHandler handler){

        Query query = Query.newBuilder()
                .setPath("/api/notifications/notice/read")
                .build();
        CupRequest request = new CupRequest(
                Method.PUT,
                query,
                null,
                handler,
                Proto.AuthType.REQUIRED_SESSION,
                this
        );
        request.send(queue);
    }

    /**
     * Takes a Long cursor, unlike getReplyNotification, which takes a String. A null cursor
     * requests the first page, and the limit is always sent.
     */
    public void getLikeNotification(Long lastItemId, ProtoResponseHandler.GetLikeNotificationHandler handler){
        QueryBuilder builder = Query.newBuilder()
                .setPath("/api/notifications/likes");
        if(lastItemId != null){
            builder.setAfter(lastItemId);
        }
        builder.setLimit(DEFAULT_LIMIT);
        Query query = builder.build();
        CupRequest request = new CupRequest(
                Method.GET,
                query,
                null,
                handler,
                Proto.AuthType.REQUIRED_SESSION,
                this
        );
        request.send(queue);

    }

    /**
     * A PUT with no body that marks like notifications read, the counterpart of
     * getLikeNotification.
     */
    public void makeLikeNotificationAsRead (ProtoResponseHandler.StatusResponseHandler handler){
        Query query = Query.newBuilder()
                .setPath("/api/notifications/likes/read")
                .build();
        CupRequest request = new CupRequest(
                Method.PUT,
                query,
                null,
                handler,
                Proto.AuthType.REQUIRED_SESSION,
                this
        );
        request.send(queue);
    }

    /**
     * Unlike the other mark-as-read calls, this one targets a path under /api/dynamic, the same
     * root getNotificationSummary reads.
     */
    public void makeFollowNotificationAsRead (ProtoResponseHandler.StatusResponseHandler handler){
        Query query = Query.newBuilder()
                .setPath("/api/dynamic/follow/refresh")
                .build();
        CupRequest request = new CupRequest(
                Method.PUT,
                query,
                null,
                handler,
                Proto.AuthType.REQUIRED_SESSION,
                this
        );
        request.send(queue);
    }

    /**
     * A PUT with no body on the requests read path.
     */
    public void makeLinkRequestNotificationAsRead (ProtoResponseHandler.StatusResponseHandler handler){
        Query query = Query.newBuilder()
                .setPath("/api/notifications/requests/read")
                .build();
        CupRequest request = new CupRequest(
                Method.PUT,
                query,
                null,
                handler,
                Proto.AuthType.REQUIRED_SESSION,
                this
        );
        request.send(queue);
    }

    /**
     * As in getActivityStream, after and limit are sent only when a cursor is given. The handler
     * is the general CupResponseHandler type.
     */
    public void getLinkResponseNotification(Long afterId, CupResponseHandler handler){

        QueryBuilder builder = Query.newBuilder()
                .setPath("/api/notifications/responses");
        if(afterId != null){
            builder.setAfter(afterId);
            builder.setLimit(DEFAULT_LIMIT);
        }
        Query query = builder.build();
        CupRequest request = new CupRequest(
                Method.GET,
                query,
                null,
                handler,
                Proto.AuthType.REQUIRED_SESSION,
                this
        );
        request.send(queue);
    }

    /**
     * Counterpart of getLinkResponseNotification: a PUT with no body on the responses read path.
     */
    public void makeLinkResponseNotificationAsRead (ProtoResponseHandler.StatusResponseHandler handler){
        Query query = Query.newBuilder()
                .setPath("/api/notifications/responses/read")
                .build();
        CupRequest request = new CupRequest(
                Method.PUT,
                query,
                null,
                handler,
                Proto.AuthType.REQUIRED_SESSION,
                this
        );
        request.send(queue);
    }

    /**
     * Marked AuthType.FREE, like login, signup and findPassword, which all send a captcha answer
     * and its token without needing a stored session.
     */
    public void getCaptcha(ProtoResponseHandler.CaptchaResponseHandler handler){

        Query query = Query.newBuilder()
                .setPath("/captcha")
                .build();
        CupRequest request = new CupRequest(
                Method.GET,
                query,
                null,
                handler,
                Proto.AuthType.FREE,
                this
        );
        // Caching is off, so repeated calls reach the server for a new captcha instead of reusing
        // a response stored for the same URL.
        request.setShouldCache(false);
        request.send(queue);

    }

    /**
     * One unpaged GET for the full brand list.
     */
    public void getAllBrands(ProtoResponseHandler.GetAllBrandsResponseHandler handler) {

        Query query = Query.newBuilder()
                .setPath("/api/brands")
                .build();
        CupRequest request = new CupRequest(
                Method.GET,
                query,
                null,
                handler,
                Proto.AuthType.REQUIRED_SESSION,
                this
        );
        request.send(queue);

    }

    /**
     * Combines cursor, offset and sort paging; the limit is always 20.
     */
    public void getBrandOfPosts(Long lastPostId, long brandId, String sort, int offset,
                                ProtoResponseHandler.GetPostsHandler handler) {

        QueryBuilder builder = Query.newBuilder()
                .setPath("/api/brands/%d/posts", brandId);
        // The after cursor applies only when no sort is given. For example, sort "hot" with
        // lastPostId 123 and offset 20 sends sort and offset but drops after.
        if ((sort == null) && (lastPostId != null)) {
            builder.setAfter(lastPostId);
        }
        if (offset >= 0) {
            builder.setOffset(offset);
        }
        if (sort != null) {
            builder.setSort(sort);
        }
        builder.setLimit(DEFAULT_LIMIT);
        Query query = builder.build();
        CupRequest request = new CupRequest(
                Method.GET,
                query,
                null,
                handler,
                Proto.AuthType.REQUIRED_SESSION,
                this
        );
        request.send(queue);

    }

    /**
     * Unpaged, like getAllBrands, but on the featured path; it uses the same handler type.
     */
    public void getFeaturedBrands(ProtoResponseHandler.GetAllBrandsResponseHandler handler) {

        Query query = Query.newBuilder()
                .setPath("/api/brands/featured")
                .build();
        CupRequest request = new CupRequest(
                Method.GET,
                query,
                null,
                handler,
                Proto.AuthType.REQUIRED_SESSION,
                this
        );
        request.send(queue);

    }

    /**
     * A single GET with no parameters.
     */
    public void getPaymentSummary(ProtoResponseHandler.GetPaymentSummaryHandler handler) {

        Query query = Query.newBuilder()
                .setPath("/api/payment/summary")
                .build();
        CupRequest request = new CupRequest(
                Method.GET,
                query,
                null,
                handler,
                Proto.AuthType.REQUIRED_SESSION,
                this
        );
        request.send(queue);

    }

    /**
     * The limit is always set. The Long cursor is added only for pages after the first.
     */
    public void getPaymentTimeline(Long lastPaymentId, ProtoResponseHandler.GetPaymentTimelineHandler handler) {

        QueryBuilder builder = Query.newBuilder()
                .setPath("/api/payment/timeline");
        builder.setLimit(DEFAULT_LIMIT);
        if (lastPaymentId != null) {
            builder.setAfter(lastPaymentId);
        }
        CupRequest request = new CupRequest(
                Method.GET,
                builder.build(),
                null,
                handler,
                Proto.AuthType.REQUIRED_SESSION,
                this
        );
        request.send(queue);

    }

    /**
     * The body pairs the feedback text with a fixed "client" value of "android".
     */
    public void submitFeedback(String feedback, final StatusResponseHandler handler){

        Query query = Query.newBuilder()
                .setPath("/api/feedbacks")
                .build();
        JSONObject data = new JSONObject();
        try {
            data.put("client", "android");
            data.put("feedback", feedback);
        } catch (JSONException e) {
            Clog.e(e.toString());
            throw new RuntimeException(e);
        }
        CupRequest request = new CupRequest(
                Method.POST,
                query,
                data,
                handler,
                Proto.AuthType.REQUIRED_SESSION,
                this
        );
        request.send(queue);

    }

    /**
     * ProtoParser.toJson turns the Objection message into the POST body.
     */
    public void submitObjection(Objection objection, final StatusResponseHandler handler) {

        Query query = Query.newBuilder()
                .setPath("/api/objections")
                .build();
        JSONObject data = ProtoParser.toJson(objection);
        CupRequest request = new CupRequest(
                Method.POST,
                query,
                data,
                handler,
                Proto.AuthType.REQUIRED_SESSION,
                this
        );
        request.send(queue);

    }

    /**
     * amount is passed through as a string without being parsed or checked here. The body has
     * three fields: amount, payout account and name.
     */
    public void applyForWithDraw(String amount, String alipay, String name,
                                 ProtoResponseHandler.ApplyForWithDrawHandler handler) {

        JSONObject data = new JSONObject();
        try {
            data.put("amount", amount);
            data.put("alipay", alipay);
            data.put("name", name);
        } catch (JSONException e) {
            Clog.e(e.toString());
            throw new RuntimeException(e);
        }
        Query query = Query.newBuilder()
                .setPath("/api/payment/withdraw")
                .build();
        CupRequest request = new CupRequest(
                Method.POST,
                query,
                data,
                handler,
                Proto.AuthType.REQUIRED_SESSION,
                this
        );
        request.send(queue);

    }

    /**
     * The limit is always sent. The cursor and the unread filter are each added only when not
     * null.
     */
    public void getWalletChanged(Long lastPaymentId, String unread,
                                 ProtoResponseHandler.GetWalletChangedHandler handler) {

        QueryBuilder builder = Query.newBuilder()
                .setPath("/api/notifications/payment");
        builder.setLimit(DEFAULT_LIMIT);
        if (lastPaymentId != null) {
            builder.setAfter(lastPaymentId);
        }
        if (unread != null) {
            builder.setUnread(unread);
        }
        CupRequest request = new CupRequest(
                Method.GET,
                builder.build(),
                null,
                handler,
                Proto.AuthType.REQUIRED_SESSION,
                this
        );
        request.send(queue);

    }

    /**
     * A null afterId requests the first page, and the limit of 20 is sent on every page.
     */
    public void getRecommendPosts(String afterId, GetPostsHandler handler) {
        QueryBuilder builder = Query.newBuilder()
                .setPath("/api/activitystream/featured");
        if (afterId != null) {
            builder.setAfter(afterId);
        }
        builder.setLimit(DEFAULT_LIMIT);
        CupRequest request = new CupRequest(
                Method.GET,
                builder.build(),
                null,
                handler,
                Proto.AuthType.REQUIRED_SESSION,
                this
        );
        request.send(queue);
    }

    /**
     * postId goes into the path and the post author's uid into the owner parameter. The cursor is
     * the id of the last user already loaded.
     */
    public void getPostLike(String lastUserId, long postId, long uid, GetUsersHandler handler) {

        QueryBuilder builder = Query.newBuilder()
                .setPath("/api/posts/%d/likes", postId);
        builder.setOwner(uid);
        if (lastUserId != null) {
            builder.setAfter(lastUserId);
        }
        builder.setLimit(DEFAULT_LIMIT);
        CupRequest request = new CupRequest(
                Method.GET,
                builder.build(),
                null,
                handler,
                Proto.AuthType.REQUIRED_SESSION,
                this
        );
        request.send(queue);
    }

    /**
     * modelId is formatted into the path with %d. The answer goes to a GetModelDetailHandler.
     */
    public void getModelDetail(Long modelId, GetModelDetailHandler handler) {
            Query query = Query.newBuilder()
                    .setPath("/api/models/%d", modelId)
                    .build();
            CupRequest request = new CupRequest(
                    Method.GET,
                    query,
                    null,
                    handler,
                    Proto.AuthType.REQUIRED_SESSION,
                    this
            );
            request.send(queue);
    }

    /**
     * The path is filled from the InventoriesName constant, so every call reads the same
     * inventory.
     */
    public void getPosters(GetPostersHandler handler) {
        QueryBuilder builder = Query.newBuilder()
                .setPath("/api/inventories/%s/posters", InventoriesName);
        Query query = builder.build();
        CupRequest request = new CupRequest(
                Method.GET,
                query,
                null,
                handler,
                Proto.AuthType.REQUIRED_SESSION,
                this
        );
        request.send(queue);
    }

    /**
     * Sends the caller's app version, the device's Android release string from
     * Build.VERSION.RELEASE (for example "4.4.2") and the platform value "a" as query parameters.
     */
    public void getUpdateInfo(String appVersion, GetUpdateInfoHandler handler) {

        QueryBuilder builder = Query.newBuilder()
                .setPath("/selfupdate/check");
        builder.setAppVersion(appVersion);
        String osVersion = android.os.Build.VERSION.RELEASE;
        builder.setOSVersion(osVersion);
        builder.setPlatform("a");
        CupRequest request = new CupRequest(
                Method.GET,
                builder.build(),
                null,
                handler,
                Proto.AuthType.REQUIRED_SESSION,
                this
        );
        request.send(queue);

    }

    /**
     * A PUT with no body that marks payment notifications read, the counterpart of
     * getWalletChanged.
     */
    public void markPaymentMessageAsRead(ProtoResponseHandler.StatusResponseHandler handler) {
        QueryBuilder builder = Query.newBuilder()
                .setPath("/api/notifications/payment/read");
        CupRequest request = new CupRequest(
                Method.PUT,
                builder.build(),
                null,
                handler,
                Proto.AuthType.REQUIRED_SESSION,
                this
        );
        request.send(queue);
    }

    /**
     * An unpaged GET on the stickers category path.
     */
    public void getStickerCategory(GetStickerCategoryHandler handler) {

        QueryBuilder builder = Query.newBuilder()
                .setPath("/api/stickers/category");
        Query query = builder.build();
        CupRequest request = new CupRequest(
                Method.GET,
                query,
                null,
                handler,
                Proto.AuthType.REQUIRED_SESSION,
                this
        );
        request.send(queue);
    }

    /**
     * Fetches the bag catalog. getBagBlinks and getBagStickers below use the same
     * GetBagCategoryHandler type on sibling paths.
     */
    public void getBagCategory(GetBagCategoryHandler handler) {

        QueryBuilder builder = Query.newBuilder()
                .setPath("/api/bags/catalog");
        Query query = builder.build();
        CupRequest request = new CupRequest(
                Method.GET,
                query,
                null,
                handler,
                Proto.AuthType.REQUIRED_SESSION,
                this
        );
        request.send(queue);
    }

    /**
     * Same shape as getBagCategory, on the blinks path.
     */
    public void getBagBlinks(GetBagCategoryHandler handler) {

        QueryBuilder builder = Query.newBuilder()
                .setPath("/api/bags/blinks");
        Query query = builder.build();
        CupRequest request = new CupRequest(
                Method.GET,
                query,
                null,
                handler,
                Proto.AuthType.REQUIRED_SESSION,
                this
        );
        request.send(queue);
    }

    /**
     * Same shape as getBagCategory, on the stickers path under bags.
     */
    public void getBagStickers(GetBagCategoryHandler handler) {

        QueryBuilder builder = Query.newBuilder()
                .setPath("/api/bags/stickers");
        Query query = builder.build();
        CupRequest request = new CupRequest(
                Method.GET,
                query,
                null,
                handler,
                Proto.AuthType.REQUIRED_SESSION,
                this
        );
        request.send(queue);
    }

    /**
     * The result goes to a GetStickersHandler, the same type used by getStickersOfBag.
     */
    public void getDefaultBag(GetStickersHandler handler) {

        QueryBuilder builder = Query.newBuilder()
                .setPath("/api/stickers/default");
        Query query = builder.build();
        CupRequest request = new CupRequest(
                Method.GET,
                query,
                null,
                handler,
                Proto.AuthType.REQUIRED_SESSION,
                this
        );
        request.send(queue);
    }
    /**
     * An unpaged GET of all bags.
     */
    public void getBags(GetBagsHandler handler) {

        QueryBuilder builder = Query.newBuilder()
                .setPath("/api/bags");
        Query query = builder.build();
        CupRequest request = new CupRequest(
                Method.GET,
                query,
                null,
                handler,
                Proto.AuthType.REQUIRED_SESSION,
                this
        );
        request.send(queue);
    }
    /**
     * bag_id is formatted into the path with %d.
     */
    public void getStickersOfBag(long bag_id,GetStickersHandler handler){
        QueryBuilder builder = Query.newBuilder()
                .setPath("/api/bags/%d/stickers",bag_id);
        Query query = builder.build();
        CupRequest request = new CupRequest(
                Method.GET,
                query,
                null,
                handler,
                Proto.AuthType.REQUIRED_SESSION,
                this
        );
        request.send(queue);
    }
    /**
     * Sends the search text as the input parameter of the typing-suggestion path. searchChop below
     * sends it as the query parameter instead.
     */
    public void searchBrandSticker(String searchStr, GetChopsHandler handler) {

        QueryBuilder builder = Query.newBuilder()
                .setPath("/api/chops/suggest/typing");
        builder.setInput(searchStr);
        Query query = builder.build();
        CupRequest request = new CupRequest(
                Method.GET,
                query,
                null,
                handler,
                Proto.AuthType.REQUIRED_SESSION,
                this
        );
        request.send(queue);
    }
    /**
     * The search text is sent with setQuery on the chop search path.
     */
    public void searchChop(String searchStr, GetChopsHandler handler){

        QueryBuilder builder = Query.newBuilder()
                .setPath("/api/chops/search");
        builder.setQuery(searchStr);
        Query query = builder.build();
        CupRequest request = new CupRequest(
                Method.GET,
                query,
                null,
                handler,
                Proto.AuthType.REQUIRED_SESSION,
                this
        );
        request.send(queue);
    }
    /**
     * A negative offset drops both offset and limit, unlike getFollowers, where the limit is
     * always kept. Offset 0 asks for the first 20 items.
     */
    public void getFollowingBrands(int offset, int uId, GetChopsHandler handler){

        QueryBuilder queryBuilder = Query.newBuilder()
                .setPath("/api/chops/%d/following", uId);
        if (offset >=0){
            queryBuilder.setOffset(offset).setLimit(DEFAULT_LIMIT);
        }
        Query query = queryBuilder.build();
        CupRequest request = new CupRequest(
                Method.GET,
                query,
                null,
                handler,
                Proto.AuthType.REQUIRED_SESSION,
                this
        );
        request.send(queue);
    }

    /**
     * Uses the same idle and persist values as login(): 3600 and 157,680,000. The third-party
     * openid and access token go in the POST body. Unlike login(), no logout() runs first, so any
     * stored session stays in place.
     */
    public void qqLogin(String openid, String access_token, final QqLoginHandler handler) {
        Query query = Query.newBuilder()
                .setPath("/oauth/qq/token")
                .setIdle(3600)
                .setPersist(60 * 60 * 24 * 365 * 5)
                .build();
        JSONObject data = new JSONObject();
        try {
            data.put("openid", openid);
            data.put("access_token", access_token);
        } catch (JSONException e) {
            Clog.e(e.toString());
            throw new RuntimeException(e);
        }
        CupRequest request = new CupRequest(
                Method.POST,
                query,
                data,
                handler,
                Proto.AuthType.REQUIRED_SESSION,
                this
        );
        request.send(queue);
    }

    /**
     * The uid is sent under the "openid" key, so the body has the same shape as in qqLogin, and
     * the same QqLoginHandler type receives the result.
     */
    public void weiboLogin(String uid, String access_token, final QqLoginHandler handler){
        Query query = Query.newBuilder()
                .setPath("/oauth/weibo/token")
                .setIdle(3600)
                .setPersist(60 * 60 * 24 * 365 * 5)
                .build();
        JSONObject data = new JSONObject();
        try {
            data.put("openid", uid);
            data.put("access_token", access_token);
        } catch (JSONException e) {
            Clog.e(e.toString());
            throw new RuntimeException(e);
        }
        CupRequest request = new CupRequest(
                Method.POST,
                query,
                data,
                handler,
                Proto.AuthType.REQUIRED_SESSION,
                this
        );
        request.send(queue);
    }
    
    
    /**
     * Reads the active-event album path. The result goes to a GetPosterHandler.
     */
    public void getFindPoster(GetPosterHandler handler) {
        QueryBuilder builder = Query.newBuilder()
                .setPath("/api/albums/active_event");
        Query query = builder.build();
        CupRequest request = new CupRequest(
                Method.GET,
                query,
                null,
                handler,
                Proto.AuthType.REQUIRED_SESSION,
                this
        );
        request.send(queue);
    }

    /**
     * A negative offset drops both offset and limit; offset 0 asks for the first 20 albums.
     */
    public void getFindHistoryActivities(int offset, ProtoResponseHandler.GetAlbumBaseHandler handler){
        QueryBuilder builder = Query.newBuilder()
                .setPath("/api/albums/stream/evented");
        if (offset >= 0) {
            builder.setOffset(offset).setLimit(DEFAULT_LIMIT);
        }
        Query query = builder.build();
        CupRequest request = new CupRequest(
                Method.GET,
                query,
                null,
                handler,
                Proto.AuthType.REQUIRED_SESSION,
                this
        );
        request.send(queue);
    }
    
    /**
     * Paged like getFindHistoryActivities, on the featured-albums stream.
     */
    public void getAlbumFeatured(int offset, ProtoResponseHandler.GetAlbumBaseHandler handler){
        QueryBuilder builder = Query.newBuilder()
                .setPath("/api/albums/stream/featured");
        if (offset >= 0) {
            builder.setOffset(offset).setLimit(DEFAULT_LIMIT);
        }
        Query query = builder.build();
        CupRequest request = new CupRequest(
                Method.GET,
                query,
                null,
                handler,
                Proto.AuthType.REQUIRED_SESSION,
                this
        );
        request.send(queue); 
    }
    
    /**
     * Sub-albums of one album, unpaged; albumId is formatted into the path.
     */
    public void getAlbumAlbum(long albumId, ProtoResponseHandler.GetAlbumBaseHandler handler){
        QueryBuilder builder = Query.newBuilder()
                .setPath("/api/albums/%d/sub_albums", albumId);
        Query query = builder.build();
        CupRequest request = new CupRequest(
                Method.GET,
                query,
                null,
                handler,
                Proto.AuthType.REQUIRED_SESSION,
                this
        );
        request.send(queue);
    }
    
    /**
     * albumId goes into the path. Offset and limit are sent together only when the offset is not
     * negative.
     */
    public void getPostsOfAlbum(long albumId,int offset, ProtoResponseHandler.GetPostsHandler handler){
        QueryBuilder builder = Query.newBuilder()
                .setPath("/api/albums/%d/posts", albumId);
        if (offset >= 0) {
            builder.setOffset(offset).setLimit(DEFAULT_LIMIT);
        }
        Query query = builder.build();
        CupRequest request = new CupRequest(
                Method.GET,
                query,
                null,
                handler,
                Proto.AuthType.REQUIRED_SESSION,
                this
        );
        request.send(queue);
    }
    
    /**
     * The after cursor and the limit are added together, and only for pages after the first.
     */
    public void getPostsOfChop(Long lastPostId, long chopId, ProtoResponseHandler.GetPostsHandler handler){
        QueryBuilder builder = Query.newBuilder()
                .setPath("/api/chops/%d/posts", chopId);
        if (lastPostId != null) {
            builder.setAfter(lastPostId).setLimit(DEFAULT_LIMIT);
        }
        CupRequest request = new CupRequest(
                Method.GET,
                builder.build(),
                null,
                handler,
                Proto.AuthType.REQUIRED_SESSION,
                this
        );
        request.send(queue);
    }
    
    /**
     * Fetches a single chop by id, without paging.
     */
    public void getChop(long chopId, GetChopHandler handler){
        QueryBuilder builder = Query.newBuilder()
                .setPath("/api/chops/%d", chopId);
        CupRequest request = new CupRequest(
                Method.GET,
                builder.build(),
                null,
                handler,
                Proto.AuthType.REQUIRED_SESSION,
                this
        );
        request.send(queue);
    }
    
    /**
     * No paging parameters, so the followers come back in one request.
     */
    public void getFollowerOfChop(long chopId, GetUsersHandler handler){
        QueryBuilder builder = Query.newBuilder()
                .setPath("/api/chops/%d/followers", chopId);
        CupRequest request = new CupRequest(
                Method.GET,
                builder.build(),
                null,
                handler,
                Proto.AuthType.REQUIRED_SESSION,
                this
        );
        request.send(queue);  
    }
    
    /**
     * The label is optional, and the cursor and limit follow the same first-page rule as
     * getPostsOfChop.
     */
    public void getPostsOfLabel(String label,Long lastPostId, ProtoResponseHandler.GetPostsHandler handler){
        QueryBuilder builder = Query.newBuilder()
                .setPath("/api/posts/stream/label");
        if(label != null){
            builder.setLabel(label);
        }
        if (lastPostId != null) {
            builder.setAfter(lastPostId).setLimit(DEFAULT_LIMIT);
        }
        CupRequest request = new CupRequest(
                Method.GET,
                builder.build(),
                null,
                handler,
                Proto.AuthType.REQUIRED_SESSION,
                this
        );
        request.send(queue);
    }
    
    /**
     * The nick is sent as the query parameter on the accounts search path.
     */
    public void searchUser(String nick, GetUsersHandler handler){

        QueryBuilder builder = Query.newBuilder()
                .setPath("/accounts/search");
        builder.setQuery(nick);
        CupRequest request = new CupRequest(
                Method.GET,
                builder.build(),
                null,
                handler,
                Proto.AuthType.REQUIRED_SESSION,
                this
        );
        request.send(queue);
    }
    
    /**
     * Cursor and limit are sent together only after the first page. The notice path is the one
     * makeOthersNotificationAsRead marks read.
     */
    public void GetOtherNotification(String lastItemId, GetNotificationHandler handler){

        QueryBuilder builder = Query.newBuilder()
                .setPath("/api/notifications/notice");
        if (lastItemId != null) {
            builder.setAfter(lastItemId).setLimit(DEFAULT_LIMIT);
        }
        CupRequest request = new CupRequest(
                Method.GET,
                builder.build(),
                null,
                handler,
                Proto.AuthType.REQUIRED_SESSION,
                this
        );
        request.send(queue);
    }
    
    /**
     * A single GET with no parameters.
     */
    public void GetSuggestFriends(GetUsersHandler handler){

        QueryBuilder builder = Query.newBuilder()
                .setPath("/api/friends/suggest");
        CupRequest request = new CupRequest(
                Method.GET,
                builder.build(),
                null,
                handler,
                Proto.AuthType.REQUIRED_SESSION,
                this
        );
        request.send(queue);

    }

    /**
     * Fetches a single topic by id, formatted into the path with %d.
     */
    public void getTopic(long topicId, GetTopicHandler handler) {
        QueryBuilder builder = Query.newBuilder()
                .setPath("/api/topics/%d", topicId);
        CupRequest request = new CupRequest(
                Method.GET,
                builder.build(),
                null,
                handler,
                Proto.AuthType.REQUIRED_SESSION,
                this
        );
        request.send(queue);
    }

    /**
     * The channel id is concatenated into the path, and owner is sent as the owner parameter.
     */
    public void getChannel(String channelId, GetChannelHandler handler, long owner) {
        QueryBuilder builder = Query.newBuilder()
                .setPath("/api/channels/" + channelId);
        builder.setOwner(owner);
        CupRequest request = new CupRequest(
                Method.GET,
                builder.build(),
                null,
                handler,
                Proto.AuthType.REQUIRED_SESSION,
                this
        );
        request.send(queue);
    }

    /**
     * Cursor and limit together, and only after the first page.
     */
    public void getPostsOfTopic(Long lastPostId, long topicId, GetPostsHandler handler) {
        QueryBuilder builder = Query.newBuilder()
                .setPath("/api/topics/%d/posts", topicId);
        if (lastPostId != null) {
            builder.setAfter(lastPostId).setLimit(DEFAULT_LIMIT);
        }
        CupRequest request = new CupRequest(
                Method.GET,
                builder.build(),
                null,
                handler,
                Proto.AuthType.REQUIRED_SESSION,
                this
        );
        request.send(queue);
    }

    /**
     * The value passed as topicId is formatted into the arenas path. Paging matches
     * getPostsOfTopic.
     */
    public void getPostsOfArena(Long lastPostId, long topicId, GetPostsHandler handler) {
        QueryBuilder builder = Query.newBuilder()
                .setPath("/api/arenas/%d/posts", topicId);
        if (lastPostId != null) {
            builder.setAfter(lastPostId).setLimit(DEFAULT_LIMIT);
        }
        CupRequest request = new CupRequest(
                Method.GET,
                builder.build(),
                null,
                handler,
                Proto.AuthType.REQUIRED_SESSION,
                this
        );
        request.send(queue);
    }
    
    /**
     * The owner is always sent, and so is the limit of 20. String ids page through
     * setAfterStringId.
     */
    public void getPostsOfChannel(String lastPostId, String channelId, GetPostsHandler handler, long owner){
        QueryBuilder builder = Query.newBuilder()
                .setPath("/api/channels/" + channelId + "/posts");
        builder.setOwner(owner);
        if(lastPostId != null){
            builder.setAfterStringId(lastPostId);
        }
        builder.setLimit(DEFAULT_LIMIT);
        CupRequest request = new CupRequest(
                Method.GET,
                builder.build(),
                null,
                handler,
                Proto.AuthType.REQUIRED_SESSION,
                this
        );
        request.send(queue);
    }

    /**
     * Same path, owner, cursor and limit as getPostsOfChannel. The added setPopularity() call is
     * the only difference in the query.
     */
    public void getHotPostOfChannel(String lastPostId, String channelId, GetPostsHandler handler, long owner){
        QueryBuilder builder = Query.newBuilder()
                .setPath("/api/channels/" + channelId + "/posts");
        builder.setOwner(owner);
        if(lastPostId != null){
            builder.setAfterStringId(lastPostId);
        }
        builder.setPopularity();
        builder.setLimit(DEFAULT_LIMIT);
        CupRequest request = new CupRequest(
                Method.GET,
                builder.build(),
                null,
                handler,
                Proto.AuthType.REQUIRED_SESSION,
                this
        );
        request.send(queue);
    }
    
    /**
     * Marked REQUIRED_SESSION like the others, but it also carries a fixed value in an admin-token
     * header, added before the request is sent.
     */
    public void getDummyUsers(GetUsersHandler handler){
        QueryBuilder builder = Query.newBuilder()
                .setPath("/admin/dummyusers");
        CupRequest request = new CupRequest(
                Method.GET,
                builder.build(),
                null,
                handler,
                Proto.AuthType.REQUIRED_SESSION,
                this
        );
        request.addHeader("admin-token", "ADMIN_TOKEN_PLACEHOLDER");
        request.send(queue);
    }
    
    /**
     * A DELETE with no body on the post's own path.
     */
    public void deletePost(long pid, StatusResponseHandler handler){
        Query query = Query.newBuilder()
                .setPath("/api/posts/" + pid)
                .build();
        CupRequest request = new CupRequest(
                Method.DELETE,
                query,
                null,
                handler,
                Proto.AuthType.REQUIRED_SESSION,
                this
        );
        request.send(queue);
    }

    /**
     * Reads the active splash album. The result goes to the same GetAlbumBaseHandler type as the
     * album streams.
     */
    public void getAlbumSplash(GetAlbumBaseHandler handler){
        QueryBuilder builder = Query.newBuilder()
                .setPath("/api/albums/active_splash");
        Query query = builder.build();
        CupRequest request = new CupRequest(
                Method.GET,
                query,
                null,
                handler,
                Proto.AuthType.REQUIRED_SESSION,
                this
        );
        request.send(queue);
    }
    
    /**
     * The limit of 20 is always sent. The Long cursor is added only after the first page.
     */
    public void getTopicList(Long afterId, GetTopicsHandler handler){
        QueryBuilder builder = Query.newBuilder()
                .setPath("/api/topics/stream/featured");
        if(afterId != null){
            builder.setAfter(afterId);
        }
        builder.setLimit(DEFAULT_LIMIT);
        CupRequest request = new CupRequest(
                Method.GET,
                builder.build(),
                null,
                handler,
                Proto.AuthType.REQUIRED_SESSION,
                this
        );
        request.send(queue);
    }
    
    public void getCurrentSalons(GetSalonsHandler handler) {
        QueryBuilder builder = Query.newBuilder()
                .setPath("/api/salons/active");
        // add is called once per salon type, with the same key for both the channel and the post
        // type.
        builder.add("salon_type", "channel");
        builder.add("salon_type", "post");
        Query query = builder.build();
        CupRequest request = new CupRequest(
                Method.GET,
                query,
                null,
                handler,
                Proto.AuthType.REQUIRED_SESSION,
                this
        );
        request.send(queue);
    }
    //小米推送注册
    public void submitMiPushRegister(String regId, StatusResponseHandler handler) {

        // The registration id is POSTed under the "regid" key.
        Query query = Query.newBuilder()
                .setPath("/api/notification/push/register")
                .build();
        JSONObject data = new JSONObject();
        try {
            data.put("regid", regId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        CupRequest request = new CupRequest(
                Method.POST,
                query,
                data,
                handler,
                Proto.AuthType.REQUIRED_SESSION,
                this
        );
        request.send(queue);
    }
    
    /**
     * A single GET for the app's share data, received by a GetShareHandler.
     */
    public void getShareApp(GetShareHandler handler) {
        Query query = Query.newBuilder()
                .setPath("/api/app/share")
                .build();
        CupRequest request = new CupRequest(
                Method.GET,
                query,
                null,
                handler,
                Proto.AuthType.REQUIRED_SESSION,
                this
        );
        request.send(queue);
    }
}
