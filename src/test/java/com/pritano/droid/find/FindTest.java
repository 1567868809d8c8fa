/*
 * Drives the find tab's screens under Robolectric against the stub server, building each activity
 * from an Intent as the app does and checking its views against the server's own HTTP answers.
 * Tests create their data through TestUser's calls and log the app in with TestUser.login when a
 * screen needs a session. They then wait for asynchronous loads with Backend.waitFor or settle
 * before reading views. The helpers at the end share the pull-to-refresh mechanics: pull fakes the
 * finger, pageToEnd pulls up page by page until the "no more" row, and rows keeps only items of
 * one type, so other rows stay out of the counts.
 */
package com.pritano.droid.find;

import static com.pritano.droid.Backend.positionOf;
import static com.pritano.droid.Backend.shows;
import static com.pritano.droid.Backend.text;
import static com.pritano.droid.TestUser.call;
import static com.pritano.droid.TestUser.login;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.pritano.droid.Backend;
import com.pritano.droid.MainActivity;
import com.pritano.droid.R;
import com.pritano.droid.base.BaseApplication;
import com.pritano.droid.base.Constants;
import com.pritano.droid.base.Proto;
import com.pritano.droid.find.detail.FindDetailActivity;
import com.pritano.droid.find.detail.PraiseUserListActivity;
import com.pritano.droid.home.ChannelDetailActivity;
import com.pritano.droid.mine.MineActivity;
import com.pritano.droid.photo.SelectPhotoActivity;
import com.pritano.droid.TestUser;
import com.pritano.droid.widget.GalleryFlow;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/**
 * The find tab and the pages it opens, started as the app starts them, against the stub server.
 * Other users act through the server's HTTP calls, so each test has its own users and posts.
 */
@RunWith(RobolectricTestRunner.class)
public class FindTest {

	/**
	 * Runs before every test method, ahead of any activity build or HTTP call below.
	 */
	@Before
	public void setUp() {
		Backend.start();
	}

	/** The discover page from the find tab: salons, picks, hot channels, latest posts, ads; refresh; taps. */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void discoverPage() throws Exception {
		// setup() takes MainActivity through create, start and resume; clicking tab view 1 then
		// switches to the find tab, whose fragment is added under the tag "find" only after the
		// looper has run, hence the settle.
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		((TabHost) main.findViewById(android.R.id.tabhost)).getTabWidget().getChildTabViewAt(1).performClick();
		settle(() -> main.getSupportFragmentManager().findFragmentByTag("find") != null);
		FindFragment find = (FindFragment) main.getSupportFragmentManager().findFragmentByTag("find");
		PullToRefreshListView pull = (PullToRefreshListView) find.getView().findViewById(R.id.find_stream_sv);
		// The banner row is built once from adapter position 1 and kept; the grid, list and
		// gallery inside it are read from this same view object for the rest of the test.
		View banner = pull.getRefreshableView().getAdapter().getView(1, null, pull.getRefreshableView());
		GridView latest = (GridView) banner.findViewById(R.id.new_post_gv);
		ListView channels = (ListView) banner.findViewById(R.id.find_hot_channel_lv);
		// the page settles (the main looper goes idle) and its rows are reused
		settle(() -> latest.getAdapter().getItem(0) != null && channels.getAdapter().getCount() > 0
				&& banner.findViewById(R.id.gallery_in_findbanner).getVisibility() == View.VISIBLE);
		// Passing the row back as the convert view must return that same object, so the adapter
		// reuses rows instead of inflating new ones.
		View row = channels.getAdapter().getView(0, null, channels);
		assertSame(row, channels.getAdapter().getView(0, row, channels));

		// two salons: the moving gallery with two dots
		GalleryFlow gallery = (GalleryFlow) banner.findViewById(R.id.gallery_in_findbanner);
		// With two salons the gallery shows and the single salon image is hidden; indicator 1
		// visible and indicator 2 gone means exactly two dots.
		assertEquals(View.VISIBLE, gallery.getVisibility());
		assertEquals(View.GONE, banner.findViewById(R.id.salon_iv).getVisibility());
		assertEquals(View.VISIBLE, banner.findViewById(Constants.GALLERY_IND[1]).getVisibility());
		assertEquals(View.GONE, banner.findViewById(Constants.GALLERY_IND[2]).getVisibility());
		// The stub's first salon opens channel "street" and its second opens post 1001.
		gallery.performItemClick(null, 0, 0);
		assertEquals("street", assertStarted(main, ChannelDetailActivity.class).getStringExtra("channelId"));
		gallery.performItemClick(null, 1, 0);
		assertEquals(1001L, assertStarted(main, FindDetailActivity.class).getLongExtra("postId", 0));

		// the picks, the hot channels and the latest grid
		JSONArray featured = call("GET", "/api/activitystream/featured", null, null).getJSONArray("activities");
		// a pick opens nothing until the picks have arrived
		Backend.waitFor(() -> {
			// The click is repeated inside the wait because it starts nothing until the picks have
			// loaded; peekNextStartedActivity leaves the intent in place for assertStarted to take
			// next.
			banner.findViewById(R.id.two).performClick();
			return shadowOf(main).peekNextStartedActivity() != null;
		});
		// Pick "two" sits at position 1; the flow gets every featured id in the server's order, so
		// id 0 matches the first featured activity.
		Intent flow = assertStarted(main, PostDetailFlowActivity.class);
		assertEquals(featured.length(), flow.getLongArrayExtra("postIds").length);
		assertEquals(featured.getJSONObject(0).getLong("id"), flow.getLongArrayExtra("postIds")[0]);
		assertEquals(1, flow.getIntExtra("position", -1));

		// The hot channel list holds as many rows as the server has featured channels, and its
		// first row opens that channel's id.
		JSONArray hot = call("GET", "/api/channels/featured", null, null).getJSONArray("channels");
		assertEquals(hot.length(), channels.getAdapter().getCount());
		channels.performItemClick(null, 0, 0);
		assertEquals(hot.getJSONObject(0).getString("id"),
				assertStarted(main, ChannelDetailActivity.class).getStringExtra("channelId"));

		// The latest grid shows 6 posts; after a new post and a pull down, the wait holds until
		// the refreshed grid puts that post first.
		assertEquals(6, latest.getAdapter().getCount());
		long newest = post(signup(), "pets", "nap");
		pull(pull, true);
		Backend.waitFor(() -> ((Proto.Post) latest.getAdapter().getItem(0)).getId() == newest);
		latest.performItemClick(null, 0, 0);
		assertEquals(newest, assertStarted(main, PostDetailFlowActivity.class).getLongArrayExtra("postIds")[0]);

		// Each of the two ad containers holds one child view.
		assertEquals(1, ((ViewGroup) banner.findViewById(R.id.hot_channel_ad_ll)).getChildCount());
		assertEquals(1, ((ViewGroup) banner.findViewById(R.id.new_post_ad_ll)).getChildCount());
		banner.findViewById(R.id.hot_recommend_rl).performClick();
		assertStarted(main, HotPostRecommendActivity.class);
		banner.findViewById(R.id.new_post_rl).performClick();
		assertStarted(main, LatestPostActivity.class);
	}

	/** All recommended posts, and all latest posts, page by page to the "no more" cell. */
	@Test
	public void recommendedAndLatestGrids() throws Exception {
		// The grid holds every featured post plus one trailing cell, at index featured, which
		// shows the "no more" text.
		int featured = call("GET", "/api/activitystream/featured", null, null).getJSONArray("activities").length();
		Activity hot = Robolectric.buildActivity(HotPostRecommendActivity.class).setup().get();
		GridView grid = grid(hot);
		Backend.waitFor(() -> grid.getAdapter().getCount() == featured + 1);
		assertTrue(shows(grid.getAdapter().getView(featured, null, grid), hot.getString(R.string.no_more_item)));
		// Tapping cell 1 hands the flow all featured ids and position 1.
		grid.performItemClick(null, 1, 0);
		Intent flow = assertStarted(hot, PostDetailFlowActivity.class);
		assertEquals(featured, flow.getLongArrayExtra("postIds").length);
		assertEquals(1, flow.getIntExtra("position", -1));

		TestUser u = signup();
		// Posting until the latest stream has at least 25 entries makes it run past the first page
		// of 20; the one extra post is the newest, so it must head the grid.
		while (count("/api/activitystream/latest", "activities") < 25) {
			post(u, "pets", "nap");
		}
		long mine = post(u, "pets", "nap");
		int all = count("/api/activitystream/latest", "activities");
		Activity latest = Robolectric.buildActivity(LatestPostActivity.class).setup().get();
		GridView cells = grid(latest);
		Backend.waitFor(() -> cells.getAdapter().getCount() == 20);
		// pageToEnd must count every latest post the server has, each exactly once.
		assertEquals(all, pageToEnd((com.handmark.pulltorefresh.library.PullToRefreshGridView) latest.findViewById(R.id.hot_recommend_pgv), Proto.Post.class));
		assertEquals(mine, ((Proto.Post) cells.getAdapter().getItem(0)).getId());
	}

	/** Swiping through post details, from the position tapped. */
	@Test
	public void postDetailFlow() throws Exception {
		// Three users post in three channels; the flow opens at position 1, so the pager starts on
		// b's post and shows b's nick once it has loaded.
		TestUser a = signup(), b = signup(), c = signup();
		Intent i = new Intent(RuntimeEnvironment.getApplication(), PostDetailFlowActivity.class);
		i.putExtra("postIds", new long[] { post(a, "street", "x"), post(b, "food", "y"), post(c, "pets", "z") });
		i.putExtra("userIds", new long[] { a.uid, b.uid, c.uid });
		i.putExtra("position", 1);
		Activity flow = Robolectric.buildActivity(PostDetailFlowActivity.class, i).setup().get();
		ViewPager pager = (ViewPager) flow.findViewById(R.id.post_detail_viewpager);
		assertEquals(1, pager.getCurrentItem());
		Backend.waitFor(() -> shows(pager, b.nick));
		pager.setCurrentItem(2);
		Backend.waitFor(() -> shows(pager, c.nick));
		// The back button is taken from the pager's last child, and clicking it must finish the
		// whole flow activity.
		pager.getChildAt(pager.getChildCount() - 1).findViewById(R.id.find_detail_back_btn).performClick();
		assertTrue(flow.isFinishing());
	}

	/** A post's header, cover, likes and replies; like, unlike, reply, reply to a reply, share, save. */
	@Test
	public void postDetail() throws Exception {
		// The liker likes the post and the owner replies "looks warm" through HTTP; login(me) then
		// puts me's session into the app, so the app's own like and reply calls are made as me.
		TestUser owner = signup(), liker = signup(), me = signup();
		long pid = post(owner, "street", "Red Scarf");
		call("PUT", "/api/posts/" + pid + "/likes?owner=" + owner.uid, liker, null);
		call("POST", "/api/posts/" + pid + "/replies?owner=" + owner.uid, owner, new JSONObject().put("desc", "looks warm"));
		login(me);

		Activity a = detail(pid, owner.uid, false);
		View root = a.findViewById(R.id.root_ll);
		ListView list = ((PullToRefreshListView) root.findViewById(R.id.find_stream_plv)).getRefreshableView();
		// Waits for both the header's nick and the owner's reply, because they arrive separately.
		Backend.waitFor(() -> owner.nick.equals(text(root, R.id.user_name_tv)) && positionOf(list, "looks warm") >= 0);
		// Channel id "street" is shown by its name between hash marks.
		assertEquals("#Street Style#", text(list, R.id.find_detail_channel_tv));
		// Only the liker has liked so far, so the liker strip holds one avatar.
		assertEquals(1, ((android.widget.AdapterView<?>) list.findViewById(R.id.find_detail_like_hlv)).getAdapter().getCount());

		// the cover toggles its labels and the save button
		View save = list.findViewById(R.id.save_image_iv);
		// Each tap on the cover flips the save button, first to gone and then back to visible.
		list.findViewById(R.id.find_detail_item_cover_fl).performClick();
		assertEquals(View.GONE, save.getVisibility());
		list.findViewById(R.id.find_detail_item_cover_fl).performClick();
		assertEquals(View.VISIBLE, save.getVisibility());

		// The wait needs both the server to list me among the likers and the like button to be
		// enabled again, so the request has finished before the count is read: 1 to 2, then back
		// to 1 after the unlike.
		root.findViewById(R.id.detail_like_ll).performClick();
		Backend.waitFor(() -> likers(pid, owner).contains("\"id\":" + me.uid) && root.findViewById(R.id.detail_like_ll).isEnabled());
		assertEquals("2", text(list, R.id.praise_count));
		root.findViewById(R.id.detail_like_ll).performClick();
		Backend.waitFor(() -> !likers(pid, owner).contains("\"id\":" + me.uid) && root.findViewById(R.id.detail_like_ll).isEnabled());
		assertEquals("1", text(list, R.id.praise_count));

		((EditText) root.findViewById(R.id.reply_content_cet)).setText("nice");
		// A sent reply shows up in the list and raises the comment_sucess toast.
		root.findViewById(R.id.reply_send_tv).performClick();
		Backend.waitFor(() -> positionOf(list, "nice") >= 0);
		assertEquals(a.getString(R.string.comment_sucess), toastText());
		// Tapping the owner's reply row aims the next reply at that reply, so the server's first
		// reply, "thanks", carries replytoUid equal to the owner's uid.
		int first = positionOf(list, "looks warm");
		list.performItemClick(list.getAdapter().getView(first, null, list), first, 0);
		((EditText) root.findViewById(R.id.reply_content_cet)).setText("thanks");
		root.findViewById(R.id.reply_send_tv).performClick();
		Backend.waitFor(() -> positionOf(list, "thanks") >= 0);
		JSONObject reply = call("GET", "/api/posts/" + pid + "/replies", me, null).getJSONArray("activities").getJSONObject(0);
		assertEquals("thanks", reply.getString("desc"));
		assertEquals(owner.uid, reply.getLong("replytoUid"));

		// more replies than a page: a pull down reloads the first page, pulls up bring the rest
		for (int i = 0; i < 20; i++) {
			call("POST", "/api/posts/" + pid + "/replies?owner=" + owner.uid, liker, new JSONObject().put("desc", "+" + i));
		}
		PullToRefreshListView pull = (PullToRefreshListView) root.findViewById(R.id.find_stream_plv);
		// Scrolls until row 0 sits fully at the top, because a pull down only refreshes from the
		// top of the list.
		Backend.waitFor(() -> {
			list.scrollListBy(-5000);
			return list.getFirstVisiblePosition() == 0 && list.getChildAt(0).getTop() >= 0;
		});
		pull(pull, true);
		// The refresh reloads a first page of 20 reply rows; paging up to the end must then reach
		// all 23.
		Backend.waitFor(() -> rows(list, Proto.Reply.class).size() == 20);
		assertEquals(23, pageToEnd(pull, Proto.Reply.class));

		root.findViewById(R.id.detail_share_ll).performClick();
		assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());

		// External storage is marked mounted so that saving the image can proceed; the wait skips
		// the earlier comment toast and holds until a different toast appears.
		org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
		save.performClick();
		Backend.waitFor(() -> ShadowToast.getLatestToast() != null && !toastText().equals(a.getString(R.string.comment_sucess)));
		assertEquals(a.getString(R.string.save_image_sucess), toastText());
	}

	/** Deleting my own post, opened from my list. */
	@Test
	public void deleteMyPost() throws Exception {
		TestUser me = signup();
		long pid = post(me, "food", "noodles");
		login(me);
		Activity a = detail(pid, me.uid, true);
		// at once, before the post has arrived
		View delete = a.findViewById(R.id.delete_iv);
		assertEquals(View.VISIBLE, delete.getVisibility());
		delete.performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_left_button).performClick();
		Backend.waitFor(a::isFinishing);
		assertTrue(call("GET", "/api/timelines/" + me.uid + "/posts", me, null).getJSONArray("activities").length() == 0);

		// opened again from an older list, the gone post's page takes no reply
		View root = detail(pid, me.uid, false).findViewById(R.id.root_ll);
		((EditText) root.findViewById(R.id.reply_content_cet)).setText("still there?");
		root.findViewById(R.id.reply_send_tv).performClick();
	}

	/** Who liked a post, with follow and unfollow on each row but my own. */
	@Test
	public void likers() throws Exception {
		TestUser owner = signup(), ben = signup(), me = signup();
		long pid = post(owner, "street", "x");
		call("PUT", "/api/posts/" + pid + "/likes?owner=" + owner.uid, ben, null);
		call("PUT", "/api/posts/" + pid + "/likes?owner=" + owner.uid, me, null);
		login(me);
		Intent i = new Intent(RuntimeEnvironment.getApplication(), PraiseUserListActivity.class);
		i.putExtra("postId", pid);
		i.putExtra("userId", owner.uid);
		Activity a = Robolectric.buildActivity(PraiseUserListActivity.class, i).setup().get();
		ListView list = ((PullToRefreshListView) a.findViewById(R.id.stream_plv)).getRefreshableView();
		// Both nicks must sit past position 0 in the list.
		Backend.waitFor(() -> positionOf(list, ben.nick) > 0 && positionOf(list, me.nick) > 0);
		// My own row hides both follow and unfollow.
		View mine = shown(list, me.nick);
		assertEquals(View.GONE, mine.findViewById(R.id.follow_ll).getVisibility());
		assertEquals(View.GONE, mine.findViewById(R.id.unfollow_ll).getVisibility());

		View row = shown(list, ben.nick);
		// Following ben swaps the row to unfollow, and the server's following list then holds
		// ben's id; unfollowing reverses both.
		row.findViewById(R.id.follow_ll).performClick();
		Backend.waitFor(() -> row.findViewById(R.id.unfollow_ll).getVisibility() == View.VISIBLE);
		assertTrue(following(me).contains("\"id\":" + ben.uid));
		row.findViewById(R.id.unfollow_ll).performClick();
		Backend.waitFor(() -> row.findViewById(R.id.follow_ll).getVisibility() == View.VISIBLE);
		assertFalse(following(me).contains("\"id\":" + ben.uid));

		// Tapping ben's row opens ben's profile, MineActivity, with ben's uid.
		list.performItemClick(row, positionOf(list, ben.nick), 0);
		assertEquals(ben.uid, assertStarted(a, MineActivity.class).getLongExtra("uid", 0));
	}

	/** A chop's banner, followers and posts page by page; following and unfollowing it. */
	@Test
	public void chopPage() throws Exception {
		// labelled() first makes sure chop 101 and topic 201 each have 25 or more posts, so their
		// lists run past one page.
		labelled();
		TestUser me = signup();
		login(me);
		int followers = count("/api/chops/101/followers", "people");
		int posts = count("/api/chops/101/posts", "activities");
		Intent i = new Intent(RuntimeEnvironment.getApplication(), FindChopActivity.class);
		i.putExtra("chop_id", 101L);
		i.putExtra("title", "Red Scarf");
		Activity a = Robolectric.buildActivity(FindChopActivity.class, i).setup().get();
		assertEquals("Red Scarf", text(a.getWindow().getDecorView(), R.id.normal_title_tv));
		PullToRefreshListView pull = (PullToRefreshListView) a.findViewById(R.id.stream_plv);
		ListView list = pull.getRefreshableView();
		View banner = list.getAdapter().getView(1, null, list);
		// loaded() alone is not enough, because the banner text arrives with its own call; the
		// wait holds until both are done.
		Backend.waitFor(() -> loaded() && "Red scarves everywhere.".equals(text(banner, R.id.banner_desc_tv)));
		// The follower count text and the follower strip both match the server's count.
		assertEquals("" + followers, text(banner, R.id.banner_following_number_tv));
		assertEquals(followers, ((android.widget.AdapterView<?>) banner.findViewById(R.id.banner_follower_hlv)).getAdapter().getCount());
		assertEquals(posts, pageToEnd(pull, Proto.Post.class));

		// Following raises the shown count by one and swaps in the unfollow button; unfollowing
		// brings the count and the follow button back.
		banner.findViewById(R.id.banner_followme_ll).performClick();
		Backend.waitFor(() -> ("" + (followers + 1)).equals(text(banner, R.id.banner_following_number_tv)));
		assertEquals(View.VISIBLE, banner.findViewById(R.id.banner_unfollowme_ll).getVisibility());
		banner.findViewById(R.id.banner_unfollowme_ll).performClick();
		Backend.waitFor(() -> ("" + followers).equals(text(banner, R.id.banner_following_number_tv)));
		assertEquals(View.VISIBLE, banner.findViewById(R.id.banner_followme_ll).getVisibility());
	}

	/** A topic's banner with its folding introduction, posts page by page, share, and join. */
	@Test
	public void topicPage() throws Exception {
		labelled();
		login(signup());
		int posts = count("/api/topics/201/posts", "activities");
		Intent i = new Intent(RuntimeEnvironment.getApplication(), FindTopicActivity.class);
		i.putExtra("topic_id", 201L);
		i.putExtra("title", "#Weekend Walks");
		Activity a = Robolectric.buildActivity(FindTopicActivity.class, i).setup().get();
		PullToRefreshListView pull = (PullToRefreshListView) a.findViewById(R.id.stream_plv);
		ListView list = pull.getRefreshableView();
		View banner = list.getAdapter().getView(1, null, list);
		TextView desc = (TextView) banner.findViewById(R.id.banner_desc_tv);
		// The shown title "Weekend Walks" comes from the server, not from the "#Weekend Walks"
		// extra; the wait also needs more than 20 rows and the introduction folded to 3 lines.
		Backend.waitFor(() -> loaded() && "Weekend Walks".equals(text(a.getWindow().getDecorView(), R.id.normal_title_tv))
				&& list.getCount() > 20 && desc.getMaxLines() == 3);
		// The introduction is shown indented by four spaces.
		assertEquals("    Where did you walk this weekend?", desc.getText().toString());
		// The fold button switches the introduction between 1000 lines (unfolded) and 3 lines
		// (folded).
		banner.findViewById(R.id.banner_fold_iv).performClick();
		assertEquals(1000, desc.getMaxLines());
		banner.findViewById(R.id.banner_fold_iv).performClick();
		assertEquals(3, desc.getMaxLines());
		assertEquals(posts, pageToEnd(pull, Proto.Post.class));

		a.findViewById(R.id.normal_title_right_btn).performClick();
		assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
		// The join bar opens photo selection and records, in the application, that the next post
		// enters topic 201.
		View join = a.findViewById(R.id.stream_bottom_ll);
		assertEquals(View.VISIBLE, join.getVisibility());
		join.performClick();
		assertStarted(a, SelectPhotoActivity.class);
		BaseApplication app = (BaseApplication) a.getApplication();
		assertEquals(BaseApplication.PostEnterType.TOPIC, app.postEnterType);
		assertEquals(201L, (long) app.enterId);
	}

	/** A label's posts, and an album's posts, page by page. */
	@Test
	public void labelAndAlbumPosts() throws Exception {
		labelled();
		// The label goes into the query string encoded, so count appends its limit with "&".
		int posts = count("/api/posts/stream/label?label=Red%20Scarf", "activities");
		Intent i = new Intent(RuntimeEnvironment.getApplication(), FindLabelActivity.class);
		i.putExtra("label", "Red Scarf");
		Activity a = Robolectric.buildActivity(FindLabelActivity.class, i).setup().get();
		assertEquals("Red Scarf", text(a.getWindow().getDecorView(), R.id.normal_title_tv));
		assertEquals(posts, pageToEnd((PullToRefreshListView) a.findViewById(R.id.stream_plv), Proto.Post.class));

		// The same activity, given album_id instead of label, lists the album's posts under the
		// given title.
		int inAlbum = count("/api/albums/303/posts", "activities");
		i = new Intent(RuntimeEnvironment.getApplication(), FindLabelActivity.class);
		i.putExtra("album_id", 303L);
		i.putExtra("title", "Autumn");
		a = Robolectric.buildActivity(FindLabelActivity.class, i).setup().get();
		assertEquals("Autumn", text(a.getWindow().getDecorView(), R.id.normal_title_tv));
		assertEquals(inAlbum, pageToEnd((PullToRefreshListView) a.findViewById(R.id.stream_plv), Proto.Post.class));
	}

	// ---------------------------------------------------------------- helpers

	/** Runs the main looper task by task until done holds and nothing is due: a page that keeps laying itself out fails. */
	private static void settle(java.util.function.BooleanSupplier done) throws InterruptedException {
		// Each pass either runs one due task, or, when the looper is idle but done is false,
		// sleeps 20 ms of real time so outside answers can arrive and advances the fake clock 50
		// ms so delayed tasks come due; a view that keeps posting layout work exhausts the
		// 20000-task cap.
		ShadowLooper looper = shadowOf(Looper.getMainLooper());
		long end = System.currentTimeMillis() + 15000;
		for (int tasks = 0; !(looper.isIdle() && done.getAsBoolean());) {
			assertTrue("never settles", tasks < 20000 && System.currentTimeMillis() < end);
			if (looper.isIdle()) {
				Thread.sleep(20);
				ShadowSystemClock.advanceBy(Duration.ofMillis(50));
			} else {
				looper.runOneTask();
				tasks++;
			}
		}
	}

	private static GridView grid(Activity a) {
		return ((com.handmark.pulltorefresh.library.PullToRefreshGridView) a.findViewById(R.id.hot_recommend_pgv))
				.getRefreshableView();
	}

	/** The page's first load is over: its waiting dialog is gone. */
	private static boolean loaded() {
		// False until some dialog has been shown, so a page that has not yet opened its waiting
		// dialog does not count as loaded.
		return ShadowDialog.getLatestDialog() != null && !ShadowDialog.getLatestDialog().isShowing();
	}

	/**
	 * Keeps only the items of the given type, so header, banner and footer rows whose items have
	 * other types stay out of counts.
	 */
	private static java.util.List<Object> rows(AbsListView list, Class<?> type) {
		java.util.List<Object> rows = new java.util.ArrayList<>();
		for (int i = 0; i < list.getCount(); i++) {
			if (type.isInstance(list.getItemAtPosition(i))) {
				rows.add(list.getItemAtPosition(i));
			}
		}
		return rows;
	}

	/** Enough posts with the chop's and the topic's labels for their pages to run past one. */
	private static void labelled() throws Exception {
		// One user is reused and each post carries both labels, so one post counts toward both
		// pages; for example, with 30 chop posts and 10 topic posts, 15 posts are made.
		TestUser u = null;
		while (count("/api/chops/101/posts", "activities") < 25 || count("/api/topics/201/posts", "activities") < 25) {
			u = u != null ? u : signup();
			post(u, "street", "Red Scarf", "Weekend Walks");
		}
	}

	private static int count(String path, String key) throws Exception {
		// The limit of 1000 fetches the whole list in one answer; "?" or "&" is chosen by whether
		// the path already has a query.
		return call("GET", path + (path.contains("?") ? "&" : "?") + "limit=1000", null, null).getJSONArray(key).length();
	}

	/** Pulls up until the list shows its "no more" row; answers how many rows of the type it shows, each once. */
	private static int pageToEnd(com.handmark.pulltorefresh.library.PullToRefreshBase<? extends AbsListView> pull,
			Class<?> type) {
		// Waits for the first typed row, then in each round scrolls until the last child reaches
		// the bottom edge, pulls up, and waits for the count to grow, for at most 10 rounds.
		AbsListView list = pull.getRefreshableView();
		String noMore = RuntimeEnvironment.getApplication().getString(R.string.no_more_item);
		Backend.waitFor(() -> rows(list, type).size() > 0);
		for (int i = 0; positionOf(list, noMore) < 0; i++) {
			assertTrue("no end", i < 10);
			int before = list.getCount();
			Backend.waitFor(() -> {
				list.scrollListBy(5000);
				View last = list.getChildAt(list.getChildCount() - 1);
				// Within 2 of the old count, with the last child's bottom inside the list, means
				// the list is at its end, where a pull up loads more.
				return list.getLastVisiblePosition() >= before - 2 && last.getBottom() <= list.getHeight();
			});
			pull(pull, false);
			Backend.waitFor(() -> list.getCount() > before);
		}
		java.util.List<Object> rows = rows(list, type);
		// Proto messages compare by value, so a post or reply loaded twice shrinks the set and
		// fails the check.
		assertEquals("a row shown twice", new java.util.HashSet<>(rows).size(), rows.size());
		return rows.size();
	}

	/** The finger's pull on a pull-to-refresh view: down from the top, or up from the bottom. */
	private static void pull(View v, boolean down) {
		// The finger goes down 10 px inside the top or bottom edge at x 50, then makes 20 moves of
		// 30 px, 10 ms apart (600 px in all), and lifts at 220 ms.
		long t = android.os.SystemClock.uptimeMillis();
		float y = down ? 10 : v.getHeight() - 10;
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, y, 0));
		for (int i = 1; i <= 20; i++) {
			y += down ? 30 : -30;
			v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 50, y, 0));
		}
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 220, MotionEvent.ACTION_UP, 50, y, 0));
	}

	/** The row on screen that shows the text. */
	private static View shown(ListView list, String text) {
		// Child views exist only for visible rows, so the child index is the adapter position
		// minus the first visible position.
		return list.getChildAt(positionOf(list, text) - list.getFirstVisiblePosition());
	}

	private static String following(TestUser u) throws Exception {
		// Returned as text so that tests can look for "\"id\":" plus a uid inside it.
		return call("GET", "/api/friends/" + u.uid + "/following", u, null).toString();
	}

	private static Intent assertStarted(Activity from, Class<?> screen) {
		// getNextStartedActivity takes the intent off the queue, so each call checks the next
		// start, and only its class name is compared.
		Intent i = shadowOf(from).getNextStartedActivity();
		assertNotNull("nothing started", i);
		assertEquals(screen.getName(), i.getComponent().getClassName());
		return i;
	}

	private static Activity detail(long pid, long uid, boolean mine) {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), FindDetailActivity.class);
		i.putExtra("postId", pid);
		i.putExtra("userId", uid);
		// The mine extra is added only for true, so the other detail pages open without it.
		if (mine) {
			i.putExtra("mine", true);
		}
		return Robolectric.buildActivity(FindDetailActivity.class, i).setup().get();
	}

	/**
	 * Wraps the checked exception because it runs inside Backend.waitFor lambdas, which cannot
	 * throw one.
	 */
	private static String likers(long pid, TestUser u) {
		try {
			return call("GET", "/api/posts/" + pid + "/likes?owner=" + u.uid, u, null).getJSONArray("people").toString();
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	private static String toastText() {
		// Reads the message TextView inside the toast's view.
		return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.message)).getText().toString();
	}

	/** A new user, as the sign-up pages leave it: with an avatar. */
	private static TestUser signup() throws Exception {
		// Gives each user the "find" email prefix and sets an icon through the profile call.
		TestUser u = TestUser.signup("find");
		call("PUT", "/api/profiles/information", u, new JSONObject().put("icon", "avatar-3.png"));
		return u;
	}

	/** A new post of the user in the channel with the labels; answers its id. */
	private static long post(TestUser u, String channel, String... labels) throws Exception {
		// Each label is placed at the photo's centre (0.5, 0.5); the description names the
		// poster's nick.
		JSONArray marks = new JSONArray();
		for (String label : labels) {
			marks.put(new JSONObject().put("text", label).put("x", 0.5).put("y", 0.5));
		}
		JSONObject body = new JSONObject().put("desc", "by " + u.nick).put("channel_id", channel)
				.put("photos", new JSONArray().put("post-1003.png")).put("labels", marks);
		return call("POST", "/api/posts", u, body).getLong("id");
	}
}
