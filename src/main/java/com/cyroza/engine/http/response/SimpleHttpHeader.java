/*
 * Header pair that stores the name and value as given, and returns an empty string in place of
 * either one when it is null.
 */
package com.cyroza.engine.http.response;

public final class SimpleHttpHeader implements HttpHeader {
	String name;
	String value;

	public SimpleHttpHeader(final String name, final String value) {
		this.name = name;
		this.value = value;
	}

	@Override
	public final String getName() {
		return this.name == null ? "" : this.name;
	}

	@Override
	public final String getValue() {
		return this.value == null ? "" : this.value;
	}
}
