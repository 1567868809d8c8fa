package com.pritano.droid.data;

import com.pritano.droid.base.Proto;

import java.util.List;

public class PosterList extends ObjectList<Proto.Poster> {
	public PosterList(List<Proto.Poster> items, DataStore store) {
		super(items, store);
	}

    @Override
    public byte[] toBytes() {
        Proto.DataHolder.Builder builder = Proto.DataHolder.newBuilder();

        store.copyTo(builder);

        // Posters written by copyTo are dropped, so the output holds exactly this list's posters,
        // in order.
        builder.clearPoster();
        builder.addAllPoster(items);

        Proto.DataHolder db = builder.build();

        return db.toByteArray();
    }

    @Override
    protected long keyOf(Proto.Poster item) {
        return item.getId();
    }

    @Override
    protected DataStore.ReferenceMap<?, Proto.Poster> referenceMap() {
        return null;
    }
}
