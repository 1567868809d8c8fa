/*
 * Turns the JSON body of each server reply into a protobuf-lite message of a fixed type, one
 * nested abstract request class per reply kind. processData calls the subclass's parseJson, stores
 * the message in protoResponse and sets parsed, and getResponse hands the message out only after
 * that flag is set. Each nested class maps JSON keys onto a message builder, often through
 * ProtoJsonMapper, and leaves the callbacks to concrete subclasses. List-style replies also
 * override processData: they call super first, then wrap the parsed list together with dataStore
 * in a list holder that a getter exposes. Required keys read with get* throw JSONException when
 * absent, which processData rethrows as IllegalStateException, while opt* reads fall back to
 * org.json defaults.
 */
package com.pritano.droid.client;

import com.android.volley.VolleyError;
import com.pritano.droid.base.Logger;
import com.pritano.droid.base.Proto;
import com.pritano.droid.data.AlbumList;
import com.pritano.droid.data.BagList;
import com.pritano.droid.data.ChopList;
import com.pritano.droid.data.LikeList;
import com.pritano.droid.data.NotificationList;
import com.pritano.droid.data.PaymentList;
import com.pritano.droid.data.PostList;
import com.pritano.droid.data.PosterList;
import com.pritano.droid.data.ReplyList;
import com.pritano.droid.data.StickerCategoryList;
import com.pritano.droid.data.StickerList;
import com.pritano.droid.data.UserList;
import com.google.protobuf.GeneratedMessageLite;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 这个类中会进行所有Proto和Json的转换
 */
public abstract class ProtoRequest<T extends GeneratedMessageLite> extends BaseResponseHandler {

    /**
     * Holds the parsed message for this handler. It is null until processData has run parseJson
     * successfully.
     */
    protected T protoResponse;

    /**
     * Read accessor for every subclass step that runs after parsing. It throws only when
     * processData never reached its finally block, so calling it before processData, or from an
     * override that skips super.processData, fails loudly instead of returning null.
     */
    protected T getResponse() {
        if (!parsed) {
            throw new IllegalStateException("Data not parsed, you may forgot to call super.processData()");
        }
        return protoResponse;
    }

    /**
     * Set by processData and never reset, so a handler instance parses once and later calls see
     * the first result.
     */
    private boolean parsed = false;

    /**
     * Overrides that add work, such as building a list holder, must call this first: their
     * getResponse calls depend on protoResponse and parsed being set here. If parseJson throws,
     * the exception leaves this method, so the code after super.processData in those overrides
     * never runs.
     */
    @Override
    protected void processData(JSONObject data) {
        try {
            // Every parse failure leaves this method; onResponse reports it once and skips the
            // subclass steps and processResponse.
            protoResponse = parseJson(data);
        } catch (JSONException e) {
            // JSONException is checked and this method cannot declare it, so it is wrapped in an
            // unchecked exception. The message includes the whole JSON body, which can be long for
            // list replies.
            throw new IllegalStateException("Failed to parse Json to Proto:" + data, e);
        } finally {
            // parsed turns true even when parseJson throws, so the guard in getResponse only
            // catches subclasses that skip super.processData.
            parsed = true;
        }
    }

    /**
     * Must return a built message for the given reply body. It may throw JSONException for missing
     * or mistyped required keys, and processData converts that for callers.
     */
    protected abstract T parseJson(JSONObject data) throws JSONException;

    /**
     * Maps a text result onto the WithDrawResponse result enum. The name is kept as it stands.
     */
    public static abstract class WithDrawRequest extends ProtoRequest<Proto.WithDrawResponse> {
        @Override
        protected Proto.WithDrawResponse parseJson(JSONObject data) throws JSONException {
            return buildWithDrawResponse(data);
        }

        protected Proto.WithDrawResponse buildWithDrawResponse(JSONObject data) throws JSONException {
            Proto.WithDrawResponse.Builder builder = Proto.WithDrawResponse.newBuilder();
            // optString gives an empty string when "result" is absent, so the comparisons below
            // never see null and an absent key falls into the logging branch.
            String statusStr = data.optString("result");
            if (statusStr.equals("accepted")) {
                builder.setResult(Proto.WithDrawResponse.Result.ACCEPTED);
            } else if (statusStr.equals("rejected")) {
                builder.setResult(Proto.WithDrawResponse.Result.REJECTED);
            } else if (statusStr.equals("conflict")) {
                builder.setResult(Proto.WithDrawResponse.Result.CONFLICT);
            } else {
                // An unknown or absent status is only logged. The message is still built with its
                // result field never set, so callers get no exception for it.
                Logger.errorWithCaller("Unrecognized payment status:" + statusStr);
            }
            return builder.build();
        }
    }


    /**
     * Reads a captcha and its token and delivers both through onCaptcha instead of leaving
     * subclasses to override processResponse.
     */
    public static abstract class CaptchaRequest extends ProtoRequest<Proto.CaptchaResponse> {
        @Override
        protected Proto.CaptchaResponse parseJson(JSONObject data) throws JSONException {
            return buildCaptchaResponse(data);
        }

        protected Proto.CaptchaResponse buildCaptchaResponse(JSONObject data) throws JSONException {
            Proto.CaptchaResponse.Builder builder = Proto.CaptchaResponse.newBuilder();
            // Both keys are required; if either is missing, getString throws JSONException and no
            // captcha is delivered.
            builder.setToken(data.getString("token"));
            builder.setCaptcha(data.getString("captcha"));
            return builder.build();
        }

        /**
         * Final, so a subclass cannot bypass onCaptcha. Both arguments come from the same stored
         * message, read twice through getResponse.
         */
        @Override
        protected final void processResponse() {
            onCaptcha(getResponse().getCaptcha(), getResponse().getToken());
        }

        /**
         * Receives the captcha field as it was stored in the message, together with the token that
         * goes with it.
         */
        protected abstract void onCaptcha(Object captcha, String token);
    }

    /**
     * Reports whether an account name can be used and, when it cannot, the reason code sent by the
     * server.
     */
    public static abstract class CheckAccountAvailabilityRequest extends ProtoRequest<Proto.CheckAccountAvailabilityResponse> {
        @Override
        protected Proto.CheckAccountAvailabilityResponse parseJson(JSONObject data) throws JSONException {
            return buildCheckAccountAvailabilityResponse(data);
        }

        /**
         * Unlike most builders here, this one declares no JSONException, because it only uses opt*
         * reads.
         */
        protected Proto.CheckAccountAvailabilityResponse buildCheckAccountAvailabilityResponse(JSONObject data) {
            Proto.CheckAccountAvailabilityResponse.Builder builder = Proto.CheckAccountAvailabilityResponse.newBuilder();
            // optBoolean yields false when "available" is missing, so a reply without the key
            // reads as not available.
            builder.setAvailable(data.optBoolean("available"));
            String reasonStr = data.optString("reason");
            // Matching is exact and case-sensitive. For example, "tooShort" does not match and
            // ends in the logging branch.
            if (("TooShort").equals(reasonStr)) {
                builder.setReason(Proto.CheckAccountAvailabilityResponse.Reason.TOO_SHORT);
            } else if (("TooLong").equals(reasonStr)) {
                builder.setReason(Proto.CheckAccountAvailabilityResponse.Reason.TOO_LONG);
            } else if (("InvalidChar").equals(reasonStr)) {
                builder.setReason(Proto.CheckAccountAvailabilityResponse.Reason.INVALID_CHAR);
            } else if (("Occupied").equals(reasonStr)) {
                builder.setReason(Proto.CheckAccountAvailabilityResponse.Reason.OCCUPIED);
            } else {
                // This branch also runs when "reason" is absent, because optString then gives an
                // empty string. So even a reply for an available name with no reason is logged,
                // and the reason field stays unset.
                Logger.errorWithCaller("Unrecognized reason:" + reasonStr);
            }
            return builder.build();
        }
    }

    /**
     * Reads only the success flag of a dislike call.
     */
    public static abstract class DislikePostRequest extends ProtoRequest<Proto.DislikePostResponse> {
        @Override
        protected Proto.DislikePostResponse parseJson(JSONObject data) throws JSONException {
            return buildDislikePostResponse(data);
        }

        protected Proto.DislikePostResponse buildDislikePostResponse(JSONObject data) throws JSONException {
            Proto.DislikePostResponse.Builder builder = Proto.DislikePostResponse.newBuilder();
            // getBoolean throws JSONException when "success" is missing or cannot be read as a
            // boolean.
            builder.setSuccess(data.getBoolean("success"));
            return builder.build();
        }
    }

    /**
     * Parses an "albums" array and keeps both the raw message and an AlbumList built from it.
     */
    public static abstract class AlbumBaseRequest extends ProtoRequest<Proto.AlbumBaseResponse> {

        /**
         * Null until processData completes without a parse failure.
         */
        protected AlbumList albumBox;

        @Override
        protected Proto.AlbumBaseResponse parseJson(JSONObject data) throws JSONException {
            return buildAlbumBaseResponse(data);
        }

        public AlbumList getAlbumBox() {
            return albumBox;
        }

        @Override
        protected void processData(JSONObject data) {
            super.processData(data);
            // Runs only after super.processData has set protoResponse and parsed; swapping the two
            // lines would make getResponse throw IllegalStateException.
            albumBox = new AlbumList(getResponse().getAlbumList(), dataStore);
        }

        /**
         * "albums" is required; getJSONArray throws JSONException if it is missing or is not an
         * array.
         */
        protected Proto.AlbumBaseResponse buildAlbumBaseResponse(JSONObject data) throws JSONException {
            Proto.AlbumBaseResponse.Builder builder = Proto.AlbumBaseResponse.newBuilder();
            builder.addAllAlbum(ProtoJsonMapper.albumListFromJson(data.getJSONArray("albums")));
            return builder.build();
        }
    }

    /**
     * Extends the raw ProtoRequest, so the inherited getResponse is typed as GeneratedMessageLite.
     * getTypedResponse restores the concrete type with a cast.
     */
    public static abstract class GetAllBrandsRequest extends ProtoRequest {
        /**
         * Widens access to public so outside code can read the reply. It must not call getResponse
         * itself, which would recurse.
         */
        @Override
        public GeneratedMessageLite getResponse() {
            return getTypedResponse();
        }

        @Override
        protected Proto.GetAllBrandsResponse parseJson(JSONObject data) throws JSONException {
            // The covariant return type is allowed because the raw parent declares parseJson as
            // returning GeneratedMessageLite.
            return buildGetAllBrandsResponse(data);
        }

        protected Proto.GetAllBrandsResponse buildGetAllBrandsResponse(JSONObject data) throws JSONException {
            Proto.GetAllBrandsResponse.Builder builder = Proto.GetAllBrandsResponse.newBuilder();
            builder.addAllBrand(ProtoJsonMapper.brandsFromJson(data.getJSONArray("brands")));
            return builder.build();
        }

        /**
         * Calls super.getResponse explicitly, because the override above delegates here and a
         * plain getResponse call would loop until the stack overflows. The cast cannot fail, since
         * parseJson only ever stores a GetAllBrandsResponse.
         */
        public Proto.GetAllBrandsResponse getTypedResponse() {
            return (Proto.GetAllBrandsResponse) super.getResponse();
        }
    }

    /**
     * Parses "bags" like GetBagsRequest but also builds a BagList from the parsed bags with
     * dataStore.
     */
    public static abstract class GetBagCategoryRequest extends ProtoRequest<Proto.GetBagsResponse> {

        protected BagList bagBox;

        /**
         * Returns null before processData has completed, or when parsing failed.
         */
        public BagList getBagCategoryBox() {
            return bagBox;
        }

        @Override
        protected void processData(JSONObject data) {
            super.processData(data);
            bagBox = new BagList(getResponse().getBagList(), dataStore);
        }

        @Override
        protected Proto.GetBagsResponse parseJson(JSONObject data) throws JSONException {
            // The same JSON-to-message mapping as GetBagsRequest.parseJson; a change in one does
            // not reach the other.
            Proto.GetBagsResponse.Builder builder = Proto.GetBagsResponse.newBuilder();
            builder.addAllBag(ProtoJsonMapper.bagsFromJson(data.getJSONArray("bags")));
            return builder.build();
        }
    }

    /**
     * Parses the "bags" array into GetBagsResponse without building any list holder, so callers
     * read the bags from getResponse.
     */
    public static abstract class GetBagsRequest extends ProtoRequest<Proto.GetBagsResponse> {
        @Override
        protected Proto.GetBagsResponse parseJson(JSONObject data) throws JSONException {
            Proto.GetBagsResponse.Builder builder = Proto.GetBagsResponse.newBuilder();
            builder.addAllBag(ProtoJsonMapper.bagsFromJson(data.getJSONArray("bags")));
            return builder.build();
        }
    }

    /**
     * Takes the first element of the "chops" array as the single chop of the reply.
     */
    public static abstract class GetChopRequest extends ProtoRequest<Proto.GetChopResponse> {
        @Override
        protected Proto.GetChopResponse parseJson(JSONObject data) throws JSONException {
            return buildGetChopResponse(data);
        }

        protected Proto.GetChopResponse buildGetChopResponse(JSONObject data) throws JSONException {
            Proto.GetChopResponse.Builder builder = Proto.GetChopResponse.newBuilder();
            // An empty "chops" array makes get(0) throw IndexOutOfBoundsException. That is not a
            // JSONException, so it passes through processData without the IllegalStateException
            // wrapper. The cast is needed because the returned list's element type is not
            // Proto.Chop.
            builder.setChop((Proto.Chop) ProtoJsonMapper.chopsFromJson(data.getJSONArray("chops")).get(0));
            return builder.build();
        }
    }

    /**
     * Parses every chop in "chops" and wraps the list in a ChopList bound to dataStore.
     */
    public static abstract class GetChopsRequest extends ProtoRequest<Proto.GetChopsResponse> {

        protected ChopList chopBox;

        public ChopList getChopBox() {
            return chopBox;
        }

        @Override
        protected void processData(JSONObject data) {
            super.processData(data);
            // Built from the stored message, so chopBox and getResponse describe the same chops.
            chopBox = new ChopList(getResponse().getChopList(), dataStore);
        }

        @Override
        protected Proto.GetChopsResponse parseJson(JSONObject data) throws JSONException {
            Proto.GetChopsResponse.Builder builder = Proto.GetChopsResponse.newBuilder();
            builder.addAllChop(ProtoJsonMapper.chopsFromJson(data.getJSONArray("chops")));
            return builder.build();
        }
    }

    /**
     * Reads follower and following counts.
     */
    public static abstract class GetFollowerCountRequest extends ProtoRequest<Proto.GetFollowerCountResponse> {
        @Override
        protected Proto.GetFollowerCountResponse parseJson(JSONObject data) throws JSONException {
            return buildGetFollowerCountResponse(data);
        }

        /**
         * Only delegates to the base method, so behavior is the same as not overriding it.
         */
        @Override
        protected void processData(JSONObject data) {
            super.processData(data);
        }

        protected Proto.GetFollowerCountResponse buildGetFollowerCountResponse(JSONObject data) throws JSONException {
            Proto.GetFollowerCountResponse.Builder builder = Proto.GetFollowerCountResponse.newBuilder();
            // Both counts are required ints; a missing key throws JSONException rather than
            // defaulting to zero.
            builder.setFollowerCount(data.getInt("followerCount"));
            builder.setFollowingCount(data.getInt("followingCount"));
            return builder.build();
        }
    }

    /**
     * Parses like-type activities and exposes them as a LikeList.
     */
    public static abstract class GetLikeNotificationRequest extends ProtoRequest<Proto.GetLikeNotificationResponse> {

        /**
         * Stays null until processData finishes without a parse failure.
         */
        protected LikeList likeBox = null;

        @Override
        protected Proto.GetLikeNotificationResponse parseJson(JSONObject data) throws JSONException {
            return buildGetLikeNotificationResponse(data);
        }

        public LikeList getLikeBox() {
            return likeBox;
        }

        @Override
        protected void processData(JSONObject data) {
            super.processData(data);
            likeBox = new LikeList(getResponse().getLikeList(), dataStore);
        }

        protected Proto.GetLikeNotificationResponse buildGetLikeNotificationResponse(JSONObject data) throws JSONException {
            Proto.GetLikeNotificationResponse.Builder builder = Proto.GetLikeNotificationResponse.newBuilder();
            // The likes are read from the "activities" key, not a key named after likes.
            builder.addAllLike(ProtoJsonMapper.likesFromJson(data.getJSONArray("activities")));
            return builder.build();
        }
    }

    /**
     * Reads a single model description from the "models" entry of the reply.
     */
    public static abstract class GetModelDetailRequest extends ProtoRequest<Proto.GetModelDetailResponse> {
        @Override
        protected Proto.GetModelDetailResponse parseJson(JSONObject data) throws JSONException {
            return buildGetModelDetailResponse(data);
        }

        protected Proto.GetModelDetailResponse buildGetModelDetailResponse(JSONObject data) throws JSONException {
            Proto.GetModelDetailResponse.Builder builder = Proto.GetModelDetailResponse.newBuilder();
            // Gets the first object of the "models" entry through ProtoJsonMapper.firstObjectOf.
            JSONObject modelData = ProtoJsonMapper.firstObjectOf(data, "models");
            // When no object is found, the model field is simply left unset and a message is still
            // returned.
            if (modelData != null) {
                builder.setModel(ProtoJsonMapper.modelFromJson(modelData));
            }
            return builder.build();
        }
    }

    /**
     * Parses notification activities and wraps them in a NotificationList with dataStore.
     */
    public static abstract class GetNotificationRequest extends ProtoRequest<Proto.GetNotificationResponse> {

        protected NotificationList notificationBox = null;

        @Override
        protected Proto.GetNotificationResponse parseJson(JSONObject data) throws JSONException {
            return buildGetNotificationResponse(data);
        }

        public NotificationList getNotificationBox() {
            return notificationBox;
        }

        @Override
        protected void processData(JSONObject data) {
            super.processData(data);
            // Called on the same handler as the getter below, so getNotificationBox stays null
            // until this line has run.
            notificationBox = new NotificationList(getResponse().getNotificationList(), dataStore);
        }

        protected Proto.GetNotificationResponse buildGetNotificationResponse(JSONObject data) throws JSONException {
            Proto.GetNotificationResponse.Builder builder = Proto.GetNotificationResponse.newBuilder();
            builder.addAllNotification(ProtoJsonMapper.notificationsFromJson(data.getJSONArray("activities")));
            return builder.build();
        }
    }

    /**
     * Reads unread counts per category plus a total.
     */
    public static abstract class GetNotificationSummaryRequest extends ProtoRequest<Proto.GetNotificationSummaryResponse> {
        @Override
        protected Proto.GetNotificationSummaryResponse parseJson(JSONObject data) throws JSONException {
            return buildGetNotificationSummaryResponse(data);
        }

        protected Proto.GetNotificationSummaryResponse buildGetNotificationSummaryResponse(JSONObject data) throws JSONException {
            Proto.GetNotificationSummaryResponse.Builder builder = Proto.GetNotificationSummaryResponse.newBuilder();
            // optInt gives 0 for a missing key. Each count is read as sent and the total is not
            // computed from the parts, so a reply with only "total": 5 gives like 0, reply 0,
            // total 5.
            builder.setLikeCount(data.optInt("like"));
            builder.setReplyCount(data.optInt("reply"));
            builder.setTotalCount(data.optInt("total"));
            return builder.build();
        }
    }

    /**
     * Reads balance and limit figures for payments as doubles.
     */
    public static abstract class PaymentSummaryRequest extends ProtoRequest<Proto.PaymentSummary> {
        @Override
        protected Proto.PaymentSummary parseJson(JSONObject data) throws JSONException {
            return buildPaymentSummary(data);
        }

        protected Proto.PaymentSummary buildPaymentSummary(JSONObject data) throws JSONException {
            Proto.PaymentSummary.Builder builder = Proto.PaymentSummary.newBuilder();
            // optDouble returns NaN, not 0, for a missing key. For example, a reply without
            // "balance" stores NaN as the balance, and comparisons with NaN are always false.
            builder.setTotal(data.optDouble("total"));
            builder.setBalance(data.optDouble("balance"));
            builder.setWithdraw(data.optDouble("withdraw"));
            builder.setMinimalAmount(data.optDouble("minimalAmount"));
            builder.setMaximalAmount(data.optDouble("maximalAmount"));
            return builder.build();
        }
    }

    /**
     * Parses payment activities into a PaymentList.
     */
    public static abstract class GetPaymentTimelineRequest extends ProtoRequest<Proto.GetPaymentTimelineResponse> {

        /**
         * Private, unlike the list holders of most sibling classes, so subclasses must read it
         * through getPaymentBox.
         */
        private PaymentList paymentBox;

        @Override
        protected Proto.GetPaymentTimelineResponse parseJson(JSONObject data) throws JSONException {
            return buildGetPaymentTimelineResponse(data);
        }

        public PaymentList getPaymentBox() {
            return paymentBox;
        }

        @Override
        protected void processData(JSONObject data) {
            super.processData(data);
            paymentBox = new PaymentList(getResponse().getPaymentList(), dataStore);
        }

        protected Proto.GetPaymentTimelineResponse buildGetPaymentTimelineResponse(JSONObject data) throws JSONException {
            Proto.GetPaymentTimelineResponse.Builder builder = Proto.GetPaymentTimelineResponse.newBuilder();
            // Payments come from the "activities" array, which is required.
            builder.addAllPayment(ProtoJsonMapper.paymentsFromJson(data.getJSONArray("activities")));
            return builder.build();
        }
    }

    /**
     * Builds a profile from the first object of "people"; when none is found the user field is
     * left unset.
     */
    public static abstract class GetProfileRequest extends ProtoRequest<Proto.GetProfileResponse> {
        @Override
        protected Proto.GetProfileResponse parseJson(JSONObject data) throws JSONException {
            return buildGetProfileResponse(data);
        }

        protected Proto.GetProfileResponse buildGetProfileResponse(JSONObject data) throws JSONException {
            Proto.GetProfileResponse.Builder builder = Proto.GetProfileResponse.newBuilder();
            JSONObject profileData = ProtoJsonMapper.firstObjectOf(data, "people");
            if (profileData != null) {
                // Uses the same user mapper as the user list replies, so a profile and a list
                // entry are built the same way.
                builder.setUser(ProtoJsonMapper.userFromJson(profileData));
            }
            return builder.build();
        }
    }

    /**
     * Reads one post count; optInt turns a missing "count" into 0.
     */
    public static abstract class GetPostCountRequest extends ProtoRequest<Proto.GetPostCountResponse> {
        @Override
        protected Proto.GetPostCountResponse parseJson(JSONObject data) throws JSONException {
            return buildGetPostCountResponse(data);
        }

        protected Proto.GetPostCountResponse buildGetPostCountResponse(JSONObject data) throws JSONException {
            Proto.GetPostCountResponse.Builder builder = Proto.GetPostCountResponse.newBuilder();
            builder.setCount(data.optInt("count"));
            return builder.build();
        }
    }

    /**
     * Same message type as AlbumBaseRequest, but also requires a "history_events" object.
     */
    public static abstract class GetAlbumHistoryRequest extends ProtoRequest<Proto.AlbumBaseResponse> {

        protected AlbumList albumBox;

        @Override
        protected Proto.AlbumBaseResponse parseJson(JSONObject data) throws JSONException {
            return buildAlbumHistoryResponse(data);
        }

        public AlbumList getAlbumBox() {
            return albumBox;
        }

        @Override
        protected void processData(JSONObject data) {
            super.processData(data);
            albumBox = new AlbumList(getResponse().getAlbumList(), dataStore);
        }

        protected Proto.AlbumBaseResponse buildAlbumHistoryResponse(JSONObject data) throws JSONException {
            Proto.AlbumBaseResponse.Builder builder = Proto.AlbumBaseResponse.newBuilder();
            builder.addAllAlbum(ProtoJsonMapper.albumListFromJson(data.getJSONArray("albums")));
            // getJSONObject throws JSONException when "history_events" is absent, so the whole
            // reply fails even if "albums" parsed. The object is mapped with the album cover
            // mapper.
            builder.setHistoryEvents(ProtoJsonMapper.albumCoverFromJson(data.getJSONObject("history_events")));
            return builder.build();
        }
    }

    /**
     * Parses "posters" and wraps them in a PosterList bound to dataStore.
     */
    public static abstract class GetPosterRequest extends ProtoRequest<Proto.GetPosterResponse> {

        protected PosterList posterBox;

        @Override
        protected Proto.GetPosterResponse parseJson(JSONObject data) throws JSONException {
            return buildGetPosterResponse(data);
        }

        public PosterList getPosterBox() {
            return posterBox;
        }

        @Override
        protected void processData(JSONObject data) {
            super.processData(data);
            // Runs after super.processData, as the getResponse call needs, and is skipped when
            // parsing throws.
            posterBox = new PosterList(getResponse().getPosterList(), dataStore);
        }

        protected Proto.GetPosterResponse buildGetPosterResponse(JSONObject data) throws JSONException {
            Proto.GetPosterResponse.Builder builder = Proto.GetPosterResponse.newBuilder();
            builder.addAllPoster(ProtoJsonMapper.postersFromJson(data.getJSONArray("posters")));
            return builder.build();
        }
    }

    /**
     * Parses posts from the "activities" array into a PostList.
     */
    public static abstract class GetPostRequest extends ProtoRequest<Proto.GetPostResponse> {

        protected PostList postBox;

        @Override
        protected Proto.GetPostResponse parseJson(JSONObject data) throws JSONException {
            return buildGetPostResponse(data);
        }

        public PostList getPostBox() {
            return postBox;
        }

        @Override
        protected void processData(JSONObject data) {
            super.processData(data);
            // The holder is built from the stored message, so it shows exactly the posts that
            // getResponse returns.
            postBox = new PostList(getResponse().getPostList(), dataStore);
        }

        protected Proto.GetPostResponse buildGetPostResponse(JSONObject data) throws JSONException {
            Proto.GetPostResponse.Builder builder = Proto.GetPostResponse.newBuilder();
            builder.addAllPost(ProtoJsonMapper.postsFromJson(data.getJSONArray("activities")));
            return builder.build();
        }
    }

    /**
     * Parses replies from "activities" into a ReplyList.
     */
    public static abstract class GetReplyRequest extends ProtoRequest<Proto.GetReplyResponse> {

        protected ReplyList replyBox = null;

        @Override
        protected Proto.GetReplyResponse parseJson(JSONObject data) throws JSONException {
            return buildGetReplyResponse(data);
        }

        public ReplyList getReplyBox() {
            return replyBox;
        }

        @Override
        protected void processData(JSONObject data) {
            super.processData(data);
            replyBox = new ReplyList(getResponse().getReplyList(), dataStore);
        }

        protected Proto.GetReplyResponse buildGetReplyResponse(JSONObject data) throws JSONException {
            Proto.GetReplyResponse.Builder builder = Proto.GetReplyResponse.newBuilder();
            builder.addAllReply(ProtoJsonMapper.repliesFromJson(data.getJSONArray("activities")));
            return builder.build();
        }
    }

    /**
     * Same parsing as GetReplyRequest but with its own message type. The two builders are
     * separate, so a change to one does not reach the other.
     */
    public static abstract class GetReplyNotificationRequest extends ProtoRequest<Proto.GetReplyNotificationResponse> {

        protected ReplyList replyBox = null;

        @Override
        protected Proto.GetReplyNotificationResponse parseJson(JSONObject data) throws JSONException {
            return buildGetReplyNotificationResponse(data);
        }

        public ReplyList getReplyBox() {
            return replyBox;
        }

        @Override
        protected void processData(JSONObject data) {
            super.processData(data);
            // Runs only after a successful parse, since a parse failure leaves super.processData
            // by an exception.
            replyBox = new ReplyList(getResponse().getReplyList(), dataStore);
        }

        protected Proto.GetReplyNotificationResponse buildGetReplyNotificationResponse(JSONObject data) throws JSONException {
            Proto.GetReplyNotificationResponse.Builder builder = Proto.GetReplyNotificationResponse.newBuilder();
            builder.addAllReply(ProtoJsonMapper.repliesFromJson(data.getJSONArray("activities")));
            return builder.build();
        }
    }

    /**
     * Parses "sticker_categories" into a StickerCategoryList bound to dataStore.
     */
    public static abstract class GetStickerCategoryRequest extends ProtoRequest<Proto.GetStickerCategoryResponse> {

        protected StickerCategoryList stickerCategoryBox;

        @Override
        protected Proto.GetStickerCategoryResponse parseJson(JSONObject data) throws JSONException {
            return buildGetStickerCategoryResponse(data);
        }

        public StickerCategoryList getStickerCategoryBox() {
            return stickerCategoryBox;
        }

        @Override
        protected void processData(JSONObject data) {
            super.processData(data);
            stickerCategoryBox = new StickerCategoryList(getResponse().getStickerCategoryList(), dataStore);
        }

        protected Proto.GetStickerCategoryResponse buildGetStickerCategoryResponse(JSONObject data) throws JSONException {
            Proto.GetStickerCategoryResponse.Builder builder = Proto.GetStickerCategoryResponse.newBuilder();
            builder.addAllStickerCategory(ProtoJsonMapper.stickerCategoriesFromJson(data.getJSONArray("sticker_categories")));
            return builder.build();
        }
    }

    /**
     * Parses "stickers" and wraps them in a StickerList. Its parseJson builds the message inline,
     * with no separate build method.
     */
    public static abstract class GetStickersRequest extends ProtoRequest<Proto.GetStickersResponse> {

        protected StickerList stickerBox;

        public StickerList getStickerBox() {
            return stickerBox;
        }

        @Override
        protected void processData(JSONObject data) {
            super.processData(data);
            // Built after super.processData, so getResponse is already valid here.
            stickerBox = new StickerList(getResponse().getStickerList(), dataStore);
        }

        @Override
        protected Proto.GetStickersResponse parseJson(JSONObject data) throws JSONException {
            Proto.GetStickersResponse.Builder builder = Proto.GetStickersResponse.newBuilder();
            builder.addAllSticker(ProtoJsonMapper.stickersFromJson(data.getJSONArray("stickers")));
            return builder.build();
        }
    }

    /**
     * Takes the first entry of "topics" as the single topic of the reply.
     */
    public static abstract class GetTopicRequest extends ProtoRequest<Proto.GetTopicResponse> {
        @Override
        protected Proto.GetTopicResponse parseJson(JSONObject data) throws JSONException {
            return buildGetTopicResponse(data);
        }

        protected Proto.GetTopicResponse buildGetTopicResponse(JSONObject data) throws JSONException {
            Proto.GetTopicResponse.Builder builder = Proto.GetTopicResponse.newBuilder();
            // As with the chop reply, an empty "topics" array throws IndexOutOfBoundsException
            // from get(0), which is not wrapped by processData. The cast is needed for the same
            // reason.
            builder.setTopic((Proto.Topic) ProtoJsonMapper.topicsFromJson(data.getJSONArray("topics")).get(0));
            return builder.build();
        }
    }

    /**
     * Reads a result string and a prompt string; missing keys become empty strings through
     * optString.
     */
    public static abstract class UpdateInfoRequest extends ProtoRequest<Proto.UpdateInfo> {
        @Override
        protected Proto.UpdateInfo parseJson(JSONObject data) throws JSONException {
            return buildUpdateInfo(data);
        }

        protected Proto.UpdateInfo buildUpdateInfo(JSONObject data) throws JSONException {
            Proto.UpdateInfo.Builder builder = Proto.UpdateInfo.newBuilder();
            builder.setResult(data.optString("result"));
            builder.setPrompt(data.optString("prompt"));
            return builder.build();
        }
    }

    /**
     * Parses "people" into users and a UserList bound to dataStore.
     */
    public static abstract class GetUsersRequest extends ProtoRequest<Proto.GetUsersResponse> {

        /**
         * Stays null until processData finishes without a parse failure.
         */
        protected UserList userBox = null;

        @Override
        protected Proto.GetUsersResponse parseJson(JSONObject data) throws JSONException {
            return buildGetUsersResponse(data);
        }

        public UserList getUserBox() {
            return userBox;
        }

        @Override
        protected void processData(JSONObject data) {
            super.processData(data);
            userBox = new UserList(getResponse().getUserList(), dataStore);
        }

        protected Proto.GetUsersResponse buildGetUsersResponse(JSONObject data) throws JSONException {
            Proto.GetUsersResponse.Builder builder = Proto.GetUsersResponse.newBuilder();
            builder.addAllUser(ProtoJsonMapper.usersFromJson(data.getJSONArray("people")));
            return builder.build();
        }
    }

    /**
     * Parses payment activities like GetPaymentTimelineRequest but into PaymentChangedResponse.
     */
    public static abstract class PaymentChangedRequest extends ProtoRequest<Proto.PaymentChangedResponse> {

        /**
         * Private, so subclasses reach it only through getPaymentBox.
         */
        private PaymentList paymentBox;

        @Override
        protected Proto.PaymentChangedResponse parseJson(JSONObject data) throws JSONException {
            return buildPaymentChangedResponse(data);
        }

        public PaymentList getPaymentBox() {
            return paymentBox;
        }

        @Override
        protected void processData(JSONObject data) {
            super.processData(data);
            paymentBox = new PaymentList(getResponse().getPaymentList(), dataStore);
        }

        protected Proto.PaymentChangedResponse buildPaymentChangedResponse(JSONObject data) throws JSONException {
            Proto.PaymentChangedResponse.Builder builder = Proto.PaymentChangedResponse.newBuilder();
            builder.addAllPayment(ProtoJsonMapper.paymentsFromJson(data.getJSONArray("activities")));
            return builder.build();
        }
    }

    /**
     * Adds nothing to GetUsersRequest; it behaves exactly like its parent.
     */
    public static abstract class GetUserListRequest extends GetUsersRequest {
    }

    /**
     * Reads a key and a token, both required; if either is missing, getString throws
     * JSONException.
     */
    public static abstract class PostTokenRequest extends ProtoRequest<Proto.PostToken> {
        @Override
        protected Proto.PostToken parseJson(JSONObject data) throws JSONException {
            return buildPostTokenResponse(data);
        }

        protected Proto.PostToken buildPostTokenResponse(JSONObject data) throws JSONException {
            Proto.PostToken.Builder builder = Proto.PostToken.newBuilder();
            builder.setKey(data.getString("key"));
            builder.setToken(data.getString("token"));
            return builder.build();
        }
    }

    /**
     * Login reply handler that changes session state as a side effect of parsing, and clears that
     * state on error.
     */
    public static abstract class QqLoginRequest extends ProtoRequest<Proto.QqLoginResponse> {
        @Override
        protected Proto.QqLoginResponse parseJson(JSONObject data) throws JSONException {
            return buildQqLoginResponse(data);
        }

        /**
         * Parsing has side effects here: the session is written and onLoginSuccess fires before
         * the message exists. Both happen even if later code fails, and they repeat if parseJson
         * is ever called again.
         */
        protected Proto.QqLoginResponse buildQqLoginResponse(JSONObject data) throws JSONException {
            // Hand every raw login field to the session before building the proto
            Map<String, Object> map = new HashMap<String, Object>();
            // Copies every top-level key, including ones the builder below ignores, so the session
            // gets the full login payload.
            Iterator<String> it = data.keys();
            while (it.hasNext()) {
                String key = it.next();
                try {
                    map.put(key, data.get(key));
                } catch (JSONException e) {
                    Logger.errorWithCaller("Failed to parse key " + key);
                }
            }
            // Saving comes before the success callback, so onLoginSuccess can already read the
            // stored login information.
            request.getSession().saveLoginInfo(map);
            // Runs inside parseJson, so the callback fires before the message is built and before
            // processData returns.
            onLoginSuccess();
            Proto.QqLoginResponse.Builder builder = Proto.QqLoginResponse.newBuilder();
            // opt* reads let missing fields default to 0, false or an empty string instead of
            // failing the login parse.
            builder.setUid(data.optLong("uid"));
            builder.setNewUser(data.optBoolean("new_user"));
            builder.setNickRevised(data.optBoolean("nick_revised"));
            builder.setSessionToken(data.optString("sessionToken"));
            builder.setPersistToken(data.optString("persistToken"));
            builder.setProtocol(data.optInt("protocol"));
            return builder.build();
        }

        /**
         * Any request error wipes the stored login information before the failure is reported.
         */
        @Override
        protected void processError(VolleyError error) {
            request.getSession().clearLoginInfo();
            // Volley leaves networkResponse null when no HTTP response arrived, and that case is
            // reported as status -1.
            if (error.networkResponse != null) {
                onLoginError(error.networkResponse.statusCode);
            } else {
                onLoginError(-1);
            }
        }

        /**
         * Called during parsing, after the session has been saved.
         */
        protected abstract void onLoginSuccess();

        /**
         * Receives the HTTP status code, or -1 when the error carried no response.
         */
        protected abstract void onLoginError(int statusCode);
    }

    /**
     * Reads the new user id with optInt, so a missing "uid" gives 0.
     */
    public static abstract class SignupRequest extends ProtoRequest<Proto.SignupResponse> {
        @Override
        protected Proto.SignupResponse parseJson(JSONObject data) throws JSONException {
            return buildSignupResponse(data);
        }

        protected Proto.SignupResponse buildSignupResponse(JSONObject data) throws JSONException {
            Proto.SignupResponse.Builder builder = Proto.SignupResponse.newBuilder();
            builder.setUid(data.optInt("uid"));
            return builder.build();
        }
    }

    /**
     * Reads a required success flag; getBoolean throws JSONException when it is missing.
     */
    public static abstract class StatusRequest extends ProtoRequest<Proto.StatusResponse> {
        @Override
        protected Proto.StatusResponse parseJson(JSONObject data) throws JSONException {
            return buildStatusResponse(data);
        }

        protected Proto.StatusResponse buildStatusResponse(JSONObject data) throws JSONException {
            Proto.StatusResponse.Builder builder = Proto.StatusResponse.newBuilder();
            builder.setSuccess(data.getBoolean("success"));
            return builder.build();
        }
    }

    /**
     * Reads the created post id and share texts. A missing id becomes 0 and missing texts become
     * empty strings.
     */
    public static abstract class SubmitPostRequest extends ProtoRequest<Proto.SubmitPostResponse> {
        @Override
        protected Proto.SubmitPostResponse parseJson(JSONObject data) throws JSONException {
            Proto.SubmitPostResponse.Builder builder = Proto.SubmitPostResponse.newBuilder();
            builder.setId(data.optLong("id"));
            builder.setShareTitle(data.optString("share_title"));
            builder.setShareUrl(data.optString("share_url"));
            builder.setShareContent(data.optString("share_content"));
            builder.setShareWbContent(data.optString("share_wb_content"));
            return builder.build();
        }
    }

    /**
     * Parses the replies returned after submitting one, from "activities", into a ReplyList.
     */
    public static abstract class SubmitReplyRequest extends ProtoRequest<Proto.SubmitReplyResponse> {

        protected ReplyList replyBox = null;

        @Override
        protected Proto.SubmitReplyResponse parseJson(JSONObject data) throws JSONException {
            return buildSubmitReplyResponse(data);
        }

        public ReplyList getReplyBox() {
            return replyBox;
        }

        @Override
        protected void processData(JSONObject data) {
            super.processData(data);
            // Built only after super.processData succeeds, so replyBox stays null when the reply
            // fails to parse.
            replyBox = new ReplyList(getResponse().getReplyList(), dataStore);
        }

        protected Proto.SubmitReplyResponse buildSubmitReplyResponse(JSONObject data) throws JSONException {
            Proto.SubmitReplyResponse.Builder builder = Proto.SubmitReplyResponse.newBuilder();
            builder.addAllReply(ProtoJsonMapper.repliesFromJson(data.getJSONArray("activities")));
            return builder.build();
        }
    }
}
