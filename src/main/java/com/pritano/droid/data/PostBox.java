/*
 * Pairs a list of Post records with a DataStore decoded from the same holder, where the posts are
 * also indexed in postMap.
 */
package com.pritano.droid.data;

import com.pritano.droid.base.Proto;
import com.pritano.droid.util.ProtoUtil;

import java.util.List;

public class PostBox extends AbstractBox<Proto.Post> {

	public PostBox(List<Proto.Post> posts, DataStore dataStore) {
		super(posts, dataStore);
	}

	public static PostBox createFrom(byte[] encodedData) {
		Proto.DataHolder dataHolder = ProtoUtil.decode(encodedData, Proto.DataHolder.getDefaultInstance());
		DataStore dataStore = new DataStore(dataHolder);
		return new PostBox(dataHolder.getPostList(), dataStore);
	}

	@Override
	public byte[] encode() {
		// convert data to protobuf
		Proto.DataHolder.Builder builder = Proto.DataHolder.newBuilder();
		// Posts reach the builder twice, first from postMap here and then from protoList. Clearing
		// in between leaves only protoList's posts, in its order.
		dataStore.copyTo(builder);

		// Posts list
		builder.clearPost();
		builder.addAllPost(protoList);
		return builder.build().toByteArray();
	}

	@Override
	protected long getItemId(Proto.Post post) {
		return post.getId();
	}
	
	/**
	 * Returns the store's post map, which createFrom fills from the holder's post list.
	 */
	@Override
	protected DataStore.ReferenceMap<?, Proto.Post> getReferenceMap() {
		return dataStore.postMap;
	}
}
