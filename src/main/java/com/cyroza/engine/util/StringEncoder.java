package com.cyroza.engine.util;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * Makes a value safe for a ';'-separated record.
 */
public final class StringEncoder {

	/**
	 * URL-encodes the value as UTF-8, so ';' and line breaks cannot split the record. Null gives "".
	 */
	public static String encode(String value) {
		if (value == null) {
			return "";
		}
		try {
			return URLEncoder.encode(value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return "";
		}
	}
}
