/*
 * Holds a page of bags. Each bag lists sticker ids that are resolved through the shared DataStore,
 * and createFrom and encode convert to and from the same holder format.
 */
package com.pritano.droid.data;

import com.pritano.droid.base.Proto;
import com.pritano.droid.util.ProtoUtil;

import java.util.ArrayList;
import java.util.List;

public class BagBox extends AbstractBox<Proto.Bag> {
    public BagBox(List<Proto.Bag> protos, DataStore dataStore) {
        super(protos, dataStore);
    }

    /**
     * Resolves the bag's sticker ids in order and skips any id the DataStore cannot find. An index
     * outside the list throws.
     */
    public List<Proto.Sticker> getStickersByIndex(int idx) {
        List<Long> idToFind = protoList.get(idx).getStickerIdList();
        List<Proto.Sticker> tempList = new ArrayList<Proto.Sticker>();
        for (Long idToSearch : idToFind) {
            Proto.Sticker temp = dataStore.getStickerById(idToSearch);
            if (temp != null) {
                tempList.add(temp);
            }
        }
        return tempList;
    }

    public static BagBox createFrom(byte[] encodeData) {

        // The whole holder becomes the DataStore, and its bag list becomes the box contents.
        Proto.DataHolder holder =
                ProtoUtil.decode(encodeData, Proto.DataHolder.getDefaultInstance());
        DataStore dataStore = new DataStore(holder);

        return new BagBox(holder.getBagList(), dataStore);
    }

    @Override
    public byte[] encode() {
        Proto.DataHolder.Builder builder = Proto.DataHolder.newBuilder();
        dataStore.copyTo(builder);
        // Replaces the copied bag list with this box's bags, in their current order.
        builder.clearBag();
        builder.addAllBag(protoList);
        return builder.build().toByteArray();
    }

    @Override
    protected DataStore.ReferenceMap<?, Proto.Bag> getReferenceMap() {
        // With no map, onNewData does not register bags anywhere.
        return null;
    }

    @Override
    protected long getItemId(Proto.Bag proto) {
        // Every bag reports id 0.
        return 0;
    }

}
