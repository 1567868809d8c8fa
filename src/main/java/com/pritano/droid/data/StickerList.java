/*
 * Keeps an ordered list of stickers with their DataStore and converts it to and from DataHolder
 * bytes. Stickers are not indexed into the store because referenceMap returns null.
 */
package com.pritano.droid.data;

import com.pritano.droid.base.Proto;
import com.pritano.droid.image.ProtoCodec;

import java.util.List;

public class StickerList extends ObjectList<Proto.Sticker> {
    public StickerList(List<Proto.Sticker> items, DataStore store) {
        super(items, store);
    }

    public static StickerList fromBytes(byte[] data) {
        Proto.DataHolder dh = ProtoCodec.fromByteArray(data, Proto.DataHolder.getDefaultInstance());

        // Builds the store from the whole parsed holder and the list from its sticker field.
        DataStore store = new DataStore(dh);
        StickerList sl = new StickerList(dh.getStickerList(), store);

        return sl;
    }

    @Override
    public byte[] toBytes() {
        Proto.DataHolder.DataHolderBuilder builder = Proto.DataHolder.newBuilder();

        store.copyTo2(builder);

        // Clears the stickers copyTo2 wrote, so only this list's stickers are written, in list
        // order.
        builder.clearSticker();
        builder.addAllSticker(items);

        Proto.DataHolder db = builder.build();

        return db.toByteArray();
    }

    @Override
    protected long keyOf(Proto.Sticker item) {
        return item.getId();
    }

    @Override
    protected DataStore.ReferenceMap<?,Proto.Sticker> referenceMap() {
        return null;
    }
}
