package com.pritano.droid.widget;

/**
 * CropImageView's twin of ScrollRunnable: moves the image vertically at speed (per millisecond)
 * until duration has passed; view.flingProgress holds the distance applied so far.
 */
class FlingRunnable implements Runnable {
	final CropImageView view;

	private final float duration;

	private final long startTime;

	private final float speed;

	FlingRunnable(CropImageView view, final float duration, final long startTime, final float speed) {
		this.view = view;
		this.duration = duration;
		this.startTime = startTime;
		this.speed = speed;
	}

	public void run() {
		final float currentMs = Math.min(duration, (System.currentTimeMillis() - startTime));
		float dy = speed * currentMs;
		view.translateBy(0, dy - view.flingProgress);
		view.flingProgress = dy;
		if (currentMs < duration) {
			view.handler.post(this);
		}
	}
}
