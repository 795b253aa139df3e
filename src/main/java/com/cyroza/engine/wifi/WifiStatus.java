package com.cyroza.engine.wifi;

/**
 * Result of the Wi-Fi state check: flagged is "Wi-Fi is on", enabled is "connected to a Wi-Fi
 * network that reaches the internet", level is the WifiSecurityDetector type (-1 unknown).
 */
public final class WifiStatus {
	private boolean flagged;
	private boolean enabled;
	private int level = -1;

	public void setFlagged(boolean flagged) {
		this.flagged = flagged;
	}

	public boolean isFlagged() {
		return flagged;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public boolean isEnabled() {
		return enabled;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	public int getLevel() {
		return level;
	}
}
