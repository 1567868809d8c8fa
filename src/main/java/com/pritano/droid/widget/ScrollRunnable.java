/*
 * Scrolls base by speed times elapsed milliseconds, capped at duration. It applies only the change
 * since base.startDistance and reposts itself until duration passes, so speed 0.5 over 200 ms
 * scrolls 100 px in total.
 */
package com.pritano.droid.widget;

class ScrollRunnable implements Runnable {
	final ImageViewTouchBase base;

	private final float duration;

	private final long startTime;

	private final float speed;

	ScrollRunnable(ImageViewTouchBase base, final float duration, final long startTime, final float speed) {
		this.base = base;
		this.duration = duration;
		this.startTime = startTime;
		this.speed = speed;
	}

	public void run() {
		final long now = System.currentTimeMillis();
		final float currentMs = Math.min(duration, (now - startTime));
		float dy = speed*currentMs;

		base.scrollByDelta(0, dy-base.startDistance);
		base.startDistance = dy;

		if (currentMs < duration) {
			base.handler.post(this);
		}
	}
}
