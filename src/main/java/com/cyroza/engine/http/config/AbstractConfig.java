/*
 * Stores settings as strings in one map by key: typed setters convert with String.valueOf and
 * typed getters parse the stored text back, using the caller's default only when the key is
 * absent.
 */
package com.cyroza.engine.http.config;

import java.util.HashMap;

abstract class AbstractConfig implements ConnectionConfig {
	protected final HashMap values = new HashMap();

	@Override
	public long getLong(final String testLong, final long defaultValue) {
		final String configValue = getValue(testLong);
		// A stored string that is not a number makes parseLong throw NumberFormatException instead
		// of returning the default.
		return configValue != null ? Long.parseLong(configValue) : defaultValue;
	}

	public String getValue(final String key) {
		return (String) values.get(key);
	}

	@Override
	public void setInt(final String key, final int value) {
		setValue(key, String.valueOf(value));
	}

	public void setValue(final String key, final String value) {
		values.put(key, value);
	}

	@Override
	public void setBoolean(final String key, final boolean value) {
		setValue(key, String.valueOf(value));
	}

	public int getInt(final String key, final int defaultValue) {
		final String configValue = getValue(key);
		return configValue != null ? Integer.parseInt(configValue) : defaultValue;
	}

	public void setLong(final String key, final long value) {
		setValue(key, String.valueOf(value));
	}

	public boolean getBoolean(final String key, final boolean defaultValue) {
		final String configValue = getValue(key);
		// Any stored text other than "true" in any letter case reads as false, so "yes" gives
		// false.
		return configValue != null ? Boolean.valueOf(configValue).booleanValue() : defaultValue;
	}
}
