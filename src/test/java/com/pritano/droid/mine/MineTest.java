/*
 * Each test seeds data over the stub server's HTTP API with TestUser.call. In a PUT to
 * /api/friends/{uid}/following, the calling user follows uid. The test then opens the mine tab
 * through MainActivity with openMineTab, or another user's page through MineActivity with
 * openProfile, and waits with Backend.waitFor for asynchronous loads to show. Lists are
 * pull-to-refresh views whose ListView wraps the real adapter in a HeaderViewListAdapter. The
 * helpers rows, positionOf and rowOf search that wrapped adapter by visible text and rebuild rows
 * from it. Server-side checks go back through call, for example followingOf and likes.
 */
package com.pritano.droid.mine;

import static com.pritano.droid.Backend.str;
import static com.pritano.droid.Backend.text;
import static com.pritano.droid.TestUser.call;
import static com.pritano.droid.TestUser.login;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.pritano.droid.Backend;
import com.pritano.droid.MainActivity;
import com.pritano.droid.R;
import com.pritano.droid.TabBarFragment;
import com.pritano.droid.TestUser;
import com.pritano.droid.base.BaseApplication;
import com.pritano.droid.find.detail.FindDetailActivity;
import com.pritano.droid.home.ChannelDetailActivity;
import com.pritano.droid.home.MyFollowChannelFragment;
import com.pritano.droid.login.AuthorizeActivity;
import com.pritano.droid.mine.following.SearchFriendActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import uk.co.senab.photoview.PhotoView;

/**
 * The mine tab and the profile, following, followers and friend screens it opens, with the app's
 * own login, against the stub server. Other users act through the server's HTTP calls.
 */
@RunWith(RobolectricTestRunner.class)
public class MineTest {

	/**
	 * Set by openMineTab and used to catch the intents its screens start. Tests that only use
	 * openProfile read intents from the page's own activity.
	 */
	private MainActivity main;

	@Before
	public void setUp() {
		Backend.start();
	}

	/** Avatar, nickname and counts on the mine tab, with the list and grid pages. */
	@Test
	public void myProfileShowsCountsAndBothPages() throws Exception {
		TestUser me = TestUser.signup("mine");
		TestUser ben = TestUser.signup("mine");
		me.post("first of mine", "street");
		me.post("second of mine", null);
		// Ben follows me, which gives me's follower count of "1". The next line has me follow Ben
		// back.
		call("PUT", "/api/friends/" + me.uid + "/following", ben, null);
		call("PUT", "/api/friends/" + ben.uid + "/following", me, null);
		MineFragment tab = openMineTab(me);
		View root = tab.getView();

		assertEquals("2", text(root, R.id.mine_tab_mypost_count_tv));
		assertEquals("1", text(root, R.id.mine_tab_follower_count_tv));
		JSONObject p = call("GET", "/api/profiles/" + me.uid, me, null).getJSONArray("people").getJSONObject(0);
		// The shown following count sums three profile fields. One follow makes following_count 1,
		// so with both other counts 0 the view reads "1".
		assertEquals(String.valueOf(p.getInt("following_count") + p.getInt("chop_count")
				+ p.getInt("subscribe_channel_count")), text(root, R.id.mine_tab_following_count_tv));
		assertNotNull(((android.widget.ImageView) root.findViewById(R.id.mine_tab_profile_iv)).getDrawable());
		ListView list = list(tab, 0, R.id.nlv);
		Backend.waitFor(() -> rowOf(list, "second of mine") != null);
		// The list shows the newest post first, so the earlier post sits at a higher position.
		assertTrue(positionOf(list, "first of mine") > positionOf(list, "second of mine"));

		root.findViewById(R.id.tab_grid_ll).performClick();
		assertEquals(1, ((ViewPager) root.findViewById(R.id.vp)).getCurrentItem());
		ListView grid = list(tab, 1, R.id.ngv);
		// Two posts fill one row of three. Column two shows, and column three is INVISIBLE, so it
		// keeps its space but stays blank.
		Backend.waitFor(() -> rows(grid).getCount() > 0
				&& ((MyPostGridFragment) page(tab, 1)).postAdapter.getEntityCount() == 2);
		View row = rows(grid).getView(0, null, grid);
		assertEquals(View.VISIBLE, row.findViewById(R.id.column_two).getVisibility());
		assertEquals(View.INVISIBLE, row.findViewById(R.id.column_three).getVisibility());
	}

	/** My posts as a list, the next page on pull-up, and each row's actions. */
	@Test
	public void myPostListPagesAndActs() throws Exception {
		TestUser me = TestUser.signup("mine");
		// "oldest" plus 21 later posts makes 22. The first page lacks "oldest" until the pull-up
		// load.
		long oldest = me.post("oldest", "street");
		for (int i = 0; i < 21; i++) {
			me.post("later " + i, null);
		}
		MineFragment tab = openMineTab(me);
		MyPostListFragment page = (MyPostListFragment) page(tab, 0);
		ListView list = list(tab, 0, R.id.nlv);
		Backend.waitFor(() -> positionOf(list, "later 0") >= 0);
		assertEquals(-1, positionOf(list, "oldest"));
		page.onPullUpToRefresh(null);
		Backend.waitFor(() -> positionOf(list, "oldest") >= 0);

		View row = rowOf(list, "oldest");
		row.findViewById(R.id.post_item_cover_fl).performClick();
		Intent opened = shadowOf(main).getNextStartedActivity();
		assertEquals(FindDetailActivity.class.getName(), opened.getComponent().getClassName());
		// The detail screen gets the post as a PostBox byte array, not an id.
		assertNotNull(opened.getByteArrayExtra("PostBox"));
		row.findViewById(R.id.channel_name_tv).performClick();
		opened = shadowOf(main).getNextStartedActivity();
		assertEquals(ChannelDetailActivity.class.getName(), opened.getComponent().getClassName());
		assertEquals("street", opened.getStringExtra("channelId"));
		row.findViewById(R.id.post_tail_more_iv).performClick();
		assertNotNull(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow());

		row.findViewById(R.id.post_tail_like_iv).performClick();
		Backend.waitFor(() -> likes(oldest, me) == 1);
		// rowOf is rebuilt on each check, so the like count comes from the adapter's updated data
		// rather than an old row view.
		Backend.waitFor(() -> "1".equals(text(rowOf(list, "oldest"), R.id.post_tail_like_tv)));

		rowOf(list, "oldest").findViewById(R.id.post_head_delete_iv).performClick();
		// The confirm dialog's left button is the one that deletes, as the waits below show.
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_left_button).performClick();
		// After the delete, 21 posts remain. The count view must read "21" as the server does;
		// limit=50 is above that, so the server returns all of them.
		Backend.waitFor(() -> positionOf(list, "oldest") < 0
				&& "21".equals(text(tab.getView(), R.id.mine_tab_mypost_count_tv)));
		assertEquals(21, call("GET", "/api/timelines/" + me.uid + "/posts?limit=50", me, null)
				.getJSONArray("activities").length());
	}

	/** My posts in rows of three; a post deleted from its detail screen leaves the grid. */
	@Test
	public void gridDropsADeletedPost() throws Exception {
		TestUser me = TestUser.signup("mine");
		for (int i = 0; i < 4; i++) {
			me.post("grid " + i, null);
		}
		MineFragment tab = openMineTab(me);
		MyPostGridFragment page = (MyPostGridFragment) page(tab, 1);
		ListView grid = list(tab, 1, R.id.ngv);
		Backend.waitFor(() -> page.postAdapter.getEntityCount() == 4);
		// Choosing the grid loads it again; that load lands before the delete, not after it.
		Object loaded = page.postAdapter.listBox;
		tab.getView().findViewById(R.id.tab_grid_ll).performClick();
		Backend.waitFor(() -> page.postAdapter.listBox != loaded);
		View row = rows(grid).getView(0, null, grid);
		// With four posts, the first row is full, so column three is VISIBLE.
		assertEquals(View.VISIBLE, row.findViewById(R.id.column_three).getVisibility());

		row.findViewById(R.id.column_one).performClick();
		Intent opened = shadowOf(main).getNextStartedActivity();
		assertEquals(FindDetailActivity.class.getName(), opened.getComponent().getClassName());
		// Column one of row 0 is passed as mine_position 0.
		assertEquals(0, opened.getIntExtra("mine_position", -1));
		Activity detail = Robolectric.buildActivity(FindDetailActivity.class, opened).setup().get();
		Backend.waitFor(() -> detail.findViewById(R.id.delete_iv) != null
				&& detail.findViewById(R.id.delete_iv).getVisibility() == View.VISIBLE);
		detail.findViewById(R.id.delete_iv).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_left_button).performClick();
		// The grid drops to 3 posts without reopening, and the server agrees.
		Backend.waitFor(() -> page.postAdapter.getEntityCount() == 3);
		assertEquals(3, call("GET", "/api/timelines/" + me.uid + "/posts", me, null).getJSONArray("activities").length());
	}

	/** Another user's page from an avatar; follow and unfollow move the follower count by one. */
	@Test
	public void otherProfileFollowsAndUnfollows() throws Exception {
		TestUser me = TestUser.signup("mine");
		TestUser ben = TestUser.signup("mine");
		login(me);
		// A tap while no profile has come (here none will: no such user) sends nothing and leaves
		// the button working.
		Intent nobody = new Intent(app(), MineActivity.class).putExtra("uid", 999999L);
		// 999999 is the uid the test uses for a user that does not exist, so the profile never
		// loads.
		MineActivity none = Robolectric.buildActivity(MineActivity.class, nobody).setup().get();
		View noneFollow = none.getSupportFragmentManager().findFragmentByTag("mine").getView()
				.findViewById(R.id.mine_tab_follow_ll);
		noneFollow.performClick();
		assertTrue(noneFollow.isClickable());

		MineFragment page = openProfile(ben);
		View root = page.getView();
		assertEquals("0", text(root, R.id.mine_tab_follower_count_tv));
		// Another user's page shows the back button.
		assertEquals(View.VISIBLE, root.findViewById(R.id.mine_title_left_btn).getVisibility());

		// Following raises Ben's follower count to "1" and swaps in the unfollow button.
		// Unfollowing below reverses both.
		root.findViewById(R.id.mine_tab_follow_ll).performClick();
		Backend.waitFor(() -> "1".equals(text(root, R.id.mine_tab_follower_count_tv)));
		assertEquals(View.VISIBLE, root.findViewById(R.id.mine_tab_unfollow_ll).getVisibility());
		assertTrue(followingOf(me).contains(ben.uid));

		root.findViewById(R.id.mine_tab_unfollow_ll).performClick();
		Backend.waitFor(() -> "0".equals(text(root, R.id.mine_tab_follower_count_tv)));
		assertEquals(View.VISIBLE, root.findViewById(R.id.mine_tab_follow_ll).getVisibility());
		assertFalse(followingOf(me).contains(ben.uid));
	}

	/** Logged out, following asks for the login screen first and sends nothing. */
	@Test
	public void loggedOutFollowOpensLogin() throws Exception {
		TestUser ben = TestUser.signup("mine");
		// Logged off explicitly before the profile opens, so the follow tap finds no login.
		app().getClient().logout();
		MineFragment page = openProfile(ben);
		page.getView().findViewById(R.id.mine_tab_follow_ll).performClick();
		Intent opened = shadowOf(page.getActivity()).getNextStartedActivity();
		assertEquals(AuthorizeActivity.class.getName(), opened.getComponent().getClassName());
		// An empty follower list on the server shows that the tap sent nothing.
		assertEquals(0, call("GET", "/api/friends/" + ben.uid + "/followers", ben, null).getJSONArray("people").length());
	}

	/** My avatar full screen, zoomable, closed by a tap. */
	@Test
	public void avatarFullScreenClosesOnTap() throws Exception {
		MineFragment tab = openMineTab(TestUser.signup("mine"));
		tab.getView().findViewById(R.id.mine_tab_profile_iv).performClick();
		Intent opened = shadowOf(main).getNextStartedActivity();
		assertEquals(ViewpProfileActivity.class.getName(), opened.getComponent().getClassName());
		ViewpProfileActivity viewer = Robolectric.buildActivity(ViewpProfileActivity.class, opened).setup().get();
		ViewPager pager = (ViewPager) viewer.findViewById(R.id.view_photo_pager);
		// Waits for the single page to be laid out with a width, so the centre used for the tap
		// below is not at 0,0.
		Backend.waitFor(() -> pager.getChildCount() == 1 && pager.getChildAt(0).getWidth() > 0);
		PhotoView photo = (PhotoView) pager.getChildAt(0);
		assertEquals("1 / 1", text(viewer.getWindow().getDecorView(), R.id.view_photo_indicator));
		float x = photo.getWidth() / 2f, y = photo.getHeight() / 2f;
		long t = SystemClock.uptimeMillis();
		// A down and an up at the same point 50 ms apart make a tap, and it finishes the viewer.
		photo.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		photo.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
		Backend.waitFor(viewer::isFinishing);
	}

	/** Following users and channels on two tabs, the next page, and a row opening its page. */
	@Test
	public void followingUsersAndChannels() throws Exception {
		TestUser me = TestUser.signup("mine");
		TestUser first = TestUser.signup("mine");
		// "first" is followed before 20 more users. The first page of the following list holds 20
		// rows without "first", and the pull-up load brings it in.
		call("PUT", "/api/friends/" + first.uid + "/following", me, null);
		for (int i = 0; i < 20; i++) {
			call("PUT", "/api/friends/" + TestUser.signup("mine").uid + "/following", me, null);
		}
		// Following a channel takes its id in the path and the owner as a query parameter.
		call("PUT", "/api/channels/pets/following?owner=" + me.uid, me, null);
		MineFragment tab = openMineTab(me);
		tab.getView().findViewById(R.id.mine_follow_ll).performClick();
		Intent opened = shadowOf(main).getNextStartedActivity();
		assertEquals(FollowerActivity.class.getName(), opened.getComponent().getClassName());
		FollowerActivity following = Robolectric.buildActivity(FollowerActivity.class, opened).setup().get();
		ViewPager vp = (ViewPager) following.findViewById(R.id.my_follow_vp);
		android.support.v4.app.FragmentPagerAdapter pages = (android.support.v4.app.FragmentPagerAdapter) vp.getAdapter();
		MyFollowUserFragment users = (MyFollowUserFragment) pages.getItem(0);
		ListView userList = list(users, R.id.stream_plv);
		Backend.waitFor(() -> positionOf(userList, "mine") >= 0 && rows(userList).getCount() == 20);
		assertEquals(-1, positionOf(userList, first.nick));
		users.onPullUpToRefresh(null);
		Backend.waitFor(() -> positionOf(userList, first.nick) >= 0);
		int at = positionOf(userList, first.nick);
		// The ListView counts one header ahead of the wrapped adapter's rows, so adapter index at
		// is list position at + 1, for example 20 becomes 21.
		userList.performItemClick(null, at + 1, 0);
		opened = shadowOf(following).getNextStartedActivity();
		assertEquals(MineActivity.class.getName(), opened.getComponent().getClassName());
		assertEquals(first.uid, opened.getLongExtra("uid", -1));

		following.findViewById(R.id.tab_channel).performClick();
		// The tab click alone is not relied on; the pager is also moved to item 1 directly.
		vp.setCurrentItem(1);
		MyFollowChannelFragment channels = (MyFollowChannelFragment) pages.getItem(1);
		ListView channelList = list(channels, R.id.stream_plv);
		Backend.waitFor(() -> positionOf(channelList, "Pets") >= 0);
		channelList.performItemClick(null, positionOf(channelList, "Pets") + 1, 0);
		opened = shadowOf(following).getNextStartedActivity();
		assertEquals(ChannelDetailActivity.class.getName(), opened.getComponent().getClassName());
		assertEquals("pets", opened.getStringExtra("channelId"));
	}

	/** Followers, or the empty view when there are none; following a fan back. */
	@Test
	public void followersOrEmptyView() throws Exception {
		TestUser me = TestUser.signup("mine");
		TestUser fan = TestUser.signup("mine");
		MineFragment tab = openMineTab(me);
		tab.getView().findViewById(R.id.mine_fans_ll).performClick();
		Intent opened = shadowOf(main).getNextStartedActivity();
		assertEquals(FansActivity.class.getName(), opened.getComponent().getClassName());
		FansActivity fans = Robolectric.buildActivity(FansActivity.class, opened).setup().get();
		ListView list = list(fans.getWindow().getDecorView(), R.id.stream_plv);
		// With no followers, the empty view is a row that shows no_fans.
		Backend.waitFor(() -> positionOf(list, str(R.string.no_fans)) >= 0);

		call("PUT", "/api/friends/" + me.uid + "/following", fan, null);
		// A new FansActivity built from the same intent loads again after the fan's follow.
		fans = Robolectric.buildActivity(FansActivity.class, opened).setup().get();
		ListView again = list(fans.getWindow().getDecorView(), R.id.stream_plv);
		Backend.waitFor(() -> positionOf(again, fan.nick) >= 0);
		assertEquals(-1, positionOf(again, str(R.string.no_fans)));

		// Following a fan back: a row drawn afresh shows it too.
		rowOf(again, fan.nick).findViewById(R.id.follow_ll).performClick();
		// rowOf redraws the row, so the visibility read here comes from the adapter's state after
		// the follow.
		Backend.waitFor(() -> rowOf(again, fan.nick).findViewById(R.id.unfollow_ll).getVisibility() == View.VISIBLE);
		assertTrue(followingOf(me).contains(fan.uid));
	}

	/** Friend suggestions and search from my profile, with follow and unfollow per row. */
	@Test
	public void searchFriendsFollowsAndUnfollows() throws Exception {
		TestUser me = TestUser.signup("mine");
		TestUser ben = TestUser.signup("mine");
		MineFragment tab = openMineTab(me);
		tab.getView().findViewById(R.id.mine_tab_follow_ll).performClick();
		Intent opened = shadowOf(main).getNextStartedActivity();
		assertEquals(SearchFriendActivity.class.getName(), opened.getComponent().getClassName());
		SearchFriendActivity search = Robolectric.buildActivity(SearchFriendActivity.class, opened).setup().get();
		ListView list = list(search.getWindow().getDecorView(), R.id.stream_plv);
		// The suggestions are the users I don't follow, a page of them, not me.
		Backend.waitFor(() -> rows(list).getCount() > 0);
		assertEquals(-1, positionOf(list, me.nick));

		((EditText) search.findViewById(R.id.search_content_cet)).setText(ben.nick);
		Backend.waitFor(() -> rows(list).getCount() == 1 && positionOf(list, ben.nick) == 0);
		View row = rowOf(list, ben.nick);
		// The same row view is kept, and its follow and unfollow buttons swap in place as each
		// request completes.
		row.findViewById(R.id.common_list_item_right_follow_ll).performClick();
		Backend.waitFor(() -> row.findViewById(R.id.common_list_item_right_unfollow_ll).getVisibility() == View.VISIBLE);
		assertTrue(followingOf(me).contains(ben.uid));
		row.findViewById(R.id.common_list_item_right_unfollow_ll).performClick();
		Backend.waitFor(() -> row.findViewById(R.id.common_list_item_right_follow_ll).getVisibility() == View.VISIBLE);
		assertFalse(followingOf(me).contains(ben.uid));
	}

	// ---------------------------------------------------------------- helpers

	private MineFragment openMineTab(TestUser me) {
		// Logs in before MainActivity is built, so the mine tab, child 3, opens the user's own
		// page.
		login(me);
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		TabBarFragment bar = (TabBarFragment) main.getSupportFragmentManager().findFragmentById(R.id.tab_bar);
		((android.widget.TabHost) bar.getView().findViewById(android.R.id.tabhost)).getTabWidget().getChildAt(3)
				.performClick();
		Backend.waitFor(() -> main.getSupportFragmentManager().findFragmentByTag("mine") != null);
		MineFragment tab = (MineFragment) main.getSupportFragmentManager().findFragmentByTag("mine");
		// The tab counts as ready once its name view shows the user's nickname, which means the
		// profile has loaded.
		Backend.waitFor(() -> tab.getView() != null && me.nick.equals(text(tab.getView(), R.id.mine_tab_name_tv)));
		return tab;
	}

	private static MineFragment openProfile(TestUser user) {
		// A MineActivity for the given uid, with the page the tests need under the fragment tag
		// "mine".
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MineActivity.class).putExtra("uid", user.uid);
		MineActivity activity = Robolectric.buildActivity(MineActivity.class, intent).setup().get();
		MineFragment page = (MineFragment) activity.getSupportFragmentManager().findFragmentByTag("mine");
		Backend.waitFor(() -> user.nick.equals(text(page.getView(), R.id.mine_tab_name_tv)));
		return page;
	}

	private static Fragment page(MineFragment tab, int index) {
		ViewPager vp = (ViewPager) tab.getView().findViewById(R.id.vp);
		// Returns the pager adapter's fragment for the given page index: 0 is the list and 1 is
		// the grid.
		return ((android.support.v4.app.FragmentPagerAdapter) vp.getAdapter()).getItem(index);
	}

	private static ListView list(MineFragment tab, int index, int id) {
		Fragment page = page(tab, index);
		// Waits for the page's view, since a page the pager has not yet created has none.
		Backend.waitFor(() -> page.getView() != null);
		return list(page, id);
	}

	private static ListView list(Fragment page, int id) {
		Backend.waitFor(() -> page.getView() != null);
		return list(page.getView(), id);
	}

	private static ListView list(View root, int id) {
		return ((PullToRefreshListView) root.findViewById(id)).getRefreshableView();
	}

	private static android.widget.ListAdapter rows(ListView list) {
		// The cast needs the list to have a header or footer, since only then does ListView wrap
		// its adapter in a HeaderViewListAdapter.
		return ((android.widget.HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
	}

	/** The adapter position whose row shows the text, or -1. */
	private static int positionOf(ListView list, String shown) {
		android.widget.ListAdapter a = rows(list);
		for (int i = 0; i < a.getCount(); i++) {
			// Builds each row with no recycled view, so the match reflects the adapter's data. The
			// first match wins when two rows show the text.
			View row = a.getView(i, null, list);
			if (row != null && shows(row, shown)) {
				return i;
			}
		}
		return -1;
	}

	private static View rowOf(ListView list, String shown) {
		int i = positionOf(list, shown);
		return i < 0 ? null : rows(list).getView(i, null, list);
	}

	private static boolean shows(View v, String shown) {
		// Matches by substring, so "mine" finds any text containing it. A view that is not VISIBLE
		// hides itself and everything under it from the search.
		if (v instanceof TextView && v.getVisibility() == View.VISIBLE) {
			return ((TextView) v).getText().toString().contains(shown);
		}
		if (v instanceof ViewGroup && v.getVisibility() == View.VISIBLE) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				if (shows(((ViewGroup) v).getChildAt(i), shown)) {
					return true;
				}
			}
		}
		return false;
	}

	private static BaseApplication app() {
		return (BaseApplication) RuntimeEnvironment.getApplication();
	}

	private static int likes(long pid, TestUser as) {
		try {
			return call("GET", "/api/posts/" + pid + "/likes", as, null).getJSONArray("people").length();
		} catch (Exception e) {
			// Turns the checked exception into an AssertionError, so the method can be called
			// without a throws clause, as inside the lambda passed to waitFor.
			throw new AssertionError(e);
		}
	}

	private static List<Long> followingOf(TestUser u) throws Exception {
		// limit=100 is above the number of follows any of these tests makes, so the id list is
		// complete.
		JSONArray people = call("GET", "/api/friends/" + u.uid + "/following?limit=100", u, null).getJSONArray("people");
		List<Long> ids = new java.util.ArrayList<>();
		for (int i = 0; i < people.length(); i++) {
			ids.add(people.getJSONObject(i).getLong("id"));
		}
		return ids;
	}
}
