package com.cyroza.engine.http.config;

/**
 * Static helpers that write fixed keys into a ConnectionConfig. The values only take effect when
 * the config's apply runs on a connection.
 */
public final class ConnectionOptions {
	/**
	 * Enables chunked streaming of the HTTP request body with a chunk length of 8192 bytes.
	 * 
	 * @param cc the connection config
	 */
	public static void enableChunkedStreaming(final ConnectionConfig cc) {
		// HttpConfig.apply treats -1 as unset, so storing 8192 switches chunked mode on.
		cc.setInt("CHUNKED_STREAMING_MODE", 8192);
	}

	/**
	 * Sets the connection timeout value for the connections configured by this config.
	 * 
	 * @param cc the connection config.
	 * @param timeout the timeout in milliseconds.
	 */
	public static void setConnectTimeout(final ConnectionConfig cc, final int timeout) {
		cc.setInt("CONNECT_TIMEOUT", timeout);
	}

	/**
	 * Enables the default HTTP redirection handling behavior.
	 *
	 * @param cc the connection config.
	 */
	public static void enableFollowRedirects(final ConnectionConfig cc) {
		cc.setBoolean("FOLLOW_REDIRECTS", true);
	}

	/**
	 * Sets the read timeout value for the connections configured by this config.
	 * 
	 * @param cc the connection config.
	 * @param timeout the timeout in milliseconds.
	 */
	public static void setReadTimeout(final ConnectionConfig cc, final int timeout) {
		cc.setInt("READ_TIMEOUT", timeout);
	}
}
