/*
 * Runnable that runs the completion callback given at construction, and does nothing when that
 * callback is null.
 */
package com.pritano.droid.home.more;

class FeedbackCallbackRunner implements Runnable {

	final ReportFeedbackRequest owner;
	
	private final Runnable onDone;
	
	FeedbackCallbackRunner(ReportFeedbackRequest owner, Runnable onDone) {
		this.owner = owner;
		this.onDone = onDone;
	}
	
	@Override
	public void run() {
		if (onDone != null) {
			onDone.run();
		}
	}
	
}
