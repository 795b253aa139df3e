package com.cyroza.engine.report.message;

/**
 * A report record; the header is the time the record was made, in milliseconds.
 */
public abstract class BaseMessage {
	private final long createdAt = System.currentTimeMillis();

	public abstract String describe();

	public String getHeader() {
		return String.valueOf(createdAt);
	}
}
