/*
 * Pairs a list of Payment records with a DataStore decoded from the same holder, and re-encodes
 * both into one holder bytes array.
 */
package com.pritano.droid.data;

import com.pritano.droid.base.Proto;
import com.pritano.droid.util.ProtoUtil;

import java.util.List;

public class PaymentBox extends AbstractBox<Proto.Payment> {

	public PaymentBox(List<Proto.Payment> replies, DataStore dataStore) {
		super(replies, dataStore);
	}

	/**
	 * Decodes once, so the payment list and the store's lookups share one payload.
	 */
	public static PaymentBox createFrom(byte[] encodedData) {
		Proto.DataHolder dataHolder = ProtoUtil.decode(encodedData, Proto.DataHolder.getDefaultInstance());
		DataStore dataStore = new DataStore(dataHolder);
		return new PaymentBox(dataHolder.getPaymentList(), dataStore);
	}

	@Override
	public byte[] encode() {
		// convert data to protobuf
		Proto.DataHolder.Builder builder = Proto.DataHolder.newBuilder();
		dataStore.copyTo(builder);

		// Payment list
		builder.clearPayment();
		builder.addAllPayment(protoList);
		return builder.build().toByteArray();
	}

	@Override
	protected long getItemId(Proto.Payment payment) {
		return payment.getId();
	}
	
	@Override
	protected DataStore.ReferenceMap<?, Proto.Payment> getReferenceMap() {
		return null;
	}
}
