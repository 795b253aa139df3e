/*
 * Reads the state of the current Wi-Fi connection through Android's WifiManager and
 * ConnectivityManager and parses the kernel ARP cache. refreshWifiInfo fills the public string
 * fields (ssid, bssid, ip, gateway, DNS servers, netmask) only when Wi-Fi is enabled, a Wi-Fi
 * network is connected and the supplicant has finished associating. readArpTable compares each row
 * against the gateway field to record the gateway's MAC, so refreshWifiInfo has to run first. The
 * fields start as empty strings and keep their earlier values when a refresh returns false.
 */
package com.cyroza.engine.wifi;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.Network;
import android.net.NetworkInfo;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.text.TextUtils;

import com.cyroza.engine.http.probe.HostChecker;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public final class WifiInfoCollector {
	public Map arpTable;
	public String bssid;
	public ConnectivityManager connectivityManager;
	public String dns1;
	public String dns2;
	public String gateway;
	public String ip;
	public String mac;
	public String netmask;
	public String ssid;
	public WifiManager wifiManager;

	private static String ARP_FILE_PATH = "/proc/net/arp";

	public WifiInfoCollector(Context context) {
		this.ssid = "";
		this.bssid = "";
		this.gateway = "";
		this.mac = "";
		this.ip = "";
		this.dns1 = "";
		this.dns2 = "";
		this.netmask = "";
		this.arpTable = new HashMap();
		this.wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		this.connectivityManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
	}

	private static String intToIp(int ip) {
		return (ip & 255) + "." + ((ip >> 8) & 255) + "."
				+ ((ip >> 16) & 255) + "." + ((ip >> 24) & 255);
	}

	public static boolean isInternetReachable() {
		return HostChecker.isReachable("https://www.baidu.com");
	}

	/**
	 * Below API 23 the Wi-Fi network is requested by type. From API 23 on, the code scans all
	 * networks and keeps the first one whose type is Wi-Fi. Resetting info to null after each
	 * non-Wi-Fi network makes the result false when none is found.
	 */
	public final boolean isWifiNetworkConnected() {
		NetworkInfo info;
		if (Build.VERSION.SDK_INT < 23) {
			info = this.connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		} else {
			Network[] networks = this.connectivityManager.getAllNetworks();
			info = null;
			if (networks != null) {
				for (Network network : networks) {
					info = this.connectivityManager.getNetworkInfo(network);
					if (info != null
							&& info.getType() == ConnectivityManager.TYPE_WIFI) {
						break;
					}
					// no Wi-Fi network found so far
					info = null;
				}
			}
		}
		return info != null && info.isConnected() && info.isAvailable();
	}

	public final boolean refreshWifiInfo() {
		WifiInfo wifiInfo = this.wifiManager.getConnectionInfo();
		DhcpInfo dhcpInfo = this.wifiManager.getDhcpInfo();
		if (this.wifiManager.isWifiEnabled() && isWifiNetworkConnected()) {
			if (wifiInfo != null
					&& dhcpInfo != null
					&& wifiInfo.getSupplicantState() == SupplicantState.COMPLETED) {
				this.ssid = wifiInfo.getSSID();
				int ip = wifiInfo.getIpAddress();
				// strip the surrounding quotes Android puts around the SSID
				if (this.ssid.charAt(0) == '"'
						&& this.ssid.charAt(this.ssid.length() - 1) == '"') {
					this.ssid = this.ssid.substring(1, this.ssid.length() - 1);
				}
				// Connectivity is checked a second time after reading the info. A placeholder SSID
				// or an IP of 0 means there is no usable association, so the fields are left
				// unchanged.
				if (!isWifiNetworkConnected()
						|| TextUtils.isEmpty(this.ssid)
						|| "<unknown ssid>".equalsIgnoreCase(this.ssid)
						|| ip == 0) {
					return false;
				}
				this.bssid = wifiInfo.getBSSID();
				this.gateway = intToIp(dhcpInfo.gateway);
				this.ip = intToIp(ip);
				this.dns1 = intToIp(dhcpInfo.dns1);
				this.dns2 = intToIp(dhcpInfo.dns2);
				// A zero netmask from DHCP falls back to a /24 mask.
				this.netmask = dhcpInfo.netmask != 0 ? intToIp(dhcpInfo.netmask) : "255.255.255.0";
			}
		} else {
			return false;
		}
		return true;
	}

	/**
	 * Parses /proc/net/arp rows split on runs of spaces. The IP is in column 0 and the hardware
	 * address in column 3, and rows with fewer than 6 columns are skipped. The shared map is
	 * cleared on each call and returned. The result is null if the file does not exist.
	 */
	public final Map readArpTable() {
		this.arpTable.clear();
		BufferedReader bufferedReader = null;
		try {
			File file = new File(ARP_FILE_PATH);
			if (!file.exists()) {
				return null;
			}
			bufferedReader = new BufferedReader(new FileReader(ARP_FILE_PATH));
			while (true) {
				String line = bufferedReader.readLine();
				if (line == null) {
					break;
				}
				String[] split = line.split( "[ ]+");
				if (split.length >= 6) {
					String ip = split[0];
					// skip the header line
					if (!ip.startsWith("IP")) {
						String mac = split[3];
						if (!split[3].equals("00:00:00:00")) {
							// The gateway's MAC is stored even when it is all zeros, but such
							// entries are kept out of the map.
							if (ip.equals(this.gateway)) {
								this.mac = mac;
							}
							if (!mac.equals("00:00:00:00:00:00")) {
								this.arpTable.put(ip, mac);
							}
						}
					}
				}
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			// An unreadable file yields an empty map rather than a partial one.
			this.arpTable.clear();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (bufferedReader != null) {
				try {
					bufferedReader.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return this.arpTable;
	}

	/**
	 * Returns the raw little-endian int, or 0 when there is no connection info.
	 */
	public final int getIpAddress() {
		WifiInfo wifiInfo = this.wifiManager.getConnectionInfo();
		return wifiInfo != null ? wifiInfo.getIpAddress() : 0;
	}
}
