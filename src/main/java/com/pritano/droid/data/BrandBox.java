/*
 * Holds a page of brands, registering each one in the DataStore brand map. createFrom decodes a
 * holder into a store plus its brand list, and encode reverses that.
 */
package com.pritano.droid.data;

import com.pritano.droid.base.Proto;
import com.pritano.droid.util.ProtoUtil;

import java.util.List;

public class BrandBox extends AbstractBox<Proto.Brand> {
    public BrandBox(List<Proto.Brand> protos, DataStore dataStore) {
        super(protos, dataStore);
    }
    public static BrandBox createFrom(byte[] encodedData) {
        Proto.DataHolder dataHolder = ProtoUtil.decode(encodedData,
                Proto.DataHolder.getDefaultInstance());
        // The decoded holder fills the store, and its brand list becomes the box contents.
        DataStore dataStore = new DataStore(dataHolder);
        return new BrandBox(dataHolder.getBrandList(), dataStore);
    }

    @Override
    public byte[] encode() {
        Proto.DataHolder.Builder builder = Proto.DataHolder.newBuilder();
        dataStore.copyTo(builder);
        // Clearing first makes the encoded brand list this box's list, in order, and not the one
        // copied from the store.
        builder.clearBrand();
        builder.addAllBrand(protoList);
        return builder.build().toByteArray();
    }

    @Override
    protected DataStore.ReferenceMap<?, Proto.Brand> getReferenceMap() {
        return dataStore.brandMap;
    }
    @Override
    protected long getItemId(Proto.Brand proto) {
        return proto.getId();
    }
}
