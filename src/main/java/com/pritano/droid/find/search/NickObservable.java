/*
 * Holds the current search text and notifies registered observers when the first value arrives or
 * when a later value differs; an equal value is ignored.
 */
package com.pritano.droid.find.search;

import java.util.Observable;
import java.util.Observer;

public class NickObservable extends Observable {
	private String nick = null;

	public boolean hasInit() {
		return nick != null;
	}

	@Override
	public void addObserver(Observer observer) {
		super.addObserver(observer);
	}

	public void setNick(String nick) {
		if (this.nick == null || !this.nick.equals(nick)) {
			this.nick = nick;
			setChanged();
			notifyObservers();
		}
	}

	public String getNick() {
		return nick;
	}
}
