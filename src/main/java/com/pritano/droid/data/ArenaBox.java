/*
 * Pairs a list of arena protos with a DataStore built from the same DataHolder message. createFrom
 * decodes bytes into that pair, and encode reverses it: it copies the store into a fresh builder
 * and then sets the box's own list as the arenas.
 */
package com.pritano.droid.data;

import com.pritano.droid.base.Proto;
import com.pritano.droid.util.ProtoUtil;

import java.util.List;

public class ArenaBox extends AbstractBox<Proto.Arena> {

    public ArenaBox(List<Proto.Arena> protoList, DataStore dataStore) {
        super(protoList, dataStore);
    }

    public static ArenaBox createFrom(byte[] byteArray) {
        Proto.DataHolder dataHolder = ProtoUtil.decode(byteArray, Proto.DataHolder.getDefaultInstance());
        DataStore dataStore = new DataStore(dataHolder);
        return new ArenaBox(dataHolder.getArenaList(), dataStore);
    }

    @Override
    public byte[] encode() {
        Proto.DataHolder.Builder builder = Proto.DataHolder.newBuilder();
        dataStore.copyTo(builder);
        // This clears any arenas copyTo may have put in the builder, so the message holds only the
        // box's list and no duplicates.
        builder.clearArena();
        builder.addAllArena(protoList);
        return builder.build().toByteArray();
    }

    /**
     * Items are keyed by their proto id; the data store keeps no arena map.
     */
    @Override
    protected long getItemId(Proto.Arena item) {
        return item.getId();
    }

    @Override
    protected DataStore.ReferenceMap<?, Proto.Arena> getReferenceMap() {
        return null;
    }
}
