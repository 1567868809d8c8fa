/*
 * Turns JSON response bodies into protobuf-lite messages, with one abstract nested handler per
 * kind of response. processData calls the subclass's parseJson, stores the built message in
 * protoResponse and marks it parsed, and getResponse then hands that message out. Handlers that
 * keep a Box override processData, call super first, and then wrap a list from getResponse()
 * together with the inherited dataStore. That is why the super call has to come first. A
 * JSONException thrown during parsing is rethrown as IllegalStateException, with the offending
 * JSON in its message.
 */
package com.pritano.droid.client;

import com.android.volley.VolleyError;
import com.pritano.droid.base.Clog;
import com.pritano.droid.base.Proto.*;
import com.pritano.droid.data.AlbumBox;
import com.pritano.droid.data.BagBox;
import com.pritano.droid.data.ChannelBox;
import com.pritano.droid.data.ChopBox;
import com.pritano.droid.data.LikeBox;
import com.pritano.droid.data.NotificationBox;
import com.pritano.droid.data.PaymentBox;
import com.pritano.droid.data.PostBox;
import com.pritano.droid.data.PosterBox;
import com.pritano.droid.data.ReplyBox;
import com.pritano.droid.data.SalonBox;
import com.pritano.droid.data.StickerBox;
import com.pritano.droid.data.StickerCategoryBox;
import com.pritano.droid.data.TopicBox;
import com.pritano.droid.data.UserBox;
import com.google.protobuf.GeneratedMessageLite;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Base of every handler below; T is the generated message type that the subclass's parseJson
 * builds and getResponse returns.
 */
public abstract class ProtoResponseHandler<T extends GeneratedMessageLite> extends CupResponseHandler {

    /**
     * Holds the result of the latest successful parseJson call. It stays null until a parse
     * succeeds, and a failed parse leaves whatever value it held before.
     */
    protected T protoResponse;
    /**
     * Becomes true after the first parse attempt, whether or not that attempt succeeded, because
     * processData sets it in a finally block.
     */
    private boolean parsed = false;

    /**
     * Guards against reading before processData has run. For example, a subclass that overrides
     * processData but leaves out the super call gets an IllegalStateException here instead of a
     * silent null.
     */
    protected T getResponse() {
        if (!parsed) throw new IllegalStateException(
                    "Data not parsed, you may forgot to call super.processData()");
        return protoResponse;
    }

    /**
     * Only JSONException is wrapped. Other runtime exceptions from parseJson, such as an index
     * error on an empty array, leave the method unwrapped but still set parsed to true.
     */
    @Override
    protected void processData(JSONObject json) {
        try {
            protoResponse = parseJson(json);
        } catch (JSONException e) {
            // Rethrown so that onResponse reports it once and skips the subclass steps and
            // processResponse.
            throw new IllegalStateException("Failed to parse Json to Proto:" + json, e);
        } finally {
            // parsed is set even when parsing throws; every exception then leaves processData.
            parsed = true;
        }

    }

    /**
     * Implementations read fields from json and return a built message. Throwing JSONException for
     * a missing required key (getJSONArray, getString, getInt, getBoolean) makes processData fail
     * with the whole JSON in the error.
     */
    abstract protected T parseJson(JSONObject json) throws JSONException;

    /**
     * All four share fields are read with optString, so a missing key gives an empty string rather
     * than an error.
     */
    public static abstract class GetShareHandler extends ProtoResponseHandler<GetShareResponse> {

        @Override
        protected GetShareResponse parseJson(JSONObject json) throws JSONException {
            GetShareResponse.Builder builder = GetShareResponse.newBuilder();

            builder.setShareTitle(json.optString("share_title"));
            builder.setShareContent(json.optString("share_content"));
            builder.setShareWbContent(json.optString("share_wb_content"));
            builder.setShareUrl(json.optString("share_url"));

            return builder.build();
        }

    }

    /**
     * The activities array is required, because getJSONArray throws when it is absent. has_more
     * defaults to false and next_vernier to an empty string.
     */
    public static abstract class GetNotificationHandler
            extends ProtoResponseHandler<GetNotificationResponse> {

        protected NotificationBox notificationBox = null;
        public NotificationBox getNotificationBox() {
            return notificationBox;
        }
        /**
         * Runs super first so getResponse() is ready, then wraps the parsed notification list with
         * the inherited dataStore. The same order is repeated in every Box-keeping handler below.
         */
        @Override
        protected void processData(JSONObject json) {
            super.processData(json);
            notificationBox = new NotificationBox(getResponse().getNotificationList(), dataStore);
        }

        @Override
        protected GetNotificationResponse parseJson(JSONObject json) throws JSONException {
            GetNotificationResponse.Builder builder = GetNotificationResponse.newBuilder();

            builder.addAllNotification(
                ProtoParser.parseNotificationList(json.getJSONArray("activities")));
            builder.setHasMore(json.optBoolean("has_more"));
            builder.setNextVernier(json.optString("next_vernier"));

            return builder.build();
        }

    }

    /**
     * Parses the required salons array and keeps the result as a SalonBox, built after
     * super.processData.
     */
    public static abstract class GetSalonsHandler
            extends ProtoResponseHandler<GetSalonResponse> {

        protected SalonBox salonBox;
        public SalonBox getSalonBox() {
            return salonBox;
        }
        @Override
        protected void processData(JSONObject json) {
            super.processData(json);
            salonBox = new SalonBox(getResponse().getSalonList(), dataStore);
        }

        @Override
        protected GetSalonResponse parseJson(JSONObject json) throws JSONException {
            GetSalonResponse.Builder builder = GetSalonResponse.newBuilder();
            List<Salon> salons = ProtoParser.parseSalonList(json.getJSONArray("salons"));
            builder.addAllSalon(salons);
            return builder.build();
        }

    }
    
    /**
     * Keeps only the first element of the channels array. An empty array makes get(0) throw
     * IndexOutOfBoundsException, which processData passes on unwrapped.
     */
    public static abstract class GetChannelHandler
            extends ProtoResponseHandler<GetSingleChannelResponse> {
    	@Override
        protected GetSingleChannelResponse parseJson(JSONObject json) throws JSONException {
            GetSingleChannelResponse.Builder builder = GetSingleChannelResponse.newBuilder();
            builder.setChannel(ProtoParser.parseChannelList(json.getJSONArray("channels")).get(0));
            return builder.build();
        }
    }
    
    /**
     * Requires a topics array. has_more is read with optBoolean (false when absent), and
     * next_cursor is read as a long through ProtoParser.optLong.
     */
    public static abstract class GetTopicsHandler
    		extends ProtoResponseHandler<GetTopicsResponse> {

        protected TopicBox topicBox;
        public TopicBox getTopicBox() {
            return topicBox;
        }
        @Override
        protected void processData(JSONObject json) {
            super.processData(json);
            topicBox = new TopicBox(getResponse().getTopicList(), dataStore);
        }

        @Override
        protected GetTopicsResponse parseJson(JSONObject json) throws JSONException {
            GetTopicsResponse.Builder builder = GetTopicsResponse.newBuilder();
            List<Topic> topicList = ProtoParser.parseTopicList(json.getJSONArray("topics"));
            builder.addAllTopic(topicList);
            boolean hasMoare = json.optBoolean("has_more");
            builder.setHasMore(hasMoare);
            long nextCursor = ProtoParser.optLong(json, "next_cursor");
            builder.setNextCursor(nextCursor);
            return builder.build();
        }
    }
    
    /**
     * Like GetChannelHandler, this reads only the first element of the topics array, and it needs
     * at least one element.
     */
    public static abstract class GetTopicHandler
	    	extends ProtoResponseHandler<GetTopicResponse> {
		@Override
		protected GetTopicResponse parseJson(JSONObject json) throws JSONException {
			GetTopicResponse.Builder builder = GetTopicResponse.newBuilder();
            builder.setTopic(ProtoParser.parseTopicList(json.getJSONArray("topics")).get(0));
            return builder.build();
		}
    }
    
    /**
     * Reads only the first element of the chops array; an empty array fails at get(0).
     */
    public static abstract class GetChopHandler
		    extends ProtoResponseHandler<GetChopResponse> {
		@Override
		protected GetChopResponse parseJson(JSONObject json) throws JSONException {
			GetChopResponse.Builder builder = GetChopResponse.newBuilder();
            builder.setChop(ProtoParser.parseChopList(json.getJSONArray("chops")).get(0));
            return builder.build();
		}
    }
    
    /**
     * Builds the same album list as GetAlbumBaseHandler, then appends one extra album parsed from
     * the history_events object. Both albums and history_events are required keys.
     */
    public static abstract class GetPosterHandler
		    extends ProtoResponseHandler<AlbumBaseResponse> {
    	
    	protected AlbumBox albumBox;
    	
    	public AlbumBox getAlbumBox() {
            return albumBox;
        }
    	
    	@Override
        protected void processData(JSONObject json) {
            super.processData(json);
            albumBox = new AlbumBox(getResponse().getAlbumList(), dataStore);
        }
    	
		@Override
	    protected AlbumBaseResponse parseJson(JSONObject json) throws JSONException {
	        AlbumBaseResponse.Builder builder = AlbumBaseResponse.newBuilder();
	        builder.addAllAlbum(ProtoParser.parseAlbumList(json.getJSONArray("albums")));
	        // Runs after addAllAlbum, so the history album always sits at the end of the list.
	        // With three albums in the array, for example, it becomes the fourth.
	        builder.addAlbum(ProtoParser.parseHistoryPoster(json.getJSONObject("history_events")));
	        return builder.build();
	    }
    }
    /**
     * Parses only the albums array; there is no history entry, unlike GetPosterHandler.
     */
    public static abstract class GetAlbumBaseHandler
		    extends ProtoResponseHandler<AlbumBaseResponse> {
    	
    	protected AlbumBox albumBox;
    	
    	public AlbumBox getAlbumBox() {
            return albumBox;
        }
    	
    	@Override
        protected void processData(JSONObject json) {
            super.processData(json);
            albumBox = new AlbumBox(getResponse().getAlbumList(), dataStore);
        }
    	
		@Override
	    protected AlbumBaseResponse parseJson(JSONObject json) throws JSONException {
	        AlbumBaseResponse.Builder builder = AlbumBaseResponse.newBuilder();
	        builder.addAllAlbum(ProtoParser.parseAlbumList(json.getJSONArray("albums")));
	        return builder.build();
	    }
    }
    
    /**
     * Besides building the message, parsing a QQ login response also tells the request's client
     * about the login and calls loginSuccess.
     */
    public static abstract class QqLoginHandler extends ProtoResponseHandler<QqLoginResponse> {

        @Override
        protected QqLoginResponse parseJson(JSONObject json) throws JSONException {
            // Copies every top-level key into a plain map for the client's onLogin. A key whose
            // value can't be read is logged and skipped, so it doesn't fail the whole login.
            Map<String, Object> data = new HashMap<>();
            Iterator<String> iter = json.keys();
            while (iter.hasNext()) {
                String key = iter.next();
                try {
                    Object value = json.get(key);
                    data.put(key, value);
                } catch (JSONException e) {
                    Clog.e("Failed to parse key " + key + " from " + json.toString());
                }
            }
            // These side effects run inside parseJson, before the message is built and stored.
            // Once reached, they stay in effect even if a later step fails.
            this.request.getClient().onLogin(data);
            this.loginSuccess();
            QqLoginResponse.Builder builder = QqLoginResponse.newBuilder();
            // Missing values fall back to their opt defaults: 0 for uid and protocol, false for
            // the two flags, and empty strings for the two tokens.
            builder.setUid(json.optLong("uid"));
            builder.setNewUser(json.optBoolean("new_user"));
            builder.setNickRevised(json.optBoolean("nick_revised"));
            builder.setSessionToken(json.optString("sessionToken"));
            builder.setPersistToken(json.optString("persistToken"));
            builder.setProtocol(json.optInt("protocol"));
            return builder.build();
        }

        /**
         * On an error the client is logged out first, and only then is loginFailure called.
         */
        @Override
        protected void processError(VolleyError error) {
            this.request.getClient().logout();
            // VolleyError carries no networkResponse when no HTTP reply was received, so -1 is
            // passed in place of a status code.
            if (error.networkResponse != null) {
                this.loginFailure(error.networkResponse.statusCode);
            } else {
                this.loginFailure(-1);
            }
        }

        protected abstract void loginSuccess();

        protected abstract void loginFailure(int errCode);
    }

    /**
     * Parses the required chops array into a list and wraps it as a ChopBox after
     * super.processData.
     */
    public static abstract class GetChopsHandler extends ProtoResponseHandler<GetChopsResponse> {

        protected ChopBox chopBox;
        public ChopBox getChopBox() {
            return chopBox;
        }

        @Override
        protected void processData(JSONObject json) {
            super.processData(json);
            chopBox = new ChopBox(getResponse().getChopList(), dataStore);
        }

        @Override
        protected GetChopsResponse parseJson(JSONObject json) throws JSONException {
            GetChopsResponse.Builder builder = GetChopsResponse.newBuilder();
            builder.addAllChop( ProtoParser.parseChopList(json.getJSONArray("chops")) );
            return builder.build();
        }

    }

    /**
     * Keeps the sticker list as a StickerBox built after parsing.
     */
    public static abstract class GetStickersHandler
            extends ProtoResponseHandler<GetStickersResponse> {

        protected StickerBox stickerBox;
        public StickerBox getStickerBox() {
            return stickerBox;
        }

        @Override
        protected void processData(JSONObject json) {
            super.processData(json);
            stickerBox = new StickerBox(getResponse().getStickerList(), dataStore);
        }

        @Override
        protected GetStickersResponse parseJson(JSONObject json) throws JSONException {
            GetStickersResponse.Builder builder = GetStickersResponse.newBuilder();
            // parseStickerList receives the whole body rather than a single array, so that helper
            // decides which key it reads.
            builder.addAllSticker(ProtoParser.parseStickerList(json));
            return builder.build();
        }

    }
    
    /**
     * Parses the bags array into the message only, without keeping a Box.
     */
    public static abstract class GetBagsHandler extends ProtoResponseHandler<GetBagsResponse> {

        @Override
        protected GetBagsResponse parseJson(JSONObject json) throws JSONException {
        	GetBagsResponse.Builder builder = GetBagsResponse.newBuilder();
        	builder.addAllBag( ProtoParser.parseBagList(json.getJSONArray("bags")) );
            return builder.build();
        }

    }
    
    
    /**
     * Parses the same bags array as GetBagsHandler, but also keeps a BagBox, which
     * getBagCategoryBox exposes.
     */
    public static abstract class GetBagCategoryHandler
            extends ProtoResponseHandler<GetBagsResponse> {

        protected BagBox bagBox;
        public BagBox getBagCategoryBox() {
            return bagBox;
        }

        @Override
        protected void processData(JSONObject json) {
            super.processData(json);
            bagBox = new BagBox(getResponse().getBagList(), dataStore);
        }

        @Override
        protected GetBagsResponse parseJson(JSONObject json) throws JSONException {
            GetBagsResponse.Builder builder = GetBagsResponse.newBuilder();
            builder.addAllBag( ProtoParser.parseBagList(json.getJSONArray("bags")) );
            return builder.build();
        }

    }

    /**
     * Requires a sticker_categories array and keeps the parsed categories as a StickerCategoryBox.
     */
    public static abstract class GetStickerCategoryHandler
            extends ProtoResponseHandler<GetStickerCategoryResponse> {

        protected StickerCategoryBox stickerCategoryBox;
        public StickerCategoryBox getStickerCategoryBox() {
            return stickerCategoryBox;
        }

        @Override
        protected void processData(JSONObject json) {
            super.processData(json);
            stickerCategoryBox = new StickerCategoryBox(
                getResponse().getStickerCategoryList(), dataStore);
        }

        @Override
        protected GetStickerCategoryResponse parseJson(JSONObject json) throws JSONException {
            GetStickerCategoryResponse.Builder builder = GetStickerCategoryResponse.newBuilder();
            builder.addAllStickerCategory(
                    ProtoParser.parseStickerCategoryList(json.getJSONArray("sticker_categories")));
            return builder.build();
        }

    }
    
    /**
     * result and prompt are both optional and become empty strings when absent.
     */
    public static abstract class GetUpdateInfoHandler
            extends ProtoResponseHandler<UpdateInfo> {

        @Override
        protected UpdateInfo parseJson(JSONObject json) throws JSONException {
            UpdateInfo.Builder builder = UpdateInfo.newBuilder();
            builder.setResult(json.optString("result"));
            builder.setPrompt(json.optString("prompt"));
            return builder.build();
        }
    }
    
    /**
     * Requires a posters array; the parsed posters are kept as a PosterBox in mPosterBox.
     */
    public static abstract class GetPostersHandler
            extends ProtoResponseHandler<GetPosterResponse> {

        protected PosterBox mPosterBox;
        public PosterBox getPosterBox() {
            return mPosterBox;
        }

        @Override
        protected void processData(JSONObject json) {
            super.processData(json);
            mPosterBox = new PosterBox(getResponse().getPosterList(), dataStore);
        }

        @Override
        protected GetPosterResponse parseJson(JSONObject json) throws JSONException {
            GetPosterResponse.Builder builder = GetPosterResponse.newBuilder();
            builder.addAllPoster(
                    ProtoParser.parsePosterList(json.getJSONArray("posters")));
            return builder.build();
        }
    }
    
    
    /**
     * When optFirstOfJsonArray yields null, the model field is left unset and an otherwise empty
     * message is still built, so a missing model doesn't fail this parse.
     */
    public static abstract class GetModelDetailHandler
            extends ProtoResponseHandler<GetModelDetailResponse> {

        @Override
        protected GetModelDetailResponse parseJson(JSONObject json) throws JSONException {
            GetModelDetailResponse.Builder builder = GetModelDetailResponse.newBuilder();
            JSONObject modelJson = ProtoParser.optFirstOfJsonArray(json, "models");
            if (modelJson != null) {
                builder.setModel(ProtoParser.parseModel(modelJson));
            }
            return builder.build();
        }
    }

    /**
     * Reads payments from the activities array, with the same key and parser as
     * GetPaymentTimelineHandler, and keeps them as a PaymentBox.
     */
    public static abstract class GetWalletChangedHandler
            extends ProtoResponseHandler<PaymentChangedResponse> {

        private PaymentBox paymentBox;

        public PaymentBox getPaymentBox() {
            return paymentBox;
        }

        @Override
        protected void processData(JSONObject json) {
            super.processData(json);
            paymentBox = new PaymentBox(getResponse().getPaymentList(), dataStore);
        }

        @Override
        protected PaymentChangedResponse parseJson(JSONObject json) throws JSONException {
            PaymentChangedResponse.Builder builder = PaymentChangedResponse.newBuilder();

            builder.addAllPayment(
                    ProtoParser.parsePaymentList(json.getJSONArray("activities")));

            return builder.build();
        }

    }

    /**
     * Parses the activities array as replies and keeps them as a ReplyBox.
     */
    public static abstract class SubmitReplyHandler
            extends ProtoResponseHandler<SubmitReplyResponse> {

        protected ReplyBox replyBox = null;
        public ReplyBox getReplyBox() {
            return replyBox;
        }
        @Override
        protected void processData(JSONObject json) {
            super.processData(json);
            replyBox = new ReplyBox(getResponse().getReplyList(), dataStore);
        }

        @Override
        protected SubmitReplyResponse parseJson(JSONObject json) throws JSONException {
            SubmitReplyResponse.Builder builder = SubmitReplyResponse.newBuilder();
            builder.addAllReply(
                ProtoParser.parseReplyList(json.getJSONArray("activities")));
            return builder.build();
        }

    }

    
    /**
     * The post id comes from the id key through optLong, so it is 0 when absent. It is read
     * alongside the same share fields as GetShareHandler.
     */
    public static abstract class SubmitPostHandler
    		extends ProtoResponseHandler<SubmitPostResponse> {
    	
		@Override
		protected SubmitPostResponse parseJson(JSONObject json) throws JSONException {
			SubmitPostResponse.Builder builder = SubmitPostResponse.newBuilder();
			builder.setPid(json.optLong("id"));
			builder.setShareTitle(json.optString("share_title"));
			builder.setShareUrl(json.optString("share_url"));
			builder.setShareContent(json.optString("share_content"));
			builder.setShareWbContent(json.optString("share_wb_content"));
			
			return builder.build();
		}
    }

    /**
     * uid is read with optInt, so a missing uid becomes 0.
     */
    public static abstract class SignupResponseHandler
            extends ProtoResponseHandler<SignupResponse> {
        @Override
        protected SignupResponse parseJson(JSONObject json) throws JSONException {
            SignupResponse.Builder builder = SignupResponse.newBuilder();
            builder.setUid(json.optInt("uid"));
            return builder.build();
        }
    }

    /**
     * This parser declares no checked exception, because every read here is an opt call.
     */
    public static abstract class CheckAccountAvailabilityResponseHandler
            extends ProtoResponseHandler<CheckAccountAvailabilityResponse> {
        @Override
        protected CheckAccountAvailabilityResponse parseJson(JSONObject json) {
            CheckAccountAvailabilityResponse.Builder builder =
                CheckAccountAvailabilityResponse.newBuilder();
            builder.setAvailable(json.optBoolean("available"));
            // Reason strings map to enum values by exact, case-sensitive match. A missing reason
            // (an empty string) or any other text is logged and leaves the reason field unset.
            String reasonStr = json.optString("reason");
            if ("TooShort".equals(reasonStr)) {
                builder.setReason(CheckAccountAvailabilityResponse.Reason.TOO_SHORT);
            } else if ("TooLong".equals(reasonStr)) {
                builder.setReason(CheckAccountAvailabilityResponse.Reason.TOO_LONG);
            } else if ("InvalidChar".equals(reasonStr)) {
                builder.setReason(CheckAccountAvailabilityResponse.Reason.INVALID_CHAR);
            } else if ("Occupied".equals(reasonStr)) {
                builder.setReason(CheckAccountAvailabilityResponse.Reason.OCCUPIED);
            } else {
                Clog.e("Unrecognized reason:" + reasonStr);
            }
            return builder.build();
        }
    }

    /**
     * key and token are both required, and getString throws JSONException when either is missing,
     * which fails the whole parse.
     */
    public static abstract class PostTokenHandler
            extends ProtoResponseHandler<PostToken> {
        @Override
        protected PostToken parseJson(JSONObject json) throws JSONException {
            PostToken.Builder builder = PostToken.newBuilder();
            builder.setKey(json.getString("key"));
            builder.setToken(json.getString("token"));
            return builder.build();
        }
    }

    
    /**
     * Ignores the body entirely and always returns an empty message.
     */
    public static abstract class LikePostHandler
    		extends ProtoResponseHandler<LikePostResponse> {
		@Override
		protected LikePostResponse parseJson(JSONObject json) throws JSONException {
			LikePostResponse.Builder builder = LikePostResponse.newBuilder();
			return builder.build();
		}
    }
    
    /**
     * Parses the same activities, has_more and next_vernier fields as GetReplyHandler, into a
     * different message type.
     */
    public static abstract class GetReplyNotificationHandler
    		extends ProtoResponseHandler<GetReplyNotificationResponse> {
    	
    	protected ReplyBox replyBox = null;
        public ReplyBox getReplyBox() {
            return replyBox;
        }
        @Override
        protected void processData(JSONObject json) {
            super.processData(json);
            replyBox = new ReplyBox(getResponse().getReplyList(), dataStore);
        }
		@Override
		protected GetReplyNotificationResponse parseJson(JSONObject json) throws JSONException {
			GetReplyNotificationResponse.Builder builder 
						= GetReplyNotificationResponse.newBuilder();
			builder.addAllReply(ProtoParser.parseReplyList(json.getJSONArray("activities")));
			builder.setHasMore(json.optBoolean("has_more"));
			builder.setNextVernier(json.optString("next_vernier"));
			return builder.build();
		}
    }
    
    /**
     * Parses replies from activities, with has_more defaulting to false and next_vernier to an
     * empty string.
     */
    public static abstract class GetReplyHandler
		    extends ProtoResponseHandler<GetReplyResponse> {
    	protected ReplyBox replyBox = null;
        public ReplyBox getReplyBox() {
            return replyBox;
        }
        @Override
        protected void processData(JSONObject json) {
            super.processData(json);
            replyBox = new ReplyBox(getResponse().getReplyList(), dataStore);
        }
    	@Override
    	protected GetReplyResponse parseJson(JSONObject json) throws JSONException {
    		GetReplyResponse.Builder builder 
						= GetReplyResponse.newBuilder();
			builder.addAllReply(ProtoParser.parseReplyList(json.getJSONArray("activities")));
			builder.setHasMore(json.optBoolean("has_more"));
			builder.setNextVernier(json.optString("next_vernier"));
			return builder.build();
    	}
    }
    
    /**
     * The post count comes from the count key and is 0 when absent.
     */
    public static abstract class GetPostCountResponseHandler
		    extends ProtoResponseHandler<GetPostCountResponse> {
    	@Override
    	protected GetPostCountResponse parseJson(JSONObject json) throws JSONException {
    		GetPostCountResponse.Builder builder
    			= GetPostCountResponse.newBuilder();
    		builder.setNumPost(json.optInt("count"));
    		return builder.build();
    	}
    }
    
    /**
     * The user is left unset when optFirstOfJsonArray finds no first entry under people.
     */
    public static abstract class GetPersonalProfileHandler
		    extends ProtoResponseHandler<GetProfileResponse> {
    	@Override
    	protected GetProfileResponse parseJson(JSONObject json) throws JSONException {
    		GetProfileResponse.Builder builder = GetProfileResponse.newBuilder();
            JSONObject userJson = ProtoParser.optFirstOfJsonArray(json, "people");
            if (userJson != null) {
            	builder.setUser(ProtoParser.parseUser(userJson));
            }
            return builder.build();
    	}
    }
    
    /**
     * Builds a PaymentBox from the activities array after parsing, like GetWalletChangedHandler.
     */
    public static abstract class GetPaymentTimelineHandler
            extends ProtoResponseHandler<GetPaymentTimelineResponse> {

        private PaymentBox paymentBox;

        public PaymentBox getPaymentBox() {
            return paymentBox;
        }

        @Override
        protected void processData(JSONObject json) {
            super.processData(json);
            paymentBox = new PaymentBox(getResponse().getPaymentList(), dataStore);
        }

        @Override
        protected GetPaymentTimelineResponse parseJson(JSONObject json) throws JSONException {
            GetPaymentTimelineResponse.Builder builder = GetPaymentTimelineResponse.newBuilder();

            builder.addAllPayment(
                    ProtoParser.parsePaymentList(json.getJSONArray("activities")));

            return builder.build();
        }

    }
    
    /**
     * optString returns an empty string for a missing result, so calling equals on it cannot
     * throw.
     */
    public static abstract class ApplyForWithDrawHandler
		    extends ProtoResponseHandler<WithDrawResponse> {
    	@Override
    	protected WithDrawResponse parseJson(JSONObject json) throws JSONException {
    		WithDrawResponse.Builder builder = WithDrawResponse.newBuilder();
    		String strResult = json.optString("result");
    		if (strResult.equals("accepted")) {
    			builder.setResult(WithDrawResponse.Result.ACCEPTED);
    		} else if (strResult.equals("rejected")) {
    			builder.setResult(WithDrawResponse.Result.REJECTED);
    		} else if (strResult.equals("conflict")) {
    			builder.setResult(WithDrawResponse.Result.CONFLICT);
    		}else {
    			Clog.e("Unrecognized payment status:" + strResult);
    		}
    		return builder.build();
    	}
    }
    
    /**
     * optDouble returns NaN for a missing key, so an absent amount reaches the message as NaN, not
     * zero.
     */
    public static abstract class GetPaymentSummaryHandler
		    extends ProtoResponseHandler<PaymentSummary> {
    	@Override
    	protected PaymentSummary parseJson(JSONObject json) throws JSONException {
    		PaymentSummary.Builder builder = PaymentSummary.newBuilder();
    		builder.setTotal(json.optDouble("total"));
    		builder.setBalance(json.optDouble("balance"));
    		builder.setWithdraw(json.optDouble("withdraw"));
    		builder.setMinimalAmount(json.optDouble("minimalAmount"));
    		builder.setMaximalAmount(json.optDouble("maximalAmount"));
    		return builder.build();
    	}
    }
    
    
    /**
     * Every field is optional: missing counts become 0 and a missing dynamicHasNew becomes false.
     */
    public static abstract class GetNotificationSummaryHandler
		    extends ProtoResponseHandler<GetNotificationSummaryResponse> {
    	@Override
        protected GetNotificationSummaryResponse parseJson(JSONObject json)
        		throws JSONException {
        	GetNotificationSummaryResponse.Builder builder = GetNotificationSummaryResponse.newBuilder();
        	builder.setDynamicHasNew(json.optBoolean("dynamicHasNew"));
        	builder.setNoticeCount(json.optInt("noticeCount"));
        	builder.setRepliesCount(json.optInt("repliesCount"));
        	builder.setPostsCount(json.optInt("postsCount"));
        	return builder.build();
        }
    }
    
    /**
     * Parses the activities array as likes and wraps them as a LikeBox.
     */
    public static abstract class GetLikeNotificationHandler
            extends ProtoResponseHandler<GetLikeNotificationResponse> {

        protected LikeBox likeBox = null;
        public LikeBox getLikeBox() {
            return likeBox;
        }
        @Override
        protected void processData(JSONObject json) {
            super.processData(json);
            likeBox = new LikeBox(getResponse().getLikeList(), dataStore);
        }

        @Override
        protected GetLikeNotificationResponse parseJson(JSONObject json) throws JSONException {
            GetLikeNotificationResponse.Builder builder = GetLikeNotificationResponse.newBuilder();

            builder.addAllLike(
                ProtoParser.parseLikeList(json.getJSONArray("activities")));

            return builder.build();
        }

    }
    
    /**
     * The processData override only delegates to super and adds no state.
     */
    public static abstract class GetFollowerCountHandler
		    extends ProtoResponseHandler<GetFollowerCountResponse> {
    	@Override
        protected void processData(JSONObject json) {
            super.processData(json);
        }
    	@Override
    	protected GetFollowerCountResponse parseJson(JSONObject json) throws JSONException {
    		GetFollowerCountResponse.Builder builder = GetFollowerCountResponse.newBuilder();
    		// Both counts are required, and getInt throws when a value is missing or can't be read
    		// as a number.
    		builder.setFollowerCount(json.getInt("followerCount"));
    		builder.setFollowingCount(json.getInt("followingCount"));
    		return builder.build();
    	}
    }
    
    /**
     * Requires a people array. has_more and next_vernier fall back to false and an empty string.
     */
    public static abstract class GetUsersHandler
            extends ProtoResponseHandler<GetUsersResponse> {

        protected UserBox userBox = null;
        public UserBox getUserBox() {
            return userBox;
        }
        @Override
        protected void processData(JSONObject json) {
            super.processData(json);
            userBox = new UserBox(getResponse().getUserList(), dataStore);
        }

        @Override
        protected GetUsersResponse parseJson(JSONObject json) throws JSONException {
            GetUsersResponse.Builder builder = GetUsersResponse.newBuilder();

            builder.addAllUser(
                ProtoParser.parseUserList(json.getJSONArray("people")));
            builder.setHasMore(json.optBoolean("has_more"));
            builder.setNextVernier(json.optString("next_vernier"));

            return builder.build();
        }

    }
    
    /**
     * Requires a brands array and keeps no Box.
     */
    public static abstract class GetAllBrandsResponseHandler
            extends ProtoResponseHandler<GetAllBrandsResponse> {
        @Override
        protected GetAllBrandsResponse parseJson(JSONObject json) throws JSONException {
            GetAllBrandsResponse.Builder builder = GetAllBrandsResponse.newBuilder();
            builder.addAllBrand(ProtoParser.parseBrandList(json.getJSONArray("brands")));
            return builder.build();
        }

        /**
         * Widens getResponse to public so code outside the handler can read the brand list. The
         * parsed-first check still applies.
         */
        @Override
        public GetAllBrandsResponse getResponse() {
            return super.getResponse();
        }
    }
    
    /**
     * Keeps both paging fields: next_vernier as a string and next_cursor as a long through
     * ProtoParser.optLong.
     */
    public static abstract class GetPostsHandler
            extends ProtoResponseHandler<GetPostResponse> {

        protected PostBox postBox;
        public PostBox getPostBox() {
            return postBox;
        }

        @Override
        protected void processData(JSONObject json) {
            super.processData(json);
            postBox = new PostBox(getResponse().getPostList(), dataStore);
        }

        @Override
        protected GetPostResponse parseJson(JSONObject json) throws JSONException {
            GetPostResponse.Builder builder = GetPostResponse.newBuilder();
            builder.addAllPost(ProtoParser.parsePostList(json.getJSONArray("activities")));
            boolean hasMoare = json.optBoolean("has_more");
            builder.setHasMore(hasMoare);
            String nextCursor = json.optString("next_vernier");
            builder.setNextVernier(nextCursor);
            builder.setNextCursor(ProtoParser.optLong(json, "next_cursor"));
            return builder.build();
        }
    }
    
    public static abstract class GetChannelListHandler
		    extends ProtoResponseHandler<GetChannelResponse> {
    	protected ChannelBox channelBox;
        public ChannelBox getChannelBox() {
            return channelBox;
        }
        
        /**
         * Set inside parseJson and mirrors the has_more value written into the message. It stays
         * false until a parse reaches that line.
         */
        protected boolean hasMore;
        
        public boolean hasMore() {
        	return hasMore;
        }
        
        @Override
        protected void processData(JSONObject json) {
            super.processData(json);
            channelBox = new ChannelBox(getResponse().getChannelList(), dataStore);
        }
        
    	@Override
    	protected GetChannelResponse parseJson(JSONObject json) throws JSONException {
    		GetChannelResponse.Builder builder = GetChannelResponse.newBuilder();
    		builder.addAllChannel(ProtoParser.parseChannelList(json.getJSONArray("channels")));
    		hasMore = json.optBoolean("has_more");
    		builder.setHasMore(hasMore);
    		String nextCursor = json.optString("next_vernier");
            builder.setNextVernier(nextCursor);
    		return builder.build();
    	}
    }

    /**
     * success is required; getBoolean throws JSONException when it is missing.
     */
    public static abstract class RefreshChannelHandler
		    extends ProtoResponseHandler<RefreshChannelResponse> {
    	@Override
    	protected RefreshChannelResponse parseJson(JSONObject json) throws JSONException {
    		RefreshChannelResponse.Builder builder = RefreshChannelResponse.newBuilder();
    		builder.setSuccess(json.getBoolean("success"));
    		return builder.build();
    	}
    }
    
    /**
     * Same shape as RefreshChannelHandler: one required success boolean.
     */
    public static abstract class DislikePostHandler
		    extends ProtoResponseHandler<DislikePostResponse> {
    	@Override
    	protected DislikePostResponse parseJson(JSONObject json) throws JSONException {
    		DislikePostResponse.Builder builder = DislikePostResponse.newBuilder();
    		builder.setSuccess(json.getBoolean("success"));
    		return builder.build();
    	}
    }
    
    /**
     * Both token and captcha are required strings.
     */
    public static abstract class CaptchaResponseHandler
    		extends ProtoResponseHandler<CaptchaResponse> {
		@Override
	    protected CaptchaResponse parseJson(JSONObject json) throws JSONException {
	        CaptchaResponse.Builder builder = CaptchaResponse.newBuilder();
	        builder.setToken(json.getString("token"));
	        builder.setCaptcha(json.getString("captcha"));
	        return builder.build();
	    }    	
		/**
		 * Final, so subclasses can't replace it. Each call passes the parsed captcha and token on
		 * to processCaptcha.
		 */
		@Override
		protected final void processResponse() {
			processCaptcha(getResponse().getCaptcha(), getResponse().getToken());
		}
		
		protected abstract void processCaptcha(Object captcha, String token);
    }

    /**
     * Reads one required success boolean into the message.
     */
    public static abstract class StatusResponseHandler extends ProtoResponseHandler<StatusResponse> {

        @Override
        protected StatusResponse parseJson(JSONObject json) throws JSONException {
            StatusResponse.Builder builder = StatusResponse.newBuilder();
            builder.setSuccess(json.getBoolean("success"));
            return builder.build();
        }

    }

    /**
     * The refresh flag is taken from the success key.
     */
    public static abstract class PutRefreshHandler extends ProtoResponseHandler<Refresh> {

    	protected boolean refresh;
    	
    	public boolean isRefresh() {
    		return refresh;
    	}
    	
    	/**
    	 * Copies the flag into the refresh field once super has parsed, so isRefresh can read it
    	 * without going through getResponse.
    	 */
    	@Override
        protected void processData(JSONObject json) {
            super.processData(json);
            this.refresh = getResponse().getRefresh();
        }
    	
        @Override
        protected Refresh parseJson(JSONObject json) throws JSONException {
            Refresh.Builder builder = Refresh.newBuilder();
            builder.setRefresh(json.getBoolean("success"));
            return builder.build();
        }

    }
    
    /**
     * isPost is required, so a missing key fails the parse.
     */
    public static abstract class GetIsPostHandler extends ProtoResponseHandler<Ispost> {

    	protected boolean isPost;
    	
    	public boolean isPost() {
    		return isPost;
    	}
    	
    	/**
    	 * Copies the parsed flag into the isPost field after super.processData stores the message.
    	 */
    	@Override
        protected void processData(JSONObject json) {
            super.processData(json);
            this.isPost = getResponse().getIsPost();
        }
    	
        @Override
        protected Ispost parseJson(JSONObject json) throws JSONException {
            Ispost.Builder builder = Ispost.newBuilder();
            builder.setIsPost(json.getBoolean("isPost"));
            return builder.build();
        }
    }
}
