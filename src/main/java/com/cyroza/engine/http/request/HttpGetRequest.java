/*
 * Holds an immutable URL string; nothing here checks that it is well formed.
 */
package com.cyroza.engine.http.request;

public final class HttpGetRequest {
	private final String url;

	public HttpGetRequest(String url) {
		this.url = url;
	}

	public String getUrl() {
		return url;
	}
}
