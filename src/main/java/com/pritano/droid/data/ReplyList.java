/*
 * Keeps an ordered list of replies tied to a DataStore, indexes each added reply into the store's
 * replies map, and converts the list to and from DataHolder bytes.
 */
package com.pritano.droid.data;

import com.pritano.droid.base.Proto;
import com.pritano.droid.image.ProtoCodec;

import java.util.List;

public class ReplyList extends ObjectList<Proto.Reply> {
	public ReplyList(List<Proto.Reply> items, DataStore store) {
		super(items, store);
	}

    public static ReplyList fromBytes(byte[] data) {
        Proto.DataHolder dh = ProtoCodec.fromByteArray(data, Proto.DataHolder.getDefaultInstance());

        // The whole parsed holder seeds the store, and only its reply field fills the list.
        DataStore store = new DataStore(dh);
        ReplyList rl = new ReplyList(dh.getReplyList(), store);

        return rl;
    }

    @Override
    public byte[] toBytes() {
        Proto.DataHolder.DataHolderBuilder builder = Proto.DataHolder.newBuilder();

        store.copyTo2(builder);

        // Clears the replies written by copyTo2, so the reply field is exactly this list, in
        // order.
        builder.clearReply();
        builder.addAllReply(items);

        Proto.DataHolder db = builder.build();

        return db.toByteArray();
    }

    @Override
    protected long keyOf(Proto.Reply item) {
        return item.getRid();
    }

    @Override
    protected DataStore.ReferenceMap<?, Proto.Reply> referenceMap() {
        return store.replies;
    }
}
