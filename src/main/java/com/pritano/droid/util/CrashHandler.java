package com.pritano.droid.util;

import com.pritano.droid.base.Clog;

import java.lang.Thread.UncaughtExceptionHandler;

/**
 * Logs an uncaught exception and hands it on to the handler that was in place before. The single
 * instance is created on first use; it is not installed as the default handler here.
 */
public class CrashHandler implements UncaughtExceptionHandler {

	private static final CrashHandler instance = new CrashHandler();

	private final UncaughtExceptionHandler defaultHandler = Thread.getDefaultUncaughtExceptionHandler();

	private CrashHandler() {
	}

	public static CrashHandler getSingletonInstance() {
		return instance;
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		Clog.e("Uncaught exception in " + thread.getName() + ": " + ex);
		if (defaultHandler != null) {
			defaultHandler.uncaughtException(thread, ex);
		}
	}

}
