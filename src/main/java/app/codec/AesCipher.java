/*
 * Encrypts and decrypts strings with AES under one key built when the class loads, carrying
 * ciphertext as Base64 text. The public encrypt turns the string into bytes with the platform
 * default charset, runs them through a fresh Cipher in encrypt mode and Base64-encodes the result
 * with the CRLF flag. The public decrypt runs the same steps backwards, so a round trip gives back
 * the original text only when both sides use the same default charset.
 */
package app.codec;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

public class AesCipher {
    /**
     * Null if building the key in the static block failed; both private helpers then throw
     * SecurityException instead of calling the cipher.
     */
    private static SecretKey secretKey = null;

    static {
        try {
            // Any exception here is swallowed so the class still loads; the failure only shows up
            // later as that SecurityException.
            secretKey = new SecretKeySpec(Base642.decode("", Base64Encoder.CRLF), "AES");
        } catch (Exception e) {
        }
    }

    public static String encrypt(String data) throws InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        return Base642.encodeToString(encrypt(data.getBytes()), Base64Encoder.CRLF);
    }

    private static byte[] encrypt(byte[] data) throws InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        if (secretKey == null) {
            throw new SecurityException("secretKey is null");
        }

        // A new Cipher is made per call, so no cipher state is shared between threads; the bare
        // algorithm name leaves mode and padding to the provider default.
        Cipher cipher = Cipher.getInstance(secretKey.getAlgorithm());
        cipher.init(Cipher.ENCRYPT_MODE, secretKey);

        return cipher.doFinal(data);
    }

    public static String decrypt(String data) throws InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        return new String(decrypt(Base642.decode(data, Base64Encoder.CRLF)));
    }

    private static byte[] decrypt(byte[] data) throws InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        if (secretKey == null) {
            throw new SecurityException("secretKey is null");
        }

        Cipher cipher = Cipher.getInstance(secretKey.getAlgorithm());
        cipher.init(Cipher.DECRYPT_MODE, secretKey);

        return cipher.doFinal(data);
    }
}
