/*
 * Performs one HTTP GET of a URL with a default HttpConfig when run, and records the outcome for
 * another thread to read. Either the response or the thrown IOException is stored, and both stay
 * null until run finishes.
 */
package com.cyroza.engine.http.probe;

import com.cyroza.engine.http.client.DefaultHttpClient2;
import com.cyroza.engine.http.request.HttpGetRequest;
import com.cyroza.engine.http.config.HttpConfig;
import com.cyroza.engine.http.response.HttpResponse2;

import java.io.IOException;

public final class ReachabilityCheck implements Runnable {
	private String url;
	private HttpResponse2 response;
	private IOException error;

	public ReachabilityCheck(final String url) {
		this.url = url;
		this.response = null;
		this.error = null;
	}

	private synchronized void setResponse(final HttpResponse2 response) {
		this.response = response;
	}

	private synchronized void setError(final IOException error) {
		this.error = error;
	}

	public final synchronized HttpResponse2 getResponse() {
		return this.response;
	}

	public final synchronized IOException getError() {
		return this.error;
	}

	@Override
	public final void run() {
		try {
			HttpGetRequest request = new HttpGetRequest(this.url);
			HttpConfig config = new HttpConfig();
			DefaultHttpClient2 client = new DefaultHttpClient2(config);
			// The response is stored only if execute returns, so a thrown IOException leaves
			// response null and sets error instead.
			setResponse(client.execute(request));
		} catch (IOException ex) {
			new StringBuilder("IOException:").append(ex.getMessage());
			setError(ex);
		}
	}
}
