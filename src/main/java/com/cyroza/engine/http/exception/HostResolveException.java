/*
 * An IOException subtype carrying only a message, so IOException handlers also catch it.
 */
package com.cyroza.engine.http.exception;

import java.io.IOException;

public final class HostResolveException extends IOException {

	public HostResolveException(String message) {
		super(message);
	}
}
