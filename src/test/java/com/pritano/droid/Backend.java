package com.pritano.droid;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;

import com.pritano.stub.StubServer;

import org.robolectric.RuntimeEnvironment;

import java.net.BindException;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * Runs the backend stand-in on the port that Config reads (pritano.port, set by the build), and
 * lets the main looper run while a test waits for the app; and reads what the screens show.
 */
public final class Backend {

	private static StubServer server;

	public static synchronized void start() {
		if (server != null) {
			return;
		}
		try {
			server = new StubServer().start(Integer.getInteger("pritano.port"));
		} catch (RuntimeException e) {
			// Already serving from another sandbox of this run.
			if (!(e.getCause() instanceof BindException)) {
				throw e;
			}
		}
	}

	/** Runs the main looper, as a device would, until done holds. */
	public static void waitFor(BooleanSupplier done) {
		long end = System.currentTimeMillis() + 15000;
		while (!done.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out");
			}
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/** The list position whose row shows the text, or -1. */
	public static int positionOf(AbsListView list, String shown) {
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			if (row != null && shows(row, shown)) {
				return i;
			}
		}
		return -1;
	}

	public static boolean shows(View v, String shown) {
		if (v instanceof TextView) {
			return ((TextView) v).getText().toString().contains(shown);
		}
		if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) {
				if (shows(g.getChildAt(i), shown)) {
					return true;
				}
			}
		}
		return false;
	}

	public static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	public static String str(int id) {
		return RuntimeEnvironment.getApplication().getString(id);
	}
}
