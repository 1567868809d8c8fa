/*
 * Runs when a load's gate opens. It calls f on the fragment's list view first, then runs the
 * optional callback, so the waiting hud closes only after the list step.
 */
package com.pritano.droid.mine.following;

class RefreshCompleteTask implements Runnable {

	final BrandFollowingFragment outer;
	
	private final Runnable callback;

	RefreshCompleteTask(BrandFollowingFragment fragment, Runnable callback) {
		this.outer = fragment;
		this.callback = callback;
	}

	@Override
	public void run() {
		this.outer.listView.f();
		
		// Pull-gesture loads pass null here, so only the list step runs for them.
		if (callback != null) {
			callback.run();
		}
	}
}
