package com.pritano.droid.data;

import com.pritano.droid.util.Util;

import java.util.ArrayList;
import java.util.List;

/**
 * Convenience class of list
 */
public abstract class AbstractBox<T> {

    protected DataStore dataStore;
    protected List<T> protoList = new ArrayList<T>();

    /**
     * Constructor of Box.
     *
     * @param protos List of add to Box.
     * @param dataStore DataStore to Reference.
     */
    public AbstractBox(List<T> protos, DataStore dataStore) {
        // A null store is rejected before any item is added.
        Util.checkNotNull(dataStore);
        this.dataStore = dataStore;
        // dataStore must already be set here, because each added item goes through onNewData,
        // which asks the subclass for a map taken from dataStore. protos must not be null, since
        // it is iterated.
        addAllFromBottom(protos);
    }

    /**
     * Registers the item in the store's reference map for its type. Subclasses that return null
     * from getReferenceMap keep nothing there.
     */
    protected void onNewData(T proto) {
        DataStore.ReferenceMap<?, T> refer = getReferenceMap();
        if (refer != null) {
            refer.putItem(proto);
        }
    }

    /**
     * Load More.
     *
     * @param another Next Page.
     */
    public void mergeFromBottom(AbstractBox<T> another) {
        if (!another.isEmpty()) {
            // An empty page is ignored entirely, store included. Otherwise the page's store is
            // merged first, and then its items are appended and registered.
            dataStore.mergeFrom(another.dataStore);
            addAllFromBottom(another.protoList);
        }
    }

    /**
     * Load New.
     *
     * @param another Last Page.
     */
    public void mergeFromTop(AbstractBox<T> another) {
        if (!another.isEmpty()) {
            this.dataStore.mergeFrom(another.dataStore);
            addAllFromTop(another.protoList);
        }
    }

    public void mergeStore(DataStore dataStore) {
        this.dataStore.mergeFrom(dataStore);
    }

    public DataStore getDataStore() {
        return this.dataStore;
    }

    // Null past the end: the discover page asks for six posts whatever the page held.
    public T get(int position) {
        return position < protoList.size() ? protoList.get(position) : null;
    }

    public int size() {
        return protoList.size();
    }

    public List<T> getList() {
        return protoList;
    }

    /**
     * Items set this way are not registered in the reference map. The list may be null, which
     * getFirst and getLast allow for.
     */
    public void setList(List<T> list) {
        this.protoList = list;
    }

    /**
     * Add buttom.
     *
     * @param proto Item of add.
     */
    public void addFromBottom(T proto) {
        protoList.add(proto);
        onNewData(proto);
    }

    /**
     * Add All.
     *
     * @param protos List of add.
     */
    public void addAllFromBottom(List<T> protos) {
        for (T proto : protos) {
            addFromBottom(proto);
        }
    }

    /**
     * Prepends in page order. Example: existing [c, d] plus incoming [a, b] gives [a, b, c, d].
     * protoList becomes a new list, so a list fetched earlier through getList no longer reflects
     * the box.
     */
    public void addAllFromTop(List<T> protos) {
        List<T> tempList = new ArrayList<T>();
        for (T proto : protos) {
            tempList.add(proto);
            onNewData(proto);
        }
        tempList.addAll(protoList);
        protoList = tempList;
    }

    /**
     * Byte array.
     *
     * @return byte[] of encode.
     */
    public abstract byte[] encode();

    protected abstract DataStore.ReferenceMap<?, T> getReferenceMap();

    protected abstract long getItemId(T t);

    public boolean isEmpty() {
        return protoList.isEmpty();
    }

    public T getLast() {
        return protoList == null || protoList.isEmpty() ? null : protoList.get(protoList.size() - 1);
    }

    public T getFirst() {
        return protoList == null || protoList.isEmpty() ? null : protoList.get(0);
    }

    public boolean update(int position, T proto) {
        // Only positions at or past the end return false. A negative position reaches List.set,
        // which throws.
        if (position >= this.size()) {
            return false;
        }

        this.protoList.set(position, proto);
        onNewData(proto);

        return true;
    }
}
