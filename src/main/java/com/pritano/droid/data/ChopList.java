/*
 * Keeps an ordered list of chops tied to a DataStore, indexes each added chop into the store's
 * chops map, and converts the list to and from DataHolder bytes.
 */
package com.pritano.droid.data;

import com.pritano.droid.base.Proto;
import com.pritano.droid.image.ProtoCodec;

import java.util.List;

public class ChopList extends ObjectList<Proto.Chop> {
    public ChopList(List<Proto.Chop> items, DataStore store) {
        super(items, store);
    }

    public static ChopList fromBytes(byte[] data) {
        Proto.DataHolder dh = ProtoCodec.fromByteArray(data, Proto.DataHolder.getDefaultInstance());

        // The store takes the whole parsed holder, and the list takes only its chop field.
        DataStore store = new DataStore(dh);
        ChopList cl = new ChopList(dh.getChopList(), store);

        return cl;
    }

    @Override
    public byte[] toBytes() {
        Proto.DataHolder.DataHolderBuilder builder = Proto.DataHolder.newBuilder();

        store.copyTo2(builder);

        // Clears the chops written by copyTo2, so only this list's chops are written, in list
        // order.
        builder.clearChop();
        builder.addAllChop(items);

        Proto.DataHolder db = builder.build();

        return db.toByteArray();
    }

    @Override
    protected long keyOf(Proto.Chop item) {
        return item.getId();
    }

    @Override
    protected DataStore.ReferenceMap<?, Proto.Chop> referenceMap() {
        return store.chops;
    }
}
