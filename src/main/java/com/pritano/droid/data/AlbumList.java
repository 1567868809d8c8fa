/*
 * Keeps an ordered list of albums together with the DataStore they came from, indexing each album
 * into the store's albums map as it is added, and writes list and store out as one DataHolder
 * message.
 */
package com.pritano.droid.data;

import com.pritano.droid.base.Proto;

import java.util.List;

public class AlbumList extends ObjectList<Proto.Album> {
	public AlbumList(List<Proto.Album> items, DataStore store) {
		super(items, store);
	}

    @Override
    public byte[] toBytes() {
        Proto.DataHolder.DataHolderBuilder builder = Proto.DataHolder.newBuilder();

        store.copyTo2(builder);

        // Clears any albums copyTo2 wrote so that the album field holds exactly this list, in
        // order.
        builder.clearAlbum();
        builder.addAllAlbum(items);

        Proto.DataHolder db = builder.build();

        return db.toByteArray();
    }

    protected long keyOf(Proto.Album item) {
        return item.getId();
    }

    @Override
    protected DataStore.ReferenceMap<?, Proto.Album> referenceMap() {
        return store.albums;
    }
}
