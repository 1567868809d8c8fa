/*
 * Keeps an ordered list of users tied to a DataStore, indexes each added user into the store's
 * users map, and converts the list to and from DataHolder bytes.
 */
package com.pritano.droid.data;

import com.pritano.droid.base.Proto;
import com.pritano.droid.image.ProtoCodec;

import java.util.List;

public class UserList extends ObjectList<Proto.User> {
	public UserList(List<Proto.User> items, DataStore store) {
		super(items, store);
	}

    public static UserList fromBytes(byte[] bytes){
        Proto.DataHolder dh = ProtoCodec.fromByteArray(bytes, Proto.DataHolder.getDefaultInstance());

        // The store is built from the whole parsed holder, and the list takes its user field.
        DataStore store = new DataStore(dh);
        UserList ul = new UserList(dh.getUserList(), store);

        return ul;
    }

    @Override
    public byte[] toBytes() {
        Proto.DataHolder.DataHolderBuilder builder = Proto.DataHolder.newBuilder();

        store.copyTo2(builder);

        // Clears the users written by copyTo2, so the user field is exactly this list, in order.
        builder.clearUser();
        builder.addAllUser(items);

        Proto.DataHolder db = builder.build();

        return db.toByteArray();
    }

    @Override
    protected long keyOf(Proto.User item) {
        return item.getUid();
    }

    @Override
    protected DataStore.ReferenceMap<?, Proto.User> referenceMap() {
        return store.users;
    }
}
