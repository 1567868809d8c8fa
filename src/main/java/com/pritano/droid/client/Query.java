/*
 * Builds the URL for a JSON request. QueryBuilder collects a path and name/value parameters in the
 * order they are set. build() form-encodes the parameters as UTF-8 and joins them with http and
 * the configured default host and port. The builder also records any limit on the Query, so
 * callers can read it back without parsing the URL.
 */
package com.pritano.droid.client;

import com.pritano.droid.base.Config;
import com.pritano.droid.util.Util;
import com.google.common.base.Charsets;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URIUtils;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.message.BasicNameValuePair;

/**
 * Query to request json from the server
 */
public class Query {
    /**
     * Remains null until build() runs.
     */
    private String url = null;
    /**
     * -1 is the sentinel for "no limit", which is why hasLimit compares against it and setLimit
     * rejects it.
     */
    private int limit = -1;

    public static QueryBuilder newBuilder() {
        return new QueryBuilder();
    }

    public String getUrl() {
        return url;
    }

    public boolean hasLimit() {
        return limit != -1;
    }

    public int getLimit() {
        return limit;
    }

    /**
     * Each builder owns a single Query. build() fills in and returns that same instance, so a
     * second build overwrites its url instead of making a new Query.
     */
    public static class QueryBuilder {
        private final Query query;
        private static final String HTTP = "http";
        private static final String IDFA = "idfa";
        private static final String QUERY_NAME_APP_VERSION = "v";
        private static final String QUERY_NAME_OS_VERSION = "o";
        private static final String QUERY_NAME_PLATFORM = "p";
        private static final String QUERY_NAME_OWNER = "owner";
        private static final String QUERY_NAME_POPULARITY = "popularity";
        private static final String QUERY_NAME_OBVERSE = "obverse";
        private static final String QUERY_NAME_AFTER = "after";
        private static final String QUERY_NAME_OFFSET = "offset";
        private static final String QUERY_NAME_LABEL = "label";
        private static final String QUERY_NAME_REPLYTOID = "replytoId";
        private static final String QUERY_NAME_REPLYTOUid = "replytoUid";
        private static final String QUERY_NAME_LIMIT = "limit";
        private static final String QUERY_NAME_IDLE = "idle";
        private static final String QUERY_NAME_PERSIST = "persist";
        private static final String QUERY_NAME_SORT = "sort";
        private static final String QUERY_INPUT = "input";
        private static final String QUERY_NAME_QUERY = "query";
        private static final String QUERY_NAME_UNREAD = "unread";

        private String path;
        /**
         * An append-only list: duplicates are kept, so calling setAfter twice sends two "after"
         * parameters.
         */
        List<NameValuePair> params = new ArrayList<NameValuePair>();

        private QueryBuilder() {
            query = new Query();
        }

        public QueryBuilder setPath(String path) {
            this.path = path;
            return this;
        }

        /**
         * The format string and arguments go through String.format. For example, ("/posts/%d", 42)
         * gives "/posts/42".
         */
        public QueryBuilder setPath(String pathFormat, Object... args) {
            this.path = String.format(pathFormat, args);
            return this;
        }

        public QueryBuilder setAppVersion(String appVersion) {
            return add(QUERY_NAME_APP_VERSION, appVersion);
        }

        public QueryBuilder setOSVersion(String osVersion) {
            return add(QUERY_NAME_OS_VERSION, osVersion);
        }

        public QueryBuilder setPlatform(String platform) {
            return add(QUERY_NAME_PLATFORM, platform);
        }

        public QueryBuilder setOwner(long owner) {
            return add(QUERY_NAME_OWNER, owner);
        }

        public QueryBuilder setPopularity() {
            return add(QUERY_NAME_POPULARITY, "true");
        }

        /**
         * Sends the parameter name with an empty value; only its presence carries meaning.
         */
        public QueryBuilder setObverse() {
            return add(QUERY_NAME_OBVERSE, "");
        }

        public QueryBuilder setAfter(long cursor) {
            return add(QUERY_NAME_AFTER, cursor);
        }

        public QueryBuilder setAfter(String cursor) {
            return add(QUERY_NAME_AFTER, cursor);
        }

        public QueryBuilder setAfterStringId(String stringId) {
            return add(QUERY_NAME_AFTER, stringId);
        }

        public QueryBuilder setIdfa(String idfa) {
            return add(IDFA, idfa);
        }

        public QueryBuilder setOffset(int offset) {
            return add(QUERY_NAME_OFFSET, offset);
        }

        public QueryBuilder setLabel(String label) {
            return add(QUERY_NAME_LABEL, label);
        }

        public QueryBuilder setReplytoId(long replyId) {
            return add(QUERY_NAME_REPLYTOID, replyId);
        }

        public QueryBuilder setReplytoId(String replyId) {
            return add(QUERY_NAME_REPLYTOID, replyId);
        }

        public QueryBuilder setReplytoUid(long replyUid) {
            return add(QUERY_NAME_REPLYTOUid, replyUid);
        }

        /**
         * After two calls, both limit parameters are in the URL, but getLimit reports only the
         * last value.
         */
        public QueryBuilder setLimit(int limit) {
            // Rejects -1, because storing it would make hasLimit report false even though a limit
            // parameter was sent.
            Util.check(limit != -1);
            query.limit = limit;
            return add(QUERY_NAME_LIMIT, limit);
        }

        public QueryBuilder setIdle(int idle) {
            return add(QUERY_NAME_IDLE, idle);
        }

        public QueryBuilder setPersist(int persist) {
            return add(QUERY_NAME_PERSIST, persist);
        }

        public QueryBuilder setSort(String sort) {
            return add(QUERY_NAME_SORT, sort);
        }

        public QueryBuilder setInput(String input) {
            return add(QUERY_INPUT, input);
        }

        public QueryBuilder setQuery(String query) {
            return add(QUERY_NAME_QUERY, query);
        }

        public QueryBuilder setUnread(String unread) {
            return add(QUERY_NAME_UNREAD, unread);
        }

        /**
         * Values are stored raw and encoded only in build().
         */
        public QueryBuilder add(String key, String value) {
            params.add(new BasicNameValuePair(key, value));
            return this;
        }

        /**
         * Numbers are turned into decimal text, for example 42L becomes "42".
         */
        public QueryBuilder add(String key, long value) {
            params.add(new BasicNameValuePair(key, String.valueOf(value)));
            return this;
        }

        public QueryBuilder add(String key, int value) {
            params.add(new BasicNameValuePair(key, String.valueOf(value)));
            return this;
        }

        public Query build() {
            // Form encoding turns spaces into '+'. For example, [(limit, 20), (query, "a b")]
            // gives "limit=20&query=a+b".
            String queryString = URLEncodedUtils.format(params, Charsets.UTF_8.name());

            try {
                // The query string is already encoded at this point and is joined into the URI as
                // it stands.
                URI uri = URIUtils.createURI(HTTP, Config.DEFAULT_HOST,
                        Config.DEFAULT_PORT, path, queryString, null);
                query.url = uri.toString();
            } catch (URISyntaxException e) {
                // A malformed path becomes an unchecked exception at build time, so callers need
                // no URISyntaxException handling.
                throw new IllegalArgumentException("Invalid request.", e);
            }
            return query;
        }
    }
}
