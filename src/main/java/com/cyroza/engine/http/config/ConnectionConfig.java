/*
 * Contract for a keyed settings store whose apply method pushes the stored settings onto an
 * HttpURLConnection.
 */
package com.cyroza.engine.http.config;

import java.net.HttpURLConnection;

public interface ConnectionConfig {
	public abstract long getLong(String key, long defaultValue);
	
	public abstract void setInt(String key, int value);
	
	public abstract void setBoolean(String key, boolean value);
	
	public abstract void apply(HttpURLConnection connection);

}
