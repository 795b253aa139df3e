/*
 * Name and value pair that describes one HTTP header.
 */
package com.cyroza.engine.http.response;

public interface HttpHeader {
	String getName();

	String getValue();
}
