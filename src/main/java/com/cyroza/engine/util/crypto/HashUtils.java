package com.cyroza.engine.util.crypto;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * SHA-256 digests as lowercase hex.
 */
public final class HashUtils {

	public static String hash(String text) {
		return hashBytes(text.getBytes(StandardCharsets.UTF_8));
	}

	public static String hashBytes(byte[] data) {
		MessageDigest digest = newDigest();
		digest.update(data);
		return toHex(digest.digest());
	}

	/**
	 * Digest of a file's content, or null when it cannot be read.
	 */
	public static String hashFile(String path) {
		try (InputStream in = new FileInputStream(path)) {
			return hashStream(in);
		} catch (IOException e) {
			return null;
		}
	}

	/**
	 * Digest of what the stream holds up to its end; the stream stays open.
	 */
	public static String hashStream(InputStream in) throws IOException {
		MessageDigest digest = newDigest();
		byte[] buffer = new byte[65536];
		int n;
		while ((n = in.read(buffer)) != -1) {
			digest.update(buffer, 0, n);
		}
		return toHex(digest.digest());
	}

	private static MessageDigest newDigest() {
		try {
			return MessageDigest.getInstance("SHA-256");
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}

	private static String toHex(byte[] bytes) {
		StringBuilder sb = new StringBuilder(bytes.length * 2);
		for (byte b : bytes) {
			sb.append(Character.forDigit((b >> 4) & 15, 16)).append(Character.forDigit(b & 15, 16));
		}
		return sb.toString();
	}
}
