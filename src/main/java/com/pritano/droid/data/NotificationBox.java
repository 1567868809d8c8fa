/*
 * Pairs a list of Notification records with a DataStore decoded from the same holder, and
 * re-encodes both into one holder.
 */
package com.pritano.droid.data;

import com.pritano.droid.base.Proto;
import com.pritano.droid.util.ProtoUtil;

import java.util.List;

public class NotificationBox extends AbstractBox<Proto.Notification> {

	public NotificationBox(List<Proto.Notification> notificationes, DataStore dataStore) {
		super(notificationes, dataStore);
	}

	/**
	 * Both the notification list and the store's indexed records come from the single decoded
	 * holder.
	 */
	public static NotificationBox createFrom(byte[] encodedData) {
		Proto.DataHolder dataHolder = ProtoUtil.decode(encodedData, Proto.DataHolder.getDefaultInstance());
		DataStore dataStore = new DataStore(dataHolder);
		return new NotificationBox(dataHolder.getNotificationList(), dataStore);
	}

	@Override
	public byte[] encode() {
		// convert data to protobuf
		Proto.DataHolder.Builder builder = Proto.DataHolder.newBuilder();
		dataStore.copyTo(builder);

		// Notifications list
		builder.clearNotification();
		builder.addAllNotification(protoList);
		return builder.build().toByteArray();
	}

	@Override
	protected long getItemId(Proto.Notification notification) {
		// Uses the notification's own long id.
		return notification.getId();
	}

	@Override
	protected DataStore.ReferenceMap<?, Proto.Notification> getReferenceMap() {
		return null;
	}
}
