/*
 * Keeps an ordered list of brands tied to a DataStore, indexes each added brand into the store's
 * brands map, and converts the list to and from DataHolder bytes.
 */
package com.pritano.droid.data;

import com.pritano.droid.base.Proto;
import com.pritano.droid.image.ProtoCodec;

import java.util.List;

public class BrandList extends ObjectList<Proto.Brand> {
    public BrandList(List<Proto.Brand> items, DataStore store) {
        super(items, store);
    }

    public static BrandList fromBytes(byte[] data) {
        Proto.DataHolder dh = ProtoCodec.fromByteArray(data, Proto.DataHolder.getDefaultInstance());

        // The store is built from the whole holder first, so the brands and the other objects it
        // contains can be reached through getStore.
        DataStore store = new DataStore(dh);
        BrandList bl = new BrandList(dh.getBrandList(), store);

        return bl;
    }

    @Override
    public byte[] toBytes() {
        Proto.DataHolder.DataHolderBuilder builder = Proto.DataHolder.newBuilder();

        store.copyTo2(builder);

        // Clears the brands written by copyTo2 so that the brand field is exactly this list, in
        // order.
        builder.clearBrand();
        builder.addAllBrand(items);

        Proto.DataHolder db = builder.build();

        return db.toByteArray();
    }

    @Override
    protected long keyOf(Proto.Brand item) {
        return item.getId();
    }

    @Override
    protected DataStore.ReferenceMap<?, Proto.Brand> referenceMap() {
        return store.brands;
    }
}
