/*
 * Builds multipart/form-data request bodies and reads response text. writeMultipartBody walks the
 * form parts and sends files, byte arrays and streams through writeFilePart, which copies and
 * closes each input, and sends other values as UTF-8 text. The fixed boundary "******" opens each
 * part. readResponseText takes the charset from Content-Type and decodes the body.
 */
package com.cyroza.engine.http.upload;

import com.cyroza.engine.http.form.FormPart;
import com.cyroza.engine.log.Logger;
import com.cyroza.engine.http.response.HttpResponse2;
import com.cyroza.engine.http.response.ResponseBody;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.StringWriter;
import java.util.Iterator;
import java.util.List;

public final class MultipartBodies {
	public static String readResponseText(final HttpResponse2 response) throws IOException {
		final ResponseBody responseBody = response.getBody();
		final String contentType = responseBody.getContentType().getValue();
		String charset = "UTF-8";
		// The header getter never returns null, so a missing Content-Type reaches the loop and
		// keeps the UTF-8 default.
		if (contentType != null) {
			final String[] typeParts = contentType.split(";");
			String part;
			String[] keyValue;

			// For example, "text/html; charset=ISO-8859-1" splits into "text/html" and
			// "charset=ISO-8859-1", which gives ISO-8859-1; only the first charset part is used.
			for (int i = 0,length = typeParts.length; i < length; ++i) {
				part = typeParts[i].trim();
				if (part.startsWith("charset")) {
					keyValue = part.split("=", 2);
					if (keyValue.length == 2 && keyValue[1] != null) {
						charset = keyValue[1].trim();
					}
					break;
				}
			}
		}
		// A non-null error stream means the request failed, so null is returned and the body is
		// not read.
		return responseBody.getErrorStream() == null ? readStream(responseBody.getInputStream(), charset) : null;
	}

	private static String readStream(final InputStream in, final String charset) throws IOException {
		try {
			final BufferedReader reader = new BufferedReader(new InputStreamReader(in, charset));
			final StringWriter writer = new StringWriter();

			final char[] buffer = new char[256];
			int n;
			while ((n = reader.read(buffer)) > 0) {
				writer.write(buffer, 0, n);
			}

			return writer.toString();
		} finally {
			if (in != null) {
				in.close();
			}

		}
	}

	private static void writeFilePart(final DataOutputStream os, final String formFieldName, String fileName,
			final InputStream in) throws IOException {
		os.writeBytes("--******\r\n");
		// The file name keeps only the text after the last character with code 47, or the whole
		// name when that character is absent.
		os.writeBytes("Content-Disposition: form-data; name=\"" + formFieldName + "\"; filename=\""
				+ (fileName.lastIndexOf(47) != -1 ? fileName.substring(fileName.lastIndexOf(47) + 1) : fileName) + "\"\r\n");
		os.writeBytes("Content-Type: multipart/form-data;boundary=******");
		os.writeBytes("\r\n");
		os.writeBytes("\r\n");
		copyStream(os, in);
		os.writeBytes("\r\n");
	}

	private static void copyStream(final OutputStream os, final InputStream in) throws IOException {
		final byte[] buffer = new byte[4096];

		try {
			int bytesRead;
			while ((bytesRead = in.read(buffer)) != -1) {
				os.write(buffer, 0, bytesRead);
			}
		} finally {
			in.close();
		}
	}

	public static void writeMultipartBody(final OutputStream outputStream, final List formParts)
			throws IOException {
		// A null stream is only logged: nothing is written and no exception is raised.
		if (outputStream == null) {
			Logger.log("uploadData, but output stream is null");
		} else {
			DataOutputStream dos = null;

			try {
				dos = new DataOutputStream(outputStream);
				final Iterator parts = formParts.iterator();

				while (parts.hasNext()) {
					final FormPart part = (FormPart) parts.next();
					final String name = part.getName();
					final Object value = part.getValue();
					Object object;
					// A part with a null value is skipped entirely and gets no boundary.
					if (value != null) {
						if (value instanceof File) {
							final File file = (File) value;
							object = file.getName();
							writeFilePart(dos, name, (String) object, new FileInputStream(file));
						} else if (value instanceof byte[]) {
							final byte[] bytes = (byte[]) value;
							// Byte arrays and streams have no name of their own, so both are sent
							// with the fixed file name "log.conf".
							object = "log.conf";
							writeFilePart(dos, name, (String) object, new ByteArrayInputStream(bytes));
						} else if (value instanceof InputStream) {
							object = "log.conf";
							writeFilePart(dos, name, (String) object, (InputStream) value);
						} else {
							object = value.toString();
							dos.writeBytes("--******\r\n");
							dos.writeBytes("Content-Disposition: form-data; name=\"" + name + "\"");
							dos.writeBytes("\r\n");
							dos.writeBytes("\r\n");
							// writeBytes keeps only the low byte of each char, so names go out one
							// byte per char while this value alone is encoded as UTF-8.
							dos.write(((String) object).getBytes("UTF-8"));
							dos.writeBytes("\r\n");
						}
					}
				}

				dos.writeBytes("--******--\r\n");
			} finally {
				// Closing the DataOutputStream also closes the caller's outputStream.
				if (dos != null) {
					dos.flush();
					dos.close();
				}

			}

		}
	}
}
