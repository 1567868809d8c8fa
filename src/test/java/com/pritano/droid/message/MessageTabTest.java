/*
 * Each test seeds users, posts, replies and follows over the stub server's HTTP API through
 * TestUser.call. In a PUT to /api/friends/{uid}/following, the calling user follows uid. The test
 * then logs the app in as one user, opens the message tab in MainActivity, and waits for its
 * follow, reply and notify pages to have views. Rows are found by the text they show through
 * Backend.positionOf and rowOf. Taps are checked through the next intent the activity's shadow
 * recorded. setUp only starts the backend, and each test sets activity before openMessageTab fills
 * tab.
 */
package com.pritano.droid.message;

import static com.pritano.droid.Backend.positionOf;
import static com.pritano.droid.Backend.str;
import static com.pritano.droid.Backend.text;
import static com.pritano.droid.TestUser.call;
import static com.pritano.droid.TestUser.login;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.pritano.droid.Backend;
import com.pritano.droid.MainActivity;
import com.pritano.droid.R;
import com.pritano.droid.TabBarFragment;
import com.pritano.droid.TestUser;
import com.pritano.droid.find.detail.FindDetailActivity;
import com.pritano.droid.home.ChannelDetailActivity;
import com.pritano.droid.mine.MineActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;


/**
 * The message tab as MainActivity opens it, with the app's own login, against the stub server.
 * Other users act through the server's HTTP calls, so each test has fresh users and counts.
 */
@RunWith(RobolectricTestRunner.class)
public class MessageTabTest {

	/**
	 * Set by each test before openMessageTab, which reads the tab bar from it. Also used to catch
	 * the intents the pages start.
	 */
	private MainActivity activity;
	private MessageTabFragment tab;

	@Before
	public void setUp() {
		Backend.start();
	}

	/** Labels, badges from /api/dynamic, the start page, marking a page read, the red dot. */
	@Test
	public void pagesShowBadgesAndMarkReadOnMove() throws Exception {
		TestUser me = TestUser.signup("msg");
		TestUser ben = TestUser.signup("msg");
		// post returns the new post id. The second argument is the channel id, as the "street"
		// post later opening channelId "street" shows; null leaves the post out of any channel.
		long myPost = me.post("mine", null);
		call("PUT", "/api/friends/" + ben.uid + "/following", me, null);
		// Ben posts after me's follow, and this gives the one new followed post.
		ben.post("new one", null);
		// This reply to me's post is what the reply badge later counts as "1".
		call("POST", "/api/posts/" + myPost + "/replies?owner=" + me.uid, ben, new JSONObject().put("desc", "hi"));
		// Ben following me adds a follow notice; with the welcome notice, the notify badge reads
		// "2".
		call("PUT", "/api/friends/" + me.uid + "/following", ben, null);

		login(me);
		activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		View dot = activity.findViewById(R.id.tab_message_red_iv);
		// Waits for the tab bar's message dot to show before the tab is opened.
		Backend.waitFor(() -> dot.getVisibility() == View.VISIBLE);
		openMessageTab();

		View root = tab.getView();
		assertEquals(str(R.string.following), text(root, R.id.tab_common_tab_one));
		assertEquals(str(R.string.view_post_comment), text(root, R.id.tab_common_tab_two));
		assertEquals(str(R.string.notification_type_notify), text(root, R.id.tab_common_tab_three));
		// new followed posts come first; loading that page marks it read
		assertEquals(0, ((android.support.v4.view.ViewPager) root.findViewById(R.id.tab_common_viewpager)).getCurrentItem());
		// The follow badge goes GONE because the start page loaded and was marked read, while the
		// reply badge still shows a count.
		Backend.waitFor(() -> root.findViewById(R.id.follow_update_count_tv).getVisibility() == View.GONE
				&& text(root, R.id.comment_update_count_tv).length() > 0);
		assertEquals("1", text(root, R.id.comment_update_count_tv));
		// a follow and the welcome
		assertEquals("2", text(root, R.id.notify_update_count_tv));

		// Moving to the reply page marks replies read, but the notify badge and the dot stay.
		root.findViewById(R.id.tab_common_tab_two).performClick();
		Backend.waitFor(() -> root.findViewById(R.id.comment_update_count_tv).getVisibility() == View.GONE);
		assertEquals(View.VISIBLE, root.findViewById(R.id.notify_update_count_tv).getVisibility());
		// the dot stays while a reply or a notice waits
		assertEquals(View.VISIBLE, dot.getVisibility());
		// Only once the notice page is read too does the dot hide.
		root.findViewById(R.id.tab_common_tab_three).performClick();
		Backend.waitFor(() -> root.findViewById(R.id.notify_update_count_tv).getVisibility() == View.GONE
				&& dot.getVisibility() == View.GONE);
		// noticeCount 0 on the server shows the read mark reached the server, not only the view.
		assertEquals(0, call("GET", "/api/dynamic", me, null).getInt("noticeCount"));
		// the welcome notice speaks as the app
		View welcome = rowOf(list(tab.notifyFragment), str(R.string.message_welcome));
		assertEquals(str(R.string.app_name), text(welcome, R.id.reply_list_name_tv));
	}

	/** Followed users' posts with their links, and the next page. */
	@Test
	public void followedPostsOpenPostChannelAndProfile() throws Exception {
		TestUser me = TestUser.signup("msg");
		TestUser ben = TestUser.signup("msg");
		call("PUT", "/api/friends/" + ben.uid + "/following", me, null);
		// "first" is posted before 20 more posts. With 21 posts, it is not on the first page, and
		// only the pull-up load brings it in.
		long first = ben.post("first", "street");
		for (int i = 0; i < 20; i++) {
			ben.post("more " + i, null);
		}
		login(me);
		activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		openMessageTab();
		FollowFragment page = (FollowFragment) tab.followFragment;
		ListView list = list(page);
		Backend.waitFor(() -> rowOf(list, "more 0") != null);
		assertEquals(-1, positionOf(list, "first"));

		// Called directly with a null view to load the next page, in place of a pull-up gesture.
		page.onPullUpToRefresh(null);
		Backend.waitFor(() -> rowOf(list, "first") != null);
		View row = rowOf(list, "first");
		assertEquals(ben.nick, text(row, R.id.follow_user_name));
		assertEquals("#Street Style#", text(row, R.id.channel_name_tv));
		assertEquals(View.VISIBLE, row.findViewById(R.id.description_tv).getVisibility());
		assertFalse(text(row, R.id.post_time_tv).isEmpty());
		assertTrue(String.valueOf(row.findViewById(R.id.cover_iv).getTag()).contains("post-1002.png"));

		// Each part of the row starts its own screen with its own extra: the cover opens
		// FindDetailActivity with postId, the channel opens ChannelDetailActivity with channelId,
		// and the avatar opens MineActivity with uid.
		row.findViewById(R.id.cover_iv).performClick();
		Intent post = shadowOf(activity).getNextStartedActivity();
		assertEquals(FindDetailActivity.class.getName(), post.getComponent().getClassName());
		assertEquals(first, post.getLongExtra("postId", 0));
		row.findViewById(R.id.channel_name_tv).performClick();
		Intent channel = shadowOf(activity).getNextStartedActivity();
		assertEquals(ChannelDetailActivity.class.getName(), channel.getComponent().getClassName());
		assertEquals("street", channel.getStringExtra("channelId"));
		row.findViewById(R.id.reply_item_avater_iv).performClick();
		Intent profile = shadowOf(activity).getNextStartedActivity();
		assertEquals(MineActivity.class.getName(), profile.getComponent().getClassName());
		assertEquals(ben.uid, profile.getLongExtra("uid", 0));
	}

	/** Reply rows, the inline box a tap opens, sending, and an empty reply. */
	@Test
	public void replyRowsOpenTheInlineBoxAndSend() throws Exception {
		TestUser me = TestUser.signup("msg");
		TestUser ben = TestUser.signup("msg");
		long myPost = me.post("mine", null);
		long bensPost = ben.post("his", null);
		// Ben's reply to me's post becomes the "to post" row, labelled message_reply_your_post.
		call("POST", "/api/posts/" + myPost + "/replies?owner=" + me.uid, ben, new JSONObject().put("desc", "to post"));
		// The first entry of the reply response is me's new reply. Its id lets Ben answer it below
		// through replytoId and replytoUid, which gives the "to reply" row.
		JSONObject mine = call("POST", "/api/posts/" + bensPost + "/replies?owner=" + ben.uid, me,
				new JSONObject().put("desc", "mine")).getJSONArray("activities").getJSONObject(0);
		call("POST", "/api/posts/" + bensPost + "/replies?owner=" + ben.uid + "&replytoId=" + mine.getString("id")
				+ "&replytoUid=" + me.uid, ben, new JSONObject().put("desc", "to reply"));

		login(me);
		activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		openMessageTab();
		ReplyFragment page = (ReplyFragment) tab.replyFragment;
		ListView list = list(page);
		Backend.waitFor(() -> rowOf(list, "to reply") != null);
		assertEquals(str(R.string.message_reply_your_reply), text(rowOf(list, "to reply"), R.id.reply_yourpost_tv));
		View toPost = rowOf(list, "to post");
		assertEquals(str(R.string.message_reply_your_post), text(toPost, R.id.reply_yourpost_tv));
		assertEquals(ben.nick, text(toPost, R.id.reply_list_name_tv));
		// the thumbnail is the post's cover
		assertTrue(String.valueOf(toPost.findViewById(R.id.reply_cover_iv).getTag()).contains("post-1002.png"));

		View root = page.getView();
		TextView box = (TextView) root.findViewById(R.id.reply_content_cet);
		// The count before the empty send. It must be unchanged afterwards, which shows the empty
		// send reached nothing on the server.
		int before = replies(bensPost, me).length();
		root.findViewById(R.id.reply_send_tv).performClick();
		assertEquals(str(R.string.comment_not_to_null), ShadowToast.getTextOfLatestToast());
		assertEquals(before, replies(bensPost, me).length());

		int pos = positionOf(list, "to reply");
		// Clicks a freshly built row view at adapter position pos with id 0. The tap focuses the
		// inline box, shows the soft keyboard, and then sets a hint naming the reply's author.
		list.performItemClick(list.getAdapter().getView(pos, null, list), pos, 0);
		assertTrue(box.hasFocus());
		Backend.waitFor(() -> box.getHint() != null && box.getHint().toString().contains(ben.nick));
		InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		assertTrue(shadowOf(imm).isSoftInputVisible());
		box.setText("thanks");
		root.findViewById(R.id.reply_send_tv).performClick();
		// Sending is asynchronous, so the test waits for the comment_sucess toast before reading
		// the server.
		Backend.waitFor(() -> str(R.string.comment_sucess).equals(ShadowToast.getTextOfLatestToast()));
		JSONArray after = replies(bensPost, me);
		assertEquals(before + 1, after.length());
		// The new reply is first in the server's list and is addressed to Ben, the author of the
		// tapped reply.
		assertEquals("thanks", after.getJSONObject(0).getString("desc"));
		assertEquals(ben.uid, after.getJSONObject(0).getLong("replytoUid"));
	}

	/** Follow, featured and like notices (Ben's from the seed), each opening what it opens. */
	@Test
	public void noticeRowsOpenProfileAndPost() throws Exception {
		// Ben is an existing seeded account, logged in by email and password. His featured and
		// like notices come from the seed, and only the follow is added here.
		TestUser ben = TestUser.login("ben@example.com", "benpass2");
		TestUser me = TestUser.signup("msg");
		// The new user follows Ben, which gives the message_follow_you row that names that user.
		call("PUT", "/api/friends/" + ben.uid + "/following", me, null);

		login(ben);
		activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		openMessageTab();
		NotifyFragment page = (NotifyFragment) tab.notifyFragment;
		ListView list = list(page);
		Backend.waitFor(() -> rowOf(list, str(R.string.message_follow_you)) != null);

		View follow = rowOf(list, str(R.string.message_follow_you));
		assertEquals(me.nick, text(follow, R.id.reply_list_name_tv));
		follow.findViewById(R.id.reply_item_avater_iv).performClick();
		Intent profile = shadowOf(activity).getNextStartedActivity();
		assertEquals(MineActivity.class.getName(), profile.getComponent().getClassName());
		assertEquals(me.uid, profile.getLongExtra("uid", 0));

		View featured = rowOf(list, str(R.string.message_post_recommend));
		assertNotNull(featured);
		featured.findViewById(R.id.reply_cover_iv).performClick();
		Intent post = shadowOf(activity).getNextStartedActivity();
		assertEquals(FindDetailActivity.class.getName(), post.getComponent().getClassName());
		assertEquals(1001L, post.getLongExtra("postId", 0));

		View like = rowOf(list, str(R.string.message_liked_your_post));
		// The like notice shows a post cover, and tapping it opens FindDetailActivity.
		assertEquals(View.VISIBLE, like.findViewById(R.id.reply_cover_iv).getVisibility());
		like.findViewById(R.id.reply_cover_iv).performClick();
		assertEquals(FindDetailActivity.class.getName(),
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}

	// ---------------------------------------------------------------- helpers

	private void openMessageTab() {
		// Child 2 of the tab bar's widget is the message tab. Its fragment is read from the bar
		// only after the click.
		TabBarFragment bar = (TabBarFragment) activity.getSupportFragmentManager().findFragmentById(R.id.tab_bar);
		((TabHost) bar.getView().findViewById(android.R.id.tabhost)).getTabWidget().getChildAt(2)
				.performClick();
		tab = bar.messageTabFragment;
		// The tests read lists from any of the three pages, so all three views must exist first.
		Backend.waitFor(() -> tab.getView() != null && tab.followFragment.getView() != null
				&& tab.replyFragment.getView() != null && tab.notifyFragment.getView() != null);
	}

	/**
	 * Each page's stream_plv is a PullToRefreshListView, and getRefreshableView gives the ListView
	 * inside it.
	 */
	private static ListView list(android.support.v4.app.Fragment page) {
		return ((PullToRefreshListView) page.getView().findViewById(R.id.stream_plv)).getRefreshableView();
	}

	/**
	 * Builds the row anew from the adapter with no recycled view, so it shows the adapter's
	 * current data. Returns null when no row shows the text.
	 */
	private static View rowOf(ListView list, String shown) {
		int i = positionOf(list, shown);
		return i < 0 ? null : list.getAdapter().getView(i, null, list);
	}

	/**
	 * The post's replies as the server holds them, newest first as
	 * replyRowsOpenTheInlineBoxAndSend expects.
	 */
	private static JSONArray replies(long pid, TestUser u) throws Exception {
		return call("GET", "/api/posts/" + pid + "/replies", u, null).getJSONArray("activities");
	}
}
