/*
 * Drives the settings hub and the screens it opens under Robolectric, each test against a backend
 * started in setUp and a user newly signed up there. Each test builds the activity it needs. It
 * clicks views by id, then checks prompts, toasts, started intents and results. A result from a
 * child screen reaches its parent only when the test hands it over with receiveResult, so the
 * started intent is kept until then. The field nick is the name the profile must show. settings()
 * waits on it, so it has to be updated before the server is expected to return a new name.
 */
package com.pritano.droid.mine.settings;

import static com.pritano.droid.login.AccountSteps.changeAvatar;
import static com.pritano.droid.login.AccountSteps.freshUser;
import static com.pritano.droid.login.AccountSteps.next;
import static com.pritano.droid.login.AccountSteps.prompt;
import static com.pritano.droid.login.AccountSteps.toast;
import static com.pritano.droid.login.AccountSteps.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TabHost;
import android.widget.TextView;

import com.pritano.droid.Backend;
import com.pritano.droid.MainActivity;
import com.pritano.droid.R;
import com.pritano.droid.base.BaseApplication;
import com.pritano.droid.base.Proto;
import com.pritano.droid.client.CupClient;
import com.pritano.droid.splash.GuideActivity;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** The settings hub and every screen it opens. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

	/**
	 * Counts users made in this JVM run, so two tests never build the same nickname even when
	 * their nanoTime remainders match.
	 */
	private static int users;

	private BaseApplication app;
	private CupClient client;
	private String nick;

	@Before
	public void setUp() {
		Backend.start();
		app = (BaseApplication) RuntimeEnvironment.getApplication();
		client = app.getClient();
		// String concatenation, not addition: with a nanoTime remainder of 4213 and users at 0
		// this gives "set42130".
		nick = "set" + System.nanoTime() % 100000 + (users++);
		// The password "setpass1" set here is the one changePasswordAndSignature later types as
		// the current password.
		freshUser(app, nick + "@example.com", "setpass1");
	}

	/** The settings screen as the mine page opens it, once the profile has loaded. */
	private SettingActivity settings() {
		Intent intent = new Intent(app, SettingActivity.class);
		SettingActivity settings = Robolectric.buildActivity(SettingActivity.class, intent).setup().get();
		// Returns only once the nick row shows this test's nick, so callers read server-loaded
		// profile data rather than an empty layout.
		Backend.waitFor(() -> nick.equals(((TextView) settings.findViewById(R.id.setting_nick_tv)).getText().toString()));
		return settings;
	}

	@Test
	public void changeNickname() {
		SettingActivity settings = settings();
		settings.findViewById(R.id.setting_nick_rl).performClick();
		// Peeked, not taken, so next(...) still finds the intent; this same intent is needed at
		// the end to route the nick screen's result back.
		Intent toNick = shadowOf(settings).peekNextStartedActivity();
		ChangeNickActivity change = next(settings, ChangeNickActivity.class);

		// Two characters are refused locally, with a prompt and no request.
		type(change, R.id.change_signature_conten_et, "ab");
		change.findViewById(R.id.normal_title_right_btn).performClick();
		assertEquals(change.getString(R.string.signup_nick_too_short), prompt());
		// "Ben" is expected to be a nickname another account already holds, so the screen shows
		// its warning panel instead of finishing.
		type(change, R.id.change_signature_conten_et, "Ben");
		change.findViewById(R.id.normal_title_right_btn).performClick();
		View taken = change.findViewById(R.id.change_nick_warning_ll);
		Backend.waitFor(() -> taken.getVisibility() == View.VISIBLE);

		// Prefixing this test's own nick gives a name no other user can hold.
		type(change, R.id.change_signature_conten_et, "N" + nick);
		change.findViewById(R.id.normal_title_right_btn).performClick();
		Backend.waitFor(change::isFinishing);
		assertEquals(change.getString(R.string.change_nick_success), toast());
		// Robolectric does not deliver a finished activity's result to its caller, so the test
		// forwards the code and intent itself.
		shadowOf(settings).receiveResult(toNick, shadowOf(change).getResultCode(), shadowOf(change).getResultIntent());
		assertEquals("N" + nick, ((TextView) settings.findViewById(R.id.setting_nick_tv)).getText().toString());
		// The server holds it: a new settings screen loads it.
		nick = "N" + nick;
		settings();
	}

	@Test
	public void changePasswordAndSignature() {
		Intent intent = new Intent(app, ChangePwdActivity.class);
		ChangePwdActivity pwd = Robolectric.buildActivity(ChangePwdActivity.class, intent).setup().get();
		// The first field takes the current password and the second the new one: a wrong current
		// password yields the incorrect-password prompt.
		type(pwd, R.id.setting_nick_tv, "notmine1");
		type(pwd, R.id.setting_signature_tv, "newpass1");
		pwd.findViewById(R.id.normal_title_right_btn).performClick();
		assertEquals(pwd.getString(R.string.change_pwd_incorrect), prompt());
		type(pwd, R.id.setting_nick_tv, "setpass1");
		pwd.findViewById(R.id.normal_title_right_btn).performClick();
		Backend.waitFor(pwd::isFinishing);
		assertEquals(pwd.getString(R.string.change_pwd_success), toast());

		// A user with only uid and nickname, so it has no signature; the signature screen is
		// expected to show its warning panel for such a user.
		Proto.User user = Proto.User.newBuilder().setUid(client.getLoggedOnUserId()).setNickname(nick).build();
		intent = new Intent(app, ChangeSignatureActivity.class).putExtra(ChangeSignatureActivity.INTENT_KEY_USER, user.toByteArray());
		ChangeSignatureActivity signature = Robolectric.buildActivity(ChangeSignatureActivity.class, intent).setup().get();
		assertEquals(View.VISIBLE, signature.findViewById(R.id.change_signature_warning_ll).getVisibility());
		type(signature, R.id.change_signature_conten_et, "Photos of bridges");
		signature.findViewById(R.id.normal_title_right_btn).performClick();
		Backend.waitFor(signature::isFinishing);
		assertEquals(signature.getString(R.string.change_signature_success), toast());
		// The new text comes back to the caller under the "signature" extra.
		assertEquals("Photos of bridges", shadowOf(signature).getResultIntent().getStringExtra("signature"));
	}

	@Test
	public void changeAvatarAndSendFeedback() throws Exception {
		SettingActivity settings = settings();
		// changeAvatar runs the avatar flow from the given view and returns the message it ends
		// with.
		assertEquals(settings.getString(R.string.change_avatar_success), changeAvatar(settings, R.id.setting_avater_iv));

		settings.findViewById(R.id.setting_feedback_rl).performClick();
		FeedbackActivity feedback = next(settings, FeedbackActivity.class);
		// Padded with spaces, this short text is still refused as too short.
		type(feedback, R.id.feedback_content_et, " ok ");
		feedback.findViewById(R.id.normal_title_right_btn).performClick();
		assertEquals(feedback.getString(R.string.feedback_short), prompt());
		type(feedback, R.id.feedback_content_et, "More filters, please");
		feedback.findViewById(R.id.normal_title_right_btn).performClick();
		Backend.waitFor(feedback::isFinishing);
		assertEquals(feedback.getString(R.string.feedback_success), toast());
	}

	@Test
	public void clearCacheAndSaveSwitch() throws Exception {
		// A 4096-byte file put in the app cache before the screen opens gives the clear action
		// something to remove.
		File cached = new File(app.getCacheDir(), "old.bin");
		try (FileOutputStream out = new FileOutputStream(cached)) {
			out.write(new byte[4096]);
		}
		SettingActivity settings = settings();
		settings.findViewById(R.id.setting_clear_cache_rl).performClick();
		assertEquals(settings.getString(R.string.cache_clear_successful), toast());
		assertFalse(cached.exists());

		// The old value is read first so the test holds whatever the switch's default is.
		boolean saving = app.isSaveImageToLibrary;
		settings.findViewById(R.id.setting_save_swith_sb).performClick();
		assertEquals(!saving, app.isSaveImageToLibrary);
	}

	@Test
	public void aboutContactAgreementAndGuide() {
		SettingActivity settings = settings();
		settings.findViewById(R.id.setting_about_rl).performClick();
		AboutActivity about = next(settings, AboutActivity.class);
		assertTrue(((TextView) about.findViewById(R.id.tv_version_in_about)).getText().toString().startsWith("V"));
		about.findViewById(R.id.about_contact_rl).performClick();
		ContactActivity contact = next(about, ContactActivity.class);
		assertEquals(contact.getString(R.string.app_mail),
				((TextView) contact.findViewById(R.id.contact_pritano_mail_tv)).getText().toString());
		about.findViewById(R.id.about_agreement_rl).performClick();
		next(about, AgreementActivity.class).findViewById(R.id.normal_title_left_btn).performClick();
		about.findViewById(R.id.about_guide_rl).performClick();
		Intent guide = shadowOf(about).peekNextStartedActivity();
		// The flag travels as the string "false", not a boolean extra.
		assertEquals("false", guide.getStringExtra("is_from_splash"));
		next(about, GuideActivity.class);
	}

	@Test
	public void shareTheApp() {
		SettingActivity settings = settings();
		settings.findViewById(R.id.setting_share_app_rl).performClick();
		// The share sheet is a PopupWindow, found as the latest one the application shadow
		// recorded.
		PopupWindow sheet = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(sheet.isShowing());
		sheet.getContentView().findViewById(R.id.more_popup_weixin_ll).performClick();
		assertFalse(sheet.isShowing());
		// The success toast comes asynchronously, so the test polls instead of reading it once.
		Backend.waitFor(() -> settings.getString(R.string.share_sucess_tips).equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void logOutBackToHome() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		TabHost tabs = (TabHost) main.findViewById(android.R.id.tabhost);
		// Index 3 is the fourth tab, whose page carries the settings button used next.
		tabs.getTabWidget().getChildAt(3).performClick();
		// The page's views exist only after the tab's content has loaded.
		Backend.waitFor(() -> main.findViewById(R.id.mine_title_right_iv) != null);
		main.findViewById(R.id.mine_title_right_iv).performClick();
		// Taken as a for-result start, so the same intent can carry the logout result back to
		// main.
		ShadowActivity.IntentForResult asked = shadowOf(main).getNextStartedActivityForResult();
		assertEquals(SettingActivity.class.getName(), asked.intent.getComponent().getClassName());
		SettingActivity settings = Robolectric.buildActivity(SettingActivity.class, asked.intent).setup().get();

		settings.findViewById(R.id.setting_logout_ll).performClick();
		assertTrue(settings.isFinishing());
		assertFalse(client.loggedOn());
		// Logging out removes the push alias stored in the "mipush" preferences.
		assertNull(app.getSharedPreferences("mipush", Context.MODE_PRIVATE).getString("alias", null));
		assertEquals(settings.getString(R.string.setting_logout_sucess), toast());
		assertEquals(Activity.RESULT_OK, shadowOf(settings).getResultCode());
		// Forwarding RESULT_OK is what makes main switch back to its home tab.
		shadowOf(main).receiveResult(asked.intent, Activity.RESULT_OK, null);
		assertEquals("home", tabs.getCurrentTabTag());
	}
}
