package com.pritano.droid.base;

import java.util.Observable;

/**
 * Holds whether the network is up. Observers are told only when the state changes, so the
 * first report of an active network at startup notifies nobody.
 */
public class NetworkObservable extends Observable {

	private boolean networkActive = true;

	public boolean isNetworkActive() {
		return networkActive;
	}

	public void setNetworkActive(boolean active) {
		if (networkActive != active) {
			networkActive = active;
			setChanged();
			notifyObservers();
		}
	}

}
