/*
 * Turns JSON objects from the server into immutable Proto values built through their builders, and
 * turns a few Proto values (post, reply, label, objection) back into JSON for sending. Every field
 * is read with the lenient org.json opt getters, so a missing or mistyped key yields a default (""
 * for text, 0 for numbers, false for flags, NaN for doubles) instead of an exception. Ids,
 * timestamps and other longs go through parseLongField, which reads the value as text so both JSON
 * numbers and numeric strings work. Each array helper walks its array and hands each element to
 * the matching single-object mapper, and postFromJson nests the reply and label mappers the same
 * way. Everything is static and stateless, so the methods can be called in any order.
 */
package com.pritano.droid.client;

import com.pritano.droid.base.Logger;
import com.pritano.droid.base.Proto;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * No field is declared and every method is static, so calls share nothing and need no setup.
 */
public class ProtoJsonMapper {
  //=========================================================================
  // Common
  // Intentionally does nothing.
  private static void skipTags(String t,
                               JSONObject json,
                               Set<String> tags,
                               Set<String> parsed_tags) {
  }

  /**
   * Writes the value as decimal text, e.g. 42 becomes the JSON string "42" rather than the number
   * 42; the JSONException comes from put and is passed on to the caller.
   */
  private static void putLongAsString(JSONObject o, String k, long v)
      throws JSONException {
    o.put(k, "" + v);
  }

  /**
   * Reads the field as text and parses it, so a JSON number 123 and a string "123" both give 123.
   * A missing key makes optString return "", which Long.valueOf rejects, so the result stays at
   * the fallback 0; text such as "12.5" or a value beyond the long range also ends up as 0.
   */
  private static long parseLongField(JSONObject json, String name) {
    long result = 0;

    String str = json.optString(name);

    if (str != null) {
      try {
        result = Long.valueOf(str);
      } catch (NumberFormatException e) {
        // nothing to do here
      }
    }

    return result;
  }

  /**
   * Always returns a new list, empty when the key is missing or does not hold an array; optString
   * turns each entry into text, so a number 5 becomes "5".
   */
  private static List<String> stringList(JSONObject obj, String k) {
    List<String> result = new ArrayList<String>();
    JSONArray a = obj.optJSONArray(k);
    if (a != null) {
      for (int i = 0; i < a.length(); i++) result.add(a.optString(i));
      return result;
    } else {
      return result;
    }
  }

  /**
   * optLong turns an entry it cannot read as a number into 0 instead of failing, so the list has
   * one element per array entry.
   */
  private static List<Long> longList(JSONObject obj, String k) {
    List<Long> result = new ArrayList<Long>();
    JSONArray a = obj.optJSONArray(k);
    if (a != null) {
      for (int i = 0; i < a.length(); i++) result.add(a.optLong(i));
      return result;
    } else {
      return result;
    }
  }

  /**
   * Same as longList but with optInt, so an unreadable entry becomes 0 and the result keeps the
   * array's length.
   */
  private static List<Integer> intList(JSONObject obj, String k) {
    List<Integer> result = new ArrayList<Integer>();
    JSONArray a = obj.optJSONArray(k);
    if (a != null) {
      for (int i = 0; i < a.length(); i++) result.add(a.optInt(i));
      return result;
    } else {
      return result;
    }
  }

  /**
   * Public form of the long list reader that takes the array itself; a null array gives an empty
   * list, and unreadable entries become 0 through optLong.
   */
  public static List<Long> longsFromJson(JSONArray arr) {
    List<Long> longs = new ArrayList<Long>();
    if (arr != null) {
      for (int i = 0; i < arr.length(); ++i) {
        Long l = arr.optLong(i);
        if (l != null) longs.add(l);
      }
      return longs;
    } else {
      return longs;
    }
  }
  //=========================================================================
  // user

  public static Proto.User userFromJson(JSONObject json) {
    // json is read without a null check, so the caller must pass an object.
    Proto.User.UserBuilder o = Proto.User.newBuilder();
    o.setId(parseLongField(json, "id"));

    // Both nick and nickname fill the nick field; when both keys are present nickname is applied
    // second and its value is the one kept.
    if (json.has("nick")) {
      o.setNick(json.optString("nick"));
    }
    if (json.has("nickname")) {
      o.setNick(json.optString("nickname"));
    }

    // A missing icon becomes the empty string, so the built user always has an icon value.
    o.setIcon(json.optString("icon"));

    // The three relation flags default to false when absent, so a missing key reads as not
    // following, not a follower and not a friend.
    o.setFollowing(json.optBoolean("following"));

    o.setFollower(json.optBoolean("follower"));

    o.setFriend(json.optBoolean("friend"));

    // Set only when the key exists, so the builder's has-state for introduction tells an absent
    // value apart from an empty one.
    if (json.has("introduction")) {
      o.setIntroduction(json.optString("introduction"));
    }

    o.setTimeCreated(parseLongField(json, "time_created"));

    // The counters default to 0 when the key is missing or is not a number.
    o.setFollowingCount(json.optInt("following_count"));

    o.setFollowerCount(json.optInt("follower_count"));

    o.setFriendCount(json.optInt("friend_count"));

    o.setPostCount(json.optInt("post_count"));

    o.setLikeCount(json.optInt("like_count"));

    o.setTimeCreated(parseLongField(json, "time_created"));

    o.setChopCount(json.optInt("chop_count"));

    o.setSource(json.optInt("source"));

    if (json.has("handle")) {
      o.setHandle(json.optString("handle"));
    }

    if (json.has("email")) {
      o.setHandle(json.optString("email"));
    }

    // Set only when present.
    if (json.has("password")) {
      o.setPassword(json.optString("password"));
    }

    return o.build();
  }

  public static List<Proto.User> usersFromJson(JSONArray arr) {
    List<Proto.User> users = new ArrayList<Proto.User>();
    // A null array gives an empty list rather than null, the rule every list helper in this class
    // follows.
    if (arr != null) {
      for (int i = 0; i < arr.length(); ++i) {
        Proto.User u = userFromJson(arr.optJSONObject(i));
        if (u != null) users.add(u);
      }
      return users;
    } else {
      return users;
    }
  }

  //=========================================================================
  // Logo

  public static Proto.Logo logoFromJson(JSONObject json, String name) {
    // The name comes from the caller, not from the JSON; only url_base is read from the object.
    Proto.Logo.LogoBuilder logo = Proto.Logo.newBuilder();
    logo.setName(name);

    logo.setUrlBase(json.optString("url_base"));

    return logo.build();
  }

  //=========================================================================
  // Poster

  public static List<Proto.Poster> postersFromJson(JSONArray arr) {
    List<Proto.Poster> posters = new ArrayList<Proto.Poster>();
    // posterFromJson returns null for an entry that is not an object, and such entries are
    // dropped, so the result can be shorter than arr.
    if (arr != null) {
      for (int i = 0; i < arr.length(); ++i) {
        Proto.Poster p = posterFromJson(arr.optJSONObject(i));
        if (p != null) posters.add(p);
      }
      return posters;
    } else {
      return posters;
    }
  }

  public static Proto.Poster posterFromJson(JSONObject json) {
    // A null object gives null instead of a poster; postersFromJson relies on this to drop such
    // entries.
    if (json == null) return null;

    Proto.Poster.PosterBuilder poster = Proto.Poster.newBuilder();

    poster.setId(parseLongField(json, "id"));

    poster.setImage(json.optString("image"));

    poster.setUrl(json.optString("url"));

    poster.setTitle(json.optString("title"));

    // Only the exact string poster selects a type; any other value, including the "" read for a
    // missing key, is logged and the type is left unset.
    String type_str = json.optString("type");
    if (type_str.equals("poster")) {
      poster.setType(Proto.Poster.Type.poster);
    } else {
      Logger.errorWithCaller("Unrecognized payment status:" + type_str);
    }

    return poster.build();
  }

  //=========================================================================
  // StickerCategory

  public static List<Proto.StickerCategory> stickerCategoriesFromJson(
      JSONArray arr) {
    List<Proto.StickerCategory> stickerCategories =
        new ArrayList<Proto.StickerCategory>();
    // Entries that are not objects come back as null from stickerCategoryFromJson and are left
    // out.
    if (arr != null) {
      for (int i = 0; i < arr.length(); ++i) {
        Proto.StickerCategory sc = stickerCategoryFromJson(arr.optJSONObject(i));
        if (sc != null) stickerCategories.add(sc);
      }
      return stickerCategories;
    } else {
      return stickerCategories;
    }
  }

  public static Proto.StickerCategory stickerCategoryFromJson(JSONObject json) {
    // Null in, null out, which lets the list helper drop non-object entries.
    if (json == null) return null;

    Proto.StickerCategory.StickerCategoryBuilder sticker_category =
        Proto.StickerCategory.newBuilder();

    sticker_category.setName(json.optString("name"));

    // The stickers array holds numeric ids, read with optLong so an unreadable entry becomes 0.
    sticker_category.addAllSticker(longList(json, "stickers"));

    return sticker_category.build();
  }

  //=========================================================================
  // Bag
  public static List<Proto.Bag> bagsFromJson(JSONArray arr) {
    List<Proto.Bag> bags = new ArrayList<Proto.Bag>();
    // Non-object entries yield null from bagFromJson and are skipped.
    if (arr != null) {
      for (int i = 0; i < arr.length(); ++i) {
        Proto.Bag b = bagFromJson(arr.optJSONObject(i));
        if (b != null) bags.add(b);
      }
      return bags;
    } else {
      return bags;
    }
  }

  public static Proto.Bag bagFromJson(JSONObject json) {
    // Null in, null out.
    if (json == null) return null;

    Proto.Bag.BagBuilder bag = Proto.Bag.newBuilder();

    bag.setName(json.optString("name"));

    bag.setId(parseLongField(json, "id"));

    bag.setType(json.optString("type"));

    bag.setTimestamp(parseLongField(json, "timestamp"));

    bag.setOwner(parseLongField(json, "owner"));

    // Sticker ids are read the same way as in stickerCategoryFromJson.
    bag.addAllSticker(longList(json, "stickers"));

    return bag.build();
  }
  //=========================================================================
  // Sticker
  public static List<Proto.Sticker> stickersFromJson(JSONArray arr) {
    List<Proto.Sticker> cps = new ArrayList<Proto.Sticker>();
    // Each entry is read with optJSONObject and mapped with the fixed name "stickers".
    if (arr != null) {
      for (int i = 0; i < arr.length(); ++i) {
        Proto.Sticker cp = stickerFromJson(arr.optJSONObject(i), "stickers");
        if (cp != null) cps.add(cp);
      }
      return cps;
    } else {
      return cps;
    }
  }

  public static Proto.Sticker stickerFromJson(JSONObject json, String name) {
    // json is read without a null check, so the caller must pass an object. Missing keys take the
    // opt defaults: "" for text, 0 for version and the longs, false for has_quote and NaN for
    // every double field.
    Proto.Sticker.StickerBuilder cp = Proto.Sticker.newBuilder();

    cp.setCategory(json.optString("category"));

    cp.setName(json.optString("name"));

    cp.setVersion(json.optInt("version"));

    cp.setDesc(json.optString("desc"));

    cp.setLabel(json.optString("label"));

    cp.setExpire(parseLongField(json, "expire"));

    cp.setImage(json.optString("image"));

    cp.setHasQuote(json.optBoolean("has_quote"));

    cp.setQuoteHint(json.optString("quote_hint"));

    cp.setQuotePos(json.optString("quote_pos"));

    cp.setQuoteFont(json.optString("quote_font"));

    // The color fields are set only when the key exists, so a real color value of 0 can be told
    // apart from an absent color through the builder's has-state.
    if (json.has("quote_font_color")) {
      cp.setQuoteFontColor(json.optInt("quote_font_color"));
    }

    if (json.has("quote_font_bg_color")) {
      cp.setQuoteFontBgColor(json.optInt("quote_font_bg_color"));
    }

    cp.setQuoteFontSize(json.optString("quote_font_size"));

    cp.setQuoteFontAlign(json.optString("quote_font_align"));

    cp.setId(parseLongField(json, "id"));

    cp.setType(json.optString("type"));

    cp.setTimestamp(parseLongField(json, "timestamp"));

    cp.setOwner(parseLongField(json, "owner"));

    cp.setPreview(json.optString("preview"));

    cp.setQuoteAnchorPos(json.optString("quote_anchor_pos"));

    // Anchor coordinates are NaN when missing, not 0, so code using them must check for NaN before
    // doing arithmetic.
    cp.setQuoteAnchorX(json.optDouble("quote_anchor_x"));

    cp.setQuoteAnchorY(json.optDouble("quote_anchor_y"));

    cp.setQuoteDirection(json.optString("quote_direction"));

    cp.setQuoteFontBgAlpha(json.optDouble("quote_font_bg_alpha"));

    if (json.has("quote_shadow_color")) {
      cp.setQuoteShadowColor(json.optInt("quote_shadow_color"));
    }

    cp.setQuoteShadowAlpha(json.optDouble("quote_shadow_alpha"));

    cp.setQuoteShadowDx(json.optDouble("quote_shadow_dx"));

    cp.setQuoteShadowDy(json.optDouble("quote_shadow_dy"));

    cp.setQuoteShadowRadius(json.optDouble("quote_shadow_radius"));

    // The default quote texts form a list, empty when the key is missing.
    cp.addAllQuoteDefaultText(stringList(json, "quote_default_text"));

    cp.setBgImage(json.optString("bg_image"));
    
    cp.setImageAnchorX(json.optDouble("image_anchor_x"));
    
    cp.setImageAnchorY(json.optDouble("image_anchor_y"));
    
    cp.setDefaultWidth(json.optDouble("default_width"));
    
    cp.setDefaultHeight(json.optDouble("default_height"));

    return cp.build();
  }

  //=========================================================================
  // Image
  public static Proto.Image imageFromJson(JSONObject json, String name) {
    // As with logoFromJson, the name is supplied by the caller and only url_base comes from the
    // object.
    Proto.Image.ImageBuilder image = Proto.Image.newBuilder();

    image.setName(name);

    image.setUrlBase(json.optString("url_base"));

    return image.build();
  }

  //=========================================================================
  // Album

  public static List<Proto.Album> albumsFromJson(JSONArray arr) {
    List<Proto.Album> albums = new ArrayList<Proto.Album>();
    if (arr != null) {
      // Uses the cover-only mapper, so each album here carries just its cover; albumListFromJson
      // builds full albums.
      for (int i = 0; i < arr.length(); ++i) {
        Proto.Album a = albumCoverFromJson(arr.optJSONObject(i));
        if (a != null) albums.add(a);
      }
      return albums;
    } else {
      return albums;
    }
  }

  public static Proto.Album albumCoverFromJson(JSONObject json) {
    // Null in, null out; only cover is copied, every other album field stays at the builder
    // default.
    if (json == null) return null;

    Proto.Album.AlbumBuilder album = Proto.Album.newBuilder();

    album.setCover(json.optString("cover"));

    return album.build();
  }

  public static List<Proto.Album> albumListFromJson(JSONArray arr) {
    List<Proto.Album> albums = new ArrayList<Proto.Album>();
    // Unlike albumsFromJson, each entry goes through the full albumFromJson.
    if (arr != null) {
      for (int i = 0; i < arr.length(); ++i) {
        Proto.Album a = albumFromJson(arr.optJSONObject(i));
        if (a != null) albums.add(a);
      }
      return albums;
    } else {
      return albums;
    }
  }

  public static Proto.Album albumFromJson(JSONObject src) {
    // Null in, null out, so albumListFromJson can drop non-object entries.
    if (src == null) return null;

    Proto.Album.AlbumBuilder album = Proto.Album.newBuilder();

    album.setDesc(src.optString("desc"));

    album.setTitle(src.optString("title"));

    album.setCover(src.optString("cover"));

    // Four exact strings map to AlbumType values; anything else, including the "" of a missing
    // key, is logged and the album type stays unset.
    String album_type_str = src.optString("album_type");
    if (album_type_str.equals("post_list")) {
      album.setAlbumType(Proto.AlbumType.POST_LIST);
    } else if (album_type_str.equals("album_list")) {
      album.setAlbumType(Proto.AlbumType.ALBUM_LIST);
    } else if (album_type_str.equals("label")) {
      album.setAlbumType(Proto.AlbumType.LABEL);
    } else if (album_type_str.equals("user_list")) {
      album.setAlbumType(Proto.AlbumType.USER_LIST);
    } else {
      Logger.errorWithCaller("Unrecognized payment status:" + album_type_str);
    }

    album.setLabel(src.optString("label"));

    album.setFeatured(src.optBoolean("featured"));

    album.setId(parseLongField(src, "id"));

    album.setType(src.optString("type"));

    album.setTimestamp(parseLongField(src, "timestamp"));

    album.setOwner(parseLongField(src, "owner"));

    // The chop and topic ids are set only when present, so their has-state shows whether the album
    // is tied to either.
    if (src.has("chop_id")) {
      album.setChopId(parseLongField(src, "chop_id"));
    }

    if (src.has("topic_id")) {
      album.setTopicId(parseLongField(src, "topic_id"));
    }

    // Cover sizes are parsed with parseLongField, so numeric strings work and a missing size
    // becomes 0.
    album.setCoverWidth(parseLongField(src, "cover_width"));

    album.setCoverHeight(parseLongField(src, "cover_height"));

    // Start and end times are set only when present; an album without them has no time window set
    // rather than a window at 0.
    if (src.has("starttime")) {
      album.setStartTime(parseLongField(src, "starttime"));
    }

    if (src.has("endtime")) {
      album.setEndTime(parseLongField(src, "endtime"));
    }

    album.setAndroidSplash(src.optString("android_splash"));

    // The splash sizes use optInt, so unlike the cover and case sizes a size given as a numeric
    // string may not be read the same way.
    album.setAndroidSplashWidth(src.optInt("android_splash_width"));

    album.setAndroidSplashHeight(src.optInt("android_splash_height"));

    album.setCase(src.optString("case"));

    album.setCaseWidth(parseLongField(src, "case_width"));

    album.setCaseHeight(parseLongField(src, "case_height"));

    return album.build();
  }

  //=========================================================================
  // Topic

  public static List<Proto.Topic> topicsFromJson(JSONArray arr) {
    List<Proto.Topic> posts = new ArrayList<Proto.Topic>();
    if (arr != null) {
      // Non-object entries yield null from topicFromJson and are left out.
      for (int i = 0; i < arr.length(); ++i) {
        Proto.Topic p = topicFromJson(arr.optJSONObject(i));
        if (p != null) posts.add(p);
      }
      return posts;
    } else {
      return posts;
    }
  }

  public static Proto.Topic topicFromJson(JSONObject json) {
    // Null in, null out.
    if (json == null) return null;

    Proto.Topic.TopicBuilder topic = Proto.Topic.newBuilder();

    topic.setName(json.optString("name"));

    topic.setIntroduction(json.optString("introduction"));

    topic.setBgImage(json.optString("bg_image"));

    topic.setId(parseLongField(json, "id"));

    topic.setType(json.optString("type"));

    topic.setOwner(parseLongField(json, "owner"));

    topic.setFollowerCount(json.optInt("follower_count"));

    topic.setFollowing(json.optBoolean("following"));

    // Background sizes go through parseLongField and default to 0.
    topic.setBgImageWidth(parseLongField(json, "bg_image_width"));

    topic.setBgImageHeight(parseLongField(json, "bg_image_height"));

    return topic.build();
  }

  //=========================================================================
  // Chop

  public static List<Proto.Chop> chopsFromJson(JSONArray arr) {
    List<Proto.Chop> posts = new ArrayList<Proto.Chop>();
    if (arr != null) {
      // Non-object entries yield null from chopFromJson and are left out.
      for (int i = 0; i < arr.length(); ++i) {
        Proto.Chop p = chopFromJson(arr.optJSONObject(i));
        if (p != null) posts.add(p);
      }
      return posts;
    } else {
      return posts;
    }
  }

  public static Proto.Chop chopFromJson(JSONObject json) {
    // Null in, null out.
    if (json == null) return null;

    Proto.Chop.ChopBuilder chop = Proto.Chop.newBuilder();

    chop.setName(json.optString("name"));

    chop.setVersion(json.optString("version"));

    // labels and search_keys become string lists, empty when the key is missing.
    chop.addAllLabel(stringList(json, "labels"));

    chop.addAllSearchKey(stringList(json, "search_keys"));

    chop.setIntroduction(json.optString("introduction"));

    chop.setLogo(json.optString("logo"));

    chop.setId(parseLongField(json, "id"));

    chop.setType(json.optString("type"));

    chop.setFollowerCount(json.optInt("follower_count"));

    chop.setFollowing(json.optBoolean("following"));

    // Here owner is copied as text, whereas the other mappers parse owner as a long.
    chop.setOwner(json.optString("owner"));

    chop.setBgImage(json.optString("bg_image"));

    // Background sizes use optInt here, whereas topicFromJson parses them as longs.
    chop.setBgImageWidth(json.optInt("bg_image_width"));

    chop.setBgImageHeight(json.optInt("bg_image_height"));

    return chop.build();
  }
  //=========================================================================
  // Post

  public static List<Proto.Post> postsFromJson(JSONArray arr) {
    List<Proto.Post> posts = new ArrayList<Proto.Post>();
    if (arr != null) {
      // Non-object entries yield null from postFromJson and are left out.
      for (int i = 0; i < arr.length(); ++i) {
        Proto.Post p = postFromJson(arr.optJSONObject(i));
        if (p != null) posts.add(p);
      }
      return posts;
    } else {
      return posts;
    }
  }

  public static Proto.Post postFromJson(JSONObject json) {
    // Null in, null out.
    if (json == null) return null;

    Proto.Post.PostBuilder post = Proto.Post.newBuilder();

    post.setId(parseLongField(json, "id"));

    post.setOwner(parseLongField(json, "owner"));

    // desc is set only when present, so postToJson sends desc back only when the source had one.
    if (json.has("desc")) {
      post.setDesc(json.optString("desc"));
    }

    post.addAllPhotoKey(stringList(json, "photos"));

    post.setReplyCount(json.optInt("reply_count"));

    post.setTimestamp(parseLongField(json, "timestamp"));

    // Nested replies are mapped by repliesFromJson; a missing replies key gives an empty list.
    post.addAllReply(repliesFromJson(json.optJSONArray("replies")));

    post.setModelId(parseLongField(json, "modelid"));

    // The type is fixed to "model" for every post, whatever the JSON holds.
    post.setType("model");

    post.setModelInfo(json.optString("modelInfo"));

    post.addAllHandTagKey(stringList(json, "handtags"));

    post.setLiked(json.optBoolean("liked"));

    post.setBrandId(parseLongField(json, "brandid"));

    post.setReward(json.optInt("reward"));

    post.setRewardId(parseLongField(json, "rewardid"));

    post.setCover(json.optString("cover"));

    // Nested labels are mapped by labelsFromJson; a missing labels key gives an empty list.
    post.addAllLabel(labelsFromJson(json.optJSONArray("labels")));

    // The sticker fields other than the quote text are set only when present, so their has-state
    // tells whether the post uses a sticker.
    if (json.has("sticker_id")) {
      post.setStickerId(parseLongField(json, "sticker_id"));
    }

    post.setStickerQuoteText(json.optString("sticker_quote_text"));

    if (json.has("sticker_label")) {
      post.setStickerLabel(json.optString("sticker_label"));
    }

    if (json.has("sticker_chop_id")) {
      post.setStickerChopId(parseLongField(json, "sticker_chop_id"));
    }

    if (json.has("sticker_topic_id")) {
      post.setStickerTopicId(parseLongField(json, "sticker_topic_id"));
    }

    post.setLikeCount(json.optInt("like_count"));

    // Liking users and followed chops are id lists read with longsFromJson, so a missing key gives
    // an empty list.
    post.addAllLikeUser(longsFromJson(json.optJSONArray("like_users")));

    post.setFromFollowingUser(json.optBoolean("from_following_user"));

    post.addAllFromFollowingChop(longsFromJson(json.optJSONArray("from_following_chops")));

    post.setShareTitle(json.optString("share_title"));

    post.setShareUrl(json.optString("share_url"));

    post.setShareContent(json.optString("share_content"));

    post.setShareWbContent(json.optString("share_wb_content"));

    return post.build();
  }

  public static JSONObject postToJson(Proto.Post post) {
    // Builds the upload form of a post: each field is written only when it is set, so absent
    // fields are left out of the JSON instead of being sent as defaults.
    JSONObject json = new JSONObject();
    try {
      if (post.hasDesc()) {
        json.put("desc", post.getDesc());
      }
      if (post.getLabelCount() > 0) {
        JSONArray labels = new JSONArray();
        // Each label goes through labelToJson, which returns null when a coordinate cannot be
        // written.
        for (int i = 0; i < post.getLabelCount(); ++i) {
          labels.put(labelToJson(post.getLabel(i)));
        }
        json.put("labels", labels);
      }
      if (post.hasCover()) {
        json.put("cover", post.getCover());
      }
      // A sticker id of -1 counts as no sticker and is left out; other ids are written as text,
      // e.g. 7 becomes "7".
      if (post.hasStickerId() && -1L != post.getStickerId()) {
        json.put("sticker_id", String.valueOf(post.getStickerId()));
      }
      if (post.hasStickerQuoteText() && post.getStickerQuoteText() != null) {
        json.put("sticker_quote_text", post.getStickerQuoteText());
      }
      if (post.getPhotoKeyCount() > 0) {
        // The key lists are copied into new JSON arrays, one string per key.
        json.put("photos", new JSONArray(post.getPhotoKeyList()));
      }
      if (post.getHandTagKeyCount() > 0) {
        json.put("handtags", new JSONArray(post.getHandTagKeyList()));
      }
      if (post.hasModelInfo()) {
        json.put("modelInfo", post.getModelInfo());
      }
      // A brand id of -1 counts as no brand; otherwise putLongAsString writes it as text.
      if (post.hasBrandId() && post.getBrandId() != -1L) {
        putLongAsString(json, "brandid", post.getBrandId());
      }
      return json;
    } catch (JSONException e) {
      throw new RuntimeException("Should not happend!");
    }
  }

  //=========================================================================
  // Reply

  public static List<Proto.Reply> repliesFromJson(JSONArray arr) {
    List<Proto.Reply> replies = new ArrayList<Proto.Reply>();
    // A null array gives an empty list; each entry is read with optJSONObject.
    if (arr != null) {
      for (int i = 0; i < arr.length(); ++i) {
        Proto.Reply r = replyFromJson(arr.optJSONObject(i));
        if (r != null) replies.add(r);
      }
      return replies;
    } else {
      return replies;
    }
  }

  public static Proto.Reply replyFromJson(JSONObject json) {
    // json is read without a null check, so the caller must pass an object. pid and puid fill the
    // post id and the post's user id.
    Proto.Reply.ReplyBuilder reply = Proto.Reply.newBuilder();

    reply.setId(parseLongField(json, "id"));

    reply.setDesc(json.optString("desc"));

    reply.setTimestamp(parseLongField(json, "timestamp"));

    reply.setOwner(parseLongField(json, "owner"));

    reply.setPostId(parseLongField(json, "pid"));

    reply.setPostUserId(parseLongField(json, "puid"));

    reply.setUnread(json.optBoolean("unread"));

    // The reply-to ids, type and event are set only when present, so their has-state shows whether
    // the reply answers another reply.
    if (json.has("replytoId")) {
      reply.setReplyToId(parseLongField(json, "replytoId"));
    }
    if (json.has("replytoUid")) {
      reply.setReplyToUserId(parseLongField(json, "replytoUid"));
    }
    if (json.has("type")) {
      reply.setType(json.optString("type"));
    }
    if (json.has("event")) {
      reply.setEvent(json.optString("event"));
    }

    return reply.build();
  }

  public static JSONObject replyToJson(Proto.Reply reply) {
    // Only the reply text is sent; the ids and other fields are left out.
    JSONObject json = new JSONObject();
    try {
      // getDesc on an unset desc gives the builder default, so desc is always written.
      json.put("desc", reply.getDesc());
      return json;
    } catch (JSONException e) {
      throw new RuntimeException("Should not happend!");
    }
  }

  //=========================================================================
  // Label
  public static List<Proto.Label> labelsFromJson(JSONArray arr) {
    List<Proto.Label> labels = new ArrayList<Proto.Label>();
    // A null array gives an empty list; each entry is read with optJSONObject.
    if (arr != null) {
      for (int i = 0; i < arr.length(); ++i) {
        Proto.Label label = labelFromJson(arr.optJSONObject(i));
        if (label != null) labels.add(label);
      }
      return labels;
    } else {
      return labels;
    }
  }

  public static Proto.Label labelFromJson(JSONObject json) {
    // json is read without a null check. Missing x or y become NaN and a missing chop_id becomes
    // 0.
    Proto.Label.LabelBuilder label = Proto.Label.newBuilder();
    label.setText(json.optString("text"));

    label.setX(json.optDouble("x"));

    label.setY(json.optDouble("y"));

    label.setChopId(parseLongField(json, "chop_id"));

    return label.build();
  }

  public static JSONObject labelToJson(Proto.Label label) {
    // Writes text, x and y only when set; chop_id is never written.
    JSONObject json = new JSONObject();
    try {
      if (label.hasText()) {
        json.put("text", label.getText());
      }
      if (label.hasX()) {
        // org.json refuses NaN and infinite doubles in put, so such a coordinate makes put throw
        // and the catch below turns the whole result into null.
        json.put("x", label.getX());
      }
      if (label.hasY()) {
        json.put("y", label.getY());
      }
    } catch (JSONException e) {
      // A failed put gives null rather than a partly filled object, so callers must handle a null
      // label.
      json = null;
    }
    return json;
  }

  //=========================================================================
  // Objection

  public static JSONObject objectionToJson(Proto.Objection objection) {
    // Writes only the fields that are set; any JSONException from put makes the method return null
    // instead.
    JSONObject json = new JSONObject();
    try {
      if (objection.hasPostId()) {
        json.put("post_id", objection.getPostId());
      }
      if (objection.hasReplyId()) {
        json.put("reply_id", objection.getReplyId());
      }
      if (objection.hasTitle()) {
        json.put("title", objection.getTitle());
      }
      if (objection.hasDesc()) {
        json.put("desc", objection.getDesc());
      }
      if (objection.hasCategory()) {
        json.put("category", objection.getCategory());
      }
    } catch (JSONException e) {
      json = null;
    }
    return json;
  }

  //=========================================================================
  // Photo

  public static Proto.Photo photoFromJson(JSONObject json, String key) {
    // The key comes from the caller; each size variant is a string, "" when its key is missing.
    Proto.Photo.PhotoBuilder photo = Proto.Photo.newBuilder();
    photo.setKey(key);
    photo.setUrlBase(json.optString("url_base"));
    photo.setRaw(json.optString("raw"));
    photo.setDisplay(json.optString("display"));
    photo.setDisplayLarge(json.optString("display_large"));
    photo.setThumb(json.optString("thumb"));
    photo.setAvatar(json.optString("avatar"));
    photo.setSquare(json.optString("square"));
    return photo.build();
  }

  //=========================================================================
  // notification

  public static List<Proto.Notification> notificationsFromJson(JSONArray arr) {
    List<Proto.Notification> notifications =
        new ArrayList<Proto.Notification>();
    // A null array gives an empty list; each entry is read with optJSONObject.
    if (arr != null) {
      for (int i = 0; i < arr.length(); ++i) {
        Proto.Notification n = notificationFromJson(arr.optJSONObject(i));
        if (n != null) notifications.add(n);
      }
      return notifications;
    } else {
      return notifications;
    }
  }

  public static Proto.Notification notificationFromJson(JSONObject json) {
    // json is read without a null check, so the caller must pass an object.
    Proto.Notification.NotificationBuilder notification =
        Proto.Notification.newBuilder();

    notification.setTarget(parseLongField(json, "target"));

    notification.setId(parseLongField(json, "id"));

    notification.setType(json.optString("type"));

    notification.setTimestamp(parseLongField(json, "timestamp"));

    notification.setOwner(parseLongField(json, "owner"));

    notification.setEvent(json.optString("event"));

    notification.setUnread(json.optBoolean("unread"));

    notification.setMessage(json.optString("message"));

    // pid, puid and albumid fill the post id, the post's user id and the album id, each 0 when
    // missing.
    notification.setPostId(parseLongField(json, "pid"));

    notification.setPostUserId(parseLongField(json, "puid"));

    notification.setAlbumId(parseLongField(json, "albumid"));

    return notification.build();
  }

  //=========================================================================
  // Like

  public static Proto.Like likeFromJson(JSONObject json) {
    // json is read without a null check, so the caller must pass an object; pid and puid fill the
    // post and post-user ids.
    Proto.Like.LikeBuilder like = Proto.Like.newBuilder();

    like.setId(parseLongField(json, "id"));

    like.setOwner(parseLongField(json, "owner"));

    like.setUnread(json.optBoolean("unread"));

    like.setPostId(parseLongField(json, "pid"));

    like.setPostUserId(parseLongField(json, "puid"));

    like.setTimestamp(parseLongField(json, "timestamp"));

    return like.build();
  }

  public static List<Proto.Like> likesFromJson(JSONArray arr) {
    List<Proto.Like> likes = new ArrayList<Proto.Like>();
    // A null array gives an empty list; each entry is read with optJSONObject.
    if (arr != null) {
      for (int i = 0; i < arr.length(); ++i) {
        Proto.Like l = likeFromJson(arr.optJSONObject(i));
        if (l != null) likes.add(l);
      }
      return likes;
    } else {
      return likes;
    }
  }

  //=========================================================================
  // Payment

  public static Proto.Payment paymentFromJson(JSONObject json) {
    // json is read without a null check, so the caller must pass an object. Action and status are
    // set only when the JSON names them.
    Proto.Payment.PaymentBuilder payment = Proto.Payment.newBuilder();

    payment.setId(parseLongField(json, "id"));

    payment.setPostId(parseLongField(json, "postid"));

    payment.setUserId(parseLongField(json, "uid"));

    payment.setTimestamp(parseLongField(json, "timestamp"));

    // A missing amount becomes NaN, not 0.
    payment.setAmount(json.optDouble("amount"));

    payment.setAlipay(json.optString("alipay"));

    payment.setName(json.optString("name"));

    if (json.has("action")) {
      // Only withdraw and deposit select an action; any other action string leaves both action and
      // status unset without a log entry.
      String action_string = json.optString("action");
      if (action_string.equals("withdraw")) {
        payment.setAction(Proto.Payment.Action.WITHDRAW);

        if (json.has("status")) {
          // Five exact status strings map to Status values for a withdrawal; any other string is
          // logged and the status stays unset.
          String status_string = json.optString("status");
          if (status_string.equals("accepted")) {
            payment.setStatus(Proto.Payment.Status.ACCEPTED);
          } else if (status_string.equals("processing")) {
            payment.setStatus(Proto.Payment.Status.PROCESSING);
          } else if (status_string.equals("cancelled")) {
            payment.setStatus(Proto.Payment.Status.CANCELLED);
          } else if (status_string.equals("denied")) {
            payment.setStatus(Proto.Payment.Status.DENIED);
          } else if (status_string.equals("done")) {
            payment.setStatus(Proto.Payment.Status.DONE);
          } else {
            Logger.errorWithCaller(
                "Unrecognized payment status:" + status_string);
          }
        }
      } else if (action_string.equals("deposit")) {
        payment.setAction(Proto.Payment.Action.DEPOSIT);
        // any status of a deposit is treated as cancelled
        if (json.has("status")) {
          payment.setStatus(Proto.Payment.Status.DEPOSIT_CANCELLED);
        } else {
          Logger.errorWithCaller("Unrecognized payment action:" + action_string);
        }
      }
    }

    payment.setOwner(parseLongField(json, "owner"));

    payment.setUnread(json.optBoolean("unread"));

    return payment.build();
  }

  public static List<Proto.Payment> paymentsFromJson(JSONArray arr)
      throws JSONException {
    List<Proto.Payment> payments = new ArrayList<Proto.Payment>();
    if (arr != null) {
      for (int i = 0; i < arr.length(); ++i) {
        // getJSONObject throws for an entry that is not an object, so one bad entry aborts the
        // whole list with a JSONException instead of being skipped.
        Proto.Payment p = paymentFromJson(arr.getJSONObject(i));
        if (p != null) payments.add(p);
      }
      return payments;
    } else {
      return payments;
    }
  }

  //=========================================================================
  // Array helpers
  public static JSONObject firstObjectOf(JSONObject json, String key) {
    // Returns null when the key is missing, holds no array, or holds an empty array; a first
    // element that is not an object also yields null through optJSONObject.
    JSONArray arr = json.optJSONArray(key);
    if (arr != null && arr.length() != 0) {
      return arr.optJSONObject(0);
    } else {
      return null;
    }
  }

  //=========================================================================
  // Brand

  public static Proto.Brand brandFromJson(JSONObject json)
      throws JSONException {
    // Missing keys take the opt defaults. displayName and searchKey are read with camelCase keys,
    // unlike the snake_case keys used elsewhere.
    Proto.Brand.BrandBuilder brand = Proto.Brand.newBuilder();

    brand.setId(parseLongField(json, "id"));

    brand.setName(json.optString("name"));

    brand.setType(json.optString("type"));

    brand.addAllAlias(stringList(json, "alias"));

    brand.addAllInitials(stringList(json, "initials"));

    brand.setFeatured(json.optBoolean("featured"));

    brand.setLogo(json.optString("logo"));

    brand.setLogoThumb(json.optString("logo_thumb"));

    brand.setFeaturePos(json.optInt("feature_pos"));

    brand.setModelCount(json.optInt("model_count"));

    brand.setPostCount(json.optInt("post_count"));

    brand.setCommodityCount(json.optInt("commodity_count"));

    brand.setDisplayName(json.optString("displayName"));

    brand.addAllSearchKey(stringList(json, "searchKey"));

    return brand.build();
  }

  public static List<Proto.Brand> brandsFromJson(JSONArray arr)
      throws JSONException {
    List<Proto.Brand> brands = new ArrayList<Proto.Brand>();
    if (arr != null) {
      for (int i = 0; i < arr.length(); ++i) {
        // getJSONObject throws for a non-object entry, which ends the whole call with a
        // JSONException; no null filter is applied.
        brands.add(brandFromJson(arr.getJSONObject(i)));
      }
      return brands;
    } else {
      return brands;
    }
  }

  //=========================================================================
  // Model

  public static Proto.Model modelFromJson(JSONObject json)
      throws JSONException {
    // brandid links the model to a brand and is parsed like every other id, so a missing one
    // becomes 0.
    Proto.Model.ModelBuilder model = Proto.Model.newBuilder();

    model.setBrandId(parseLongField(json, "brandid"));

    model.setModel(json.optString("model"));

    model.setName(json.optString("name"));

    model.setId(parseLongField(json, "id"));

    model.setCommodityCount(json.optInt("commodity_count"));

    model.setPostCount(json.optInt("post_count"));

    // Only the exact string model selects a type; any other value is logged and the type stays
    // unset.
    String t_str = json.optString("type");
    if (t_str.equals("model")) {
      model.setType(Proto.Model.Type.MODEL);
    } else {
      Logger.errorWithCaller("Unrecognized payment status:" + t_str);
    }

    return model.build();
  }
}
