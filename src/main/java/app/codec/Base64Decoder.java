package app.codec;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

/**
 * Base64 decoding for {@link Base642}, handed on to java.util.Base64: the standard or, with
 * {@link Base64Encoder#URL_SAFE}, the URL-safe alphabet, with or without '=' padding; line breaks,
 * spaces and tabs are skipped, so every output of {@link Base64Encoder} decodes.
 */
class Base64Decoder extends Base64Coder {
    private final boolean urlSafe;

    Base64Decoder(int flags, byte[] output) {
        this.output = output;
        urlSafe = (flags & Base64Encoder.URL_SAFE) != 0;
    }

    /** Decodes the text into output, all at once; returns false if it is not valid Base64. */
    boolean process(byte[] input, int offset, int len, boolean finish) {
        String text = new String(input, offset, len, StandardCharsets.ISO_8859_1).replaceAll("[\r\n \t]", "");
        try {
            byte[] bytes = (urlSafe ? Base64.getUrlDecoder() : Base64.getDecoder()).decode(text);
            System.arraycopy(bytes, 0, output, position, bytes.length);
            position += bytes.length;
            return true;
        } catch (IllegalArgumentException e) {
            return false;
        }
    }
}
