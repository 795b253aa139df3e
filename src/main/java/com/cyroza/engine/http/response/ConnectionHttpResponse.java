/*
 * Adapts an HttpURLConnection to HttpResponse2 and reads status, message and headers from the
 * connection on each call without caching them. Checked IOExceptions from the connection are
 * rethrown unchanged through sneakyThrow, so callers can receive them without a throws clause.
 * getBody wraps the same connection in a new ConnectionResponseBody.
 */
package com.cyroza.engine.http.response;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class ConnectionHttpResponse implements HttpResponse2 {
	private HttpURLConnection connection;

	public ConnectionHttpResponse(final HttpURLConnection connection) {
		this.connection = connection;
	}

	@Override
	public final int getStatusCode() {
		try {
			return connection.getResponseCode();
		} catch (IOException e) {
			throw ConnectionHttpResponse.<RuntimeException>sneakyThrow(e);
		}
	}

	@Override
	public final List getHeaders(final String headerName) {
		final ArrayList headers = new ArrayList();
		final Map headerFields = this.connection.getHeaderFields();
		// Both a missing header map and a missing name give an empty list rather than null.
		if (headerFields != null && !headerFields.isEmpty()) {
			final List values = (List) headerFields.get(headerName);
			if (values != null && !values.isEmpty()) {
				final Iterator i = values.iterator();

				while (i.hasNext()) {
					headers.add(new SimpleHttpHeader(headerName, (String) i.next()));
				}
			}
		}

		return headers;
	}

	@Override
	public final String getStatusMessage() {
		String responseMessage;
		try {
			responseMessage = connection.getResponseMessage();
		} catch (IOException e) {
			throw ConnectionHttpResponse.<RuntimeException>sneakyThrow(e);
		}

		// A null message becomes an empty string, so callers never get null.
		responseMessage = responseMessage == null ? "" : responseMessage;
		return responseMessage;
	}

	@Override
	public final ResponseBody getBody() {
		return new ConnectionResponseBody(connection);
	}

	@Override
	public final List getAllHeaders() {
		final ArrayList headers = new ArrayList();
		final Set entrySet = connection.getHeaderFields().entrySet();
		final Iterator entries = entrySet.iterator();

		while (entries.hasNext()) {
			final Map.Entry entry = (Map.Entry) entries.next();
			// Each value becomes its own header, so a name with two values gives two entries; a
			// null key is reported as an empty name by SimpleHttpHeader.
			final Iterator valueIterator = ((List) entry.getValue()).iterator();

			while (valueIterator.hasNext()) {
				final String value = (String) valueIterator.next();
				final String name = (String) entry.getKey();
				headers.add(new SimpleHttpHeader(name, value));
			}
		}

		return headers;
	}

	// Rethrows a checked exception unchanged without declaring it.
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(final Throwable t) throws T {
		// T is inferred as RuntimeException and erased, so the cast never fails and t itself is
		// thrown.
		throw (T) t;
	}
}
