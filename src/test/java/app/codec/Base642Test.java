/*
 * Checks Base642 encoding and decoding under several flag values, covering line layout, padding
 * and line ends, and checks that malformed text is refused.
 */
package app.codec;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import java.nio.charset.StandardCharsets;

import org.junit.Test;

public class Base642Test {
    @Test
    public void roundTripWithTheAppsFlags() {
        byte[] all = new byte[256];
        for (int i = 0; i < all.length; i++) {
            all[i] = (byte) i;
        }
        // 256 bytes give 344 characters: four lines of 76 and one of 40 when broken with CRLF.
        String text = Base642.encodeToString(all, 4);
        String[] lines = text.split("\r\n");
        assertEquals(5, lines.length);
        assertEquals(76, lines[0].length());
        assertEquals("/P3+/w==", lines[4].substring(lines[4].length() - 8));
        assertArrayEquals(all, Base642.decode(text, 4));
    }

    @Test
    public void paddingAndLineEndFollowTheFlags() {
        byte[] fooba = "fooba".getBytes(StandardCharsets.US_ASCII);
        // With flag 0 the text is padded and ends in a newline; flag 2 drops the newline, and flag
        // 3 drops the padding too.
        assertEquals("Zm9vYmE=\n", Base642.encodeToString(fooba, 0));
        assertEquals("Zm9vYmE=", Base642.encodeToString(fooba, 2));
        assertEquals("Zm9vYmE", Base642.encodeToString(fooba, 3));
        // Decoding accepts text whose padding is missing.
        assertArrayEquals(fooba, Base642.decode("Zm9vYmE", 0));
    }

    @Test
    public void invalidTextIsRefused() {
        // Refused are a character outside the alphabet, a single leftover character, padding in
        // the middle and padding after a full group.
        for (String text : new String[] {"Zm9v*", "Zm9vY", "Zm=9v", "Zm9v="}) {
            assertThrows(text, IllegalArgumentException.class, () -> Base642.decode(text, 0));
        }
    }
}
