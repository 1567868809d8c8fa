/*
 * Keeps an ordered list of payments with their DataStore and converts it to and from DataHolder
 * bytes. Payments are not indexed into any store map, because referenceMap returns null.
 */
package com.pritano.droid.data;

import com.pritano.droid.base.Proto;
import com.pritano.droid.image.ProtoCodec;

import java.util.List;

public class PaymentList extends ObjectList<Proto.Payment> {
    public PaymentList(List<Proto.Payment> items, DataStore store) {
        super(items, store);
    }

    public static PaymentList fromBytes(byte[] data) {
        Proto.DataHolder dh = ProtoCodec.fromByteArray(data, Proto.DataHolder.getDefaultInstance());

        // Builds the store from the whole parsed holder and the list from its payment field.
        DataStore store = new DataStore(dh);
        PaymentList pl =  new PaymentList(dh.getPaymentList(), store);

        return pl;
    }

    @Override
    public byte[] toBytes() {
        Proto.DataHolder.DataHolderBuilder builder = Proto.DataHolder.newBuilder();

        store.copyTo2(builder);

        // Clears the payments copyTo2 wrote, so the payment field is exactly this list, in order.
        builder.clearPayment();
        builder.addAllPayment(items);

        Proto.DataHolder db = builder.build();

        return db.toByteArray();
    }

    @Override
    protected long keyOf(Proto.Payment item) {
        return item.getId();
    }

    @Override
    protected DataStore.ReferenceMap<?, Proto.Payment> referenceMap() {
        return null;
    }
}
