package app.codec;

import java.nio.charset.StandardCharsets;

/**
 * Base64 encoding for {@link Base642}: the standard alphabet, '=' padding unless {@link #NO_PADDING},
 * a line break after every 76 characters and after the last line unless {@link #NO_WRAP}, and "\r\n"
 * instead of "\n" with {@link #CRLF}. The caller sizes {@link #output} from the flags read here.
 */
class Base64Encoder extends Base64Coder {
    static final int NO_PADDING = 1;
    static final int NO_WRAP = 2;
    static final int CRLF = 4;

    static final byte[] ALPHABET =
        "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/".getBytes(StandardCharsets.US_ASCII);

    /** 19 groups of 3 bytes make a line of 76 characters. */
    private static final int GROUPS_PER_LINE = 19;

    final boolean usePadding;
    final boolean wrapLines;
    final boolean useCrLf;

    /** Bytes of the group being read, the first one highest, and how many there are. */
    private int bits;
    private int count;
    private int groupsInLine;

    Base64Encoder(int flags, byte[] output) {
        this.output = output;
        usePadding = (flags & NO_PADDING) == 0;
        wrapLines = (flags & NO_WRAP) == 0;
        useCrLf = (flags & CRLF) != 0;
    }

    /** Encodes the bytes into output; bytes short of a group wait for the next call unless finish. */
    void process(byte[] input, int offset, int len, boolean finish) {
        for (int i = offset; i < offset + len; i++) {
            bits = (bits << 8) | (input[i] & 0xff);
            if (++count == 3) {
                writeDigits(4);
                if (wrapLines && ++groupsInLine == GROUPS_PER_LINE) {
                    writeLineEnd();
                }
            }
        }
        if (!finish) {
            return;
        }
        if (count > 0) {
            int missing = 3 - count;
            bits <<= 8 * missing;
            writeDigits(count + 1);
            for (int i = 0; usePadding && i < missing; i++) {
                output[position++] = '=';
            }
            groupsInLine++;
        }
        if (wrapLines && groupsInLine > 0) {
            writeLineEnd();
        }
    }

    /** Writes the first n of the four 6-bit digits of the group and starts a new group. */
    private void writeDigits(int n) {
        for (int i = 0; i < n; i++) {
            output[position++] = ALPHABET[(bits >> (18 - 6 * i)) & 0x3f];
        }
        bits = 0;
        count = 0;
    }

    private void writeLineEnd() {
        if (useCrLf) {
            output[position++] = '\r';
        }
        output[position++] = '\n';
        groupsInLine = 0;
    }
}
