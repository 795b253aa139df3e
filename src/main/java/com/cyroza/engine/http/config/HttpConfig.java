/*
 * Copies the stored settings onto an HttpURLConnection, using fixed values or the connection's own
 * defaults for any key that was never set, then adds any request headers. apply must run before
 * the connection connects, because HttpURLConnection rejects these setters afterwards.
 */
package com.cyroza.engine.http.config;

import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public final class HttpConfig extends AbstractConfig {
	private final HashMap requestHeaders = new HashMap();

	public final void setDnsTimeout() {
		super.setLong("DNS_TIMEOUT", 3000);
	}

	@Override
	public final void apply(final HttpURLConnection connection) {
		connection.setConnectTimeout(super.getInt("CONNECT_TIMEOUT", 5000));
		connection.setReadTimeout(super.getInt("READ_TIMEOUT", 3000));
		// This setter is static, so the value changes redirect handling for every
		// HttpURLConnection in the JVM, not just this one.
		HttpURLConnection.setFollowRedirects(super.getBoolean("FOLLOW_REDIRECTS",
				HttpURLConnection.getFollowRedirects()));
		connection.setUseCaches(super.getBoolean("USE_CACHES", connection.getDefaultUseCaches()));
		connection.setInstanceFollowRedirects(super.getBoolean("INSTANCE_FOLLOW_REDIRECTS",
				connection.getInstanceFollowRedirects()));
		// -1 marks an unset mode, so the streaming mode changes only when a value was stored, such
		// as 8192 from enableChunkedStreaming.
		final int chunkedStreamingMode = super.getInt("CHUNKED_STREAMING_MODE", -1);
		if (chunkedStreamingMode != -1) {
			connection.setChunkedStreamingMode(chunkedStreamingMode);
		}
		final int fixedLength = super.getInt("FIXED_LENGTH_STREAMING_MODE", -1);
		if (fixedLength != -1) {
			connection.setFixedLengthStreamingMode(fixedLength);
		}
		connection.setAllowUserInteraction(super.getBoolean("ALLOW_USER_INTERACTION",
				HttpURLConnection.getDefaultAllowUserInteraction()));
		final long ifModifiedSince = super.getLong("IF_MODIFIED_SINCE", -1);
		if (ifModifiedSince != -1) {
			connection.setIfModifiedSince(ifModifiedSince);
		}
		// Each entry becomes a request property and replaces any value already set under that
		// name.
		if (!this.requestHeaders.isEmpty()) {
			final Iterator i = this.requestHeaders.entrySet().iterator();
			while (i.hasNext()) {
				final Map.Entry entry = (Map.Entry) i.next();
				connection.setRequestProperty((String) entry.getKey(), (String) entry.getValue());
			}
		}
	}
}
