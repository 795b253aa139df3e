package com.brinedor.antivirusnew.utils;

import java.nio.charset.Charset;

/**
 * Classifies the first character of an app name and gives a Chinese character's pinyin initial,
 * for the index letters of the app lists.
 */
public class CharIndexHelper {

    public enum CharType {
        NUM, ALPHABET, CHINESE, ELSE
    }

    /**
     * GB2312 codes where each initial's range of level-1 characters starts (there is none for
     * I, U and V), ending with the code after the last one.
     */
    private static final int[] INITIAL_STARTS = {
            0xB0A1, 0xB0C5, 0xB2C1, 0xB4EE, 0xB6EA, 0xB7A2, 0xB8C1, 0xB9FE, 0xBBF7, 0xBFA6,
            0xC0AC, 0xC2E8, 0xC4C3, 0xC5B6, 0xC5BE, 0xC6DA, 0xC8BB, 0xC8F6, 0xCBFA, 0xCDDA,
            0xCEF4, 0xD1B9, 0xD4D1, 0xD7FA};
    private static final char[] INITIALS = "ABCDEFGHJKLMNOPQRSTWXYZ".toCharArray();

    public static CharType getCharType(char c) {
        if (c >= '0' && c <= '9') {
            return CharType.NUM;
        }
        if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z')) {
            return CharType.ALPHABET;
        }
        if (c >= 0x4E00 && c <= 0x9FA5) {
            return CharType.CHINESE;
        }
        return CharType.ELSE;
    }

    /**
     * The upper-case pinyin initial of a common Chinese character; '?' for rarer ones.
     */
    public static char getChineseIndexChar(char c) {
        try {
            byte[] bytes = String.valueOf(c).getBytes(Charset.forName("GB2312"));
            if (bytes.length == 2) {
                int code = ((bytes[0] & 0xFF) << 8) | (bytes[1] & 0xFF);
                for (int i = 0; i < INITIALS.length; i++) {
                    if (code >= INITIAL_STARTS[i] && code < INITIAL_STARTS[i + 1]) {
                        return INITIALS[i];
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return '?';
    }
}
