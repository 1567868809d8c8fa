/*
 * Logging front end over android.util.Log that prefixes each message with the calling class,
 * method and line. The level flags are fixed when this class loads, from Config.LOG_LEVEL, which
 * runs Config's static block first. Each public method checks its flag, builds the text with
 * buildLog or formatMsg, and writes it. Overloads without a tag use the caller's simple class name
 * as the tag.
 */
package com.pritano.droid.base;

import android.annotation.SuppressLint;
import android.util.Log;

public class Clog {

    /**
     * Tag and formatted message, returned together by buildLog.
     */
    static class CupLog {
        String tag;
        String message;

        CupLog(String tag, String message) {
            this.tag = tag;
            this.message = message;
        }
    }

    /**
     * 为了方便调用static Method，用此方法从stackTrace里得到file, methdoName, lineNumber
     */
    private static final int STATCK_TRACE_DEPTH = 4;

    private static final String DEFAULT_TAG = "CUP";

    /**
     * A level is on when Config.LOG_LEVEL is at or below it. With Log.ERROR (6), only ERROR is
     * true, since WARN is 5, INFO 4, DEBUG 3 and VERBOSE 2.
     */
    private static final boolean ERROR = (Config.LOG_LEVEL <= Log.ERROR);
    private static final boolean WARN   = (Config.LOG_LEVEL <= Log.WARN);
    private static final boolean INFO = (Config.LOG_LEVEL <= Log.INFO);
    private static final boolean DEBUG = (Config.LOG_LEVEL <= Log.DEBUG);
    private static final boolean VERBOSE = (Config.LOG_LEVEL <= Log.VERBOSE);

    @Deprecated
    public static void p(String msg) {
        CupLog cupLog = buildLog(msg);
        Log.d(DEFAULT_TAG, cupLog.message);
    }

    public static void v(String TAG, String msg) {
        if (VERBOSE) {
            CupLog cupLog = buildLog(msg);
            Log.v(TAG, cupLog.message);
        }
    }

    public static void v(String msg) {
        if (VERBOSE) {
            CupLog cupLog = buildLog(msg);
            Log.v(cupLog.tag, cupLog.message);
        }
    }

    public static void d(String TAG, String msg) {
        if (DEBUG) {
            CupLog cupLog = buildLog(msg);
            Log.d(TAG, cupLog.message);
        }
    }

    public static void d(String msg) {
        if (DEBUG) {
            CupLog cupLog = buildLog(msg);
            Log.d(cupLog.tag, cupLog.message);
        }
    }

    @Deprecated
    public static void d(String TAG, Class<?> classObj, String msg) {
        if (DEBUG) {
            Log.d(TAG, formatMsg(msg));
        }
    }

    public static void i(String TAG, String msg) {
        if (INFO) {
            CupLog cupLog = buildLog(msg);
            Log.i(TAG, cupLog.message);
        }
    }

    public static void i(String msg) {
        if (INFO) {
            CupLog cupLog = buildLog(msg);
            Log.i(cupLog.tag, cupLog.message);
        }
    }

    public static void i(String TAG, Class<?> classObj, String msg) {
        if (INFO) {
            Log.i(TAG, formatMsg(msg));
        }
    }

    public static void w(String TAG, String msg) {
        if (WARN) {
            CupLog cupLog = buildLog(msg);
            Log.w(TAG, cupLog.message);
        }
    }

    public static void w(String msg) {
        if (WARN) {
            CupLog cupLog = buildLog(msg);
            Log.w(cupLog.tag, cupLog.message);
        }
    }

    @Deprecated
    public static void w(String TAG, Class<?> classObj, String msg) {
        if (WARN) {
            Log.w(TAG, formatMsg(msg));
        }
    }

    public static void e(String TAG, String msg) {
        if (ERROR) {
            CupLog cupLog = buildLog(msg);
            Log.e(TAG, cupLog.message);
        }
    }

    public static void e(String msg) {
        if (ERROR) {
            CupLog cupLog = buildLog(msg);
            Log.e(cupLog.tag, cupLog.message);
        }
    }

    @Deprecated
    public static void e(String TAG, Class<?> classObj, String msg) {
        if (ERROR) {
            Log.e(TAG, formatMsg(msg));
        }
    }

    @Deprecated
    @SuppressLint("DefaultLocale")
    private static String formatMsg(String msg) {
        // Same frame lookup and format as buildLog, but it returns only the message.
        StackTraceElement st = Thread.currentThread().getStackTrace()[STATCK_TRACE_DEPTH];
        String clazz = st.getClassName();
        int begPos = clazz.lastIndexOf(".");
        final String tag = clazz.substring(begPos + 1);
        String function = st.getMethodName();
        int lineNumber = st.getLineNumber();
        msg = String.format("%s.%s():%d - %s", tag, function, lineNumber, msg);
        return msg;
    }

    @SuppressLint("DefaultLocale")
    private static CupLog buildLog(String msg) {
        StackTraceElement st = Thread.currentThread().getStackTrace()[STATCK_TRACE_DEPTH];
        String clazz = st.getClassName();
        int begPos = clazz.lastIndexOf(".");
        final String tag = clazz.substring(begPos + 1);
        String function = st.getMethodName();
        int lineNumber = st.getLineNumber();
        String message = String.format("%s.%s():%d - %s", tag, function, lineNumber, msg);
        return new CupLog(tag, message);
    }
}
