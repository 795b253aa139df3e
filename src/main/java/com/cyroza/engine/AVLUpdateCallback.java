package com.cyroza.engine;

/**
 * Callbacks of AVLEngine.update, delivered on the main looper. updateEnd's result: 1 a newer
 * database was installed, 0 the database was already current, -1 the update failed.
 */
public interface AVLUpdateCallback {
	void updateStart();

	void updateProgress(int progress);

	void updateEnd(int result);
}
