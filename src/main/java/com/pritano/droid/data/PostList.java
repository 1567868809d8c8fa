/*
 * Keeps an ordered list of posts tied to a DataStore, indexes each added post into the store's
 * posts map, and converts the list to and from DataHolder bytes.
 */
package com.pritano.droid.data;

import com.pritano.droid.base.Proto;
import com.pritano.droid.image.ProtoCodec;

import java.util.List;

public class PostList extends ObjectList<Proto.Post> {
	public PostList(List<Proto.Post> items, DataStore store) {
		super(items, store);
	}

    public static PostList fromBytes(byte[] data) {
        Proto.DataHolder dh = ProtoCodec.fromByteArray(data, Proto.DataHolder.getDefaultInstance());

        // The store is built from the whole holder, and the list takes the post field.
        DataStore store = new DataStore(dh);
        PostList pl =  new PostList(dh.getPostList(), store);

        return pl;
    }

    @Override
    public byte[] toBytes() {
        Proto.DataHolder.DataHolderBuilder builder = Proto.DataHolder.newBuilder();

        store.copyTo2(builder);

        // Clears the posts written by copyTo2, so the output holds exactly this list's posts, in
        // order.
        builder.clearPost();
        builder.addAllPost(items);

        Proto.DataHolder db = builder.build();

        return db.toByteArray();
    }

    @Override
    protected long keyOf(Proto.Post item) {
        return item.getId();
    }

    @Override
    protected DataStore.ReferenceMap<?, Proto.Post> referenceMap() {
        return store.posts;
    }
}
