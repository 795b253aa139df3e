package com.cyroza.engine;

import static com.cyroza.engine.EngineTestSupport.contains;
import static com.cyroza.engine.EngineTestSupport.runMainUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.NetworkInfo;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetwork;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowScanResult;
import org.robolectric.shadows.ShadowWifiInfo;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
public class AVLEngineWifiTest {
	private static final String BSSID = "02:00:00:00:00:01";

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
		assertTrue(events.subList(1, 5).containsAll(Arrays.asList("state false false -1", "arp -1", "mitm -1", "evil -1")));
		assertEquals(6, events.size());
	}

	@Test
	public void connectedNetworkServedHereIsSafe() throws Exception {
		wifi.setWifiEnabled(true);
		WifiInfo info = ShadowWifiInfo.newInstance();
		shadowOf(info).setSSID("TestNet");
		shadowOf(info).setBSSID(BSSID);
		shadowOf(info).setInetAddress(InetAddress.getByName("192.0.2.10"));
		shadowOf(info).setSupplicantState(SupplicantState.COMPLETED);
		shadowOf(wifi).setConnectionInfo(info);
		DhcpInfo dhcp = new DhcpInfo();
		dhcp.gateway = 192 | 2 << 16 | 1 << 24; // 192.0.2.1, a documentation address absent from any ARP table
		shadowOf(wifi).setDhcpInfo(dhcp);
		shadowOf(wifi).setScanResults(Collections.singletonList(
				ShadowScanResult.newInstance("TestNet", BSSID, "[WPA2-PSK-CCMP][ESS]", -50, 2412)));
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).clearAllNetworks();
		shadowOf(cm).addNetwork(ShadowNetwork.newInstance(7), ShadowNetworkInfo.newInstance(
				NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));

		AtomicInteger probes = new AtomicInteger();
		try (ServerSocket server = new ServerSocket()) {
			server.bind(new InetSocketAddress("127.0.0.1", 80)); // the SSL-strip probe's host, see test hosts
			Thread probeHost = new Thread(() -> answerProbes(server, probes));
			probeHost.start();
			AVLEngine.scanWifi(context, recorder());
			runMainUntil(contains(events, "finished"));
		}

		assertTrue(events.containsAll(Arrays.asList("state true true 3", "arp 0", "mitm 0", "evil 0")));
		assertTrue(probes.get() > 0);
	}

	/** An untampered answer: a content digest and a length. */
	private static void answerProbes(ServerSocket server, AtomicInteger probes) {
		try {
			while (true) {
				try (Socket socket = server.accept()) {
					BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.US_ASCII));
					while (!in.readLine().isEmpty()) {
					}
					probes.incrementAndGet();
					OutputStream out = socket.getOutputStream();
					out.write("HTTP/1.1 200 OK\r\nContent-MD5: c2FmZQ==\r\nContent-Length: 2\r\nConnection: close\r\n\r\nok"
							.getBytes(StandardCharsets.US_ASCII));
					out.flush();
				}
			}
		} catch (Exception closed) {
		}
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
