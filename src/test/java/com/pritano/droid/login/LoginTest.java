/*
 * Drives the login screens under Robolectric against the stub backend that Backend.start runs.
 * Each test builds an activity from the intent the previous screen started, types into its fields,
 * clicks, and then waits with Backend.waitFor for the asynchronous server reply. The application's
 * CupClient is the state shared with the screens, and the tests read it to see who is logged on.
 * Prompts and toasts are read through AccountSteps. Results between built activities move only
 * when a test passes them on with receiveResult, so the tests hand each screen's result back by
 * hand.
 */
package com.pritano.droid.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static com.pritano.droid.login.AccountSteps.next;
import static com.pritano.droid.login.AccountSteps.prompt;
import static com.pritano.droid.login.AccountSteps.toast;
import static com.pritano.droid.login.AccountSteps.type;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.TabHost;

import com.pritano.droid.Backend;
import com.pritano.droid.MainActivity;
import com.pritano.droid.R;
import com.pritano.droid.base.BaseApplication;
import com.pritano.droid.client.CupClient;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/** The account screens: choose a login method, log in (password, QQ, Weibo), find a password. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

	/**
	 * The same client the screens use, so its loggedOn and getLoggedOnUserId reflect what the
	 * screens did.
	 */
	private CupClient client;

	@Before
	public void setUp() {
		Backend.start();
		client = ((BaseApplication) RuntimeEnvironment.getApplication()).getClient();
		// Every test starts logged off, whatever an earlier test left. openAuthorize relies on
		// this: it expects the mine tab to ask for a login instead of opening.
		client.logout();
	}

	/** The mine tab, tapped while logged off, asks for a login: the AuthorizeActivity it starts. */
	private static ShadowActivity.IntentForResult openAuthorize(MainActivity main) {
		// Child 3 of the tab widget is the tab that, while logged off, starts AuthorizeActivity
		// for a result, as the next assertion checks.
		tabs(main).getTabWidget().getChildAt(3).performClick();
		// The IntentForResult keeps the request intent. logInWithPasswordBackToTheTab later passes
		// it to receiveResult so MainActivity gets the reply under the request it made.
		ShadowActivity.IntentForResult asked = shadowOf(main).getNextStartedActivityForResult();
		assertEquals(AuthorizeActivity.class.getName(), asked.intent.getComponent().getClassName());
		return asked;
	}

	static TabHost tabs(Activity main) {
		return (TabHost) main.findViewById(android.R.id.tabhost);
	}

	/**
	 * The push alias kept in the "mipush" preferences. The tests expect it to equal the logged-on
	 * user id as a string, for example "1" when getLoggedOnUserId is 1, and null while nothing has
	 * set it.
	 */
	private static String alias() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("mipush", Context.MODE_PRIVATE)
				.getString("alias", null);
	}

	@Test
	public void chooseLoginMethodAndClose() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		Intent intent = openAuthorize(main).intent;
		AuthorizeActivity authorize = Robolectric.buildActivity(AuthorizeActivity.class, intent).setup().get();
		assertNotNull(authorize.findViewById(R.id.qq_login_iv));
		assertNotNull(authorize.findViewById(R.id.weibo_login_iv));
		// Closing the chooser finishes it without any login, so the client must still be logged
		// off.
		authorize.findViewById(R.id.authorize_close_iv).performClick();
		assertTrue(authorize.isFinishing());
		assertFalse(client.loggedOn());
	}

	@Test
	public void logInWithPasswordBackToTheTab() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		ShadowActivity.IntentForResult asked = openAuthorize(main);
		AuthorizeActivity authorize = Robolectric.buildActivity(AuthorizeActivity.class, asked.intent).setup().get();
		// The password route starts LoginActivity with a plain start, read with
		// getNextStartedActivity, unlike MainActivity's for-result request.
		authorize.findViewById(R.id.authorize_login_ll).performClick();
		Intent toLogin = shadowOf(authorize).getNextStartedActivity();
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class, toLogin).setup().get();

		type(login, R.id.login_nick, "ann@example.com");
		type(login, R.id.login_password, "wrongpass");
		login.findViewById(R.id.login_signin_btn).performClick();
		// prompt() also dismisses the dialog, so the same LoginActivity can take a second attempt
		// below.
		assertEquals(login.getString(R.string.login_incorrect), prompt());
		assertFalse(client.loggedOn());

		// Only the password is retyped; the email field keeps its earlier text.
		type(login, R.id.login_password, "annpass1");
		login.findViewById(R.id.login_signin_btn).performClick();
		// The login call is asynchronous, and the screen finishes only once the server accepts it.
		Backend.waitFor(login::isFinishing);
		assertEquals(1, client.getLoggedOnUserId());
		assertEquals("1", alias());
		// The email is remembered in local_account_info, but no password key may be written there.
		SharedPreferences kept = login.getSharedPreferences("local_account_info", Context.MODE_PRIVATE);
		assertEquals("ann@example.com", kept.getString("email", null));
		assertFalse(kept.contains("password"));

		// The results travel back: login -> authorize -> the tab bar, which opens the mine tab.
		ShadowActivity login_ = shadowOf(login);
		// LoginActivity's result goes to AuthorizeActivity under the intent that started it, and
		// receiving it makes AuthorizeActivity finish too.
		shadowOf(authorize).receiveResult(toLogin, login_.getResultCode(), login_.getResultIntent());
		assertTrue(authorize.isFinishing());
		shadowOf(main).receiveResult(asked.intent, shadowOf(authorize).getResultCode(),
				shadowOf(authorize).getResultIntent());
		assertEquals("mine", tabs(main).getCurrentTabTag());
	}

	@Test
	public void logInWithQqAndWeibo() {
		// AuthorizeActivity is built straight from an intent, with no MainActivity. The same
		// intent is reused below for the second build.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), AuthorizeActivity.class);
		AuthorizeActivity authorize = Robolectric.buildActivity(AuthorizeActivity.class, intent).setup().get();
		// The QQ button logs in through the stub backend with no typing. The screen finishes with
		// Back_Home set to "true" in its result.
		authorize.findViewById(R.id.qq_login_iv).performClick();
		Backend.waitFor(authorize::isFinishing);
		assertTrue(client.loggedOn());
		assertEquals("true", shadowOf(authorize).getResultIntent().getStringExtra("Back_Home"));
		int qqUser = client.getLoggedOnUserId();
		assertEquals(String.valueOf(qqUser), alias());

		// Logging off between the two logins checks Weibo from a logged-off start. The differing
		// user id shows that it signs in a different account from QQ.
		client.logout();
		authorize = Robolectric.buildActivity(AuthorizeActivity.class, intent).setup().get();
		authorize.findViewById(R.id.weibo_login_iv).performClick();
		Backend.waitFor(authorize::isFinishing);
		assertTrue(client.loggedOn());
		assertTrue(qqUser != client.getLoggedOnUserId());
		assertEquals(Activity.RESULT_OK, shadowOf(authorize).getResultCode());
	}

	@Test
	public void findPasswordAnswersReachTheirPrompts() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class);
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
		login.findViewById(R.id.login_reset_pwd_tv).performClick();
		// next asserts that the started intent names FindPwdActivity and builds that screen from
		// it.
		FindPwdActivity find = next(login, FindPwdActivity.class);

		// An unknown address draws the reset_400_error_tips prompt and leaves the screen open for
		// another try.
		type(find, R.id.reset_nick_et, "nobody@example.com");
		find.findViewById(R.id.reset_certain_ll).performClick();
		assertEquals(find.getString(R.string.reset_400_error_tips), prompt());

		type(find, R.id.reset_nick_et, "ben@example.com");
		find.findViewById(R.id.reset_certain_ll).performClick();
		// A known address finishes the screen with RESULT_OK and the send_sucess toast.
		Backend.waitFor(find::isFinishing);
		assertEquals(find.getString(R.string.send_sucess), toast());
		assertEquals(Activity.RESULT_OK, shadowOf(find).getResultCode());
	}
}
