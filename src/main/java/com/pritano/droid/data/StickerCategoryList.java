package com.pritano.droid.data;

import com.pritano.droid.base.Proto;

import java.util.ArrayList;
import java.util.List;

public class StickerCategoryList extends ObjectList<Proto.StickerCategory> {

    public StickerCategoryList(List<Proto.StickerCategory> items, DataStore store) {
        super(items,store);
    }

    /**
     * Returns the stickers of the category at this index, in the category's id order. Ids for
     * which getStickerById returns null are skipped, so the result can be shorter than the id list.
     */
    public List<Proto.Sticker> stickersOf(int index) {
        Proto.StickerCategory category = this.items.get(index);
        List<Long> stickerIds = category.getStickerIdList();

        List<Proto.Sticker> stickers = new ArrayList<Proto.Sticker>();

        for (Long id : stickerIds){
            Proto.Sticker sticker = this.store.getStickerById(id);
            if (sticker != null){
                stickers.add(sticker);
            }
        }

        return stickers;
    }

    @Override
    public byte[] toBytes() {
        Proto.DataHolder.Builder builder = Proto.DataHolder.newBuilder();

        store.copyTo(builder);

        // Categories written by copyTo are dropped, so only this list's categories are written,
        // in order.
        builder.clearStickerCategory();
        builder.addAllStickerCategory(items);

        Proto.DataHolder db = builder.build();

        return db.toByteArray();
    }

    @Override
    protected long keyOf(Proto.StickerCategory item) {
        return 0;
    }

    @Override
    protected DataStore.ReferenceMap<?, Proto.StickerCategory> referenceMap() {
        return null;
    }
}
