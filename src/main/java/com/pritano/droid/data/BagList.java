/*
 * Keeps an ordered list of bags with their DataStore, turns a bag's sticker ids into stickers
 * through that store, and converts the list to and from DataHolder bytes. Bags are not indexed
 * into any store map because referenceMap returns null.
 */
package com.pritano.droid.data;

import com.pritano.droid.base.Proto;
import com.pritano.droid.image.ProtoCodec;

import java.util.ArrayList;
import java.util.List;

public class BagList extends ObjectList<Proto.Bag> {
    public BagList(List<Proto.Bag> items, DataStore store) {
        super(items,store);
    }

    /**
     * Throws IndexOutOfBoundsException for an index outside the list. Stickers keep the bag's id
     * order, and ids the store cannot resolve are skipped, so ids [4, 9] with only 9 known give
     * one sticker.
     */
    public List<Proto.Sticker> stickersOf(int index) {
        Proto.Bag bag = this.items.get(index);
        List<Long> stickerIds = bag.getStickerIdList();

        List<Proto.Sticker> stickers = new ArrayList<Proto.Sticker>();
        for (Long id : stickerIds){
            Proto.Sticker sticker = this.store.getSticker(id);
            if (sticker != null){
                stickers.add(sticker);
            }
        }

        return stickers;
    }

    public static BagList fromBytes(byte[] data){
        // The parsed holder seeds a fresh store, and its bag field becomes this list's items.
        Proto.DataHolder dh = ProtoCodec.fromByteArray(data, Proto.DataHolder.getDefaultInstance());

        DataStore store = new DataStore(dh);
        BagList bl = new BagList(dh.getBagList(), store);

        return bl;
    }

    @Override
    public byte[] toBytes() {
        Proto.DataHolder.DataHolderBuilder builder = Proto.DataHolder.newBuilder();

        store.copyTo2(builder);

        // Drops the bags copyTo2 wrote, so the output holds only this list's bags.
        builder.clearBag();
        builder.addAllBag(items);

        Proto.DataHolder db = builder.build();

        return db.toByteArray();
    }

    @Override
    protected long keyOf(Proto.Bag item) {
        return 0;
    }

    @Override
    protected DataStore.ReferenceMap<?, Proto.Bag> referenceMap() {
        return null;
    }
}
