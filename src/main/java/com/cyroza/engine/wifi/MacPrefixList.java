package com.cyroza.engine.wifi;

import java.util.Locale;

/**
 * MAC prefixes of virtual gateway addresses (VRRP and HSRP), whose MAC may change with a failover
 * between routers.
 */
public final class MacPrefixList {
	private static final String[] PREFIXES = {"00:00:5e:00:01:", "00:00:5e:00:02:", "00:00:0c:07:ac:"};

	public static boolean isListedMac(String mac) {
		if (mac == null) {
			return false;
		}
		String lower = mac.toLowerCase(Locale.US);
		for (String prefix : PREFIXES) {
			if (lower.startsWith(prefix)) {
				return true;
			}
		}
		return false;
	}
}
