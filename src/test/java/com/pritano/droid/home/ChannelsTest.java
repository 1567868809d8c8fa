/*
 * Robolectric tests for three screens: the home tab's channel list, the followed-channels screen
 * and a single channel's screen, each run against a backend that is started before every test.
 * Each test logs in through the app's client, builds an activity and polls with Backend.waitFor
 * until a list's adapter reaches the expected size. It then checks row contents and the intents
 * that taps start. List positions count the pull-to-refresh header at 0, so a screen's banner row
 * sits at 1 and the rows after it start at 2. Tests that change server state through TestUser
 * (follows, posts, likes) undo it in finally blocks, so later tests see the same seeded data.
 */
package com.pritano.droid.home;

import static com.pritano.droid.TestUser.call;
import static com.pritano.droid.home.HomeFixture.count;
import static com.pritano.droid.home.HomeFixture.login;
import static com.pritano.droid.home.HomeFixture.pull;
import static com.pritano.droid.home.HomeFixture.row;
import static com.pritano.droid.home.HomeFixture.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.pritano.droid.Backend;
import com.pritano.droid.MainActivity;
import com.pritano.droid.R;
import com.pritano.droid.TestUser;
import com.pritano.droid.login.AuthorizeActivity;
import com.pritano.droid.post.BeautityImageActivity;
import com.pritano.droid.post.CropActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;

/** The home tab's channel list, the followed channels, and a channel's own screen. */
@RunWith(RobolectricTestRunner.class)
public class ChannelsTest {

	/**
	 * Each test needs the backend up before it logs in or builds a screen, because every screen
	 * loads its rows over HTTP.
	 */
	@Before
	public void setUp() {
		Backend.start();
	}

	/**
	 * PullToRefreshListView wraps a plain ListView, and the tests read rows and adapter counts
	 * from that inner list, whose adapter count() unwraps from its HeaderViewListAdapter.
	 */
	private static ListView list(View root) {
		return ((PullToRefreshListView) root.findViewById(R.id.stream_plv)).getRefreshableView();
	}

	/**
	 * Assumes the row has a channel_name_tv; a post or banner row passed here would throw a
	 * NullPointerException.
	 */
	private static String name(View row) {
		return ((TextView) row.findViewById(R.id.channel_name_tv)).getText().toString();
	}

	/**
	 * Home tab for a user who follows six channels: a banner with five followed channels, then the
	 * channels she does not follow, refreshed by a pull down.
	 */
	@Test
	public void homeTabShowsFiveFollowedChannelsThenTheOthersAndTapClearsTheNewBadge() throws Exception {
		// The app-side login makes MainActivity's own requests run as Dee, which is what makes the
		// banner and the "new" badges hers.
		login("dee@example.com", "deepass4");
		// setup() runs the activity through create, start and resume, so the tab's first request
		// is already sent when this returns.
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		final ListView list = list(main.findViewById(R.id.tab_home));
		// Three adapter rows, excluding the refresh header and footer; the banner is position 1
		// and Pets position 2.
		Backend.waitFor(() -> count(list) == 3);

		// Dee follows six channels: five show, and "see more" leads to the rest.
		View banner = row(list, 1);
		// The followed channels are a nested ListView inside the banner row, with their own
		// adapter separate from the outer list.
		final ListView followed = (ListView) banner.findViewById(R.id.channel_no_scroll);
		// The followed channels come by their own request, and are laid out a frame later.
		Backend.waitFor(() -> followed.getAdapter().getCount() == 5);
		// Half a second of main-looper time lets the nested list lay out its children, so
		// getChildCount can match the adapter's 5.
		HomeFixture.idle();
		assertEquals(5, followed.getChildCount());
		assertEquals(View.VISIBLE, banner.findViewById(R.id.see_more_tv).getVisibility());
		// getView with no convertView binds a fresh row straight from the adapter, so this check
		// does not depend on what is laid out on screen.
		assertEquals("Street Style", name(followed.getAdapter().getView(0, null, followed)));

		// The one channel she does not follow comes next, new to her, with its counts.
		View pets = row(list, 2);
		assertEquals("Pets", name(pets));
		assertEquals(View.VISIBLE, pets.findViewById(R.id.new_topic_icon).getVisibility());
		assertEquals("1", ((TextView) pets.findViewById(R.id.pic_num_tv)).getText().toString());
		// The position passed counts the header, so 2 is Pets; the item id comes from the outer
		// adapter for that same position.
		list.performItemClick(pets, 2, list.getAdapter().getItemId(2));
		Intent open = shadowOf(main).getNextStartedActivity();
		assertEquals(ChannelDetailActivity.class.getName(), open.getComponent().getClassName());
		assertEquals("pets", open.getStringExtra("channelId"));
		// The row is fetched again because the tap rebinds it; the badge must now be gone.
		assertEquals(View.GONE, row(list, 2).findViewById(R.id.new_topic_icon).getVisibility());

		// A pull down asks again: once she follows Pets elsewhere, it leaves the others.
		TestUser dee = TestUser.login("dee@example.com", "deepass4");
		// A second, test-side session follows Pets through the API, so the app only learns of it
		// when it asks again.
		call("PUT", "/api/channels/pets/following?owner=2", dee, null);
		try {
			// The pull is only dispatched from the top of the list, so this scrolls up and retries
			// until position 0 is the first visible one.
			Backend.waitFor(() -> {
				list.scrollListBy(-5000);
				return list.getFirstVisiblePosition() == 0;
			});
			// The gesture goes to the PullToRefreshListView wrapper, which owns the pull handling,
			// not to the inner ListView.
			pull(main.findViewById(R.id.tab_home).findViewById(R.id.stream_plv), true);
			// With Pets followed, the refreshed list drops from 3 rows to 2.
			Backend.waitFor(() -> count(list) == 2);
		} finally {
			// Unfollowing in finally keeps Pets unfollowed for other tests even if the wait above
			// times out.
			call("DELETE", "/api/channels/pets/following?owner=2", dee, null);
		}

		banner.findViewById(R.id.see_more_tv).performClick();
		Intent more = shadowOf(main).getNextStartedActivity();
		assertEquals(MyFollowChannelActivity.class.getName(), more.getComponent().getClassName());
	}

	/**
	 * The full followed-channels screen shows all six followed channels, with the screen's own
	 * title.
	 */
	@Test
	public void followedChannelsScreenListsThemAllAndOpensOne() {
		login("dee@example.com", "deepass4");
		Activity screen = Robolectric.buildActivity(MyFollowChannelActivity.class).setup().get();
		final ListView list = list(screen.findViewById(R.id.root_ll));
		// Dee follows six channels, so the wait is for at least six rows.
		Backend.waitFor(() -> count(list) >= 6);

		assertEquals(screen.getString(R.string.my_follow_topic),
				((TextView) screen.findViewById(R.id.new_v_commen_title)).getText().toString());
		// Position 6, counted with the header at 0, is the sixth adapter row.
		assertEquals("Books", name(row(list, 6)));
		list.performItemClick(row(list, 6), 6, 0);
		Intent open = shadowOf(screen).getNextStartedActivity();
		assertEquals("books", open.getStringExtra("channelId"));
		// The opening intent carries both the channel id and the channel owner (2 here).
		assertEquals(2, open.getLongExtra("owner", 0));
	}

	/**
	 * Opens a channel screen from an explicit intent with the channelId and owner extras, and
	 * waits until both the title and more than one row (the banner plus at least one post) have
	 * loaded.
	 */
	private static ChannelDetailActivity openChannel(String id, long owner) {
		Intent intent = new Intent().putExtra("channelId", id).putExtra("owner", owner);
		ChannelDetailActivity screen = Robolectric.buildActivity(ChannelDetailActivity.class,
				intent.setClassName("com.pritano.droid", ChannelDetailActivity.class.getName())).setup().get();
		final TextView title = (TextView) screen.findViewById(R.id.new_v_commen_title);
		final ListView list = list(screen.findViewById(R.id.channel_detail_rl));
		Backend.waitFor(() -> title.getText().length() > 0 && count(list) > 1);
		return screen;
	}

	/**
	 * 21 posts are made because the first load shows 20 (checked below), so the 21st only arrives
	 * with a pull up.
	 */
	@Test
	public void channelScreenShowsItsBannerAndPagesItsPostsByHotOrByTime() throws Exception {
		TestUser dee = TestUser.login("dee@example.com", "deepass4");
		long[] ids = new long[21];
		for (int i = 0; i < ids.length; i++) {
			ids[i] = dee.post("Stop " + i, "travel");
		}
		// One like on stop 3 makes it rank first when sorted by hot, where the other twenty have
		// none.
		call("PUT", "/api/posts/" + ids[3] + "/likes?owner=4", dee, null);
		try {
			login("dee@example.com", "deepass4");
			ChannelDetailActivity screen = openChannel("travel", 2);
			final ListView list = list(screen.findViewById(R.id.channel_detail_rl));

			assertEquals("Travel", ((TextView) screen.findViewById(R.id.new_v_commen_title)).getText().toString());
			View banner = row(list, 1);
			assertEquals("Roads, trains and views.",
					((TextView) banner.findViewById(R.id.channel_introduce_tv)).getText().toString());
			// Dee follows Travel, so the banner shows a follower count of 1, one follower avatar,
			// and the unfollow control.
			assertEquals("1", ((TextView) banner.findViewById(R.id.follow_count_tv)).getText().toString());
			assertEquals(1, ((AdapterView<?>) banner.findViewById(R.id.follow_hlv)).getAdapter().getCount());
			assertEquals(View.VISIBLE, banner.findViewById(R.id.unfollow_tv).getVisibility());

			// Hot first: the liked stop leads, and a pull up brings the 21st post and the end mark.
			assertEquals("Stop 3", desc(row(list, 2)));
			// One banner row plus the first page of 20 posts.
			assertEquals(1 + 20, count(list));
			// Fetching the last loaded row scrolls it into view, so the scroll below brings the
			// list's end to the screen before the pull up.
			row(list, 1 + 20);
			list.scrollListBy(list.getHeight());
			pull(screen.findViewById(R.id.stream_plv), false);
			// Banner, all 21 posts, and one end-of-list row once nothing more is left to load.
			Backend.waitFor(() -> count(list) == 1 + 21 + 1);

			// By time: the newest stop leads.
			screen.findViewById(R.id.title_ll).performClick();
			// The title tap opens the sort panel; choosing an order closes it again.
			assertEquals(View.VISIBLE, screen.findViewById(R.id.sort_ll).getVisibility());
			screen.findViewById(R.id.sort_by_time_rl).performClick();
			// Sorted by time, the last post made, Stop 20, leads.
			Backend.waitFor(() -> "Stop 20".equals(desc(row(list, 2))));
			assertEquals(View.GONE, screen.findViewById(R.id.sort_ll).getVisibility());
		} finally {
			// Deleting all 21 posts in finally restores the channel even when an assertion fails.
			for (long id : ids) {
				call("DELETE", "/api/posts/" + id, dee, null);
			}
		}
	}

	/**
	 * Returns "" for a missing row or a row without post text, so it can be polled inside waitFor
	 * while rows are still loading without throwing.
	 */
	private static String desc(View postRow) {
		TextView text = postRow == null ? null : (TextView) postRow.findViewById(R.id.post_list_item_content);
		return text == null ? "" : text.getText().toString();
	}

	/**
	 * Following needs a login: without one the tap starts the login screen for a result; with one,
	 * follow and unfollow flip the controls and the count.
	 */
	@Test
	public void followAndUnfollowAChannelOrLogInFirst() throws Exception {
		ChannelDetailActivity anonymous = openChannel("pets", 2);
		row(list(anonymous.findViewById(R.id.channel_detail_rl)), 1).findViewById(R.id.follow_tv).performClick();
		assertEquals(AuthorizeActivity.class.getName(),
				shadowOf(anonymous).getNextStartedActivityForResult().intent.getComponent().getClassName());

		login("dee@example.com", "deepass4");
		ChannelDetailActivity screen = openChannel("pets", 2);
		final ListView list = list(screen.findViewById(R.id.channel_detail_rl));
		final View banner = row(list, 1);
		final TextView count = (TextView) banner.findViewById(R.id.follow_count_tv);
		// The count text before following is kept so that unfollowing can be checked to restore it
		// exactly.
		String before = count.getText().toString();
		assertEquals(View.GONE, banner.findViewById(R.id.unfollow_tv).getVisibility());

		banner.findViewById(R.id.follow_tv).performClick();
		// Both conditions are needed: the controls flip as soon as the follow succeeds, and the
		// count changes from the server's reply.
		Backend.waitFor(() -> banner.findViewById(R.id.unfollow_tv).getVisibility() == View.VISIBLE
				&& !count.getText().toString().equals(before));
		// User 4's subscriptions as the server holds them, fetched without a session.
		JSONObject followed = call("GET", "/api/channels/4/subscribed", null, null);
		assertTrue(followed.toString().contains("\"pets\""));

		banner.findViewById(R.id.unfollow_tv).performClick();
		Backend.waitFor(() -> banner.findViewById(R.id.follow_tv).getVisibility() == View.VISIBLE
				&& count.getText().toString().equals(before));
		// Unfollowing leaves the server as the test found it, with Pets not among the
		// subscriptions.
		assertFalse(call("GET", "/api/channels/4/subscribed", null, null).toString().contains("\"pets\""));
	}

	/**
	 * Sharing needs no login: the channel's share icon opens a pop-up sheet, and one of its
	 * targets ends with the success toast.
	 */
	@Test
	public void shareAChannelThroughTheShareSheet() {
		ChannelDetailActivity screen = openChannel("food", 1);
		screen.findViewById(R.id.share_iv).performClick();
		// The sheet is a PopupWindow, not a child of the activity's views, so it is found through
		// the application's shadow.
		View sheet = shadowOf(HomeFixture.app()).getLatestPopupWindow().getContentView();
		assertNotNull(sheet);
		sheet.findViewById(R.id.more_popup_weibo_ll).performClick();
		Backend.waitFor(() -> screen.getString(R.string.share_sucess_tips).equals(toast()));
	}

	@Test
	public void joinAChannelWithAGalleryPhotoThenOfferToShareThePost() throws Exception {
		// External storage is marked mounted before the screen is built, so the photo flow has
		// somewhere to write the picked image.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		login("dee@example.com", "deepass4");
		ChannelDetailActivity screen = openChannel("food", 1);
		View take = screen.findViewById(R.id.channel_take_photo_iv);
		// The take-photo control shows for a logged-in user.
		assertEquals(View.VISIBLE, take.getVisibility());
		take.performClick();
		// Idling lets the dialog fragment's transaction commit, so it can be found by its tag.
		HomeFixture.idle();
		DialogFragment source = (DialogFragment) screen.getFragmentManager().findFragmentByTag("photo-source-dialog");
		source.getDialog().findViewById(R.id.photo_dialog_gallery_ll).performClick();

		// The gallery hands back one of its photos; the crop screen gets it with the channel.
		ShadowActivity shadow = shadowOf(screen);
		// Picking from the gallery starts an ACTION_PICK intent for a result.
		Intent gallery = shadow.getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, gallery.getAction());
		// A real image is put into the media store, and the content URI it returns stands in for
		// the gallery's answer.
		String photo = MediaStore.Images.Media.insertImage(screen.getContentResolver(),
				Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888), "walk", "");
		// receiveResult delivers the pick to the screen's onActivityResult as if the gallery had
		// returned.
		shadow.receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.parse(photo)));
		Intent crop = shadow.getNextStartedActivityForResult().intent;
		assertEquals(CropActivity.class.getName(), crop.getComponent().getClassName());
		// The picked image has been written to a non-empty file whose path goes to the crop
		// screen.
		assertTrue(new File(crop.getStringExtra(ChannelDetailActivity.PATH_KEY)).length() > 0);
		assertEquals("food", crop.getStringExtra("channelId"));
		// Here the channel owner travels as "ownerId", not the "owner" extra the channel screen
		// itself was opened with.
		assertEquals(1, crop.getLongExtra("ownerId", 0));

		// The crop screen hands the channel on to the post flow, which comes back
		// published through it: the list reloads and the share pop-up shows.
		CropActivity cropping = Robolectric.buildActivity(CropActivity.class, crop).setup().get();
		// The title's right button moves from cropping on to the edit step.
		cropping.findViewById(R.id.normal_title_right_btn).performClick();
		Intent edit = shadowOf(cropping).getNextStartedActivityForResult().intent;
		assertEquals(BeautityImageActivity.class.getName(), edit.getComponent().getClassName());
		assertEquals("food", edit.getStringExtra("channelId"));
		assertEquals(1, edit.getLongExtra("ownerId", 0));
		// The edit step's result carries Back_Home "true", on which the crop screen finishes.
		shadowOf(cropping).receiveResult(edit, Activity.RESULT_OK, new Intent().putExtra("Back_Home", "true"));
		assertTrue(cropping.isFinishing());
		// The crop screen's result code and intent are handed back to the channel screen by hand,
		// because Robolectric does not chain results between activities.
		shadow.receiveResult(crop, shadowOf(cropping).getResultCode(), shadowOf(cropping).getResultIntent());
		// The screen's own pop-up is a child of its root (the list's layout holds another).
		ViewGroup root = (ViewGroup) screen.findViewById(R.id.channel_detail_rl);
		View pop = null;
		for (int i = 0; i < root.getChildCount(); i++) {
			pop = root.getChildAt(i).getId() == R.id.share_pop_root_rl ? root.getChildAt(i) : pop;
		}
		final View shown = pop;
		// The channel screen shows its own share pop-up once it gets the published result.
		Backend.waitFor(() -> shown.getVisibility() == View.VISIBLE);
	}
}
