/*
 * Wraps a list of Like records together with a DataStore built from the same serialized holder,
 * and encodes both back into holder bytes.
 */
package com.pritano.droid.data;

import com.pritano.droid.base.Proto;
import com.pritano.droid.util.ProtoUtil;

import java.util.List;

public class LikeBox extends AbstractBox<Proto.Like> {
	
	public LikeBox(List<Proto.Like> likes, DataStore dataStore) {
		super(likes, dataStore);
	}

	/**
	 * Decodes the bytes through ProtoUtil.decode, then fills both the like list and the store from
	 * that one holder.
	 */
	public static LikeBox createFrom(byte[] encodedData) {
		Proto.DataHolder dataHolder = ProtoUtil.decode(encodedData, Proto.DataHolder.getDefaultInstance());
		DataStore dataStore = new DataStore(dataHolder);
		return new LikeBox(dataHolder.getLikeList(), dataStore);
	}

	@Override
	public byte[] encode() {
		// convert data to protobuf
		Proto.DataHolder.Builder builder = Proto.DataHolder.newBuilder();
		dataStore.copyTo(builder);

		// Like list
		builder.clearLike();
		builder.addAllLike(protoList);
		return builder.build().toByteArray();
	}

	@Override
	protected long getItemId(Proto.Like like) {
		return like.getLid();
	}

	@Override
	protected DataStore.ReferenceMap<?, Proto.Like> getReferenceMap() {
		return null;
	}
}
