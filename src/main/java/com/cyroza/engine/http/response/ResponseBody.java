/*
 * Access to a response's data and error streams, its content headers and disconnection.
 */
package com.cyroza.engine.http.response;

import java.io.InputStream;

public interface ResponseBody {
	InputStream getInputStream();

	InputStream getErrorStream();

	HttpHeader getContentType();

	HttpHeader getContentEncoding();

	void disconnect();
}
