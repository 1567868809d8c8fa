/*
 * Pairs the user list of a decoded DataHolder with a DataStore built from the same message. Users
 * are keyed by uid and linked to the store's user map. encode writes the holder back out with this
 * list in place of the stored users.
 */
package com.pritano.droid.data;

import com.pritano.droid.base.Proto;
import com.pritano.droid.util.ProtoUtil;

import java.util.List;

public class UserBox extends AbstractBox<Proto.User> {

    public UserBox(List<Proto.User> userList, DataStore dataStore) {
        super(userList, dataStore);
    }

    public static UserBox createFrom(final byte[] bytes) {
        // One decode feeds both the store and the list, so both start from the same snapshot of
        // the bytes.
        final Proto.DataHolder proto = ProtoUtil.decode(bytes,
            Proto.DataHolder.getDefaultInstance());
        final DataStore dataStore = new DataStore(proto);
        return new UserBox(proto.getUserList(), dataStore);
    }

    @Override
    protected long getItemId(Proto.User item) {
        // Users are identified by uid, not by a separate id field.
        return item.getUid();
    }

    @Override
    protected DataStore.ReferenceMap<?, Proto.User> getReferenceMap() {
        return dataStore.userMap;
    }

    @Override
    public byte[] encode() {
        Proto.DataHolder.Builder builder = Proto.DataHolder.newBuilder();
        dataStore.copyTo(builder);
        // The clear stops the users already copied by copyTo from being duplicated when protoList
        // is appended.
        builder.clearUser();
        builder.addAllUser(protoList);
        return builder.build().toByteArray();
    }

}
