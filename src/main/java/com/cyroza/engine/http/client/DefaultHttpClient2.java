package com.cyroza.engine.http.client;

import com.cyroza.engine.http.config.HttpConfig;
import com.cyroza.engine.http.probe.HostChecker;
import com.cyroza.engine.http.request.HttpGetRequest;
import com.cyroza.engine.http.response.ConnectionHttpResponse;
import com.cyroza.engine.http.response.HttpResponse2;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Sends a GET over HttpURLConnection with the config applied. With a DNS timeout set, the host
 * must resolve within it first.
 */
public final class DefaultHttpClient2 implements HttpClient {
	private final HttpConfig config;

	public DefaultHttpClient2(HttpConfig config) {
		this.config = config;
	}

	/**
	 * Connects before returning, so an unreachable host or a failed TLS handshake throws here.
	 */
	@Override
	public HttpResponse2 execute(HttpGetRequest request) throws IOException {
		long dnsTimeout = config.getLong("DNS_TIMEOUT", 0);
		if (dnsTimeout > 0) {
			HostChecker.resolveHost(request.getUrl(), dnsTimeout);
		}
		HttpURLConnection connection = (HttpURLConnection) new URL(request.getUrl()).openConnection();
		config.apply(connection);
		connection.connect();
		return new ConnectionHttpResponse(connection);
	}
}
