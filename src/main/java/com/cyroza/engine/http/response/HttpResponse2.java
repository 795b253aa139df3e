/*
 * Read access to an HTTP response's status, headers and body.
 */
package com.cyroza.engine.http.response;

import java.util.List;

public interface HttpResponse2 {
	int getStatusCode();

	List getHeaders(String name);

	String getStatusMessage();

	ResponseBody getBody();

	List getAllHeaders();
}
