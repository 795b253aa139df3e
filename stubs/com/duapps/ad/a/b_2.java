package com.duapps.ad.a;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for the DU ad SDK (not available), under the short name its callers use: an ads
 * manager; a(listener) sets the listener, a() loads, and every load reports no fill on the main
 * looper; b() destroys it.
 */
public class b_2 {
    private a_2 listener;

    public b_2(Context context, int placementId, int cacheSize) {
    }

    public void a(a_2 listener) {
        this.listener = listener;
    }

    public void a() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onAdError(com.duapps.ad.a_2.NO_FILL);
                }
            }
        });
    }

    public void b() {
        listener = null;
    }
}
