/*
 * Holds back a task until a minimum time has passed since the gate was built, a latch has been
 * counted down to zero, or both, and then runs it on the main thread. awaitThen does the waiting
 * on a new background thread through GateRunnable, which reads the package-local fields directly.
 */
package com.pritano.droid.base;

import android.os.Handler;
import android.os.Looper;

import com.pritano.droid.image.AppUtils;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class CountdownGate {

  private static final int TIMEOUT_MS = 10 * 1000;  //10秒

  /* Package local */ CountDownLatch latch = null;
  /* Package local */ long minDurationMs = 0;
  /* Package local */ long startTimeMs = 0;

  // 基于某个场景下指定的对象被countDown的计数数量
  public static CountdownGate ofCount(int countDownTimes) {
    return new CountdownGate(countDownTimes, 0);
  }

  // 基于持续的时间，超过这个特定的时间就可以通过
  public static CountdownGate ofDuration(long minDurationMs) {
    return new CountdownGate(0, minDurationMs);
  }

  // 基于以上两个基础条件的限制：先等待到达指定时间，再等待被countDown指定次数（最多10秒）
  // 注意：如果有设置count的话，必须>0，否则无效
  public static CountdownGate ofCountAndDuration(int countDownTimes, long minDurationMs) {
    AppUtils.checkCondition(countDownTimes > 0);
    return new CountdownGate(countDownTimes, minDurationMs);
  }

  private CountdownGate(int countDownTimes, long minDurationMs) {
    // A count of zero or less leaves latch null, so call countDown only on gates built with a
    // positive count.
    if (countDownTimes > 0) {
      latch = new CountDownLatch(countDownTimes);
    }
    if (minDurationMs > 0) {
      this.minDurationMs = minDurationMs;
      // The duration is measured from construction, not from the call to awaitThen.
      this.startTimeMs = System.currentTimeMillis();
    }
  }

  public void countDown() {
    latch.countDown();
  }

  public void awaitThen(Runnable task) {
    Handler handler = new Handler(Looper.getMainLooper());
    ExecutorService executor = Executors.newSingleThreadExecutor();
    executor.execute(new GateRunnable(this, handler, task));
    // shutdown lets the one queued job finish and then lets the executor's thread end, so each
    // call uses one short-lived thread.
    executor.shutdown();
  }
}
