/*
 * Broadcasts a reply count change: replyChange stores the screen tag, post index and reply delta,
 * then notifies the observers, which read them through the getters.
 */
package com.pritano.droid.home;

import java.util.Observable;
import java.util.Observer;

public class ReplyObservable extends Observable
{
    private ReplyClass replyClass;

    /**
     * Index and number stay -1 until the first replyChange.
     */
    private int replyIndex = -1;

    private int replyNumber = -1;
    
    @Override
    public void addObserver(Observer o) {
        super.addObserver(o);
    }

    public void replyChange(ReplyClass replyClass, int replyIndex, int replyNumber) {
        this.replyClass = replyClass;
        this.replyIndex = replyIndex;
        this.replyNumber = replyNumber;
        // setChanged is required, since without it notifyObservers sends nothing.
        setChanged();
        notifyObservers();
    }
     
    public ReplyClass getReplyClass() {
        return replyClass;
    }
    
    public int getReplyIndex() {
        return replyIndex;
    }
    
    public int getReplyNumber() {
        return replyNumber;
    }

}
