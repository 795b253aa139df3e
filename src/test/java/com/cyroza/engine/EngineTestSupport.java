/*
 * Shared helpers for the engine tests. `runMainUntil` steps the Robolectric main looper while a
 * condition stays false, so callbacks posted from the engine's worker threads get run. `contains`
 * builds that condition from a recorded event, and `Recorder` turns each scan callback into one
 * string.
 */
package com.cyroza.engine;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/** Waits for the engine's worker threads while running the main looper; records callbacks. */
public final class EngineTestSupport {

	public static void runMainUntil(Callable<Boolean> done) throws Exception {
		// Fails with "timed out" once 20 s have passed without the condition holding.
		long deadline = System.currentTimeMillis() + 20000;
		while (!done.call()) {
			assertTrue("timed out", System.currentTimeMillis() < deadline);
			// When the looper is idle it sleeps 5 ms so worker threads can post more tasks.
			// Otherwise it runs one task and checks the condition again, so it stops right after
			// the task that made it true.
			if (shadowOf(Looper.getMainLooper()).isIdle()) {
				Thread.sleep(5);
			} else {
				shadowOf(Looper.getMainLooper()).runOneTask();
			}
		}
	}

	static Callable<Boolean> contains(final List<String> events, final String event) {
		return new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// Reads the live list on each call, so events added after the condition was built
				// are seen.
				return events.contains(event);
			}
		};
	}

	static final class Recorder implements AVLScanListener {
		final List<String> events = new ArrayList<String>();

		public void scanStart() { events.add("start"); }
		public void scanCount(int count) { events.add("count " + count); }
		public void scanSingleIng(String appName) { events.add("ing " + appName); }
		public void scanSingleIngEx(String name, String pkg) { events.add("ingEx " + name + " " + pkg); }
		/**
		 * The prefix "end " is used only here; "endEx" events begin differently, so tests that
		 * look for "end " match this callback only.
		 */
		public void scanSingleEnd(int type, String virus, String pkg, String name, String path) {
			events.add("end " + type + " " + virus + " " + pkg + " " + name + " " + path);
		}
		public void scanSingleEndEx(int type, String virus, String pkg, String name, String kind, String path) {
			events.add("endEx " + type + " " + virus + " " + pkg + " " + name + " " + kind + " " + path);
		}
		public void scanStop() { events.add("stop"); }
		public void scanFinished() { events.add("finished"); }
		public void onCrash() { events.add("crash"); }
	}
}
