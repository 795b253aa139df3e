package app.codec;

import java.util.Arrays;

/**
 * Base64 decoding for {@link Base642}: the standard alphabet, with or without '=' padding; line
 * breaks, spaces and tabs are skipped, so every output of {@link Base64Encoder} decodes whatever its
 * flags. Any other character, padding inside the text, or a last group of one character is invalid.
 */
class Base64Decoder extends Base64Coder {
    /** The value of each alphabet character, -1 for the others. */
    private static final int[] VALUES = new int[256];

    static {
        Arrays.fill(VALUES, -1);
        for (int i = 0; i < Base64Encoder.ALPHABET.length; i++) {
            VALUES[Base64Encoder.ALPHABET[i]] = i;
        }
    }

    /** Digits of the group being read, the first one highest, how many there are, and '=' seen. */
    private int bits;
    private int count;
    private int padding;

    /** The flags of the encoding are not needed to decode. */
    Base64Decoder(int flags, byte[] output) {
        this.output = output;
    }

    /** Decodes the text into output; returns false if it is not valid Base64. */
    boolean process(byte[] input, int offset, int len, boolean finish) {
        for (int i = offset; i < offset + len; i++) {
            int c = input[i] & 0xff;
            if (c == '\n' || c == '\r' || c == ' ' || c == '\t') {
                continue;
            }
            if (c == '=') {
                if (count < 2 || count + padding == 4) {
                    return false;
                }
                padding++;
                continue;
            }
            if (VALUES[c] < 0 || padding > 0) {
                return false;
            }
            bits = (bits << 6) | VALUES[c];
            if (++count == 4) {
                writeBytes(3);
            }
        }
        if (!finish) {
            return true;
        }
        if (count == 1 || (padding > 0 && count + padding != 4)) {
            return false;
        }
        if (count > 0) {
            bits <<= 6 * (4 - count);
            writeBytes(count - 1);
        }
        return true;
    }

    /** Writes the first n of the three bytes of the group and starts a new group. */
    private void writeBytes(int n) {
        for (int i = 0; i < n; i++) {
            output[position++] = (byte) (bits >> (16 - 8 * i));
        }
        bits = 0;
        count = 0;
    }
}
