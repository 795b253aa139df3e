/*
 * Exposes the body streams and content headers of one HttpURLConnection. Checked IOExceptions from
 * opening the input stream are rethrown unchecked, and disconnect ends the connection it shares
 * with the response.
 */
package com.cyroza.engine.http.response;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;

public final class ConnectionResponseBody implements ResponseBody {
	private HttpURLConnection connection;

	public ConnectionResponseBody(final HttpURLConnection connection) {
		this.connection = connection;
	}

	@Override
	public final InputStream getInputStream() {
		try {
			return connection.getInputStream();
		} catch (IOException e) {
			throw ConnectionResponseBody.<RuntimeException>sneakyThrow(e);
		}
	}

	@Override
	public final InputStream getErrorStream() {
		// Null when the server sent no error body or the connection has not failed.
		return connection.getErrorStream();
	}

	@Override
	public final HttpHeader getContentType() {
		// A missing Content-Type comes back as a header whose value is empty, not null.
		return new SimpleHttpHeader("Content-Type", connection.getContentType());
	}

	@Override
	public final HttpHeader getContentEncoding() {
		return new SimpleHttpHeader("Content-Encoding", connection.getContentEncoding());
	}

	@Override
	public final void disconnect() {
		connection.disconnect();
	}

	// Rethrows a checked exception unchanged without declaring it.
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(final Throwable t) throws T {
		throw (T) t;
	}
}
