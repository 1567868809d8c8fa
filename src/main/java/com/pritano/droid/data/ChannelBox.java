/*
 * Holds a page of channels, registering each one in the DataStore channel map. createFrom decodes
 * a holder into a store plus its channel list, and encode writes them back in the same format.
 */
package com.pritano.droid.data;

import com.pritano.droid.base.Proto;
import com.pritano.droid.util.ProtoUtil;

import java.util.List;

/**
 * ChannelBox.
 */
public class ChannelBox extends AbstractBox<Proto.Channel> {

    public ChannelBox(List<Proto.Channel> protos, DataStore dataStore) {
        super(protos, dataStore);
    }

    public static ChannelBox createFrom(byte[] encodedData) {
        Proto.DataHolder dataHolder = ProtoUtil.decode(encodedData,
                Proto.DataHolder.getDefaultInstance());
        // The decoded holder fills the store, and its channel list becomes the box contents.
        DataStore dataStore = new DataStore(dataHolder);
        return new ChannelBox(dataHolder.getChannelList(), dataStore);
    }

    @Override
    public byte[] encode() {
        Proto.DataHolder.Builder builder = Proto.DataHolder.newBuilder();
        dataStore.copyTo(builder);
        // Clearing first makes the encoded channel list this box's list, in order.
        builder.clearChannel();
        builder.addAllChannel(protoList);
        return builder.build().toByteArray();
    }

    @Override
    protected DataStore.ReferenceMap<?, Proto.Channel> getReferenceMap() {
        return dataStore.channelMap;
    }

    @Override
    protected long getItemId(Proto.Channel proto) {
        // Every channel reports id 0, so adapter ids for channel rows are all 0.
        return 0;
    }

}
