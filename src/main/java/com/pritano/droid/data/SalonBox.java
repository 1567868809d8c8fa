/*
 * Pairs a list of Salon records with a DataStore decoded from the same holder, where the salons
 * are also indexed in salonMap by string id.
 */
package com.pritano.droid.data;

import com.pritano.droid.base.Proto;
import com.pritano.droid.util.ProtoUtil;

import java.util.List;

public class SalonBox extends AbstractBox<Proto.Salon> {

	public SalonBox(List<Proto.Salon> protos, DataStore dataStore) {
		super(protos, dataStore);
	}

	public static SalonBox createFrom(byte[] encodedData) {
		Proto.DataHolder dataHolder = ProtoUtil.decode(encodedData, Proto.DataHolder.getDefaultInstance());
		DataStore dataStore = new DataStore(dataHolder);
		return new SalonBox(dataHolder.getSalonList(), dataStore);
	}

	@Override
	public byte[] encode() {
		// convert data to protobuf
		Proto.DataHolder.Builder builder = Proto.DataHolder.newBuilder();
		dataStore.copyTo(builder);

		// Salons list
		builder.clearSalon();
		builder.addAllSalon(protoList);
		return builder.build().toByteArray();
	}

	@Override
	protected long getItemId(Proto.Salon proto) {
		// Every salon reports 0 here, while the store keys salons by their string id.
		return 0;
	}
	
	@Override
	protected DataStore.ReferenceMap<?, Proto.Salon> getReferenceMap() {
		return dataStore.salonMap;
	}
}
