/*
 * Holds a page of chops, registering each one in the DataStore chop map. createFrom decodes a
 * holder into a store plus its chop list, and encode serializes them back the same way.
 */
package com.pritano.droid.data;

import com.pritano.droid.base.Proto;
import com.pritano.droid.util.ProtoUtil;

import java.util.List;

/**
 * ChopBox.
 */
public class ChopBox extends AbstractBox<Proto.Chop> {

    public ChopBox(List<Proto.Chop> protos, DataStore dataStore) {
        super(protos, dataStore);
    }
    public static ChopBox createFrom(byte[] encodedData) {
        Proto.DataHolder dataHolder = ProtoUtil.decode(encodedData,
                Proto.DataHolder.getDefaultInstance());
        // The decoded holder fills the store, and its chop list becomes the box contents.
        DataStore dataStore = new DataStore(dataHolder);

        return new ChopBox(dataHolder.getChopList(), dataStore);
    }
    @Override
    public byte[] encode() {
        Proto.DataHolder.Builder builder = Proto.DataHolder.newBuilder();
        dataStore.copyTo(builder);
        // Clearing first makes the encoded chop list exactly this box's list, in order.
        builder.clearChop();
        builder.addAllChop(protoList);
        return builder.build().toByteArray();
    }
    @Override
    protected DataStore.ReferenceMap<?, Proto.Chop> getReferenceMap() {
        return dataStore.chopMap;
    }
    @Override
    protected long getItemId(Proto.Chop chop) {
        // Adapters use this id for chop rows.
        return chop.getId();
    }
}
