package com.pridefen.ads.loader;

import android.view.View;

/**
 * The loader of another network's ad: wraps the ad layout as that network needs, and registers
 * the view that takes the ad's clicks.
 */
public interface ExternalAdLoader {

    void registerView(View view);

    View wrapView(View view);
}
