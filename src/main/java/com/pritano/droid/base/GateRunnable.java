/*
 * Background job for CountdownGate.awaitThen. It sleeps off the rest of the gate's minimum
 * duration, then waits on the latch for at most 10 seconds before handing the task to the
 * main-thread handler.
 */
package com.pritano.droid.base;

import android.os.Handler;

import java.util.concurrent.TimeUnit;

class GateRunnable implements Runnable {

  private final Runnable task;
  private final Handler handler;
  final CountdownGate gate;

  GateRunnable(CountdownGate gate, Handler handler, Runnable task) {
    this.gate = gate;
    this.handler = handler;
    this.task = task;
  }

  @Override
  public void run() {
    try {
      if (gate.minDurationMs > 0) {
        long now = System.currentTimeMillis();
        // Example: with minDurationMs 3000 and a gate built 1200 ms ago, the thread sleeps 1800
        // ms. If 3000 ms or more have passed, there is no sleep.
        if (now - gate.startTimeMs < gate.minDurationMs) {
          // Late keep wait...
          Thread.sleep(gate.minDurationMs - (now - gate.startTimeMs));
        }
      }
      if (gate.latch != null) {
        gate.latch.await(10000L, TimeUnit.MILLISECONDS);
      }
    } catch (InterruptedException e) {
      Logger.errorWithCaller("Potential bug, Takes too long time to run");
      return;  // Exit anyway
    } finally {
      // The finally block posts the task whether the waits complete, the latch wait times out, or
      // the thread is interrupted.
      handler.post(task);   // Real logic execute
    }
  }
}
