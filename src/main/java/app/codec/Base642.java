/*
 * Converts between raw bytes and Base64 by sizing an output buffer, handing the input to a coder
 * object that fills it, and returning that buffer. Decoding allocates an upper bound and trims the
 * result, while encoding computes the exact size up front from the padding and line-wrap settings
 * the coder reports.
 */
package app.codec;

import java.io.UnsupportedEncodingException;

public class Base642 {

    private Base642() {

    }

    public static byte[] decode(String str, int flags) {
        return decode(str.getBytes(), flags);
    }

    public static byte[] decode(byte[] input, int flags) {
        return Base642.decode(input, 0, input.length, flags);
    }

    public static byte[] decode(byte[] input, int offset, int len, int flags) {
        // len * 3 / 4 is the most bytes len characters can decode to, e.g. 8 characters give a
        // 6-byte buffer; a false result from process raises IllegalArgumentException.
        Base64Decoder decoder =
            new Base64Decoder(flags, new byte[len * 3 / 4]);

        if (!decoder.process(input, offset, len, true)) {
            throw new IllegalArgumentException("");
        }
        // Trims when fewer bytes came out than allocated, e.g. a position of 4 in a 6-byte buffer
        // yields a 4-byte copy.
        if (decoder.position == decoder.output.length) {
            return decoder.output;
        } else {
            byte[] temp = new byte[decoder.position];
            System.arraycopy(decoder.output, 0, temp, 0, decoder.position);
            return temp;
        }
    }

    public static String encodeToString(byte[] input, int flags) {
        try {
            return new String(encode(input, flags), "US-ASCII");
        } catch (UnsupportedEncodingException e) {
            // Every Java platform must support US-ASCII, so this branch is not expected to run.
            throw new AssertionError(e);
        }
    }

    public static byte[] encode(byte[] input, int offset, int len, int flags) {
        Base64Encoder encoder =
            new Base64Encoder(flags, null);
        // Each full 3-byte group gives 4 characters; a leftover of 1 or 2 bytes adds a padded
        // group of 4, or 2 or 3 characters unpadded, e.g. 5 bytes give 8 padded or 7 unpadded.
        int output_len = len / 3 * 4;
        if (encoder.usePadding) {
            if (len % 3 > 0) {
                output_len += 4;
            }
        } else {
            switch (len % 3) {
                case 1: {
                    output_len += 2;
                    break;
                }
                case 2: {
                    output_len += 3;
                    break;
                }
            }
        }

        if (encoder.wrapLines && len > 0) {
            // One line ending per started 57-byte chunk (76 characters), e.g. 100 bytes span 2
            // lines and add 4 bytes with CRLF.
            int lines = (len - 1) / 57 + 1;
            int endOfLineSize = (encoder.useCrLf ? 2 : 1);
            output_len += lines * endOfLineSize;
        }
        encoder.output = new byte[output_len];
        encoder.process(input, offset, len, true);
        assert encoder.position == output_len;
        return encoder.output;
    }

    public static byte[] encode(byte[] input, int flags) {
        return Base642.encode(input, 0, input.length, flags);
    }

}
