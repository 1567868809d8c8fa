/*
 * Holds a page of albums. Each album added is registered in the DataStore album map, and encode
 * serializes the store together with this list.
 */
package com.pritano.droid.data;

import com.pritano.droid.base.Proto;

import java.util.List;

/**
 * Convenience class of list
 */
public class AlbumBox extends AbstractBox<Proto.Album> {
    public AlbumBox(List<Proto.Album> protos, DataStore dataStore) {
        super(protos, dataStore);
    }
    @Override
    public byte[] encode() {
        Proto.DataHolder.Builder builder = Proto.DataHolder.newBuilder();
        dataStore.copyTo(builder);
        // Clearing first makes the encoded album list exactly this box's albums, in order, and not
        // whatever the store copied.
        builder.clearAlbum();
        builder.addAllAlbum(protoList);
        return builder.build().toByteArray();
    }

    @Override
    protected DataStore.ReferenceMap<?, Proto.Album> getReferenceMap() {
        return dataStore.albumMap;
    }

    @Override
    protected long getItemId(Proto.Album album) {
        return album.getId();
    }
}
