package com.pritano.droid;

import java.util.Observable;
import java.util.Observer;

/**
 * Observers are notified on every setNeedRefresh call, even when the value is unchanged.
 */
public class RefreshObservable extends Observable {

	private boolean isNeedRefresh = false;

	@Override
	public void addObserver(Observer observer) {
		super.addObserver(observer);
	}

	public void setNeedRefresh(boolean needRefresh) {
		this.isNeedRefresh = needRefresh;
		setChanged();
		notifyObservers();
	}

	public boolean getNeedRefresh() {
		return this.isNeedRefresh;
	}
}
