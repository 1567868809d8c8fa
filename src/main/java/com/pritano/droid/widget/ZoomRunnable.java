/*
 * Steps base.zoomTo linearly from startScale by scaleDelta per elapsed millisecond around centerX
 * and centerY, and reposts itself on base.handler until duration passes; startScale 1, scaleDelta
 * 0.005 and duration 200 end at scale 2.
 */
package com.pritano.droid.widget;

class ZoomRunnable implements Runnable {
	
	final ImageViewTouchBase base;

	private final float scaleDelta;

	private final float startScale;

	private final float duration;

	private final long startTime;

	private final float centerX;

	private final float centerY;

	ZoomRunnable(ImageViewTouchBase base, final float duration, final long startTime, final float startScale,
			final float scaleDelta, final float centerX, final float centerY) {
		this.base = base;
		this.duration = duration;
		this.startTime = startTime;
		this.startScale = startScale;
		this.scaleDelta = scaleDelta;
		this.centerX = centerX;
		this.centerY = centerY;
	}

	public void run() {
		final long now = System.currentTimeMillis();
		final float currentMs = Math.min(duration, (now - startTime));

		float newScale = startScale+scaleDelta*currentMs;

		base.zoomTo(newScale, centerX, centerY);

		if (currentMs < duration) {
			base.handler.post(this);
		}
	}
}
