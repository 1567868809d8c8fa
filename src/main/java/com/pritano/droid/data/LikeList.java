/*
 * Keeps an ordered list of likes with their DataStore and converts it to and from DataHolder
 * bytes. Likes are not indexed into the store because referenceMap returns null.
 */
package com.pritano.droid.data;

import com.pritano.droid.base.Proto;
import com.pritano.droid.image.ProtoCodec;

import java.util.List;

public class LikeList extends ObjectList<Proto.Like> {
    public LikeList(List<Proto.Like> items, DataStore store) {
        super(items, store);
    }

    public static LikeList fromBytes(byte[] data) {
        Proto.DataHolder dh = ProtoCodec.fromByteArray(data, Proto.DataHolder.getDefaultInstance());

        // Builds the store from the whole parsed holder and the list from its like field.
        DataStore store = new DataStore(dh);
        LikeList ll = new LikeList(dh.getLikeList(), store);

        return ll;
    }

    @Override
    public byte[] toBytes() {
        Proto.DataHolder.DataHolderBuilder builder = Proto.DataHolder.newBuilder();

        store.copyTo2(builder);

        // Clears the likes written by copyTo2, so the like field is exactly this list, in order.
        builder.clearLike();
        builder.addAllLike(items);

        Proto.DataHolder db = builder.build();

        return db.toByteArray();
    }

    @Override
    protected long keyOf(Proto.Like item) {
        return item.getLid();
    }

    @Override
    protected DataStore.ReferenceMap<?, Proto.Like> referenceMap() {
        return null;
    }
}
