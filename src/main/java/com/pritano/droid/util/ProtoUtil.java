/*
 * Converts protobuf lite messages to and from Base64 strings and raw byte arrays, singly or in
 * lists. The decoders take an instance of the target type only to get a builder, then merge the
 * data and build. A message that fails to parse is logged and comes back as null, and the list
 * decoders drop such entries.
 */
package com.pritano.droid.util;

import android.util.Base64;

import com.pritano.droid.base.Clog;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.InvalidProtocolBufferException;

import java.util.ArrayList;
import java.util.List;

public class ProtoUtil {
	public static String encodeBase64(GeneratedMessageLite proto) {
		// Base64.DEFAULT inserts line breaks in long output; decodeBase64 uses the same flag, so
		// it reads this output back.
		return Base64.encodeToString(proto.toByteString().toByteArray(), Base64.DEFAULT);
	}

	public static List<String> encodeBase64(List<? extends GeneratedMessageLite> protos) {
		List<String> result = new ArrayList<String>();
		for(GeneratedMessageLite proto: protos) {
			result.add(encodeBase64(proto));
		}
		return result;
	}

	@SuppressWarnings("unchecked")
	public static <T extends GeneratedMessageLite> T decodeBase64(
			String data, T protoType) {
		GeneratedMessageLite parsed = null;
		try {
			// Invalid Base64 makes Base64.decode throw IllegalArgumentException, which is not
			// caught here, unlike a protobuf parse error.
			parsed = (GeneratedMessageLite) protoType.newBuilderForType()
					.mergeFrom(Base64.decode(data, Base64.DEFAULT)).build();
		} catch (InvalidProtocolBufferException e) {
			Clog.e("Failed to decode Proto from String: " + e);
		}

		return (T) parsed;
	}
	
	public static <T extends GeneratedMessageLite> List<T> decodeBase64(
			List<String> dataList, T protoType) {
		List<T> result = new ArrayList<T>();
		for (String data : dataList) {
			T proto = ProtoUtil.decodeBase64(data, protoType);
			// Because failed entries are skipped, the result can be shorter than the input, and
			// indexes need not match.
			if (proto != null) {
				result.add(proto);
			}
		}
		return result;
	}
	
	public static List<byte[]> encode(
			List<? extends GeneratedMessageLite> protos) {
		List<byte[]> result = new ArrayList<byte[]>();
		for (GeneratedMessageLite proto : protos) {
			// Raw bytes with no Base64 step; decode reads them back.
			result.add(proto.toByteArray());
		}
		return result;
	}
	
	@SuppressWarnings("unchecked")
	public static <T extends GeneratedMessageLite> T decode(byte[] data,
			T protoType) {
		GeneratedMessageLite parsed = null;
		try {
			parsed = (GeneratedMessageLite) protoType.newBuilderForType().mergeFrom(data).build();
		} catch (InvalidProtocolBufferException e) {
			Clog.e("Failed to decode Proto from String: " + e);
		}

		return (T) parsed;
	}

	public static <T extends GeneratedMessageLite> List<T> decode(
			List<byte[]> datas, T protoType) {
		List<T> result = new ArrayList<T>();
		for (byte[] data : datas) {
			T proto = decode(data, protoType);
			if (proto != null) {
				result.add(proto);
			}
		}
		return result;
	}
}
