/*
 * Runs a callback on the main thread after a counter reaches zero, after a minimum time since
 * creation, or after both. The clock starts in the constructor. onFinish waits on a background
 * thread and then posts the runnable to the main looper.
 */
package com.pritano.droid.base;

import android.os.Handler;
import android.os.Looper;

import com.pritano.droid.util.Util;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

public class CallbackLatch {
    private CountDownLatch countDownLatch = null;
    private long durationMillis = 0;
    private long startTime = 0;
    private static final int TIMEOUT_MILLIS = 10000;

    /**
     * A count of zero or less leaves no counter, and a duration of zero or less leaves no timer.
     */
    private CallbackLatch(int count, long durationMillis) {
        if (count > 0) {
           this.countDownLatch = new CountDownLatch(count);
        }
        if (durationMillis > 0) {
            this.durationMillis = durationMillis;
            this.startTime = System.currentTimeMillis();
        }
    }

    public static CallbackLatch createCounterLatch(int count) {
        return new CallbackLatch(count, 0);
    }

    public static CallbackLatch createTimerLatch(long durationMillis) {
        return new CallbackLatch(0, durationMillis);
    }

    public static CallbackLatch create(int count, long durationMillis) {
        Util.check(count > 0);
        return new CallbackLatch(count, durationMillis);
    }

    /**
     * Needs a latch made with a positive count; a timer latch has no counter.
     */
    public void countDown() {
        countDownLatch.countDown();
    }

    public void onFinish(final Runnable runnable) {
        final Handler handler = new Handler(Looper.getMainLooper());
        final ExecutorService executor = Executors.newSingleThreadExecutor();
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    if (durationMillis > 0) {
                        long now = System.currentTimeMillis();
                        // Sleeps only for the time left: a 1000 ms latch created 300 ms ago sleeps
                        // 700 ms. The counter wait then gives up after 10 s, whatever the count.
                        if (now - startTime < durationMillis) {
                            Thread.sleep(durationMillis - (now - startTime));
                        }
                    }
                    if (countDownLatch != null) {
                        countDownLatch.await(TIMEOUT_MILLIS, TimeUnit.MILLISECONDS);
                    }
                } catch (InterruptedException e) {
                    Clog.e("Potential bug, Takes too long time to run");
                    return;
                } finally {
                    // Because this is in finally, the runnable is posted even after an interrupt,
                    // despite the return above.
                    handler.post(runnable);
                }
            }
        });
        // shutdown lets the worker thread end once this task is done.
        executor.shutdown();
    }

}
