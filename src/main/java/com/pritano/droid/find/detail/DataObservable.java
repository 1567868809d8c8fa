/*
 * Holds the latest like state, reply count, source list and item position for a post detail, and
 * passes them to registered java.util.Observer instances. detailChange overwrites all five values
 * together and then calls setChanged before notifyObservers, because Observable skips notification
 * unless its changed flag is set.
 */
package com.pritano.droid.find.detail;

import java.util.Observable;
import java.util.Observer;

public class DataObservable extends Observable {

    private boolean isLike = false;
    /**
     * Starts at -1, so an observer that reads it before any detailChange sees -1 rather than a
     * count.
     */
    private int replyNumber = -1;
    private FindDetailClass replyClass;
    private boolean likeChanged = true;
    private int position;

    public DataObservable() {
        super();
    }

    public boolean isLikeChanged() {
        return likeChanged;
    }
    public int getPosition() {
        return position;
    }

    @Override
    public void addObserver(Observer observer) {
        super.addObserver(observer);
    }

    public void detailChange(FindDetailClass replyClass,boolean isLike, int count, int position, boolean lastChangedLike) {
        this.replyClass = replyClass;
        this.isLike = isLike;
        this.replyNumber = count;
        this.position = position;
        likeChanged = lastChangedLike;

        setChanged();
        notifyObservers();
    }


    public FindDetailClass getReplyClass() {
        return replyClass;
    }

    public boolean getIsLike() {
        return this.isLike;
    }

    public int getReplyNumber() {
        return this.replyNumber;
    }


}
