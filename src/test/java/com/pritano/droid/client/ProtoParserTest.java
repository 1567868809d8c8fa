/*
 * Checks how ProtoParser turns the server's JSON into Proto messages, and how ProtoUtil turns
 * those messages into base64 and byte arrays and back. One shared JSON post, POST, feeds most
 * tests. It mixes numbers written as strings with plain numbers, leaves out desc, and holds one
 * label with an unknown type, so each assertion pins down how a field is read or left unset. The
 * tests run under Robolectric with the plain Application in place of the app's own.
 */
package com.pritano.droid.client;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Application;

import com.android.volley.VolleyError;

import com.pritano.droid.base.Proto;
import com.pritano.droid.util.ProtoUtil;

import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ProtoParserTest {

	/**
	 * Ids and counts arrive as strings in some places and as numbers in others ("42" and "2"
	 * beside 7, 1 and 15), and the second label has no x, y or chop_id.
	 */
	private static final String POST = "{\"id\":\"42\",\"owner\":7,\"photos\":[\"p1\"],\"reply_count\":1,"
			+ "\"labels\":[{\"text\":\"Red\",\"x\":0.25,\"y\":0.5,\"label_type\":\"chop\",\"chop_id\":\"3\"},"
			+ "{\"text\":\"Plain\",\"label_type\":\"unknown\"}],"
			+ "\"blinks\":[{\"name\":\"wink\",\"total_frames\":4,\"id\":9,\"scale\":1.5,\"rotate\":0}],"
			+ "\"like_count\":2,\"like_users\":[1,\"2\"],\"liked\":true,"
			+ "\"replies\":[{\"id\":\"r1\",\"pid\":\"42\",\"owner\":\"2\",\"desc\":\"Nice\",\"replytoUid\":7}],"
			+ "\"sticker_ids\":[15,\"s2\"],\"channel_id\":\"c1\"}";

	@Test
	public void postCarriesLabelsBlinksLikesAndReplies() throws Exception {
		// The string id "42" and the numeric owner 7 both come through as numbers, and a missing
		// desc leaves the field unset.
		Proto.Post post = ProtoParser.parsePost(new JSONObject(POST));
		assertEquals(42, post.getId());
		assertEquals(7, post.getUid());
		assertFalse(post.hasDesc());
		assertEquals(Arrays.asList("p1"), post.getPhotoKeyList());

		assertEquals(2, post.getLabelCount());
		Proto.Label chop = post.getLabel(0);
		// label_type "chop" maps to CHOP and chop_id "3" maps to 3; the type "unknown" leaves the
		// label type unset, and a missing x reads as NaN, not 0.
		assertEquals(Proto.LabelType.CHOP, chop.getLabelType());
		assertEquals(3, chop.getChopId());
		assertEquals(0.25, chop.getX(), 0);
		assertFalse(post.getLabel(1).hasLabelType());
		assertTrue(Double.isNaN(post.getLabel(1).getX()));

		assertEquals("wink", post.getBlink(0).getName());
		assertEquals(4, post.getBlink(0).getTotalFrames());
		// like_users mixes 1 and "2", yet both become longs; sticker ids go the other way, so the
		// number 15 becomes the string "15".
		assertEquals(Arrays.asList(1L, 2L), post.getLikeUserIdList());
		assertTrue(post.getLiked());
		assertEquals(Arrays.asList("15", "s2"), post.getStickerIdList());

		// The reply's string owner "2" becomes uid 2; replytoUid is set because the JSON has it,
		// and replytoId stays unset because the JSON lacks it.
		Proto.Reply reply = post.getReply(0);
		assertEquals("r1", reply.getRid());
		assertEquals(2, reply.getUid());
		assertTrue(reply.hasReplytoUid());
		assertFalse(reply.hasReplytoId());
	}

	@Test
	public void listsSkipWhatIsNotAnObjectAndNumbersFallBackToZero() throws Exception {
		// Of the three array entries only POST is an object, so 5 and null are skipped and one
		// post remains; a null array gives an empty list.
		List<Proto.Post> posts = ProtoParser.parsePostList(new JSONArray("[" + POST + ", 5, null]"));
		assertEquals(1, posts.size());
		assertTrue(ProtoParser.parsePostList(null).isEmpty());
		// optLong gives 0 both for a string that is not a whole number, here "12.5", and for a
		// missing key.
		assertEquals(0, ProtoParser.optLong(new JSONObject("{\"a\":\"12.5\"}"), "a"));
		assertEquals(0, ProtoParser.optLong(new JSONObject("{}"), "a"));
	}

	@Test
	public void pageCarriesHasMoreAndNextVernierAndNeedsItsActivities() throws Exception {
		ProtoResponseHandler.GetPostsHandler handler = new ProtoResponseHandler.GetPostsHandler() {
			@Override
			protected void processResponse() {
			}

			@Override
			protected void processError(VolleyError error) {
			}
		};
		// activities fills the posts, and has_more and next_vernier fill the paging fields;
		// without activities, parseJson throws JSONException even though has_more is present.
		Proto.GetPostResponse page = handler.parseJson(
				new JSONObject("{\"activities\":[" + POST + "],\"has_more\":true,\"next_vernier\":\"42\"}"));
		assertEquals(1, page.getPostCount());
		assertTrue(page.getHasMore());
		assertEquals("42", page.getNextVernier());
		try {
			handler.parseJson(new JSONObject("{\"has_more\":true}"));
			fail();
		} catch (JSONException expected) {
		}
	}

	@Test
	public void messagesRoundTripThroughBase64AndBytes() throws Exception {
		Proto.Post post = ProtoParser.parsePost(new JSONObject(POST));
		// A base64 round trip against the default Post instance gives back an equal message.
		assertEquals(post, ProtoUtil.decodeBase64(ProtoUtil.encodeBase64(post), Proto.Post.getDefaultInstance()));

		// encode yields each message's toByteArray bytes in list order, and decode on that list
		// rebuilds both posts.
		List<byte[]> raw = ProtoUtil.encode(Arrays.asList(post, post));
		assertArrayEquals(post.toByteArray(), raw.get(0));
		assertEquals(Arrays.asList(post, post), ProtoUtil.decode(raw, Proto.Post.getDefaultInstance()));

		// Bytes that are no message are dropped, not kept as null.
		assertNull(ProtoUtil.decodeBase64("////", Proto.Post.getDefaultInstance()));
		// The single 0xff byte fails to parse, so only the valid post comes back.
		assertEquals(1, ProtoUtil.decode(Arrays.asList(new byte[] {(byte) 0xff}, post.toByteArray()),
				Proto.Post.getDefaultInstance()).size());
	}
}
