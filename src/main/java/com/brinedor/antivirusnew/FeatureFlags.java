/*
 * Holds one feature switch whose check always returns false.
 */
package com.brinedor.antivirusnew;

public class FeatureFlags {
    public static boolean isEnabled() {
        return false;
    }
}
