/*
 * Wraps a list of sticker-category protos together with a shared DataStore. encode writes the
 * categories back into a full DataHolder, and getStickersByIndex turns one category's sticker ids
 * into sticker protos by looking each id up in that store.
 */
package com.pritano.droid.data;

import com.pritano.droid.base.Proto;

import java.util.ArrayList;
import java.util.List;

public class StickerCategoryBox extends AbstractBox<Proto.StickerCategory> {

    public StickerCategoryBox(List<Proto.StickerCategory> list, DataStore dataStore) {
        super(list, dataStore);
    }

    @Override
    protected long getItemId(Proto.StickerCategory item) {
        return 0;
    }

    @Override
    protected DataStore.ReferenceMap<?, Proto.StickerCategory> getReferenceMap() {
        return null;
    }

    @Override
    public byte[] encode() {
        Proto.DataHolder.Builder builder = Proto.DataHolder.newBuilder();
        // copyTo fills the builder with everything the store holds, so the store's own category
        // list must be cleared before protoList is added. Without the clear, encode would emit
        // every category twice.
        dataStore.copyTo(builder);
        builder.clearStickerCategory();
        builder.addAllStickerCategory(protoList);
        return builder.build().toByteArray();
    }

    /** Returns the stickers associated with the given category index. */
    public List<Proto.Sticker> getStickersByIndex(int categoryIndex) {
        // categoryIndex must lie inside protoList, otherwise List.get throws. Ids the store cannot
        // resolve are skipped and the original order is kept, so ids [5, 9] with only 5 known give
        // a one-element list.
        List<Long> stickerIds = protoList.get(categoryIndex).getStickerIdList();
        List<Proto.Sticker> result = new ArrayList<>();
        for (Long id : stickerIds) {
            Proto.Sticker sticker = dataStore.getStickerById(id);
            if (sticker != null) {
                result.add(sticker);
            }
        }
        return result;
    }
}
