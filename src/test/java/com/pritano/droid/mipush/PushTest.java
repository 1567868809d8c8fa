/*
 * Checks push registration and push-message routing against the local backend. setUp clears
 * MainActivity's static push state. The test then logs in and starts MainActivity, whose
 * registration id must reach the server. Each message is then broadcast with opened(), which lists
 * the screens it started in order and keeps the newest intent in last for extra checks.
 */
package com.pritano.droid.mipush;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TabHost;

import com.pritano.droid.Backend;
import com.pritano.droid.MainActivity;
import com.pritano.droid.TabBarFragment;
import com.pritano.droid.TestUser;
import com.pritano.droid.base.BaseApplication;
import com.pritano.droid.client.CupClient;
import com.pritano.droid.find.detail.FindDetailActivity;
import com.pritano.droid.home.ChannelDetailActivity;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.util.LinkedList;
import java.util.List;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PushTest {

	private BaseApplication app;

	@Before
	public void setUp() throws Exception {
		Backend.start();
		app = (BaseApplication) RuntimeEnvironment.getApplication();
		// a fresh process: MainActivity's push handler is made by its first start
		Field handler = MainActivity.class.getDeclaredField("miPushHandler");
		handler.setAccessible(true);
		// Static fields survive between tests in one run; left set, a handler from an earlier test
		// would stay and registerId would already be non-null, so the wait below would pass at
		// once.
		handler.set(null, null);
		MainActivity.registerId = null;
	}

	@Test
	public void registersItsRegIdAndOpensTheScreenOfEachMessage() throws Exception {
		TestUser.login(app, "ben@example.com", "benpass2");
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		Backend.waitFor(() -> MainActivity.registerId != null);
		// Passes only after the id MainActivity got is also the one the server stores for this
		// user.
		Backend.waitFor(() -> MainActivity.registerId.equals(storedRegId(app.getClient())));

		assertEquals(List.of(MainActivity.class.getName()), opened(main, "{\"type\":\"index\"}"));

		assertEquals(List.of(MainActivity.class.getName()), opened(main, "{\"type\":\"notification-notice\"}"));
		// A notice message leaves its effect for the next MainActivity built, which is expected to
		// land on the message tab.
		MainActivity notified = Robolectric.buildActivity(MainActivity.class).setup().get();
		TabHost tabs = (TabHost) notified.findViewById(android.R.id.tabhost);
		Backend.waitFor(() -> TabBarFragment.TAB_MESSAGE.equals(tabs.getCurrentTabTag()));

		assertEquals(List.of(MainActivity.class.getName(), FindDetailActivity.class.getName()),
				opened(main, "{\"type\":\"post\",\"postId\":1001,\"ownerId\":1}"));
		// last is the newest started intent, here the detail screen's, which carries the post id.
		assertEquals(1001, last.getLongExtra("postId", 0));

		assertEquals(List.of(MainActivity.class.getName(), ChannelDetailActivity.class.getName()),
				opened(main, "{\"type\":\"channel\",\"channelId\":\"street\",\"ownerId\":1}"));
		assertEquals("street", last.getStringExtra("channelId"));
	}

	/**
	 * Set by each opened() call to the newest intent it saw; tests read it right after that call.
	 */
	private Intent last;

	/** Delivers a push message as the push service does; answers the screens it opens, in order. */
	private List<String> opened(Activity main, String content) {
		app.sendBroadcast(new Intent("com.xiaomi.mipush.RECEIVE_MESSAGE").setPackage(app.getPackageName())
				.putExtra("content", content));
		// Runs the broadcast receiver and anything it posts before the started activities are
		// read.
		shadowOf(Looper.getMainLooper()).idle();
		LinkedList<String> screens = new LinkedList<>();
		// Peeked before the loop drains the queue, so it still holds the newest intent.
		last = shadowOf(main).peekNextStartedActivity();
		for (Intent i; (i = shadowOf(main).getNextStartedActivity()) != null;) {
			// Intents come out newest first, so adding each at the front rebuilds the order in
			// which they were started.
			screens.addFirst(i.getComponent().getClassName());
		}
		return screens;
	}

	/** The reg id the server keeps for the logged-on user. */
	private static String storedRegId(CupClient client) {
		try {
			// The port comes from the "pritano.port" system property; the uid and token headers
			// send the logged-on session.
			HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + Integer.getInteger("pritano.port")
					+ "/api/notification/push/register").openConnection();
			c.setRequestProperty("uid", String.valueOf(client.getLoggedOnUserId()));
			c.setRequestProperty("token", client.loggedOnSessionToken());
			try (InputStream in = c.getInputStream()) {
				return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getString("regid");
			}
		} catch (Exception e) {
			// Any I/O or JSON error fails the test here instead of giving back a value.
			throw new AssertionError(e);
		}
	}
}
