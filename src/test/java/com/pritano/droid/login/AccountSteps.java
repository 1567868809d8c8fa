package com.pritano.droid.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.pritano.droid.Backend;
import com.pritano.droid.R;
import com.pritano.droid.TestUser;
import com.pritano.droid.base.BaseApplication;
import com.pritano.droid.post.CropActivity;

import java.io.File;
import java.io.FileOutputStream;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Steps the account tests share. */
public final class AccountSteps {

	private AccountSteps() {
	}

	public static <T extends Activity> T next(Activity from, Class<T> type) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	public static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	/** Waits for a prompt dialog, returns its text and closes it with its button. */
	public static String prompt() {
		Dialog[] shown = new Dialog[1];
		Backend.waitFor(() -> (shown[0] = showingPrompt()) != null);
		String text = ((TextView) shown[0].findViewById(R.id.dialog_title)).getText().toString();
		shown[0].findViewById(R.id.dialog_single_button).performClick();
		return text;
	}

	private static Dialog showingPrompt() {
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			if (dialog.isShowing() && dialog.findViewById(R.id.dialog_title) != null) {
				return dialog;
			}
		}
		return null;
	}

	/** The latest toast's text (the screens' own toasts carry it in their view), then forgets it. */
	public static String toast() {
		Backend.waitFor(() -> ShadowToast.getLatestToast() != null);
		Toast toast = ShadowToast.getLatestToast();
		String text = toast.getView() != null
				? ((TextView) toast.getView().findViewById(R.id.message)).getText().toString()
				: ShadowToast.getTextOfLatestToast();
		ShadowToast.reset();
		return text;
	}

	/** A new account, signed up and logged in through the app's client as RegisterOneActivity does. */
	public static void freshUser(BaseApplication app, String email, String password) {
		TestUser.signup(app, email, password);
		TestUser.login(app, email, password);
	}

	/**
	 * The avatar path: the photo source dialog's camera, CropActivity in profile mode, then the
	 * screen's upload and profile update; returns the toast it ends with.
	 */
	public static String changeAvatar(Activity screen, int avatarId) throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Robolectric.setupContentProvider(MediaScanner.class, MediaStore.AUTHORITY);
		screen.findViewById(avatarId).performClick();
		Backend.waitFor(() -> screen.getFragmentManager().findFragmentByTag("photo-source-dialog") != null);
		DialogFragment source = (DialogFragment) screen.getFragmentManager().findFragmentByTag("photo-source-dialog");
		source.getView().findViewById(R.id.photo_dialog_camera_ll).performClick();

		Intent camera = shadowOf(screen).getNextStartedActivity();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		Bitmap photo = Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888);
		photo.eraseColor(Color.BLUE);
		try (FileOutputStream out = new FileOutputStream(output.getPath())) {
			photo.compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		shadowOf(screen).receiveResult(camera, Activity.RESULT_OK, new Intent());

		Intent toCrop = shadowOf(screen).getNextStartedActivity();
		assertEquals(CropActivity.class.getName(), toCrop.getComponent().getClassName());
		assertTrue(toCrop.getBooleanExtra("use_profile", false));
		CropActivity crop = Robolectric.buildActivity(CropActivity.class, toCrop).setup().visible().get();
		crop.findViewById(R.id.normal_title_right_btn).performClick();
		assertTrue(crop.isFinishing());
		shadowOf(screen).receiveResult(toCrop, shadowOf(crop).getResultCode(), shadowOf(crop).getResultIntent());
		return toast();
	}

	/**
	 * The device's media store, as far as a camera intent of an app of target SDK 19 needs it
	 * (Android scans its file:// output first): the file keeps its file Uri.
	 */
	public static class MediaScanner extends ContentProvider {
		@Override
		public Bundle call(String method, String arg, Bundle extras) {
			Bundle out = new Bundle();
			out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
			return out;
		}

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			return null;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}
}
