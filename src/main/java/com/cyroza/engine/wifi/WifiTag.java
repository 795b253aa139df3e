package com.cyroza.engine.wifi;

/**
 * The probe configuration of one Wi-Fi check, carried by ScanEngine and SslStripTask. The probes
 * name their own hosts, so it holds no setting today.
 */
public final class WifiTag {
}
