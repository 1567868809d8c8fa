/*
 * Observable integer count that notifies observers when a new value differs from the stored one,
 * or whenever the stored count is still zero.
 */
package com.pritano.droid;

import java.util.Observable;
import java.util.Observer;

public class UnreadCountObservable extends Observable {
    private int count = 0;

    @Override
    public void addObserver(Observer observer) {
        super.addObserver(observer);
    }

    public void setCount(int number) {
        // For example, with a count of 0, setCount(0) still notifies, but with a count of 4,
        // setCount(4) does not.
        if (count == 0 || number != count) {
            count = number;
            setChanged();
            notifyObservers();
        }
    }

    public int getCount() {
        return count;
    }
}
