/*
 * Wraps android.util.Log with per-level switches fixed at class load from Config.logLevel. Each
 * gated message is prefixed with the calling class, method and line, read from the thread's stack
 * trace. Methods that take a tag keep it, and the WithCaller methods use the caller's simple class
 * name as the tag. Both stack helpers read a fixed frame index, so they report the right caller
 * only when a public method here is called directly by the code being logged.
 */
package com.pritano.droid.base;

import android.annotation.SuppressLint;
import android.util.Log;

public class Logger {

  // 自动计算每次的TAG信息
  private static final int LOG_LEVEL = Log.INFO;
  private static final String TAG = "CUP";
  /**
   * Levels are gated by Config.logLevel. For example, 4 turns on info, warn and error and turns
   * off debug and verbose. Above 6, every gated method logs nothing.
   */
  private static final boolean ERROR_ENABLED = Config.logLevel <= Log.ERROR;
  private static final boolean WARN_ENABLED = Config.logLevel <= Log.WARN;
  private static final boolean INFO_ENABLED = Config.logLevel <= Log.INFO;
  private static final boolean DEBUG_ENABLED = Config.logLevel <= Log.DEBUG;
  private static final boolean VERBOSE_ENABLED = Config.logLevel <= Log.VERBOSE;

  @Deprecated
  public static void debugLegacy(String message) {
    // Not gated: always logs at debug level, whatever Config.logLevel is.
    CallerInfo ci = buildCallerInfo(message);
    Log.d(TAG, ci.message);
  }

  /* --------------------------- VERBOSE ----------------------------------- */
  public static void verbose(String tag, String message) {
    if (VERBOSE_ENABLED) {
      CallerInfo ci = buildCallerInfo(message);
      Log.v(tag, ci.message);
    }
  }

  public static void verboseWithCaller(String message) {
    if (VERBOSE_ENABLED) {
      CallerInfo ci = buildCallerInfo(message);
      // The tag becomes the caller's simple class name, such as MainActivity, so entries can be
      // filtered by class without passing a tag.
      Log.v(ci.tag, ci.message);
    }
  }

  /* --------------------------- DEBUG ----------------------------------- */
  public static void debug(String tag, String message) {
    if (DEBUG_ENABLED) {
      CallerInfo ci = buildCallerInfo(message);
      Log.d(tag, ci.message);
    }
  }

  public static void debugWithCaller(String message) {
    if (DEBUG_ENABLED) {
      CallerInfo ci = buildCallerInfo(message);
      Log.d(ci.tag, ci.message);
    }
  }

  @Deprecated
  public static void debugLegacyWithClass(String tag, Class<?> cls, String message) {
    if (DEBUG_ENABLED) {
      Log.d(tag, formatWithCaller(message));
    }
  }

  /* --------------------------- INFO ----------------------------------- */
  public static void info(String tag, String message) {
    if (INFO_ENABLED) {
      CallerInfo ci = buildCallerInfo(message);
      Log.i(tag, ci.message);
    }
  }

  public static void infoWithCaller(String message) {
    if (INFO_ENABLED) {
      CallerInfo ci = buildCallerInfo(message);
      Log.i(ci.tag, ci.message);
    }
  }

  public static void infoWithClass(String tag, Class<?> cls, String message) {
    if (INFO_ENABLED) {
      Log.i(tag, formatWithCaller(message));
    }
  }


  /* --------------------------- WARN ----------------------------------- */
  public static void warn(String tag, String message) {
    if (WARN_ENABLED) {
      CallerInfo ci = buildCallerInfo(message);
      Log.w(tag, ci.message);
    }
  }

  public static void warnWithCaller(String message) {
    if (WARN_ENABLED) {
      CallerInfo ci = buildCallerInfo(message);
      Log.w(ci.tag, ci.message);
    }
  }

  @Deprecated
  public static void warnWithClass(String tag, Class<?> cls, String message) {
    if (WARN_ENABLED) {
      Log.w(tag, formatWithCaller(message));
    }
  }


  /* --------------------------- ERROR ----------------------------------- */
  public static void error(String tag, String message) {
    if (ERROR_ENABLED) {
      CallerInfo ci = buildCallerInfo(message);
      Log.e(tag, ci.message);
    }
  }

  public static void errorWithCaller(String message) {
    if (ERROR_ENABLED) {
      CallerInfo ci = buildCallerInfo(message);
      Log.e(ci.tag, ci.message);
    }
  }

  @Deprecated
  public static void errorWithClass(String tag, Class<?> cls, String message) {
    if (ERROR_ENABLED) {
      Log.e(tag, formatWithCaller(message));
    }
  }

  @Deprecated
  @SuppressLint("DefaultLocale")
  private static String formatWithCaller(String message) {
    StackTraceElement[] stacks = Thread.currentThread().getStackTrace();
    // Index 4 is the code that called the public logging method. This is the same depth as in
    // buildCallerInfo, because this helper is also called directly from a public method.
    StackTraceElement thisMethodStack = stacks[4];

    String fullClassName = thisMethodStack.getClassName();
    String className = fullClassName.substring(fullClassName.lastIndexOf(".") + 1);

    String methodName = thisMethodStack.getMethodName();
    int lineNumber = thisMethodStack.getLineNumber();

    return String.format("%s.%s():%d - %s", className, methodName, lineNumber, message);
  }


  @SuppressLint("DefaultLocale")
  private static CallerInfo buildCallerInfo(String message) {
    // 0 => VM
    // 1 => Thread
    // 2 => buildCallerInfo()
    // 3 => debugWithCaller()
    // 4 => Invoker
    StackTraceElement[] stacks = Thread.currentThread().getStackTrace();
    // Putting a wrapper between the caller and the public method, or calling this helper one frame
    // deeper, shifts the index and reports the wrong caller.
    StackTraceElement thisMethodStack = stacks[4];

    String fullClassName = thisMethodStack.getClassName();
    // Strips the package, so "com.pritano.droid.Foo" becomes "Foo". A name without a dot stays
    // whole, because lastIndexOf returns -1.
    String className = fullClassName.substring(fullClassName.lastIndexOf(".") + 1);

    String methodName = thisMethodStack.getMethodName();
    // getLineNumber returns a negative number when line information is unavailable, and that
    // number is printed unchanged.
    int lineNumber = thisMethodStack.getLineNumber();

    // Returning both pieces lets each public method decide whether to use the class name as its
    // tag.
    return new CallerInfo(className, String.format("%s.%s():%d - %s", className, methodName, lineNumber, message));
  }

  /**
   * Pairs the simple class name, which the WithCaller methods use as the tag, with the fully
   * formatted message.
   */
  static class CallerInfo {
    String tag;
    String message;

    CallerInfo(String tag, String message) {
      this.tag = tag;
      this.message = message;
    }
  }

}
