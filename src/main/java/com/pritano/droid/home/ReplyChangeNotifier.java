/*
 * Broadcasts which post's reply count changed, on which screen and by how much. Observers read the
 * values back through the getters, since notifyObservers passes no argument.
 */
package com.pritano.droid.home;

import java.util.Observable;
import java.util.Observer;

public class ReplyChangeNotifier extends Observable {
    private int position = -1;
    private int delta = -1;
    private ReplyClass replyClass;

    @Override
    public void addObserver(Observer observer) {
        super.addObserver(observer);
    }

    public void notifyReplyChanged(ReplyClass replyClass, int position, int replyDelta) {
        this.replyClass = replyClass;
        this.position = position;
        this.delta = replyDelta;
        // java.util.Observable only notifies after setChanged, so dropping this call would silence
        // every observer.
        this.setChanged();
        notifyObservers();
    }

    public ReplyClass getReplyClass() {
        return replyClass;
    }

    public int getPosition() {
        return position;
    }

    public int getDelta() {
        return delta;
    }
}
