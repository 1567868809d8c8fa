/*
 * Builds request URLs. A Builder collects a path and query parameters in call order, and build()
 * form-encodes the parameters as UTF-8 and joins them with the http scheme, Config.host and
 * Config.port. The limit is also kept on the Url so callers can query it later through hasLimit
 * and getLimit. Each Builder owns one Url, so calling build again overwrites and returns the same
 * object.
 */
package com.pritano.droid.client;

import com.pritano.droid.base.Config;
import com.pritano.droid.image.AppUtils;
import com.google.common.base.Charsets;

import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URIUtils;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.message.BasicNameValuePair;

public class Url {
	public static class Builder {
		private static final String PERSIST = "persist";
		private static final String PAGE = "p";
		private static final String ORDER = "o";
		private static final String VERSION = "v";
		private static final String SCHEME = "http";
		private static final String OWNER = "owner";
		private static final String AFTER = "after";
		private static final String OFFSET = "offset";
		private static final String LABEL = "label";
		private static final String REPLY_TO_ID = "replytoId";
		private static final String REPLY_TO_UID = "replytoUid";
		private static final String LIMIT = "limit";
		private static final String IDLE = "idle";
		private static final String SORT = "sort";
		private static final String INPUT = "input";
		private static final String QUERY = "query";
		private static final String UNREAD = "unread";

		private final Url url = new Url();
		private String path;
		/**
		 * Keeps insertion order and duplicates, so calling a setter twice adds its key twice.
		 */
		List<NameValuePair> params = new ArrayList<NameValuePair>();

		private Builder() {
		}

		public Builder setPath(String path) {
			this.path = path;
			return this;
		}

		public Builder setPathFormat(String format, Object... args) {
			this.path = String.format(format, args);
			return this;
		}

		public Builder setVersion(String version) {
			return addParam(VERSION, version);
		}

		public Builder setOrder(String order) {
			return addParam(ORDER, order);

		}

		public Builder setPage(String page) {
			return addParam(PAGE, page);
		}

		public Builder setOwner(long uid) {
			return addParam(OWNER, uid);
		}
		
		public Builder setAfter(long after) {
			return addParam(AFTER, after);
		}
		
		public Builder setOffset(int offset) {
			return addParam(OFFSET, offset);
		}

		public Builder setLabel(String label) {
			return addParam(LABEL, label);
		}
		
		public Builder setReplyToId(long replyToId) {
			return addParam(REPLY_TO_ID, replyToId);
		}
		
		public Builder setReplyToUid(long replyToUid) {
			return addParam(REPLY_TO_UID, replyToUid);
		}

		public Builder setLimit(int limit) {
			// -1 is the unset marker and is rejected. Only this setter records the limit on the
			// Url; calling addParam("limit", ...) directly leaves hasLimit false.
			AppUtils.checkCondition(limit != UNSET_LIMIT);
			url.limit = limit;
			return addParam(LIMIT, limit);
		}
		
		public Builder setIdle(int idle) {
			return addParam(IDLE, idle);
		}
		
		public Builder setPersist(int persist) {
			return addParam(PERSIST, persist);
		}
		
		public Builder setSort(String sort) {
			return addParam(SORT, sort);
		}
		
		public Builder setInput(String input) {
			return addParam(INPUT, input);
		}
		
		public Builder setQuery(String query) {
			return addParam(QUERY, query);
		}
		
		public Builder setUnread(String unread) {
			return addParam(UNREAD, unread);
		}

		public Builder addParam(String key, String value) {
			params.add(new BasicNameValuePair(key, value));
			return this;
		}
		
		public Builder addParam(String key, long value) {
			params.add(new BasicNameValuePair(key, String.valueOf(value)));
			return this;
		}
		
		public Builder addParam(String key, int value) {
			params.add(new BasicNameValuePair(key, String.valueOf(value)));
			return this;
		}

		public Url build() {
			// For example, setPath("/auth/sessions").setPage("2").setQuery("a b") gives the query
			// p=2&query=a+b, because form encoding turns spaces into +.
			String parameters = URLEncodedUtils.format(params,
					Charsets.UTF_8.name());
			try {
				url.url = URIUtils.createURI(SCHEME, Config.host, Config.port,
						path, parameters, null).toString();
			} catch (URISyntaxException ex) {
				// A path that cannot form a valid URI surfaces as an unchecked
				// IllegalArgumentException, so callers need no try block.
				throw new IllegalArgumentException("Invalid request.", ex);
			}
			return url;
		}
	}

	/**
	 * Sentinel for no limit. Since setLimit refuses it, -1 can never be requested as a real limit.
	 */
	private static final int UNSET_LIMIT = -1;
	private String url = null;
	private int limit = UNSET_LIMIT;

	public Url() {
	}

	public static Builder builder() {
		return new Builder();
	}

	public String getUrl() {
		return url;
	}
	
	public boolean hasLimit() {
		return limit != UNSET_LIMIT;
	}
	
	public int getLimit() {
		return limit;
	}
}
