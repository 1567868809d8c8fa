/*
 * Pairs a list of Sticker records with a DataStore decoded from the same holder, and re-encodes
 * both into one holder.
 */
package com.pritano.droid.data;

import com.pritano.droid.base.Proto;
import com.pritano.droid.util.ProtoUtil;

import java.util.List;

public class StickerBox extends AbstractBox<Proto.Sticker> {

	public StickerBox(List<Proto.Sticker> protos, DataStore dataStore) {
		super(protos, dataStore);
	}

	/**
	 * The sticker list and the store's stickerMap are both filled from the one decoded holder.
	 */
	public static StickerBox createFrom(byte[] encodeData) {
		Proto.DataHolder dataHolder = ProtoUtil.decode(encodeData, Proto.DataHolder.getDefaultInstance());
		DataStore dataStore = new DataStore(dataHolder);
		return new StickerBox(dataHolder.getStickerList(), dataStore);
	}

	@Override
	public byte[] encode() {
		// convert data to protobuf
		Proto.DataHolder.Builder builder = Proto.DataHolder.newBuilder();
		dataStore.copyTo(builder);

		// Stickers list
		builder.clearSticker();
		builder.addAllSticker(protoList);
		return builder.build().toByteArray();
	}

	@Override
	protected long getItemId(Proto.Sticker proto) {
		return proto.getId();
	}
	
	@Override
	protected DataStore.ReferenceMap<?, Proto.Sticker> getReferenceMap() {
		return null;
	}
}
