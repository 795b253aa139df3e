package app.codec;

import java.util.Arrays;
import java.util.Base64;

/**
 * Base64 encoding for {@link Base642}, handed on to java.util.Base64: the standard or, with
 * {@link #URL_SAFE}, the URL-safe alphabet, '=' padding unless {@link #NO_PADDING}, a line break
 * after every 76 characters and after the last line unless {@link #NO_WRAP}, and "\r\n" instead of
 * "\n" with {@link #CRLF}. The caller sizes {@link #output} from the flags read here.
 */
class Base64Encoder extends Base64Coder {
    static final int NO_PADDING = 1;
    static final int NO_WRAP = 2;
    static final int CRLF = 4;
    static final int URL_SAFE = 8;

    final boolean usePadding;
    final boolean wrapLines;
    final boolean useCrLf;
    private final boolean urlSafe;

    Base64Encoder(int flags, byte[] output) {
        this.output = output;
        usePadding = (flags & NO_PADDING) == 0;
        wrapLines = (flags & NO_WRAP) == 0;
        useCrLf = (flags & CRLF) != 0;
        urlSafe = (flags & URL_SAFE) != 0;
    }

    /** Encodes the bytes into output, all at once. */
    void process(byte[] input, int offset, int len, boolean finish) {
        Base64.Encoder encoder = urlSafe ? Base64.getUrlEncoder() : Base64.getEncoder();
        byte[] text = (usePadding ? encoder : encoder.withoutPadding())
            .encode(Arrays.copyOfRange(input, offset, offset + len));
        for (int i = 0; i < text.length; i++) {
            output[position++] = text[i];
            if (wrapLines && ((i + 1) % 76 == 0 || i == text.length - 1)) {
                if (useCrLf) {
                    output[position++] = '\r';
                }
                output[position++] = '\n';
            }
        }
    }
}
