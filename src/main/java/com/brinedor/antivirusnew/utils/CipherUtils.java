package com.brinedor.antivirusnew.utils;

import android.util.Base64;

import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encrypts passwords for storage. The same key and text always give the same Base64 text, so a
 * stored password is checked by encrypting the input and comparing.
 */
public class CipherUtils {

    /**
     * AES with a 128-bit key taken from the MD5 of the key text. Empty when encryption fails.
     */
    public static String encrypt(String key, String text) {
        try {
            byte[] keyBytes = MessageDigest.getInstance("MD5").digest(key.getBytes("UTF-8"));
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(keyBytes, "AES"));
            return Base64.encodeToString(cipher.doFinal(text.getBytes("UTF-8")), Base64.DEFAULT);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }
}
