/*
 * Walks the two-step sign-up against the stub backend. Step one answers a short password and a
 * taken email with prompts; on a free email it logs the client on and starts step two. Step two
 * refuses nicknames the server rejects, takes a new avatar through AccountSteps.changeAvatar, and
 * finishes on a free nickname. Step two's result is then handed to step one, which finishes with
 * Back_Home "true".
 */
package com.pritano.droid.login;

import static com.pritano.droid.login.AccountSteps.changeAvatar;
import static com.pritano.droid.login.AccountSteps.prompt;
import static com.pritano.droid.login.AccountSteps.toast;
import static com.pritano.droid.login.AccountSteps.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.pritano.droid.Backend;
import com.pritano.droid.R;
import com.pritano.droid.base.BaseApplication;
import com.pritano.droid.client.CupClient;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Register step 1 (account and password), then step 2 (nickname and avatar). */
@RunWith(RobolectricTestRunner.class)
public class RegisterTest {

	private CupClient client;

	@Before
	public void setUp() {
		Backend.start();
		client = ((BaseApplication) RuntimeEnvironment.getApplication()).getClient();
		// Logged off first, so the loggedOn check after step one can only pass because step one
		// itself logged the client on.
		client.logout();
	}

	@Test
	public void registerThenNicknameAndAvatar() throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), RegisterOneActivity.class);
		RegisterOneActivity one = Robolectric.buildActivity(RegisterOneActivity.class, intent).setup().get();
		type(one, R.id.register_one_emai_et, "rae@example.com");
		// "rae1" is four characters, and it draws signup_pwd_too_short.
		type(one, R.id.register_one_pwd_et, "rae1");
		one.findViewById(R.id.register_one_next_ll).performClick();
		assertEquals(one.getString(R.string.signup_pwd_too_short), prompt());
		// An email that already has an account is answered with the signup_nick_occupied prompt.
		type(one, R.id.register_one_emai_et, "ann@example.com");
		type(one, R.id.register_one_pwd_et, "raepass5");
		one.findViewById(R.id.register_one_next_ll).performClick();
		assertEquals(one.getString(R.string.signup_nick_occupied), prompt());

		// Only the email changes; the password field still holds "raepass5".
		type(one, R.id.register_one_emai_et, "rae@example.com");
		one.findViewById(R.id.register_one_next_ll).performClick();
		// The one-element array carries the intent out of the waitFor lambda, which may only
		// capture effectively final locals.
		Intent[] toTwo = new Intent[1];
		Backend.waitFor(() -> (toTwo[0] = shadowOf(one).getNextStartedActivity()) != null);
		assertEquals(RegisterTwoActivity.class.getName(), toTwo[0].getComponent().getClassName());
		assertTrue(client.loggedOn());
		RegisterTwoActivity two = Robolectric.buildActivity(RegisterTwoActivity.class, toTwo[0]).setup().get();

		// A one-character nickname is refused with signup_nick_too_short_from_server.
		type(two, R.id.register_two_nick_et, "D");
		two.findViewById(R.id.register_two_finish_ll).performClick();
		assertEquals(two.getString(R.string.signup_nick_too_short_from_server), prompt());
		type(two, R.id.register_two_nick_et, "Ben");
		two.findViewById(R.id.register_two_finish_ll).performClick();
		assertEquals(two.getString(R.string.signup_nick1_occupied), prompt());

		// The avatar change works while the nickname is still refused, and it ends on the
		// change_avatar_success toast.
		assertEquals(two.getString(R.string.change_avatar_success), changeAvatar(two, R.id.register_avater_fl));

		type(two, R.id.register_two_nick_et, "Rae");
		two.findViewById(R.id.register_two_finish_ll).performClick();
		Backend.waitFor(two::isFinishing);
		assertEquals(two.getString(R.string.change_nick_success), toast());
		// Step one receives step two's result under the intent that started step two, and that
		// makes step one finish.
		shadowOf(one).receiveResult(toTwo[0], shadowOf(two).getResultCode(), shadowOf(two).getResultIntent());
		assertTrue(one.isFinishing());
		assertEquals("true", shadowOf(one).getResultIntent().getStringExtra("Back_Home"));
	}
}
