package com.cyroza.engine.http.form;

/**
 * One field of a multipart form: a File, byte[] or InputStream value goes out as a file part,
 * anything else as text.
 */
public interface FormPart {
	String getName();

	Object getValue();
}
