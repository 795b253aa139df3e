package com.cyroza.engine;

/**
 * Outcome of an update check: 1 a newer version is available, 0 current, -1 the check failed.
 */
public final class AVLCheckUpdate {
	public int virusLibUpdate;
	public int engineUpdate;
}
