/*
 * Checks that stopping a running full scan ends it with one scan-stop callback and nothing after
 * it. Two packages are installed so the scan has more than one item. The main looper is driven
 * until the first item result arrives, then the stop is sent, and every event recorded after that
 * point is checked.
 */
package com.cyroza.engine;

import static com.cyroza.engine.EngineTestSupport.contains;
import static com.cyroza.engine.EngineTestSupport.runMainUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class AVLEngineScanTest {
	private final Context context = RuntimeEnvironment.getApplication();

	@Test
	public void stopScanDeliversScanStopAndNoFurtherItems() throws Exception {
		install("com.example.notes");
		install("com.example.maps");
		AVLEngine.stopScan(context); // no scan running: nothing happens
		final EngineTestSupport.Recorder r = new EngineTestSupport.Recorder();
		AVLEngine.scanAll(context, r, 1);
		// `startsWith("end ")` matches only the single-item end event, not "endEx", so this waits
		// for the first finished item.
		runMainUntil(() -> r.events.stream().anyMatch(e -> e.startsWith("end ")));
		AVLEngine.stopScan(context);
		// Marks where the stop was sent, so any event from here on came after it.
		int stoppedAt = r.events.size();
		runMainUntil(contains(r.events, "stop"));
		// Waits and idles again so an item arriving late would be recorded and make the check
		// below fail.
		Thread.sleep(200);
		shadowOf(Looper.getMainLooper()).idle();

		assertEquals(Collections.singletonList("stop"), r.events.subList(stoppedAt, r.events.size()));
		// Assumes "start" is the first event and "count N" the second; the scan must count more
		// than one item.
		int count = Integer.parseInt(r.events.get(1).substring("count ".length()));
		assertTrue(count > 1);
		assertFalse(r.events.contains("finished"));
	}

	private void install(String pkg) {
		PackageInfo info = new PackageInfo();
		info.packageName = pkg;
		info.applicationInfo = new ApplicationInfo();
		info.applicationInfo.packageName = pkg;
		shadowOf(context.getPackageManager()).installPackage(info);
	}
}
