/*
 * Pairs a list of Poster records with a DataStore and encodes both into holder bytes. It has no
 * createFrom, so callers build it directly.
 */
package com.pritano.droid.data;

import com.pritano.droid.base.Proto;

import java.util.List;

public class PosterBox extends AbstractBox<Proto.Poster> {

	public PosterBox(List<Proto.Poster> posters, DataStore dataStore) {
		super(posters, dataStore);
	}

	@Override
	public byte[] encode() {
		// convert data to protobuf
		Proto.DataHolder.Builder builder = Proto.DataHolder.newBuilder();
		dataStore.copyTo(builder);

		// Posters list
		builder.clearPoster();
		builder.addAllPoster(protoList);
		return builder.build().toByteArray();
	}

	@Override
	protected long getItemId(Proto.Poster posters) {
		return posters.getId();
	}
	
	@Override
	protected DataStore.ReferenceMap<?, Proto.Poster> getReferenceMap() {
		return null;
	}
}
