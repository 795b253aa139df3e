/*
 * Checks that a Wi-Fi scan with Wi-Fi turned off still reports every check, each with -1, and then
 * finishes. Calling stop with no scan running must have no effect. Callbacks are recorded as
 * strings and waited for on the main looper.
 */
package com.cyroza.engine;

import static com.cyroza.engine.EngineTestSupport.contains;
import static com.cyroza.engine.EngineTestSupport.runMainUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.net.wifi.WifiManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AVLEngineWifiTest {
	private final List<String> events = new ArrayList<String>();
	private final Context context = RuntimeEnvironment.getApplication();
	private final WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);

	@Test
	public void wifiOffGivesMinusOneForEveryCheck() throws Exception {
		AVLEngine.stopWifiScan(); // none running: nothing happens
		wifi.setWifiEnabled(false);
		AVLEngine.scanWifi(context, recorder());
		runMainUntil(contains(events, "finished"));

		assertEquals("start", events.get(0));
		// The four results may come in any order, so only positions 1 to 4 are compared as a set.
		// The state result is "off, offline, level -1".
		assertTrue(events.subList(1, 5).containsAll(Arrays.asList("state false false -1", "arp -1", "mitm -1", "evil -1")));
		// Six events means start, the four results and finished, with no stop callback.
		assertEquals(6, events.size());
	}

	private AVLScanWifiListener recorder() {
		return new AVLScanWifiListener() {
			public void onScanStart() { events.add("start"); }
			public void onWifiStateResult(boolean on, boolean online, int level) { events.add("state " + on + " " + online + " " + level); }
			public void onARPResult(int result) { events.add("arp " + result); }
			public void onMITMAttackpResult(int result) { events.add("mitm " + result); }
			public void onEvilDeviceResult(int result) { events.add("evil " + result); }
			public void onScanFinished() { events.add("finished"); }
			public void onScanStop() { events.add("stop"); }
		};
	}
}
