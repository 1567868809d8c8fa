/*
 * Drives MainActivity under Robolectric against the stub backend that Backend.start brings up
 * before each test. It checks tab switching and the login redirect for the message and mine tabs,
 * the back-key exit prompt, the launch-time version check, the message tab's red dot and
 * network-change broadcasts. Tabs are switched by clicking the TabWidget child at an index and
 * idling the main looper. Server answers are awaited through Backend.waitFor, and answers that
 * should show nothing through settle's fixed run. The version check is steered by rewriting the
 * package's versionName before each activity is built.
 */
package com.pritano.droid;

import static com.pritano.droid.TestUser.login;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TabHost;
import android.widget.TextView;

import com.pritano.droid.base.BaseApplication;
import com.pritano.droid.base.NetworkObserver;
import com.pritano.droid.login.AuthorizeActivity;
import com.pritano.droid.widget.PromptDialog;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

/** The main screen: its tabs, the login gate, the exit prompt, the update check, the red dot, offline. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

	private BaseApplication app;

	@Before
	public void setUp() {
		Backend.start();
		// Held as BaseApplication so tests can log in against it and register network observers.
		app = (BaseApplication) RuntimeEnvironment.getApplication();
	}

	@Test
	public void tabsSwitchAndMessageAndMineAskForLoginWhenLoggedOut() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		TabHost tabs = (TabHost) main.findViewById(android.R.id.tabhost);
		// Index 1 is the find tab, which opens without a login.
		tab(tabs, 1);
		assertEquals(TabBarFragment.TAB_FIND, tabs.getCurrentTabTag());
		assertTrue(main.getSupportFragmentManager().findFragmentByTag(TabBarFragment.TAB_FIND).isAdded());
		// Indexes 2 and 3, message and mine, each start AuthorizeActivity while logged out and
		// leave the current tab on find.
		for (int i = 2; i <= 3; i++) {
			tab(tabs, i);
			assertEquals(AuthorizeActivity.class.getName(),
					shadowOf(main).getNextStartedActivity().getComponent().getClassName());
			assertEquals(TabBarFragment.TAB_FIND, tabs.getCurrentTabTag());
		}

		login(app, "cai@example.com", "caipass3");
		tab(tabs, 2);
		assertEquals(TabBarFragment.TAB_MESSAGE, tabs.getCurrentTabTag());
		tab(tabs, 3);
		assertEquals(TabBarFragment.TAB_MINE, tabs.getCurrentTabTag());
		tab(tabs, 0);
		assertEquals(TabBarFragment.TAB_HOME, tabs.getCurrentTabTag());
		// Both AuthorizeActivity intents were already taken off the queue above, so null means the
		// logged-in clicks started nothing.
		assertNull(shadowOf(main).getNextStartedActivity());
	}

	@Test
	public void backAsksToExitConfirmFinishesCancelStays() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Sends both key down and key up, as a real press would, so the activity sees a complete
		// back press.
		back(main);
		PromptDialog prompt = (PromptDialog) ShadowDialog.getLatestDialog();
		assertEquals(main.getString(R.string.exit_app), ((TextView) prompt.findViewById(R.id.dialog_title)).getText().toString());
		// The right button cancels: the prompt closes and the activity keeps running; the left
		// button on the second prompt finishes it.
		prompt.findViewById(R.id.dialog_right_button).performClick();
		assertFalse(prompt.isShowing());
		assertFalse(main.isFinishing());

		back(main);
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_left_button).performClick();
		assertTrue(main.isFinishing());
	}

	@Test
	public void updateCheckShowsMandatoryPromptOrOptionalDialogEveryThirdLaunch() {
		// the server's minimum is 0.1 and its latest 1.0: the installed 1.0 is asked nothing; 0.9 is
		// optional, asked on launches 1, 4, 7...
		for (int launch = 1; launch <= 4; launch++) {
			// The count includes the 1.0 start, so the first 0.9 start is launch 2, and the
			// optional dialog is expected only on launch 4.
			version(launch == 1 ? "1.0" : "0.9");
			// Cleared so that getLatestAlertDialog can only return a dialog raised by this launch.
			ShadowAlertDialog.reset();
			ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
			if (launch == 4) {
				Backend.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
			} else {
				// Launches expected to ask nothing cannot wait on a condition, so the looper runs
				// for a fixed time before the null check.
				settle();
				assertNull(ShadowAlertDialog.getLatestAlertDialog());
			}
			c.pause().stop().destroy();
		}

		// 0.0.9 is below the server's minimum of 0.1, so a mandatory PromptDialog with its single
		// button visible is expected instead of the optional alert.
		version("0.0.9");
		// The whole ShadowDialog record is cleared because the prompt is searched for among all
		// dialogs, not only alert dialogs.
		ShadowDialog.reset();
		Robolectric.buildActivity(MainActivity.class).setup();
		Backend.waitFor(() -> ShadowDialog.getLatestDialog() instanceof PromptDialog);
		Dialog prompt = ShadowDialog.getLatestDialog();
		assertEquals("A new version is ready.", ((TextView) prompt.findViewById(R.id.dialog_title)).getText().toString());
		assertEquals(View.VISIBLE, prompt.findViewById(R.id.dialog_single_button).getVisibility());
	}

	@Test
	public void messageRedDotFollowsTheServersNews() throws Exception {
		// a fresh user has only the welcome notice: the dot shows, and the tab opens on the notices
		TestUser me = TestUser.signup("dot"), ben = TestUser.signup("dot");
		// The post gives ben something to reply to later in the test.
		long post = me.post("mine", null);
		login(me);
		ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
		TabHost tabs = (TabHost) c.get().findViewById(android.R.id.tabhost);
		View dot = c.get().findViewById(R.id.tab_message_red_iv);
		Backend.waitFor(() -> dot.getVisibility() == View.VISIBLE);
		// Page 2 of the message pager holds the notices, where the welcome notice sits.
		assertEquals(2, messagePage(c.get(), tabs));
		// the page is read: nothing new, no dot
		Backend.waitFor(() -> dot.getVisibility() == View.GONE);

		// only a reply: the dot, and the replies
		TestUser.call("POST", "/api/posts/" + post + "/replies?owner=" + me.uid, ben, new JSONObject().put("desc", "hi"));
		// The test moves to the home tab and cycles pause and resume before waiting for the dot,
		// then expects the replies page, index 1.
		tab(tabs, 0);
		c.pause().resume();
		Backend.waitFor(() -> dot.getVisibility() == View.VISIBLE);
		assertEquals(1, messagePage(c.get(), tabs));
		Backend.waitFor(() -> dot.getVisibility() == View.GONE);
	}

	/** Opens the message tab; answers the page it shows. */
	private static int messagePage(MainActivity main, TabHost tabs) {
		tab(tabs, 2);
		// The pager is reached through the tab bar fragment's messageTabFragment field, so that
		// fragment's view must already be created.
		TabBarFragment bar = (TabBarFragment) main.getSupportFragmentManager().findFragmentById(R.id.tab_bar);
		return ((ViewPager) bar.messageTabFragment.getView().findViewById(R.id.tab_common_viewpager)).getCurrentItem();
	}

	@Test
	public void offlineReachesTheNetworkObservers() {
		// A plain View, hidden at first, receives the observer's visibility changes, so VISIBLE
		// proves the offline state arrived.
		View noNetwork = new View(app);
		noNetwork.setVisibility(View.GONE);
		app.addNetworkObserver(new NetworkObserver(noNetwork, null, null));

		connected(false);
		assertEquals(View.VISIBLE, noNetwork.getVisibility());
		connected(true);
		assertEquals(View.GONE, noNetwork.getVisibility());
	}

	private void connected(boolean on) {
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Null active network info reads as offline; otherwise a connected Wi-Fi network is
		// reported.
		shadowOf(cm).setActiveNetworkInfo(on ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
		app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		// Idling after the broadcast delivers it to the receivers before the caller's assert.
		shadowOf(android.os.Looper.getMainLooper()).idle();
	}

	private static void tab(TabHost tabs, int index) {
		// Clicking the indicator and idling lets the tab change and any fragment work finish
		// before assertions.
		tabs.getTabWidget().getChildAt(index).performClick();
		shadowOf(android.os.Looper.getMainLooper()).idle();
	}

	private static void back(MainActivity main) {
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
	}

	private void version(String name) {
		// Edits the package manager's mutable PackageInfo, so the next activity built reads this
		// version name.
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = name;
	}

	/** Lets the looper run a while, as a device would, for answers that show nothing. */
	static void settle() {
		// 1.5 seconds of looper time, polled through waitFor.
		long until = System.currentTimeMillis() + 1500;
		Backend.waitFor(() -> System.currentTimeMillis() > until);
	}
}
