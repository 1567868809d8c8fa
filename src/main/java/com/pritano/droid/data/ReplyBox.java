/*
 * Pairs a list of Reply records with a DataStore decoded from the same holder, where the replies
 * are also indexed in replyMap by rid.
 */
package com.pritano.droid.data;

import com.pritano.droid.base.Proto;
import com.pritano.droid.util.ProtoUtil;

import java.util.List;

public class ReplyBox extends AbstractBox<Proto.Reply> {

	public ReplyBox(List<Proto.Reply> replies, DataStore dataStore) {
		super(replies, dataStore);
	}

	public static ReplyBox createFrom(byte[] encodedData) {
		Proto.DataHolder dataHolder = ProtoUtil.decode(encodedData, Proto.DataHolder.getDefaultInstance());
		DataStore dataStore = new DataStore(dataHolder);
		return new ReplyBox(dataHolder.getReplyList(), dataStore);
	}

	@Override
	public byte[] encode() {
		// convert data to protobuf
		Proto.DataHolder.Builder builder = Proto.DataHolder.newBuilder();
		dataStore.copyTo(builder);

		// Replies list
		builder.clearReply();
		builder.addAllReply(protoList);
		return builder.build().toByteArray();
	}

	@Override
	protected long getItemId(Proto.Reply reply) {
		// Every reply reports 0 here, while the store keys replies by their string rid.
		return 0;
	}
	
	@Override
	protected DataStore.ReferenceMap<?, Proto.Reply> getReferenceMap() {
		return dataStore.replyMap;
	}
}
