/*
 * Returns string values by key from native code in the security library, loaded when the class
 * initialises.
 */
package com.brinedor.antivirusnew;

public class LockerKeyStore {
    static {
        System.loadLibrary("security");
    }

    public static String getApiValue(String key) {
        return getApiValueByKey(key);
    }

    public static native String getApiValueByKey(String key);

}
