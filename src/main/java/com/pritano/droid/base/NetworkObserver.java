package com.pritano.droid.base;

import android.view.View;

import java.util.Observable;
import java.util.Observer;

/**
 * Follows a NetworkObservable: when the network comes back the view is hidden and whenActive
 * runs; when it goes away the view is shown and whenInactive runs. A null view or runnable is
 * skipped.
 */
public class NetworkObserver implements Observer {

	private final View view;
	private final Runnable whenActive;
	private final Runnable whenInactive;

	public NetworkObserver(View view, Runnable whenActive, Runnable whenInactive) {
		this.view = view;
		this.whenActive = whenActive;
		this.whenInactive = whenInactive;
	}

	@Override
	public void update(Observable observable, Object data) {
		// Register this only on NetworkObservable instances, or this cast throws.
		if (((NetworkObservable) observable).isNetworkActive()) {
			if (view != null) {
				view.setVisibility(View.GONE);
			}
			if (whenActive != null) {
				whenActive.run();
			}
		} else {
			if (view != null) {
				view.setVisibility(View.VISIBLE);
			}
			if (whenInactive != null) {
				whenInactive.run();
			}
		}
	}

}
