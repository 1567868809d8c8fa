/*
 * Base for a list of objects that is tied to one DataStore. Each object added through the
 * constructor, add, addAll, prependAll or setItem is also put into the store map that referenceMap
 * returns, unless that map is null. Appending or prepending another list first merges that list's
 * store into this one. Subclasses supply the key, the map and the serialization.
 */
package com.pritano.droid.data;

import com.pritano.droid.image.AppUtils;

import java.util.ArrayList;
import java.util.List;

public abstract class ObjectList<T> {
    protected List<T> items;
    protected DataStore store;

    public ObjectList(List<T> items, DataStore store){
        // Items go into a fresh ArrayList through addAll, so every initial item is indexed the
        // same way later additions are.
        this.items = new ArrayList<T>();
        AppUtils.checkObject(store);
        this.store = store;

        this.addAll(items);
    }

    protected abstract long keyOf(T item);

    protected void indexItem(T item){
        DataStore.ReferenceMap<?, T> refMap = referenceMap();
        // A null map means this item type is not indexed, and the add still succeeds.
        if (refMap != null){
            refMap.putItem(item);
        }
    }

    protected abstract DataStore.ReferenceMap<?, T> referenceMap();

    // Serializes the items together with the store into a DataHolder.
    public abstract byte[] toBytes();

    public void appendFrom(ObjectList<T> old){
        if (old.isEmpty()){
            return;
        }

        // Merges the store before the items are added, so the store already holds what the new
        // items refer to. An empty source list returns early and its store is not merged.
        this.store.mergeFrom(old.store);

        this.addAll(old.items);
    }

    public void prependFrom(ObjectList<T> old){
        if (old.isEmpty()){
            return;
        }

        this.store.mergeFrom(old.store);

        this.prependAll(old.items);
    }

    public void mergeStore(DataStore other){
        this.store.mergeFrom(other);
    }

    public DataStore getStore(){
        return this.store;
    }

    public T getItem(int index){
        return items.get(index);
    }

    public int getSize(){
        return items.size();
    }

    public List<T> getItems() {
        return items;
    }

    /**
     * Replaces the list as it stands and does not index the new items.
     */
    public void setItems(List<T> items) {
        this.items = items;
    }

    public void add(T item){
        items.add(item);

        indexItem(item);
    }

    public void addAll(List<T> items) {
        for (T item : items){
            add(item);
        }
    }

    public void prependAll(List<T> items){
        List<T> myitems = new ArrayList<T>();

        for (T item : items){
            myitems.add(item);

            indexItem(item);
        }

        // Builds a new list with the prepended items first, so [a] prepended to [b, c] gives [a,
        // b, c].
        myitems.addAll(this.items);
        this.items = myitems;
    }


    public boolean isEmpty(){
        return items.isEmpty();
    }

    public T last(){
        if (items != null && !items.isEmpty()){
            return items.get(items.size() - 1);
        }

        return null;
    }

    public T first(){
        if (items != null && !items.isEmpty()){
            return items.get(0);
        }

        return null;
    }

    public boolean setItem(int index, T item){
        // Returns false for an index at or past the end. A negative index makes List.set throw
        // IndexOutOfBoundsException.
        if (index >= getSize()){
            return false;
        }

        items.set(index, item);
        indexItem(item);

        return true;
    }
}
