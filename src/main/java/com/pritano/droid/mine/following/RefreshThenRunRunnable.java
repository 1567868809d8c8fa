/*
 * Ends the activity's pull-to-refresh indicator, then runs the callback if one was supplied; with
 * a null callback it only stops the refresh.
 */
package com.pritano.droid.mine.following;

class RefreshThenRunRunnable implements Runnable {
		final SearchFriendActivity activity;
		private final Runnable callback;

		RefreshThenRunRunnable(SearchFriendActivity activity, Runnable callback) {
			this.activity = activity;
			this.callback = callback;
		}

		@Override
		public void run() {
			activity.listPTR.onRefreshComplete();
			if (callback != null) {
				callback.run();
			}
		}
	}
