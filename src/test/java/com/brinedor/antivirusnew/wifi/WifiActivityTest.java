/*
 * Drives the Wi-Fi check screen from the main screen's Wi-Fi button through to the result screen
 * on a faked network. `connect` sets up the Wi-Fi, DHCP, scan and connectivity shadows for a
 * connected WPA2 network. `awaitChecks` polls until all four check rows have finished. One test
 * also swaps the engine's ARP file path and serves a local HTTP page, restoring the path
 * afterwards, so that two checks report a problem. Navigation goes through `open` and
 * `nextStarted`, imported from AppNavigationTest.
 */
package com.brinedor.antivirusnew.wifi;

import static com.brinedor.antivirusnew.AppNavigationTest.nextStarted;
import static com.brinedor.antivirusnew.AppNavigationTest.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.NetworkInfo;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.provider.Settings;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brinedor.antivirusnew.AntivirusMainActivity;
import com.brinedor.security.R;
import com.cyroza.engine.wifi.WifiInfoCollector;
import com.sun.net.httpserver.HttpServer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetwork;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowScanResult;
import org.robolectric.shadows.ShadowWifiInfo;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class WifiActivityTest {
	/**
	 * The same BSSID is given to the connection info and to the scan result, so the connected
	 * network can be matched with its scan entry and its WPA2 capabilities.
	 */
	private static final String BSSID = "02:00:00:00:00:01";
	private final Application context = RuntimeEnvironment.getApplication();
	/**
	 * A fresh folder per test holds the fake ARP table, and it is deleted afterwards.
	 */
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void withoutWifiTheDialogLeadsToTheSettings() throws Exception {
		// With no network set up the screen shows a dialog, and its OK must open the system Wi-Fi
		// settings and finish the check screen.
		Activity wifi = fromMain();
		ShadowDialog.getLatestDialog().findViewById(R.id.txt_ok).performClick();
		assertEquals(Settings.ACTION_WIFI_SETTINGS, nextStarted().getAction());
		assertTrue(wifi.isFinishing());
	}

	@Test
	public void connectedRunsTheFourChecksRowByRowToTheResultScreen() throws Exception {
		connect();
		Activity wifi = fromMain();
		// The SSID given in `connect` must appear in the screen's Wi-Fi title.
		assertTrue(((TextView) wifi.findViewById(R.id.txt_wifi)).getText().toString().contains("TestNet"));
		ViewGroup rows = awaitChecks(wifi);
		for (int i = 0; i < 4; i++) {
			// Each of the four rows must end with its success animation visible, meaning every
			// check passed.
			assertTrue(shown(rows.getChildAt(i), R.id.animation_success));
		}

		FragmentActivity result = (FragmentActivity) open(nextStarted());
		assertEquals(WifiScanResultActivity.class, result.getClass());
		WiFiScanSuccessFragment success = (WiFiScanSuccessFragment) result.getSupportFragmentManager().findFragmentByTag("success");
		// The success fragment is found by its tag "success", and its ad view must have been
		// created.
		assertNotNull(success.adView);
	}

	@Test
	public void aSpoofedGatewayMacAndAPingAnswerWithoutItsDigestAreReported() throws Exception {
		connect();
		// two other hosts answer with the gateway's MAC
		File arp = tmp.newFile("arp");
		Files.write(arp.toPath(), ("IP address       HW type     Flags       HW address            Mask     Device\n"
				+ "192.0.2.1        0x1         0x2         0a:00:00:00:00:09     *        wlan0\n"
				+ "192.0.2.20       0x1         0x2         0a:00:00:00:00:09     *        wlan0\n"
				+ "192.0.2.30       0x1         0x2         0a:00:00:00:00:09     *        wlan0\n").getBytes(StandardCharsets.UTF_8));
		// The original path is kept so the finally block can put it back; without that, later
		// tests would read the deleted temp file.
		String arpPath = ReflectionHelpers.getStaticField(WifiInfoCollector.class, "ARP_FILE_PATH");
		ReflectionHelpers.setStaticField(WifiInfoCollector.class, "ARP_FILE_PATH", arp.getPath());
		// the ping page comes back in plain HTTP without its Content-MD5
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
		server.createContext("/", exchange -> {
			// A length of 2 matches the two bytes of "ok".
			exchange.sendResponseHeaders(200, 2);
			exchange.getResponseBody().write("ok".getBytes(StandardCharsets.UTF_8));
			exchange.close();
		});
		server.start();
		try {
			awaitChecks(fromMain());
		} finally {
			server.stop(0);
			ReflectionHelpers.setStaticField(WifiInfoCollector.class, "ARP_FILE_PATH", arpPath);
		}
		// Both the ARP row and the row next to it on the result page must be visible, one for each
		// faked problem.
		Activity result = open(nextStarted());
		assertEquals(View.VISIBLE, result.findViewById(R.id.txt_arp_threaten).getVisibility());
		assertEquals(View.VISIBLE, result.findViewById(R.id.txt_has_attackp).getVisibility());
	}

	private static ViewGroup awaitChecks(Activity wifi) throws InterruptedException {
		ViewGroup rows = wifi.findViewById(R.id.lin_check);
		// Waits until four rows exist and the last one no longer shows its loading animation, for
		// at most 400 rounds of 50 ms, about 20 s.
		for (int i = 0; rows.getChildCount() < 4 || shown(rows.getChildAt(3), R.id.animation_loading); i++) {
			assertTrue("checks did not end", i < 400);
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		return rows;
	}

	@Test
	public void failPageListsEachFailedCheck() {
		// Only the Wi-Fi-state and ARP results are passed, both false. The two rows without an
		// extra must stay hidden, so a missing extra counts as passed.
		FragmentActivity result = Robolectric.buildActivity(WifiScanResultActivity.class, new Intent()
				.putExtra("CheckWifiStateResult", false).putExtra("CheckARPResult", false)).setup().get();
		assertEquals(View.VISIBLE, result.findViewById(R.id.txt_wifi_no_secryption).getVisibility());
		assertEquals(View.VISIBLE, result.findViewById(R.id.txt_arp_threaten).getVisibility());
		assertEquals(View.GONE, result.findViewById(R.id.txt_has_attackp).getVisibility());
		assertEquals(View.GONE, result.findViewById(R.id.txt_has_evil).getVisibility());
	}

	private Activity fromMain() throws Exception {
		// Clicks the Wi-Fi button on a freshly set-up main screen and opens whatever activity that
		// click started.
		Robolectric.buildActivity(AntivirusMainActivity.class).setup().get().findViewById(R.id.iv_main_wifi).performClick();
		return open(nextStarted());
	}

	private static boolean shown(View row, int id) {
		// Assumes the row contains a view with that id; a row without it would throw a
		// NullPointerException.
		return row.findViewById(id).getVisibility() == View.VISIBLE;
	}

	/** A WPA2 network whose gateway is in no ARP table, as the engine's Wi-Fi test sets it. */
	private void connect() throws Exception {
		WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		wifi.setWifiEnabled(true);
		WifiInfo info = ShadowWifiInfo.newInstance();
		shadowOf(info).setSSID("TestNet");
		shadowOf(info).setBSSID(BSSID);
		shadowOf(info).setInetAddress(InetAddress.getByName("192.0.2.10"));
		shadowOf(info).setSupplicantState(SupplicantState.COMPLETED);
		shadowOf(wifi).setConnectionInfo(info);
		DhcpInfo dhcp = new DhcpInfo();
		// DhcpInfo holds an IPv4 address with the first byte lowest, so 192, 0, 2 shifted by 16
		// and 1 shifted by 24 gives 192.0.2.1.
		dhcp.gateway = 192 | 2 << 16 | 1 << 24;
		shadowOf(wifi).setDhcpInfo(dhcp);
		shadowOf(wifi).setScanResults(Collections.singletonList(
				ShadowScanResult.newInstance("TestNet", BSSID, "[WPA2-PSK-CCMP][ESS]", -50, 2412)));
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo network = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
		// Any default networks are cleared, so the only network left is this connected Wi-Fi,
		// which is also set as active.
		shadowOf(cm).clearAllNetworks();
		shadowOf(cm).addNetwork(ShadowNetwork.newInstance(7), network);
		shadowOf(cm).setActiveNetworkInfo(network);
	}
}
