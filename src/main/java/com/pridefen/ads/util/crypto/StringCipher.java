package com.pridefen.ads.util.crypto;

/**
 * Decryption of encrypted ad server answers. It needs AppConfig.key, a hidden value held blank
 * here, so ServerConfig keeps encryption off and a call is refused.
 */
public final class StringCipher {

    public static String decrypt(String data, String key) {
        throw new IllegalStateException("encrypted answers need the hidden key");
    }
}
