/*
 * Observable boolean: each setFlag call stores the value and notifies all registered observers,
 * even when the value has not changed.
 */
package com.pritano.droid;

import java.util.Observable;
import java.util.Observer;

public class FlagObservable extends Observable {
    private boolean flag = false;

    @Override
    public void addObserver(Observer observer) {
        super.addObserver(observer);
    }

    public void setFlag(boolean flag) {
        this.flag = flag;
        // Without setChanged, notifyObservers would skip every observer.
        this.setChanged();
        this.notifyObservers();
    }

    public boolean isFlag() {
        return flag;
    }
}
