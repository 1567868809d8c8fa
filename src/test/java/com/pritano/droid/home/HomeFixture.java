package com.pritano.droid.home;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.pritano.droid.R;
import com.pritano.droid.TestUser;
import com.pritano.droid.base.BaseApplication;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** The home tests' shared steps: logging in the app's way and rows of a list. */
final class HomeFixture {

	private HomeFixture() {
	}

	static BaseApplication app() {
		return (BaseApplication) RuntimeEnvironment.getApplication();
	}

	/** Logs in through the app's client, with the calls LoginActivity makes. */
	static void login(String email, String password) {
		TestUser.login(app(), email, password);
	}

	/** The list row at position (headers included), scrolled into view and laid out. */
	static View row(ListView list, int position) {
		if (position < list.getFirstVisiblePosition() || position > list.getLastVisiblePosition()) {
			// A banner row cannot be selected: the top of the list brings it in.
			list.setSelection(position <= 1 ? 0 : position);
		}
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		return list.getChildAt(position - list.getFirstVisiblePosition());
	}

	/** A finger pulling the list down from its top (or up from its end) and letting go. */
	static void pull(View list, boolean down) {
		long t = SystemClock.uptimeMillis();
		int from = down ? 10 : list.getHeight() - 10;
		int step = down ? 30 : -30;
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, from, 0));
		for (int i = 1; i <= 20; i++) {
			list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, from + i * step, 0));
		}
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, from + 20 * step, 0));
	}

	/** The latest toast's text, plain or in the app's toast layout. */
	static String toast() {
		Toast toast = ShadowToast.getLatestToast();
		if (toast == null || ShadowToast.getTextOfLatestToast() != null) {
			return ShadowToast.getTextOfLatestToast();
		}
		return ((TextView) toast.getView().findViewById(R.id.message)).getText().toString();
	}

	/** Rows of the list's own adapter, without the pull-to-refresh header and footer. */
	static int count(ListView list) {
		return list.getAdapter() == null ? 0 : ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount();
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
	}
}
