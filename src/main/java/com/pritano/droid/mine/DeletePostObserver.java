/*
 * Broadcasts a post deletion to registered java.util.Observer instances: change records which
 * screen the event concerns, whether the post was deleted and its list position, then notifies.
 * Observers get no argument, so they read the getters back during the callback.
 */
package com.pritano.droid.mine;

import java.io.Serializable;
import java.util.Observable;
import java.util.Observer;

public class DeletePostObserver extends Observable {

    public enum DeleteClass implements Serializable{
        MyPostGridFragment;
    }

    private DeleteClass deleteClass;
    private boolean isDeleted;
    private int position;

    public int getPosition() {
        return position;
    }

    public DeleteClass getDeleteClass() {
        return deleteClass;
    }

    public boolean isDeleted() {
        return isDeleted;
    }

    @Override
    public void addObserver(Observer o) {
        super.addObserver(o);
    }

    public void change(DeleteClass deleteClass, boolean isDeleted, int position) {
        this.isDeleted = isDeleted;
        this.deleteClass = deleteClass;
        this.position = position;
        // Observable delivers notifyObservers only after setChanged and clears the flag
        // afterwards, so each change call notifies exactly once.
        setChanged();
        notifyObservers();
    }
}
