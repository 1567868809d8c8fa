/*
 * Keeps an ordered list of notifications with their DataStore and converts it to and from
 * DataHolder bytes. Notifications are never indexed into the store, since referenceMap returns
 * null.
 */
package com.pritano.droid.data;

import com.pritano.droid.base.Proto;
import com.pritano.droid.image.ProtoCodec;

import java.util.List;

public class NotificationList extends ObjectList<Proto.Notification> {
    public NotificationList(List<Proto.Notification> items, DataStore store) {
        super(items, store);
    }

    public static NotificationList fromBytes(byte[] data) {
        Proto.DataHolder dh = ProtoCodec.fromByteArray(data, Proto.DataHolder.getDefaultInstance());

        // The store is built from the whole parsed holder, and the list gets only the notification
        // field.
        DataStore store = new DataStore(dh);
        NotificationList nl =  new NotificationList(dh.getNotificationList(), store);

        return nl;
    }

    @Override
    public byte[] toBytes() {
        Proto.DataHolder.DataHolderBuilder builder = Proto.DataHolder.newBuilder();

        store.copyTo2(builder);

        // Clears the notifications copyTo2 wrote, so only this list's entries are written, in list
        // order.
        builder.clearNotification();
        builder.addAllNotification(items);

        Proto.DataHolder db = builder.build();

        return db.toByteArray();
    }

    @Override
    protected long keyOf(Proto.Notification item) {
        return item.getId();
    }

    @Override
    protected DataStore.ReferenceMap<?, Proto.Notification> referenceMap() {
        return null;
    }
}
