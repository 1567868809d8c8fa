/*
 * Holds a page index, -1 until first set, and tells registered observers on every set.
 * setPageIndex marks the object changed before notifying because Observable.notifyObservers does
 * nothing otherwise; this also means setting the same value again still notifies. Observers
 * receive no argument and must read getPageIndex.
 */
package com.pritano.droid.home;

import java.util.Observable;
import java.util.Observer;

/**
 * 页码可被观察对象
 * 
 */
public class PageIndexObservable extends Observable {

	private int pageIndex = -1;

	@Override
	public void addObserver(Observer observer) {
		super.addObserver(observer);
	}

	public void setPageIndex(int pageIndex) {
		this.pageIndex = pageIndex;
		this.setChanged();
		this.notifyObservers();
	}

	public int getPageIndex() {
		return pageIndex;
	}

}
