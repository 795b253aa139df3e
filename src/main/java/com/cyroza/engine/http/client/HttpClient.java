/*
 * Sends one GET request and returns its response; network failures surface as IOException.
 */
package com.cyroza.engine.http.client;

import com.cyroza.engine.http.request.HttpGetRequest;
import com.cyroza.engine.http.response.HttpResponse2;

import java.io.IOException;

public interface HttpClient {
	HttpResponse2 execute(HttpGetRequest request) throws IOException;
}
