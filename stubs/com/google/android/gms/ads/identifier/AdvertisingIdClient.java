package com.google.android.gms.ads.identifier;

import android.content.Context;

import java.io.IOException;

/**
 * Stand-in for Google Play services advertising id (not available): answers as a device without
 * Play services does, by throwing.
 */
public class AdvertisingIdClient {

    public static AdInfo getAdvertisingIdInfo(Context context) throws IOException {
        throw new IOException("Google Play services not available");
    }

    public static final class AdInfo {
        private String id;

        public String getId() {
            return id;
        }
    }
}
