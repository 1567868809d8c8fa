package com.pritano.droid;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.pritano.stub.StubServer;

import java.net.BindException;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * Runs the backend stand-in on the port that Config reads (pritano.port, set by the build), and
 * lets the main looper run while a test waits for the app.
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
}
