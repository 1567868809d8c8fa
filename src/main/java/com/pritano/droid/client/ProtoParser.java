/*
 * Converts JSON objects and arrays from the server into protocol-buffer messages through their
 * builders, and turns a few messages (Post, Label, Blink, Objection, Reply) back into JSON. Each
 * entity has a single-object parser that reads fields with org.json opt accessors, so absent keys
 * fall back to defaults instead of throwing. Most entities also have a list parser that walks a
 * JSONArray, hands each element to the single-object parser, and drops null results. Nested data
 * flows downward: parsePost calls the reply, label, blink and id-list parsers, and every parser
 * leans on the shared optLong, optStrings and optLongs helpers. All methods are static and share
 * no state, so they can be called in any order.
 */
package com.pritano.droid.client;

import com.pritano.droid.base.Clog;
import com.pritano.droid.base.Proto.Album;
import com.pritano.droid.base.Proto.AlbumType;
import com.pritano.droid.base.Proto.Bag;
import com.pritano.droid.base.Proto.Blink;
import com.pritano.droid.base.Proto.Brand;
import com.pritano.droid.base.Proto.Channel;
import com.pritano.droid.base.Proto.Chop;
import com.pritano.droid.base.Proto.Image;
import com.pritano.droid.base.Proto.Label;
import com.pritano.droid.base.Proto.LabelType;
import com.pritano.droid.base.Proto.Like;
import com.pritano.droid.base.Proto.Logo;
import com.pritano.droid.base.Proto.Model;
import com.pritano.droid.base.Proto.Notification;
import com.pritano.droid.base.Proto.Objection;
import com.pritano.droid.base.Proto.Payment;
import com.pritano.droid.base.Proto.Photo;
import com.pritano.droid.base.Proto.Post;
import com.pritano.droid.base.Proto.Poster;
import com.pritano.droid.base.Proto.Reply;
import com.pritano.droid.base.Proto.Salon;
import com.pritano.droid.base.Proto.Sticker;
import com.pritano.droid.base.Proto.StickerCategory;
import com.pritano.droid.base.Proto.Topic;
import com.pritano.droid.base.Proto.User;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds only static methods and no fields, so callers use it without creating an instance.
 */
public class ProtoParser {
	/**
	 * Returns null for a null object, which lets parsePostList skip array elements that are not
	 * JSON objects. Numeric ids go through the optLong helper, so both 5 and "5" give 5 and a
	 * missing key gives 0.
	 */
	public static Post parsePost(JSONObject postObject) {
		if (postObject == null) {
			return null;
		}
		Post.Builder builder = Post.newBuilder();
		builder.setId(optLong(postObject, "id"));
		builder.setUid(optLong(postObject, "owner"));
		// desc is set only when the key exists, so hasDesc() on the built Post tells an absent
		// description from an empty one; postToJson relies on that check before writing desc back.
		if (postObject.has("desc")) {
			builder.setDesc(postObject.optString("desc"));
		}

		// optStrings returns an empty list when "photos" is missing or not an array, so addAll
		// adds nothing rather than failing.
		builder.addAllPhotoKey(optStrings(postObject, "photos"));

		// optInt falls back to 0 when "reply_count" is absent or not numeric.
		builder.setNumReply(postObject.optInt("reply_count"));
		builder.setTimestamp(optLong(postObject, "timestamp"));
		// optJSONArray gives null for a missing or non-array value, and parseReplyList turns that
		// null into an empty list.
		builder.addAllReply(parseReplyList(postObject.optJSONArray("replies")));
		builder.setModelId(optLong(postObject, "modelid"));
		builder.setModel(postObject.optString("model"));
		builder.setModelInfo(postObject.optString("modelInfo"));
		builder.addAllHandtags(optStrings(postObject, "handtags"));
		builder.setLiked(postObject.optBoolean("liked"));
		builder.setBrandId(optLong(postObject, "brandid"));
		builder.setReward(postObject.optInt("reward"));
		builder.setRewardId(optLong(postObject, "rewardid"));
		builder.setCover(postObject.optString("cover"));
		// Labels follow the same path: a missing "labels" array yields no labels, and each present
		// element goes through parseLabel.
		builder.addAllLabel(parseLabelList(postObject.optJSONArray("labels")));
		// The sticker fields are guarded by has() so they stay unset when absent, letting callers
		// use hasStickerQuoteText() and the other has methods to detect presence; postToJson
		// checks hasStickerQuoteText for that reason.
		if (postObject.has("sticker_ids")) {
			builder.addAllStickerId(parseIdList(postObject
					.optJSONArray("sticker_ids")));
		}
		if (postObject.has("sticker_quote_text")) {
			builder.setStickerQuoteText(postObject.optString("sticker_quote_text"));
		}
		if (postObject.has("sticker_label")) {
			builder.setStickerLabel(postObject.optString("sticker_label"));
		}
		if (postObject.has("sticker_chop_id")) {
			builder.setStickerChopId(optLong(postObject, "sticker_chop_id"));
		}
		if (postObject.has("sticker_topic_id")) {
			builder.setStickerTopicId(optLong(postObject, "sticker_topic_id"));
		}
		builder.setLikeCount(postObject.optInt("like_count"));
		// parseUserIdList reads plain longs, so the same helper serves like users, followed chops,
		// related topics and related arenas; each non-numeric element becomes 0.
		builder.addAllLikeUserId(parseUserIdList(postObject
				.optJSONArray("like_users")));
		builder.setFromFollowingUser(postObject
				.optBoolean("from_following_user"));
		builder.addAllFromFollowingChops(parseUserIdList(postObject
				.optJSONArray("from_following_chops")));
		builder.setShareTitle(postObject.optString("share_title"));
		builder.setShareUrl(postObject.optString("share_url"));
		builder.setShareContent(postObject.optString("share_content"));
		builder.setShareWbContent(postObject.optString("share_wb_content"));
		// channel_id is kept as a string, while channel_owner uses the org.json optLong directly,
		// which gives 0 when the key is missing.
		builder.setChannelId(postObject.optString("channel_id"));
		builder.setChannelOwner(postObject.optLong("channel_owner"));
		builder.addAllRelatedTopics(parseUserIdList(postObject
				.optJSONArray("related_topics")));
		builder.addAllRelatedArenas(parseUserIdList(postObject
				.optJSONArray("related_arenas")));

		// These two ids are always set, so a missing key still marks the field present with value
		// 0.
		builder.setTopicCreatedFrom(optLong(postObject, "topic_created_from"));
		builder.setArenaCreatedFrom(optLong(postObject, "arena_created_from"));

		// Blinks go through parseBlinkList, which calls parseBlink with a null key for each
		// element.
		builder.addAllBlink(parseBlinkList(postObject
				.optJSONArray("blinks")));
		
		builder.setPicture(postObject.optString("picture"));

		return builder.build();
	}

	/**
	 * Never returns null: a null array gives an empty list. optJSONObject returns null for a
	 * non-object element, parsePost returns null for it, and the check drops it, so [{"id":"5"},
	 * 3] yields one Post with id 5.
	 */
	public static List<Post> parsePostList(JSONArray postArray) {
		List<Post> postList = new ArrayList<Post>();
		if (postArray == null)
			return postList;

		for (int i = 0; i < postArray.length(); i++) {
			Post post = parsePost(postArray.optJSONObject(i));
			if (post != null) {
				postList.add(post);
			}
		}

		return postList;
	}

	/**
	 * Returns null for null input so parseChannelList can skip non-object elements. The owner is
	 * read as an int, times and counts as longs, and the id as a string.
	 */
	public static Channel parserChannel(JSONObject channelObject) {
		if (channelObject == null) {
			return null;
		}
		Channel.Builder builder = Channel.newBuilder();
		builder.setUpdatedAt(channelObject.optString("updatedAt"));
		builder.setCreatedAt(channelObject.optString("createdAt"));
		builder.setOwner(channelObject.optInt("owner"));
		builder.setBanner(channelObject.optString("banner"));
		builder.setImportKey(channelObject.optString("import_key"));
		builder.setName(channelObject.optString("name"));
		builder.setIntroduction(channelObject.optString("introduction"));
		builder.setStartTime(channelObject.optLong("start_time"));
		builder.setEndTime(channelObject.optLong("end_time"));
		builder.setStatus(channelObject.optLong("status"));
		builder.setType(channelObject.optString("type"));
		builder.setAppId(channelObject.optLong("app_id"));
		builder.setId(channelObject.optString("id"));
		builder.setPostCount(channelObject.optLong("post_count"));
		builder.setPostUpdateCount(channelObject.optLong("post_update_count"));
		builder.setShareTitle(channelObject.optString("share_title"));
		builder.setShareContent(channelObject.optString("share_content"));
		builder.setShareWbContent(channelObject.optString("share_wb_content"));
		builder.setShareUrl(channelObject.optString("share_url"));
		builder.setBannerHeight(channelObject.optLong("banner_height"));
		builder.setBannerWidth(channelObject.optLong("banner_width"));
		builder.setIcon(channelObject.optString("icon"));
		builder.setIsNew(channelObject.optBoolean("is_new"));
		builder.setIsEventFinish(channelObject.optBoolean("is_event_finish"));
		builder.setTotalPostsCount(channelObject.optLong("total_posts_count"));
		builder.setTotalVisitorsCount(channelObject
				.optLong("total_visitors_count"));
		builder.setTotalSubscribersCount(channelObject
				.optLong("total_subscribers_count"));
		// The subscriber ids are parsed as longs, and an absent list leaves the field empty.
		builder.addAllSubscribersId(parseUserIdList(channelObject
				.optJSONArray("subscribers_list")));
		builder.setSubscribed(channelObject.optBoolean("subscribed"));
		return builder.build();
	}

	/**
	 * Same pattern as parsePostList: the result is never null and elements that are not objects
	 * are skipped.
	 */
	public static List<Channel> parseChannelList(JSONArray channelArray) {
		List<Channel> channelList = new ArrayList<Channel>();
		if (channelArray == null) {
			return channelList;
		}
		for (int i = 0; i < channelArray.length(); i++) {
			Channel channel = parserChannel(channelArray.optJSONObject(i));
			if (channel != null) {
				channelList.add(channel);
			}
		}
		return channelList;
	}

	/**
	 * Writes only the Label fields that are set (text, x, y, direction); chop, type, arena and
	 * topic ids are not sent. org.json put rejects NaN or infinite doubles with JSONException, and
	 * in that case the method returns null instead of a partial object.
	 */
	public static JSONObject labelToJson(Label label) {
		JSONObject object = new JSONObject();
		try {
			if (label.hasText()) {
				object.put("text", label.getText());
			}
			if (label.hasX()) {
				object.put("x", label.getX());
			}
			if (label.hasY()) {
				object.put("y", label.getY());
			}
			if (label.hasDirection()) {
				object.put("direction", label.getDirection());
			}
		} catch (JSONException e) {
			object = null;
		}

		return object;
	}
	
	/**
	 * Anchor, scale and rotate are written only when set, but the id is always written as a
	 * decimal string, so id 42 becomes "42", and an unset id becomes "0".
	 */
	public static JSONObject blinkToJson(Blink blink) {
		JSONObject object = new JSONObject();
		try {
			if (blink.hasImageAnchorX()) {
				object.put("image_anchor_x", blink.getImageAnchorX());
			}
			if (blink.hasImageAnchorY()) {
				object.put("image_anchor_y", blink.getImageAnchorY());
			}
			if (blink.hasScale()) {
				object.put("scale", blink.getScale());
			}
			if (blink.hasRotate()) {
				object.put("rotate", blink.getRotate());
			}
			object.put("id", String.valueOf(blink.getId()));
		} catch (JSONException e) {
			object = null;
		}

		return object;
	}

	/**
	 * Builds the JSON for an Objection from only the fields that are set, and returns null if any
	 * put throws.
	 */
	public static JSONObject toJson(Objection obj) {
		JSONObject object = new JSONObject();
		try {
			if (obj.hasPostId()) {
				object.put("post_id", obj.getPostId());
			}
			if (obj.hasReplyId()) {
				object.put("reply_id", obj.getReplyId());
			}
			if (obj.hasTitle()) {
				object.put("title", obj.getTitle());
			}
			if (obj.hasDesc()) {
				object.put("desc", obj.getDesc());
			}
			if (obj.hasCategory()) {
				object.put("category", obj.getCategory());
			}
		} catch (JSONException e) {
			object = null;
		}

		return object;
	}

	/**
	 * Builds the request body for a Post from the fields the client fills in. Long ids are written
	 * as strings through setLong, and a JSONException is rethrown unchecked so callers need no try
	 * block.
	 */
	public static JSONObject postToJson(Post post) {
		JSONObject object = new JSONObject();
		try {
			if (post.hasDesc()) {
				object.put("desc", post.getDesc());
			}

			// The labels keep their order in the array. Each element comes from labelToJson, which
			// can return null for a label that has a non-finite coordinate.
			if (post.getLabelCount() > 0) {
				JSONArray array = new JSONArray();
				for (int i = 0; i < post.getLabelCount(); ++i) {
					JSONObject obj = labelToJson(post.getLabel(i));
					array.put(obj);
				}

				object.put("labels", array);
			}
			
			// The blinks are serialized the same way through blinkToJson, and the array is added
			// only when the post has at least one.
			if (post.getBlinkCount() > 0) {
				JSONArray array = new JSONArray();
				for (int i = 0; i < post.getBlinkCount(); ++i) {
					JSONObject obj = blinkToJson(post.getBlink(i));
					array.put(obj);
				}

				object.put("blinks", array);
			}
			
			if (post.hasCover()) {
				object.put("cover", post.getCover());
			}

			if (post.getStickerIdCount() > 0) {
				// new JSONArray(Collection) takes the elements of the id list, giving a JSON array
				// of the sticker id strings.
				object.put("sticker_ids", new JSONArray(post.getStickerIdList()));
			}
			
			if (post.hasStickerQuoteText() && post.getStickerQuoteText() != null) {
				object.put("sticker_quote_text", post.getStickerQuoteText());
			}

			if (post.getPhotoKeyCount() > 0) {
				object.put("photos", new JSONArray(post.getPhotoKeyList()));
			}

			if (post.getHandTagKeyCount() > 0) {
				object.put("handtags", new JSONArray(post.getHandTagKeyList()));
			}

			if (post.hasModelInfo()) {
				object.put("modelInfo", post.getModelInfo());
			}

			// -1 marks a post with no brand and is left out; brand 7 is written as "brandid":"7".
			if (post.hasBrandId() && post.getBrandId() != -1) {
				setLong(object, "brandid", post.getBrandId());
			}
			
			if (post.hasArenaCreatedFrom()) {
				setLong(object, "arena_created_from", post.getArenaCreatedFrom());
			}
			
			if (post.hasTopicCreatedFrom()) {
				setLong(object, "topic_created_from", post.getTopicCreatedFrom());
			}
			// The channel id and owner are always written as strings, even when unset, so an owner
			// of 9 becomes "9" and an unset owner becomes "0".
			object.put("channel_id", "" + post.getChannelId());
			object.put("channel_owner", "" + post.getChannelOwner());
			
			object.put("picture", post.getPicture());
		} catch (JSONException e) {
			throw new RuntimeException("Should not happend!");
		}

		return object;
	}

	/**
	 * Dereferences its argument without a null check, so the caller must pass a real object. The
	 * reply and post ids are kept as strings, while user ids go through the optLong helper. The
	 * replyto, type and event fields are set only when their keys exist.
	 */
	public static Reply parseReply(JSONObject replyObject) {
		Reply.Builder builder = Reply.newBuilder();
		builder.setRid(replyObject.optString("id"));
		builder.setDesc(replyObject.optString("desc"));
		builder.setTimestamp(optLong(replyObject, "timestamp"));
		builder.setUid(optLong(replyObject, "owner"));
		builder.setPid(replyObject.optString("pid"));
		builder.setPostUid(optLong(replyObject, "puid"));
		builder.setUnread(replyObject.optBoolean("unread"));
		if (replyObject.has("replytoId")) {
			builder.setReplytoId(replyObject.optString("replytoId"));
		}
		if (replyObject.has("replytoUid")) {
			builder.setReplytoUid(optLong(replyObject, "replytoUid"));
		}
		if (replyObject.has("type")) {
			builder.setType(replyObject.optString("type"));
		}
		if (replyObject.has("event")) {
			builder.setEvent(replyObject.optString("event"));
		}

		return builder.build();
	}

	/**
	 * Returns an empty list for a null array; otherwise each element is passed to parseReply in
	 * array order.
	 */
	public static List<Reply> parseReplyList(JSONArray replyArray) {
		List<Reply> replyList = new ArrayList<Reply>();
		if (replyArray == null)
			return replyList;

		for (int i = 0; i < replyArray.length(); i++) {
			Reply reply = parseReply(replyArray.optJSONObject(i));
			if (reply != null) {
				replyList.add(reply);
			}
		}
		return replyList;
	}

	/**
	 * The parameter holds label objects despite its name; a null array gives an empty list.
	 */
	public static List<Label> parseLabelList(JSONArray replyArray) {
		List<Label> labelList = new ArrayList<Label>();
		if (replyArray == null)
			return labelList;

		for (int i = 0; i < replyArray.length(); i++) {
			Label label = parseLabel(replyArray.optJSONObject(i));
			if (label != null) {
				labelList.add(label);
			}
		}
		return labelList;
	}

	/**
	 * x and y come from optDouble, which gives NaN when a key is missing. label_type maps
	 * "general", "chop", "topic" and "arena" to enum values, and any other value, or none, leaves
	 * the type unset.
	 */
	public static Label parseLabel(JSONObject replyObject) {
		Label.Builder builder = Label.newBuilder();
		builder.setText(replyObject.optString("text"));
		builder.setX(replyObject.optDouble("x"));
		builder.setY(replyObject.optDouble("y"));
		builder.setChopId(optLong(replyObject, "chop_id"));
		String label_type = replyObject.optString("label_type");
		if (label_type.equals("general")) {
			builder.setLabelType(LabelType.GENERA);
		} else if (label_type.equals("chop")) {
			builder.setLabelType(LabelType.CHOP);
		} else if (label_type.equals("topic")) {
			builder.setLabelType(LabelType.TOPIC);
		} else if (label_type.equals("arena")) {
			builder.setLabelType(LabelType.ARENA);
		}
		builder.setArenaId(optLong(replyObject, "arena_id"));
		builder.setTopicId(optLong(replyObject, "topic_id"));
		builder.setDirection(replyObject.optString("direction"));
		return builder.build();
	}

	/**
	 * Only the reply text is sent, and the other Reply fields are not serialized.
	 */
	public static JSONObject toJson(Reply reply) {
		JSONObject replyObject = new JSONObject();
		try {
			replyObject.put("desc", reply.getDesc());
		} catch (JSONException e) {
			throw new RuntimeException("Should not happend!");
		}

		return replyObject;
	}

	/**
	 * The key comes from the caller, not from the JSON. Each size variant is a string, and it is
	 * empty when its key is absent.
	 */
	public static Photo parsePhoto(JSONObject photoObject, String key) {
		Photo.Builder builder = Photo.newBuilder();
		builder.setKey(key);
		builder.setUrlBase(photoObject.optString("url_base"));
		builder.setRaw(photoObject.optString("raw"));
		builder.setDisplay(photoObject.optString("display"));
		builder.setDisplayLarge(photoObject.optString("display_large"));
		builder.setThumb(photoObject.optString("thumb"));
		builder.setAvatar(photoObject.optString("avatar"));
		builder.setSquare(photoObject.optString("square"));
		builder.setPreview(photoObject.optString("preview"));

		return builder.build();
	}

	/**
	 * Dereferences its argument, so the caller must pass an object. Counts come from optInt and
	 * default to 0.
	 */
	public static User parseUser(JSONObject userObject) {
		User.Builder userBuilder = User.newBuilder();

		userBuilder.setUid(optLong(userObject, "id"));
		// When both keys are present, "nickname" wins because it is applied second.
		if (userObject.has("nick")) {
			userBuilder.setNickname(userObject.optString("nick"));
		}
		if (userObject.has("nickname")) {
			userBuilder.setNickname(userObject.optString("nickname"));
		}
		userBuilder.setPhotoKey(userObject.optString("icon"));
		userBuilder.setFollowing(userObject.optBoolean("following"));
		userBuilder.setFollower(userObject.optBoolean("follower"));
		userBuilder.setFriend(userObject.optBoolean("friend"));
		if (userObject.has("introduction")) {
			userBuilder.setIntroduction(userObject.optString("introduction"));
		}
		userBuilder.setTimeCreated(optLong(userObject, "time_created"));
		userBuilder.setFollowingCount(userObject.optInt("following_count"));
		userBuilder.setFollowerCount(userObject.optInt("follower_count"));
		userBuilder.setFriendCount(userObject.optInt("friend_count"));
		userBuilder.setPostCount(userObject.optInt("post_count"));
		userBuilder.setLikeCount(userObject.optInt("like_count"));
		userBuilder.setTimeCreated(optLong(userObject, "time_created"));
		userBuilder.setChopCount(userObject.optInt("chop_count"));
		userBuilder.setSource(userObject.optInt("source"));
		userBuilder.setSubscribeChannelCount(userObject.optInt("subscribe_channel_count"));

		
		// Both keys fill the email field, and "email" overrides "handle" when both exist because
		// it is applied last.
		if (userObject.has("handle")) {
			userBuilder.setEmail(userObject.optString("handle"));
		}
		if (userObject.has("email")) {
			userBuilder.setEmail(userObject.optString("email"));
		}
		if (userObject.has("password")) {
			userBuilder.setPassword(userObject.optString("password"));
		}
		return userBuilder.build();
	}

	/**
	 * Returns an empty list for null; each element goes to parseUser in order.
	 */
	public static List<User> parseUserList(JSONArray userArray) {
		List<User> userList = new ArrayList<User>();
		if (userArray == null) {
			return userList;
		}

		for (int i = 0; i < userArray.length(); ++i) {
			User user = parseUser(userArray.optJSONObject(i));
			if (user != null) {
				userList.add(user);
			}
		}

		return userList;
	}

	/**
	 * JSONArray.optLong coerces numeric strings, and it gives 0 for anything else, so ["7","x"]
	 * yields [7, 0]. A null array gives an empty list.
	 */
	public static List<Long> parseUserIdList(JSONArray userArray) {
		List<Long> userIdList = new ArrayList<Long>();
		if (userArray == null) {
			return userIdList;
		}

		for (int i = 0; i < userArray.length(); ++i) {
			Long userId = userArray.optLong(i);
			if (userId != null) {
				userIdList.add(userId);
			}
		}

		return userIdList;
	}

	/**
	 * optString turns each element into text, so [12, "ab"] yields ["12", "ab"].
	 */
	public static List<String> parseIdList(JSONArray userArray) {
		List<String> idList = new ArrayList<String>();
		if (userArray == null) {
			return idList;
		}

		for (int i = 0; i < userArray.length(); ++i) {
			String id = userArray.optString(i);
			if (id != null) {
				idList.add(id);
			}
		}

		return idList;
	}

	/**
	 * Walks the array in order and hands each element to parseNotification; a null array gives an
	 * empty list.
	 */
	public static List<Notification> parseNotificationList(
			JSONArray notificationArray) {
		List<Notification> notificationList = new ArrayList<Notification>();
		if (notificationArray == null)
			return notificationList;

		for (int i = 0; i < notificationArray.length(); i++) {
			Notification notification = parseNotification(notificationArray
					.optJSONObject(i));
			if (notification != null) {
				notificationList.add(notification);
			}
		}
		return notificationList;
	}

	/**
	 * All numeric ids go through the optLong helper, so string and number forms both parse, and
	 * missing keys give 0.
	 */
	public static Notification parseNotification(JSONObject notificationObject) {
		Notification.Builder builder = Notification.newBuilder();
		builder.setTarget(optLong(notificationObject, "target"));
		builder.setId(optLong(notificationObject, "id"));
		builder.setType(notificationObject.optString("type"));
		builder.setTimestamp(optLong(notificationObject, "timestamp"));
		builder.setOwner(optLong(notificationObject, "owner"));
		builder.setEvent(notificationObject.optString("event"));
		builder.setUnread(notificationObject.optBoolean("unread"));
		builder.setMessage(notificationObject.optString("message"));
		builder.setPid(optLong(notificationObject, "pid"));
		builder.setPuid(optLong(notificationObject, "puid"));
		builder.setAlbumid(optLong(notificationObject, "albumid"));
		builder.setSubscriber(optLong(notificationObject, "subscriber"));
		builder.setPublisher(optLong(notificationObject, "publisher"));
		return builder.build();
	}

	/**
	 * Maps "id" to lid and "puid" to postUid, reading every id with the optLong helper.
	 */
	public static Like parseLike(JSONObject likeObject) {
		Like.Builder builder = Like.newBuilder();
		builder.setLid(optLong(likeObject, "id"));
		builder.setUid(optLong(likeObject, "owner"));
		builder.setUnread(likeObject.optBoolean("unread"));
		builder.setPid(optLong(likeObject, "pid"));
		builder.setPostUid(optLong(likeObject, "puid"));
		builder.setTimestamp(optLong(likeObject, "timestamp"));
		return builder.build();
	}

	/**
	 * Returns an empty list for a null array; otherwise each element goes through parseLike.
	 */
	public static List<Like> parseLikeList(JSONArray likeArray) {
		List<Like> likeList = new ArrayList<Like>();
		if (likeArray == null)
			return likeList;

		for (int i = 0; i < likeArray.length(); i++) {
			Like like = parseLike(likeArray.optJSONObject(i));
			if (like != null) {
				likeList.add(like);
			}
		}
		return likeList;
	}

	/**
	 * Maps "postid" to pid and reads amount with optDouble. The action and status are translated
	 * to enums only when their keys exist.
	 */
	public static Payment parsePayment(JSONObject paymentObject) {
		Payment.Builder builder = Payment.newBuilder();
		builder.setId(optLong(paymentObject, "id"));
		builder.setPid(optLong(paymentObject, "postid"));
		builder.setUid(optLong(paymentObject, "uid"));
		builder.setTimestamp(optLong(paymentObject, "timestamp"));
		builder.setAmount(paymentObject.optDouble("amount"));
		builder.setAlipay(paymentObject.optString("alipay"));
		builder.setName(paymentObject.optString("name"));
		if (paymentObject.has("action")) {
			String action = paymentObject.optString("action");
			// A withdraw maps its status text to an enum; an unknown value is logged and the
			// status stays unset, as it does when there is no "status" key.
			if (action.equals("withdraw")) {
				builder.setAction(Payment.Action.WITHDRAW);
				if (paymentObject.has("status")) {
					String status = paymentObject.optString("status");
					if (status.equals("accepted")) {
						builder.setStatus(Payment.Status.ACCEPTED);
					} else if (status.equals("processing")) {
						builder.setStatus(Payment.Status.PROCESSING);
					} else if (status.equals("cancelled")) {
						builder.setStatus(Payment.Status.CANCELLED);
					} else if (status.equals("denied")) {
						builder.setStatus(Payment.Status.DENIED);
					} else if (status.equals("done")) {
						builder.setStatus(Payment.Status.DONE);
					} else {
						Clog.e("Unrecognized payment status:" + status);
					}
				}
			} else if (action.equals("deposit")) {
				builder.setAction(Payment.Action.DEPOSIT);
				if (paymentObject.has("status")) {
					builder.setStatus(Payment.Status.DEPOSIT_CANCELLED);
				} else {
					Clog.e("Unrecognized payment action:" + action);
				}
			}

		}
		builder.setOwner(optLong(paymentObject, "owner"));
		builder.setUnread(paymentObject.optBoolean("unread"));

		return builder.build();
	}

	/**
	 * Unlike the other list parsers, getJSONObject throws JSONException for an element that is not
	 * an object, and the exception propagates to the caller instead of the element being skipped.
	 */
	public static List<Payment> parsePaymentList(JSONArray paymentArray)
			throws JSONException {
		List<Payment> payments = new ArrayList<Payment>();
		if (paymentArray == null) {
			return payments;
		}

		for (int i = 0; i < paymentArray.length(); i++) {
			Payment payment = parsePayment(paymentArray.getJSONObject(i));
			if (payment != null) {
				payments.add(payment);
			}
		}
		return payments;
	}

	/**
	 * Returns null when the key is missing, not an array, or empty. The first element itself may
	 * be null if it is not an object.
	 */
	public static JSONObject optFirstOfJsonArray(JSONObject object, String key) {
		JSONArray array = object.optJSONArray(key);
		if (array == null || array.length() == 0) {
			return null;
		} else {
			return array.optJSONObject(0);
		}
	}

	/**
	 * Reads every field with opt accessors, so absent keys give defaults. alias, initials and
	 * searchKey become string lists.
	 */
	public static Brand parseBrand(JSONObject brandObject) throws JSONException {
		Brand.Builder brandBuilder = Brand.newBuilder();

		brandBuilder.setId(optLong(brandObject, "id"));
		brandBuilder.setName(brandObject.optString("name"));
		brandBuilder.setType(brandObject.optString("type"));
		brandBuilder.addAllAlias(optStrings(brandObject, "alias"));
		brandBuilder.addAllInitials(optStrings(brandObject, "initials"));
		brandBuilder.setFeatured(brandObject.optBoolean("featured"));
		brandBuilder.setLogo(brandObject.optString("logo"));
		brandBuilder.setLogoThumb(brandObject.optString("logo_thumb"));
		brandBuilder.setFeaturePos(brandObject.optInt("feature_pos"));
		brandBuilder.setModelCount(brandObject.optInt("model_count"));
		brandBuilder.setPostCount(brandObject.optInt("post_count"));
		brandBuilder.setCommodityCount(brandObject.optInt("commodity_count"));
		brandBuilder.setDisplayName(brandObject.optString("displayName"));
		brandBuilder.addAllSearchKey(optStrings(brandObject, "searchKey"));

		return brandBuilder.build();
	}

	/**
	 * Only type "model" is recognized; any other value is logged and leaves the type unset.
	 */
	public static Model parseModel(JSONObject modelObject) throws JSONException {
		Model.Builder modelBuilder = Model.newBuilder();
		modelBuilder.setBrandId(optLong(modelObject, "brandid"));
		modelBuilder.setModel(modelObject.optString("model"));
		modelBuilder.setName(modelObject.optString("name"));
		modelBuilder.setId(optLong(modelObject, "id"));
		modelBuilder.setCommodityCount(modelObject.optInt("commodity_count"));
		modelBuilder.setPostCount(modelObject.optInt("post_count"));
		String type = modelObject.optString("type");
		if (type.equals("model")) {
			modelBuilder.setType(Model.Type.MODEL);
		} else {
			Clog.e("Unrecognized payment status:" + type);
		}

		return modelBuilder.build();
	}

	/**
	 * getJSONObject throws JSONException on a non-object element, which propagates. Every parsed
	 * Brand is added, since parseBrand never returns null.
	 */
	public static List<Brand> parseBrandList(JSONArray brandArray)
			throws JSONException {
		List<Brand> brands = new ArrayList<Brand>();

		if (brandArray == null) {
			return brands;
		}

		for (int i = 0; i < brandArray.length(); i++) {
			Brand brand = parseBrand(brandArray.getJSONObject(i));
			brands.add(brand);
		}

		return brands;
	}

	/**
	 * Like parsePhoto, the key comes from the caller and only the base URL is read.
	 */
	public static Logo parseLogo(JSONObject logoObject, String key) {
		Logo.Builder builder = Logo.newBuilder();

		builder.setKey(key);
		builder.setUrlBase(logoObject.optString("url_base"));

		return builder.build();
	}

	/**
	 * Returns an empty list for a null array and skips elements that parsePoster turns into null.
	 */
	public static List<Poster> parsePosterList(JSONArray posterArray) {
		List<Poster> postList = new ArrayList<Poster>();
		if (posterArray == null)
			return postList;

		for (int i = 0; i < posterArray.length(); i++) {
			Poster post = parsePoster(posterArray.optJSONObject(i));
			if (post != null) {
				postList.add(post);
			}
		}

		return postList;
	}

	/**
	 * Returns null for null input. "image" becomes the photo key and "url" the uri; only type
	 * "poster" is recognized, and others are logged.
	 */
	public static Poster parsePoster(JSONObject posterArray) {
		if (posterArray == null) {
			return null;
		}
		Poster.Builder builder = Poster.newBuilder();
		builder.setId(optLong(posterArray, "id"));
		
		builder.setPhotoKey(posterArray.optString("image"));
		builder.setUri(posterArray.optString("url"));
		builder.setTitle(posterArray.optString("title"));
		String type = posterArray.optString("type");
		if (type.equals("poster")) {
			builder.setType(Poster.Type.poster);
		} else {
			Clog.e("Unrecognized payment status:" + type);
		}

		return builder.build();
	}

	/**
	 * Skips elements that are not objects, since parseStickerCategory returns null for them.
	 */
	public static List<StickerCategory> parseStickerCategoryList(JSONArray jsonArray) {
		List<StickerCategory> stickerCategoryList = new ArrayList<StickerCategory>();
		if (jsonArray == null)
			return stickerCategoryList;
		for (int i = 0; i < jsonArray.length(); i++) {
			StickerCategory stickerCategory = parseStickerCategory(jsonArray.optJSONObject(i));
			if (stickerCategory != null) {
				stickerCategoryList.add(stickerCategory);
			}
		}

		return stickerCategoryList;
	}

	/**
	 * The sticker ids are read as longs through optLongs, so a non-numeric entry becomes 0.
	 */
	public static StickerCategory parseStickerCategory(JSONObject jsonObject) {
		if (jsonObject == null) {
			return null;
		}

		StickerCategory.Builder builder = StickerCategory.newBuilder();
		builder.setName(jsonObject.optString("name"));
		builder.addAllStickerId(optLongs(jsonObject, "stickers"));

		return builder.build();
	}

	/**
	 * Returns an empty list for a null array and skips elements that parseBag turns into null.
	 */
	public static List<Bag> parseBagList(JSONArray bagArray) {
		List<Bag> bagList = new ArrayList<Bag>();
		if (bagArray == null)
			return bagList;

		for (int i = 0; i < bagArray.length(); i++) {
			Bag bag = parseBag(bagArray.optJSONObject(i));
			if (bag != null) {
				bagList.add(bag);
			}
		}

		return bagList;
	}

	/**
	 * The blink ids fill the blink list, while the sticker id list gets the "stickers" ids
	 * followed by the "blinks" ids; with stickers [1,2] and blinks [9] that gives stickerId
	 * [1,2,9] and blinkId [9].
	 */
	public static Bag parseBag(JSONObject bagObject) {
		if (bagObject == null) {
			return null;
		}

		Bag.Builder builder = Bag.newBuilder();
		builder.setName(bagObject.optString("name"));
		builder.setId(optLong(bagObject, "id"));
		builder.setType(bagObject.optString("type"));
		builder.setTimestamp(optLong(bagObject, "timestamp"));
		builder.setOwner(optLong(bagObject, "owner"));
		builder.setElementType(bagObject.optString("element_type"));
		
		List<Long> blinks = optLongs(bagObject, "blinks");
		builder.addAllBlinkId(blinks);
		
		List<Long> stickers = optLongs(bagObject, "stickers");
		builder.addAllStickerId(stickers);
		
		builder.addAllStickerId(optLongs(bagObject, "blinks"));

		return builder.build();
	}

	/**
	 * Each element goes to parseSticker, which does not check for null, so the array must hold
	 * only objects.
	 */
	public static List<Sticker> parseStickerList(JSONArray stickerArray) {
		List<Sticker> stickerList = new ArrayList<Sticker>();
		if (stickerArray == null)
			return stickerList;

		for (int i = 0; i < stickerArray.length(); i++) {
			Sticker sticker = parseSticker(stickerArray.optJSONObject(i), "stickers");
			if (sticker != null) {
				stickerList.add(sticker);
			}
		}

		return stickerList;
	}
	
	/**
	 * Reads a response that carries both a "stickers" and a "blinks" array and merges them into
	 * one list, with stickers first.
	 */
	public static List<Sticker> parseStickerList(JSONObject object) {
		List<Sticker> stickerList = new ArrayList<Sticker>();
		if (object == null)
			return stickerList;

        try {
            // getJSONArray throws when "stickers" is missing or not an array. The array is looked
            // up again on each pass, and a missing array means the blinks loop never runs.
            for (int i = 0; i < object.getJSONArray("stickers").length(); i++) {
                Sticker sticker = parseSticker(object.getJSONArray("stickers").optJSONObject(i), "stickers");
                if (sticker != null) {
                    stickerList.add(sticker);
                }
            }
            // Each blink is wrapped in a Sticker through parseBlinkWithSticker so both kinds share
            // one list.
            for (int i = 0; i < object.getJSONArray("blinks").length(); i++) {
                Sticker sticker = parseBlinkWithSticker(object.getJSONArray("blinks").optJSONObject(i), "blinks");
                if (sticker != null) {
                    stickerList.add(sticker);
                }
            }
        }
        catch(JSONException e) {
            Clog.e(e.getMessage());
        }

		return stickerList;
	}
	
	
    /**
     * Returns an empty list for null and skips elements that are not objects.
     */
    public static List<Album> parseHistoryPosterList(JSONArray jsonArray) {
        List<Album> albumList = new ArrayList<Album>();
        if (jsonArray == null) {
            return albumList;
        }
        for (int i = 0; i < jsonArray.length(); i++) {
            Album album = parseHistoryPoster(jsonArray.optJSONObject(i));
            if (album != null) {
                albumList.add(album);
            }
        }

        return albumList;
    }

    /**
     * Builds an Album that carries only its cover, and returns null for null input.
     */
    public static Album parseHistoryPoster(JSONObject jsonArray) {
        if (jsonArray == null) {
            return null;
        }

        Album.Builder builder = Album.newBuilder();
        builder.setCover(jsonArray.optString("cover"));

        return builder.build();
    }
    
	/**
	 * Returns an empty list for a null array; non-object elements become null in parseAlbum and
	 * are dropped.
	 */
	public static List<Album> parseAlbumList(JSONArray jsonArray) {
		List<Album> albumList = new ArrayList<Album>();
		if (jsonArray == null) {
			return albumList;
		}
		for (int i = 0; i < jsonArray.length(); i++) {
			Album album = parseAlbum(jsonArray.optJSONObject(i));
			if (album != null) {
				albumList.add(album);
			}
		}

		return albumList;
	}

	/**
	 * album_type maps "post_list", "album_list", "label" and "user_list" to enums; any other value
	 * is logged and leaves the type unset.
	 */
	public static Album parseAlbum(JSONObject jsonArray) {
		if (jsonArray == null) {
			return null;
		}

		Album.Builder builder = Album.newBuilder();
		builder.setDesc(jsonArray.optString("desc"));
		builder.setTitle(jsonArray.optString("title"));
		builder.setCover(jsonArray.optString("cover"));
		
		String album_type = jsonArray.optString("album_type");
		if (album_type.equals("post_list")) {
			builder.setAlbunType(AlbumType.POST_LIST);
		} else if (album_type.equals("album_list")) {
			builder.setAlbunType(AlbumType.ALBUM_LIST);
		} else if (album_type.equals("label")) {
			builder.setAlbunType(AlbumType.LABEL);
		} else if (album_type.equals("user_list")) {
			builder.setAlbunType(AlbumType.USER_LIST);
		} else {
			Clog.e("Unrecognized payment status:" + album_type);
		}
		builder.setLabel(jsonArray.optString("label"));
		builder.setFeatured(jsonArray.optBoolean("featured"));
		builder.setId(optLong(jsonArray, "id"));
		builder.setType(jsonArray.optString("type"));
		builder.setTimestamp(optLong(jsonArray, "timestamp"));
		builder.setOwner(optLong(jsonArray, "owner"));
		// chop_id, topic_id, starttime and endtime are set only when present, so their has methods
		// report whether the server sent them.
		if (jsonArray.has("chop_id")) {
			builder.setChopId(optLong(jsonArray, "chop_id"));
		}
		if (jsonArray.has("topic_id")) {
			builder.setTopicId(optLong(jsonArray, "topic_id"));
		}
		// The cover size is always set and defaults to 0 when absent.
		builder.setCoverWidth(optLong(jsonArray, "cover_width"));
		builder.setCoverHeight(optLong(jsonArray, "cover_height"));
		if (jsonArray.has("starttime")) {
			builder.setStarttime(optLong(jsonArray, "starttime"));
		}
		if (jsonArray.has("endtime")) {
			builder.setEndtime(optLong(jsonArray, "endtime"));
		}
		builder.setAndroidSplash(jsonArray.optString("android_splash"));
		builder.setAndroidSplashWidth(jsonArray.optInt("android_splash_width"));
		builder.setAndroidSplashHeight(jsonArray.optInt("android_splash_height"));
		builder.setCase(jsonArray.optString("case"));
		builder.setCaseWidth(optLong(jsonArray, "case_width"));
		builder.setCaseHeight(optLong(jsonArray, "case_height"));

		return builder.build();
	}

	/**
	 * Returns an empty list for null and drops elements that parseTopic turns into null.
	 */
	public static List<Topic> parseTopicList(JSONArray jsonArray) {
		List<Topic> topicList = new ArrayList<Topic>();
		if (jsonArray == null) {
			return topicList;
		}
		for (int i = 0; i < jsonArray.length(); i++) {
			Topic topic = parseTopic(jsonArray.optJSONObject(i));
			if (topic != null) {
				topicList.add(topic);
			}
		}

		return topicList;
	}
	
	/**
	 * Returns null for null input. The "preview_topics" entries are read as longs into the preview
	 * post cover list.
	 */
	public static Topic parseTopic(JSONObject jsonObject) {
		if (jsonObject == null) {
			return null;
		}

		Topic.Builder builder = Topic.newBuilder();
		builder.setName(jsonObject.optString("name"));
		builder.setIntroduction(jsonObject.optString("introduction"));
		builder.setBgImage(jsonObject.optString("bg_image"));
		builder.setId(optLong(jsonObject, "id"));
		builder.setType(jsonObject.optString("type"));
		builder.setOwner(optLong(jsonObject, "owner"));
		builder.setFollowerCount(jsonObject.optInt("follower_count"));
		builder.setFollowing(jsonObject.optBoolean("following"));
		builder.setBgImageWidth(optLong(jsonObject, "bg_image_width"));
		builder.setBgImageHeight(optLong(jsonObject, "bg_image_height"));
		builder.addAllPreviewPostCover(optLongs(jsonObject, "preview_topics"));
		builder.setPostCount(optLong(jsonObject, "post_count"));
		builder.setOpenTopic(jsonObject.optBoolean("open_topic"));
		// The share fields are set only when present, so an unset field is distinct from an empty
		// string.
		if (jsonObject.has("share_title")) {
			builder.setShareTitle(jsonObject.optString("share_title"));
		}
		if (jsonObject.has("share_content")) {
			builder.setShareContent(jsonObject.optString("share_content"));
		}
		if (jsonObject.has("share_wb_content")) {
			builder.setShareWbContent(jsonObject.optString("share_wb_content"));
		}
		if (jsonObject.has("share_url")) {
			builder.setShareUrl(jsonObject.optString("share_url"));
		}
		return builder.build();
	}

	
	
	
	/**
	 * Same list pattern: the result is never null and non-object elements are skipped.
	 */
	public static List<Salon> parseSalonList(JSONArray jsonArray) {
		List<Salon> salonList = new ArrayList<Salon>();
		if (jsonArray == null) {
			return salonList;
		}
		for (int i = 0; i < jsonArray.length(); i++) {
			Salon salon = parseSalon(jsonArray.optJSONObject(i));
			if (salon != null) {
				salonList.add(salon);
			}
		}

		return salonList;
	}
	
	/**
	 * Reads the same base fields as parserChannel, plus the banner hash and salon type. The
	 * channel and post links are set only when their keys exist.
	 */
	public static Salon parseSalon(JSONObject jsonObject) {
		if (jsonObject == null) {
			return null;
		}

		Salon.Builder builder = Salon.newBuilder();
		builder.setUpdatedAt(jsonObject.optString("updatedAt"));
		builder.setCreatedAt(jsonObject.optString("createdAt"));
		builder.setOwner(jsonObject.optInt("owner"));
		builder.setBanner(jsonObject.optString("banner"));
		builder.setImportKey(jsonObject.optString("import_key"));
		builder.setName(jsonObject.optString("name"));
		builder.setIntroduction(jsonObject.optString("introduction"));
		builder.setStartTime(jsonObject.optLong("start_time"));
		builder.setEndTime(jsonObject.optLong("end_time"));
		builder.setStatus(jsonObject.optLong("status"));
		builder.setType(jsonObject.optString("type"));
		builder.setAppId(jsonObject.optLong("app_id"));
		builder.setId(jsonObject.optString("id"));
		builder.setShareTitle(jsonObject.optString("share_title"));
		builder.setShareContent(jsonObject.optString("share_content"));
		builder.setShareWbContent(jsonObject.optString("share_wb_content"));
		builder.setShareUrl(jsonObject.optString("share_url"));
		builder.setBannerHeight(jsonObject.optLong("banner_height"));
		builder.setBannerWidth(jsonObject.optLong("banner_width"));
		builder.setBannerSha(jsonObject.optString("banner_sha"));
		builder.setSalonType(jsonObject.optString("salon_type"));
		if (jsonObject.has("channel_id")) {
			builder.setChannelId(jsonObject.optString("channel_id"));
		}
		if (jsonObject.has("channel_owner")) {
			builder.setChannelOwner(jsonObject.optLong("channel_owner"));
		}
		if (jsonObject.has("pid")) {
			builder.setPid(jsonObject.optLong("pid"));
		}
		if (jsonObject.has("puid")) {
			builder.setPuid(jsonObject.optLong("puid"));
		}
		return builder.build();
	}
	
	
	
	/**
	 * Returns an empty list for null and drops elements that parseChop turns into null.
	 */
	public static List<Chop> parseChopList(JSONArray jsonArray) {
		List<Chop> chopList = new ArrayList<Chop>();
		if (jsonArray == null) {
			return chopList;
		}
		for (int i = 0; i < jsonArray.length(); i++) {
			Chop chop = parseChop(jsonArray.optJSONObject(i));
			if (chop != null) {
				chopList.add(chop);
			}
		}

		return chopList;
	}
	
	/**
	 * Returns null for null input. The owner is kept as a string, and the background image size is
	 * read as ints.
	 */
	public static Chop parseChop(JSONObject jsonObject) {
		if (jsonObject == null) {
			return null;
		}

		Chop.Builder builder = Chop.newBuilder();
		builder.setName(jsonObject.optString("name"));
		builder.setVersion(jsonObject.optString("version"));
		builder.addAllLabels(optStrings(jsonObject, "labels"));
		builder.addAllSearchKey(optStrings(jsonObject, "search_keys"));
		builder.setIntroduction(jsonObject.optString("introduction"));
		builder.setLogo(jsonObject.optString("logo"));
		
		builder.setId(optLong(jsonObject, "id"));
		builder.setType(jsonObject.optString("type"));
		builder.setFollowerCount(jsonObject.optInt("follower_count"));
		builder.setFollowing(jsonObject.optBoolean("following"));
		builder.setOwner(jsonObject.optString("owner"));
		builder.setBgImage(jsonObject.optString("bg_image"));
		builder.setBgImageWidth(jsonObject.optInt("bg_image_width"));
		builder.setBgImageHeight(jsonObject.optInt("bg_image_height"));
		return builder.build();
	}
	
	
	/**
	 * Takes the key from the caller and reads only the base URL from the JSON.
	 */
	public static Image parseImage(JSONObject imageObject, String key) {
		Image.Builder builder = Image.newBuilder();
		builder.setKey(key);
		builder.setUrlBase(imageObject.optString("url_base"));

		return builder.build();
	}

	
	/**
	 * Does not check for null, so the caller passes an object. Numeric fields missing from the
	 * JSON default to 0, and doubles default to NaN.
	 */
	public static Sticker parseSticker(JSONObject stickerObject, String key) {
		Sticker.Builder sBuilder = Sticker.newBuilder();
		sBuilder.setCategory(stickerObject.optString("category"));
		sBuilder.setName(stickerObject.optString("name"));
		sBuilder.setVersion(stickerObject.optInt("version"));
		sBuilder.setDesc(stickerObject.optString("desc"));
		sBuilder.setLabel(stickerObject.optString("label"));
		sBuilder.setExpire(optLong(stickerObject, "expire"));
		sBuilder.setImage(stickerObject.optString("image"));
		sBuilder.setHasQuote(stickerObject.optBoolean("has_quote"));
		sBuilder.setQuoteHint(stickerObject.optString("quote_hint"));
		sBuilder.setQuotePos(stickerObject.optString("quote_pos"));
		sBuilder.setQuoteFont(stickerObject.optString("quote_font"));
		// The color fields are set only when present, so an absent color stays unset rather than
		// becoming 0.
		if (stickerObject.has("quote_font_color")) {
			sBuilder.setQuoteFontColor(stickerObject.optInt("quote_font_color"));
		}
		if (stickerObject.has("quote_font_bg_color")) {
			sBuilder.setQuoteFontBgColor(stickerObject.optInt("quote_font_bg_color"));
		}
		sBuilder.setQuoteFontSize(stickerObject.optString("quote_font_size"));
		sBuilder.setQuoteFontAlign(stickerObject.optString("quote_font_align"));
		sBuilder.setId(optLong(stickerObject, "id"));
		sBuilder.setType(stickerObject.optString("type"));
		sBuilder.setTimestamp(optLong(stickerObject, "timestamp"));
		sBuilder.setOwner(optLong(stickerObject, "owner"));
		sBuilder.setPreview(stickerObject.optString("preview"));
		sBuilder.setQuoteAnchorPos(stickerObject.optString("quote_anchor_pos"));
		sBuilder.setQuoteAnchorX(stickerObject.optDouble("quote_anchor_x"));
		sBuilder.setQuoteAnchorY(stickerObject.optDouble("quote_anchor_y"));
		sBuilder.setQuoteDirection(stickerObject.optString("quote_direction"));
		sBuilder.setQuoteFontBgAlpha(stickerObject.optDouble("quote_font_bg_alpha"));
		if (stickerObject.has("quote_shadow_color")) {
			sBuilder.setQuoteShadowColor(stickerObject.optInt("quote_shadow_color"));
		}
		sBuilder.setQuoteShadowAlpha(stickerObject.optDouble("quote_shadow_alpha"));
		sBuilder.setQuoteShadowDx(stickerObject.optDouble("quote_shadow_dx"));
		sBuilder.setQuoteShadowDy(stickerObject.optDouble("quote_shadow_dy"));
		sBuilder.setQuoteShadowRadius(stickerObject.optDouble("quote_shadow_radius"));
		sBuilder.addAllQuoteDefaultText(optStrings(stickerObject, "quote_default_text"));
		sBuilder.setBgImage(stickerObject.optString("bg_image"));
		sBuilder.setImageAnchorX(stickerObject.optDouble("image_anchor_x"));
		sBuilder.setImageAnchorY(stickerObject.optDouble("image_anchor_y"));
		sBuilder.setDefaultWidth(stickerObject.optDouble("default_width"));
		sBuilder.setDefaultHeight(stickerObject.optDouble("default_height"));
		
		// Builds the message from every field set above and returns it unchanged.
		Sticker s = sBuilder.build();
		
		return s;
	}
	
    /**
     * The outer Sticker receives only the type; all blink data goes into a nested Blink built from
     * the same fields that parseBlink reads.
     */
    public static Sticker parseBlinkWithSticker(JSONObject object, String key) {
        Sticker.Builder sBuilder = Sticker.newBuilder();
        sBuilder.setType(object.optString("type"));
        Blink.Builder bBuilder = Blink.newBuilder();
        bBuilder.setName(object.optString("name"));
        bBuilder.setTotalFrames(object.optInt("total_frames"));
        bBuilder.setDuration(object.optInt("duration"));
        bBuilder.setIntroduction(object.optString("introduction"));
        bBuilder.setPreview(object.optString("preview"));
        bBuilder.setPreviewHeight(object.optDouble("preview_height"));
        bBuilder.setPreviewWidth(object.optDouble("preview_width"));
        bBuilder.setType(object.optString("type"));
        bBuilder.setResource(object.optString("resource"));
        bBuilder.setTimestamp(object.optInt("timestamp"));
        bBuilder.setOwner(optLong(object, "owner"));
        bBuilder.setId(optLong(object, "id"));
        bBuilder.setDefaultWidth(object.optDouble("default_width"));
        bBuilder.setDefaultHeight(object.optDouble("default_height"));
        bBuilder.setImageAnchorX(object.optDouble("image_anchor_x"));
        bBuilder.setImageAnchorY(object.optDouble("image_anchor_y"));
        bBuilder.setScale(object.optDouble("scale"));
        bBuilder.setRotate(object.optDouble("rotate"));
        
        sBuilder.setBlink(bBuilder.build());
        
        return sBuilder.build();
    }
   
	/**
	 * Calls parseBlink with a null key for each element, in order; a null array gives an empty
	 * list.
	 */
	public static List<Blink> parseBlinkList(JSONArray jsonArray) {
		List<Blink> blinkList = new ArrayList<Blink>();
		if (jsonArray == null)
			return blinkList;

		for (int i = 0; i < jsonArray.length(); i++) {
			Blink blink = parseBlink(jsonArray.optJSONObject(i), null);
			if (blink != null) {
				blinkList.add(blink);
			}
		}

		return blinkList;
	}
	
    /**
     * Reads the same blink fields as parseBlinkWithSticker but returns the Blink itself rather
     * than wrapping it.
     */
    public static Blink parseBlink(JSONObject object, String key) {
        Blink.Builder bBuilder = Blink.newBuilder();
        bBuilder.setName(object.optString("name"));
        bBuilder.setTotalFrames(object.optInt("total_frames"));
        bBuilder.setDuration(object.optInt("duration"));
        bBuilder.setIntroduction(object.optString("introduction"));
        bBuilder.setPreview(object.optString("preview"));
        bBuilder.setPreviewHeight(object.optDouble("preview_height"));
        bBuilder.setPreviewWidth(object.optDouble("preview_width"));
        bBuilder.setType(object.optString("type"));
        bBuilder.setResource(object.optString("resource"));
        bBuilder.setTimestamp(object.optInt("timestamp"));
        bBuilder.setOwner(optLong(object, "owner"));
        bBuilder.setId(optLong(object, "id"));
        bBuilder.setDefaultWidth(object.optDouble("default_width"));
        bBuilder.setDefaultHeight(object.optDouble("default_height"));
        bBuilder.setImageAnchorX(object.optDouble("image_anchor_x"));
        bBuilder.setImageAnchorY(object.optDouble("image_anchor_y"));
        bBuilder.setScale(object.optDouble("scale"));
        bBuilder.setRotate(object.optDouble("rotate"));
        
        return bBuilder.build();
    }
	
	private static void verifyParsedKeys(String protoType, JSONObject object,
			Set<String> parsedKeys, Set<String> ignoredKeys) {
	}

	/**
	 * Writes the long as a decimal string, so 123 is stored as "123"; postToJson uses this for its
	 * id fields.
	 */
	private static void setLong(JSONObject object, String name, long l) throws JSONException {
		object.put(name, "" + l);
	}
	
	/**
	 * Reads the value as text and parses it, so 5 and "5" both give 5. A missing key, or text such
	 * as "12.5" or "abc", makes Long.valueOf throw, and the caught exception leaves the result at
	 * 0.
	 */
	public static long optLong(JSONObject object, String key) {
		long l = 0;
		String value = object.optString(key);
		if (value != null) {
			try {
				l = Long.valueOf(value);
			} catch (NumberFormatException e) {
			}
		}
		return l;
	}

	/**
	 * Returns an empty list when the key is missing or not an array. Each element is converted to
	 * its text form, so [3, "a"] gives ["3", "a"].
	 */
	private static List<String> optStrings(JSONObject object, String key) {
		List<String> alias = new ArrayList<String>();
		JSONArray aliasArray = object.optJSONArray(key);
		if (aliasArray != null) {
			for (int i = 0; i < aliasArray.length(); i++) {
				alias.add(aliasArray.optString(i));
			}
		}
		return alias;
	}

	/**
	 * Each element is read with JSONArray.optLong, which coerces numeric strings and gives 0 for
	 * anything else, so ["4", "x"] yields [4, 0].
	 */
	private static List<Long> optLongs(JSONObject object, String key) {
		List<Long> longList = new ArrayList<Long>();
		JSONArray longArray = object.optJSONArray(key);
		if (longArray != null) {
			for (int i = 0; i < longArray.length(); i++) {
				longList.add(longArray.optLong(i));
			}
		}
		return longList;
	}

	/**
	 * Same approach as optLongs but for ints: an element that cannot be read as a number becomes
	 * 0, and a missing array gives an empty list.
	 */
	private static List<Integer> optInts(JSONObject object, String key) {
		List<Integer> list = new ArrayList<Integer>();
		JSONArray array = object.optJSONArray(key);
		if (array != null) {
			for (int i = 0; i < array.length(); ++i) {
				int value = array.optInt(i);
				list.add(value);
			}
		}
		return list;
	}
}
