package com.brinedor.antivirusnew.utils;

import android.util.Base64;

import com.brinedor.antivirusnew.LockerKeyStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

/** Stored passwords: encrypted with the key the native stand-in keeps for the run. */
@RunWith(RobolectricTestRunner.class)
public class CipherUtilsTest {

    @Test
    public void passwordRoundTripsUnderTheStandInKey() throws Exception {
        String key = LockerKeyStore.getApiValue("PASSWORD_KEY");
        assertTrue(key.length() >= 16);
        assertEquals(key, LockerKeyStore.getApiValue("PASSWORD_KEY"));
        assertNotEquals(key, LockerKeyStore.getApiValue("OTHER_KEY"));

        String stored = CipherUtils.encrypt(key, "1234");
        assertEquals(stored, CipherUtils.encrypt(key, "1234"));
        assertNotEquals(stored, CipherUtils.encrypt(key, "1235"));
        assertNotEquals(stored, CipherUtils.encrypt(LockerKeyStore.getApiValue("OTHER_KEY"), "1234"));
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(MessageDigest.getInstance("MD5").digest(key.getBytes("UTF-8")), "AES"));
        assertEquals("1234", new String(cipher.doFinal(Base64.decode(stored, Base64.DEFAULT)), "UTF-8"));

        assertEquals("", CipherUtils.encrypt(null, "1234"));
    }
}
