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

/** Jobs 1-4 of the account screens: choose a login method, log in (password, QQ, Weibo), find a password. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

	private CupClient client;

	@Before
	public void setUp() {
		Backend.start();
		client = ((BaseApplication) RuntimeEnvironment.getApplication()).getClient();
		client.logout();
	}

	/** The mine tab, tapped while logged off, asks for a login: the AuthorizeActivity it starts. */
	private static ShadowActivity.IntentForResult openAuthorize(MainActivity main) {
		tabs(main).getTabWidget().getChildAt(3).performClick();
		ShadowActivity.IntentForResult asked = shadowOf(main).getNextStartedActivityForResult();
		assertEquals(AuthorizeActivity.class.getName(), asked.intent.getComponent().getClassName());
		return asked;
	}

	static TabHost tabs(Activity main) {
		return (TabHost) main.findViewById(android.R.id.tabhost);
	}

	private static String alias() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("mipush", Context.MODE_PRIVATE)
				.getString("alias", null);
	}

	@Test
	public void logInWithQqAndWeibo() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), AuthorizeActivity.class);
		AuthorizeActivity authorize = Robolectric.buildActivity(AuthorizeActivity.class, intent).setup().get();
		authorize.findViewById(R.id.qq_login_iv).performClick();
		Backend.waitFor(authorize::isFinishing);
		assertTrue(client.loggedOn());
		assertEquals("true", shadowOf(authorize).getResultIntent().getStringExtra("Back_Home"));
		int qqUser = client.getLoggedOnUserId();
		assertEquals(String.valueOf(qqUser), alias());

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
		FindPwdActivity find = next(login, FindPwdActivity.class);

		type(find, R.id.reset_nick_et, "nobody@example.com");
		find.findViewById(R.id.reset_certain_ll).performClick();
		assertEquals(find.getString(R.string.reset_400_error_tips), prompt());

		type(find, R.id.reset_nick_et, "ben@example.com");
		find.findViewById(R.id.reset_certain_ll).performClick();
		Backend.waitFor(find::isFinishing);
		assertEquals(find.getString(R.string.send_sucess), toast());
		assertEquals(Activity.RESULT_OK, shadowOf(find).getResultCode());
	}
}
