/*
 * Pairs the topic list of a decoded DataHolder with a DataStore built from the same message.
 * Topics are keyed by their id and linked to the store's topic map. encode writes the holder back
 * out with this list in place of the stored topics.
 */
package com.pritano.droid.data;

import com.pritano.droid.base.Proto;
import com.pritano.droid.util.ProtoUtil;

import java.util.List;

public class TopicBox extends AbstractBox<Proto.Topic> {

    public TopicBox(List<Proto.Topic> list, DataStore dataStore) {
        super(list, dataStore);
    }

    public static TopicBox createFrom(final byte[] bytes) {
        // One decode feeds both the store and the list, so both start from the same snapshot of
        // the bytes.
        final Proto.DataHolder proto = ProtoUtil.decode(bytes,
            Proto.DataHolder.getDefaultInstance());
        final DataStore dataStore = new DataStore(proto);
        return new TopicBox(proto.getTopicList(), dataStore);
    }

    @Override
    protected long getItemId(Proto.Topic item) {
        return item.getId();
    }

    @Override
    protected DataStore.ReferenceMap<?, Proto.Topic> getReferenceMap() {
        return dataStore.topicMap;
    }

    @Override
    public byte[] encode() {
        Proto.DataHolder.Builder builder = Proto.DataHolder.newBuilder();
        dataStore.copyTo(builder);
        // The clear stops the topics already copied by copyTo from being duplicated when protoList
        // is appended.
        builder.clearTopic();
        builder.addAllTopic(protoList);
        return builder.build().toByteArray();
    }
}
