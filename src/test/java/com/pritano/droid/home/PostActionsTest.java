/*
 * Robolectric tests for the controls on a post row in a channel's screen: like, cover and reply
 * icons, the "more" sheet's share and report, delete, profile and label links, and saving an
 * image. Each test opens a channel, finds a row by its post text through postRow, taps a control,
 * and checks a toast, an icon's drawable, a started intent or the server's state read with
 * TestUser.call. Rows are reached by position with the header at 0 and the banner at 1, so posts
 * start at 2. Posts a test makes are removed through the API or the app's own delete, except the
 * one the delete test keeps.
 */
package com.pritano.droid.home;

import static com.pritano.droid.TestUser.call;
import static com.pritano.droid.home.HomeFixture.count;
import static com.pritano.droid.home.HomeFixture.login;
import static com.pritano.droid.home.HomeFixture.row;
import static com.pritano.droid.home.HomeFixture.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.pritano.droid.Backend;
import com.pritano.droid.R;
import com.pritano.droid.TestUser;
import com.pritano.droid.find.FindChopActivity;
import com.pritano.droid.find.FindLabelActivity;
import com.pritano.droid.find.FindTopicActivity;
import com.pritano.droid.find.detail.FindDetailActivity;
import com.pritano.droid.find.detail.FindDetailClass;
import com.pritano.droid.home.more.MorePopupWindow;
import com.pritano.droid.home.more.ReportActivity;
import com.pritano.droid.mine.MineActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** What a post row in a channel offers: like, open, the "more" sheet, report, delete, profile and label links, save. */
@RunWith(RobolectricTestRunner.class)
public class PostActionsTest {

	/**
	 * Each test needs the backend up before it opens a channel, because rows load over HTTP.
	 */
	@Before
	public void setUp() {
		Backend.start();
	}

	private static ListView list(Activity screen) {
		return ((PullToRefreshListView) screen.findViewById(R.id.stream_plv)).getRefreshableView();
	}

	/**
	 * Unlike the channel tests' helper, this waits only for more than one row, not for the title.
	 */
	private static ChannelDetailActivity openChannel(String id, long owner) {
		Intent intent = new Intent().setClassName("com.pritano.droid", ChannelDetailActivity.class.getName())
				.putExtra("channelId", id).putExtra("owner", owner);
		ChannelDetailActivity screen = Robolectric.buildActivity(ChannelDetailActivity.class, intent).setup().get();
		final ListView list = list(screen);
		Backend.waitFor(() -> count(list) > 1);
		return screen;
	}

	/** The row of the post whose text is desc. */
	private static View postRow(ListView list, String desc) {
		// Posts occupy positions 2 up to count(list) inclusive, because count excludes the header
		// at 0 and includes the banner at 1; row() scrolls each one into view first.
		for (int i = 2; i < count(list) + 1; i++) {
			View row = row(list, i);
			TextView text = (TextView) row.findViewById(R.id.post_list_item_content);
			if (text != null && desc.equals(text.getText().toString())) {
				return row;
			}
		}
		// An AssertionError rather than null makes a missing post fail the test at this point.
		throw new AssertionError("no post " + desc);
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	/**
	 * The resource id the ImageView's drawable was built from, via its Robolectric shadow, is how
	 * the like icon's state is read.
	 */
	private static int drawable(ImageView view) {
		return shadowOf(view.getDrawable()).getCreatedFromResId();
	}

	@Test
	public void likeAndUnlikeAPostOrSeeTheFailure() throws Exception {
		TestUser dee = TestUser.login("dee@example.com", "deepass4");
		// A post made now in another channel, to be deleted after that channel's list has loaded.
		long gone = dee.post("Shelf from a crate.", "diy");
		login("dee@example.com", "deepass4");
		ChannelDetailActivity screen = openChannel("food", 1);
		View row = postRow(list(screen), "Noodles for lunch.");
		final ImageView like = (ImageView) row.findViewById(R.id.post_tail_like_iv);
		final TextView likes = (TextView) row.findViewById(R.id.post_tail_like_tv);
		// The like count is read as shown, for example 3, so the checks below expect "4" after
		// liking and "3" again after unliking.
		final int before = Integer.parseInt(likes.getText().toString());
		assertEquals(R.drawable.btn_topic_unlike, drawable(like));

		like.performClick();
		// The wait also requires the icon to be enabled again, so the next tap is not made while
		// the first request is still pending.
		Backend.waitFor(() -> like.isEnabled() && likes.getText().toString().equals("" + (before + 1)));
		assertEquals(R.drawable.btn_topic_like, drawable(like));
		// The server's like list for post 1002 names Dee.
		assertTrue(call("GET", "/api/posts/1002/likes", null, null).toString().contains("\"Dee\""));

		like.performClick();
		Backend.waitFor(() -> like.isEnabled() && likes.getText().toString().equals("" + before));
		assertEquals(R.drawable.btn_topic_unlike, drawable(like));

		// A post deleted since the list loaded cannot be liked: the toast says so.
		ChannelDetailActivity diy = openChannel("diy", 2);
		View stale = postRow(list(diy), "Shelf from a crate.");
		// The post goes away on the server while its row is still on screen, so the like request
		// is for a post that no longer exists.
		call("DELETE", "/api/posts/" + gone, dee, null);
		stale.findViewById(R.id.post_tail_like_iv).performClick();
		Backend.waitFor(() -> diy.getString(R.string.like_failed).equals(toast()));
	}

	@Test
	public void coverAndReplyIconOpenThePost() {
		ChannelDetailActivity screen = openChannel("food", 1);
		View row = postRow(list(screen), "Noodles for lunch.");
		ShadowActivity shadow = shadowOf(screen);

		// The cover opens the post's screen with the post as bytes, its position in the list (0
		// for this one), and the class the reply came from.
		row.findViewById(R.id.post_item_cover_fl).performClick();
		Intent cover = shadow.getNextStartedActivity();
		assertEquals(FindDetailActivity.class.getName(), cover.getComponent().getClassName());
		assertNotNull(cover.getByteArrayExtra("PostBox"));
		assertEquals(0, cover.getIntExtra("position", -1));
		assertEquals(FindDetailClass.ChannelDetailFragment, cover.getSerializableExtra("reply_class"));

		// The comment icon opens the same kind of intent, marked as coming from the row's tail.
		row.findViewById(R.id.post_tail_comment_iv).performClick();
		Intent reply = shadow.getNextStartedActivity();
		assertEquals("postTail", reply.getStringExtra("from"));
		assertNotNull(reply.getByteArrayExtra("PostBox"));
	}

	@Test
	public void moreSheetSharesToEachTarget() {
		ChannelDetailActivity screen = openChannel("food", 1);
		View row = postRow(list(screen), "Noodles for lunch.");
		String done = screen.getString(R.string.share_sucess_tips);
		// Each of the four share targets in the "more" sheet must end with the success toast.
		for (int target : new int[] { R.id.more_popup_weixin_ll, R.id.more_popup_weibo_ll, R.id.more_popup_friend_ll,
				R.id.more_popup_qzone_ll }) {
			// Clearing toasts first keeps the wait from matching the previous target's toast.
			ShadowToast.reset();
			// The sheet is opened again for every target, and the newest popup window is the one
			// searched.
			row.findViewById(R.id.post_tail_more_iv).performClick();
			View sheet = shadowOf(HomeFixture.app()).getLatestPopupWindow().getContentView();
			sheet.findViewById(target).performClick();
			Backend.waitFor(() -> done.equals(toast()));
		}
	}

	@Test
	public void reportAPostFromTheMoreSheetOrAReplyFromThePost() {
		login("dee@example.com", "deepass4");
		ChannelDetailActivity screen = openChannel("food", 1);
		View row = postRow(list(screen), "Noodles for lunch.");
		row.findViewById(R.id.post_tail_more_iv).performClick();
		shadowOf(HomeFixture.app()).getLatestPopupWindow().getContentView().findViewById(R.id.more_popup_report_ll)
				.performClick();
		final ReportActivity post = Robolectric.buildActivity(ReportActivity.class,
				shadowOf(screen).getNextStartedActivityForResult().intent).setup().get();
		post.findViewById(R.id.report_submit_ll).performClick();
		// Submitting closes the report screen, and the success toast is checked once it has.
		Backend.waitFor(post::isFinishing);
		assertEquals(post.getString(R.string.feedback_success), toast());

		// A reply, from the post's own screen: its report icon asks first.
		row.findViewById(R.id.post_item_cover_fl).performClick();
		// The post's screen is built from the intent the cover tap started.
		FindDetailActivity detail = Robolectric.buildActivity(FindDetailActivity.class,
				shadowOf(screen).getNextStartedActivity()).setup().get();
		final ListView replies = ((PullToRefreshListView) detail.findViewById(R.id.find_stream_plv)).getRefreshableView();
		// replyRow scrolls half a screen each time it misses, so polling it walks down the list
		// until the reply is laid out.
		Backend.waitFor(() -> replyRow(replies, "Looks tasty.") != null);
		replyRow(replies, "Looks tasty.").findViewById(R.id.comment_reply_iv).performClick();
		// The reply's report icon first shows a dialog; its left button goes on to the report
		// screen.
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_left_button).performClick();
		Intent intent = shadowOf(detail).getNextStartedActivityForResult().intent;
		assertEquals("reply", intent.getStringExtra("category"));
		// The report screen is given the reply's own category and id, 5003 here.
		assertEquals("5003", intent.getStringExtra("id"));
		final ReportActivity reply = Robolectric.buildActivity(ReportActivity.class, intent).setup().get();
		// The title of a reply report differs from a post report's, so it is checked here.
		assertEquals(reply.getString(R.string.report_reply), text(reply.getWindow().getDecorView(),
				R.id.new_v_commen_title));
		reply.findViewById(R.id.report_submit_ll).performClick();
		Backend.waitFor(reply::isFinishing);
	}

	/**
	 * Searches only the children currently laid out; on a miss it scrolls by half the list height
	 * and returns null, so the caller's next poll sees new rows.
	 */
	private static View replyRow(ListView list, String desc) {
		for (int i = 0; i < list.getChildCount(); i++) {
			TextView text = (TextView) list.getChildAt(i).findViewById(R.id.comment_comments_tv);
			if (text != null && desc.equals(text.getText().toString())) {
				return list.getChildAt(i);
			}
		}
		list.scrollListBy(list.getHeight() / 2);
		return null;
	}

	@Test
	public void deleteMyOwnPostAndItLeavesTheList() throws Exception {
		TestUser dee = TestUser.login("dee@example.com", "deepass4");
		long mine = dee.post("A pile by the bed.", "books");
		long kept = dee.post("A shelf by the door.", "books");
		login("dee@example.com", "deepass4");
		ChannelDetailActivity screen = openChannel("books", 2);
		final ListView list = list(screen);
		// The adapter row count before deleting, so the wait below can see it drop.
		final int before = count(list);
		View row = postRow(list, "A pile by the bed.");
		row.findViewById(R.id.post_head_delete_iv).performClick();
		// The list redraws under the dialog and the row now shows the other post.
		list.getAdapter().getView(Backend.positionOf(list, "A shelf by the door."), row, list);
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_left_button).performClick();
		// The list shrinks once the deletion has gone through.
		Backend.waitFor(() -> count(list) < before);
		try {
			// A request for a missing post throws an AssertionError whose message ends in 404;
			// fail's own AssertionError is caught too, but its message "still there" does not end
			// in 404, so the check below still fails the test.
			call("GET", "/api/posts/" + mine, null, null);
			fail("still there");
		} catch (AssertionError e) {
			assertTrue(e.getMessage().endsWith("404"));
		}
		// The kept post must still load, which shows the rebinding above did not redirect the
		// delete.
		call("GET", "/api/posts/" + kept, null, null); // still there
	}

	@Test
	public void avatarOrNameOpensTheProfileAndTheStickerLabelItsStream() throws Exception {
		TestUser dee = TestUser.login("dee@example.com", "deepass4");
		long plain = dee.post("Plain jacket.", "street");
		try {
			ChannelDetailActivity screen = openChannel("street", 1);
			ListView list = list(screen);
			ShadowActivity shadow = shadowOf(screen);

			// The avatar and the name both open the poster's profile, user 4 for Dee's post.
			for (int id : new int[] { R.id.post_header_avatar, R.id.post_header_name }) {
				postRow(list, "Plain jacket.").findViewById(id).performClick();
				Intent profile = shadow.getNextStartedActivityForResult().intent;
				assertEquals(MineActivity.class.getName(), profile.getComponent().getClassName());
				assertEquals(4, profile.getLongExtra("uid", 0));
			}

			// The three posts' style labels each start a different screen, for the two seeded
			// posts and for Dee's plain new one.
			postRow(list, "Red scarf on a grey day.").findViewById(R.id.post_tail_style_tv).performClick();
			assertEquals(FindChopActivity.class.getName(),
					shadow.getNextStartedActivityForResult().intent.getComponent().getClassName());
			postRow(list, "Sunday by the river.").findViewById(R.id.post_tail_style_tv).performClick();
			assertEquals(FindTopicActivity.class.getName(),
					shadow.getNextStartedActivityForResult().intent.getComponent().getClassName());
			postRow(list, "Plain jacket.").findViewById(R.id.post_tail_style_tv).performClick();
			assertEquals(FindLabelActivity.class.getName(),
					shadow.getNextStartedActivityForResult().intent.getComponent().getClassName());
		} finally {
			call("DELETE", "/api/posts/" + plain, dee, null);
		}
	}

	@Test
	public void saveAnImageToTheGalleryWithOrWithoutProgress() {
		final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		// Host and port come from system properties; the true flag asks for a progress dialog
		// while the download runs.
		MorePopupWindow.saveImageToImageLibrary(activity, "http://" + System.getProperty("pritano.host", "127.0.0.1")
				+ ":" + Integer.getInteger("pritano.port") + "/img/post-1004.png", true);
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		Backend.waitFor(() -> ShadowToast.getLatestToast() != null);
		assertEquals(activity.getString(R.string.save_image_sucess), toast());
		// The progress dialog is gone once the success toast shows.
		assertTrue(!ShadowDialog.getLatestDialog().isShowing());

		// Toasts are cleared so the check below sees only what the bitmap save does.
		ShadowToast.reset();
		MorePopupWindow.saveImageToImageLibrary(activity, Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888), false);
		// Two scan broadcasts in all: one from the download above and one from this bitmap, which
		// shows the second file was written.
		Backend.waitFor(() -> shadowOf(HomeFixture.app()).getBroadcastIntents().stream()
				.filter(i -> Intent.ACTION_MEDIA_SCANNER_SCAN_FILE.equals(i.getAction())).count() == 2);
		// Saving with false shows no toast.
		assertEquals(null, ShadowToast.getLatestToast());
	}
}
