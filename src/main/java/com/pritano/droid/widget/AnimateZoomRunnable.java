package com.pritano.droid.widget;

/**
 * CropImageView's twin of ZoomRunnable: zooms by a per-millisecond rate until duration has passed.
 */
class AnimateZoomRunnable implements Runnable {
	final CropImageView view;

	private final float duration;

	private final long startTime;

	private final float startScale;

	private final float scaleDelta;

	private final float centerX;

	private final float centerY;

	AnimateZoomRunnable(CropImageView view, final float duration, final long startTime, final float startScale,
			final float scaleDelta, final float centerX, final float centerY) {
		this.view = view;
		this.duration = duration;
		this.startTime = startTime;
		this.startScale = startScale;
		this.scaleDelta = scaleDelta;
		this.centerX = centerX;
		this.centerY = centerY;
	}

	public void run() {
		final float currentMs = Math.min(duration, (System.currentTimeMillis() - startTime));
		view.zoomTo(startScale + scaleDelta * currentMs, centerX, centerY);
		if (currentMs < duration) {
			view.handler.post(this);
		}
	}
}
