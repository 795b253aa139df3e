/*
 * Holds a Wi-Fi network's identity and two detection results, and serializes them into one
 * semicolon-separated line tagged "#WIFI" that starts with the header from BaseMessage. Every text
 * field except ip is Base64-encoded and trimmed before being passed through StringEncoder.encode.
 * The ip value goes to StringEncoder as it is.
 */
package com.cyroza.engine.wifi;

import android.util.Base64;

import com.cyroza.engine.report.message.BaseMessage;
import com.cyroza.engine.util.StringEncoder;

import java.io.UnsupportedEncodingException;

public final class WifiInfoRecord extends BaseMessage {
	private String ssid;
	private String bssid;
	private String ip;
	private String sslStripInfo;
	private String arpAttackInfo;
	private String gateway;

	/**
	 * Null or empty input gives "". Base64.DEFAULT appends a newline. Callers trim it, but longer
	 * values also carry interior line breaks.
	 */
	private static String base64Encode(String s) {
		if (s == null || s.length() == 0) {
			return "";
		}
		String result;
		try {
			byte[] byteArray = s.getBytes("UTF-8");
			result = new String(Base64.encode(byteArray, 0, byteArray.length, Base64.DEFAULT), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			return "";
		}
		return result;
	}

	/**
	 * Reports the same serialized line that toString builds.
	 */
	@Override
	public final String describe() {
		return toString();
	}

	public final void setSsid(String ssid) {
		this.ssid = ssid;
	}

	public final void setBssid(String bssid) {
		this.bssid = bssid;
	}

	public final void setIp(String ip) {
		this.ip = ip;
	}

	public final void setSslStripInfo(String sslStripInfo) {
		this.sslStripInfo = sslStripInfo;
	}

	public final void setArpAttackInfo(String arpAttackInfo) {
		this.arpAttackInfo = arpAttackInfo;
	}

	public final void setGateway(String gateway) {
		this.gateway = gateway;
	}

	@Override
	public final String toString() {
		// Seven fields follow the tag in a fixed order: header, ssid, bssid, ip, SSL-strip info,
		// ARP-attack info, gateway.
		StringBuffer stringBuffer = new StringBuffer("#WIFI");
		stringBuffer.append(';');
		stringBuffer.append(this.getHeader());
		stringBuffer.append(';');
		// A null or empty value encodes to "", so an empty slot still keeps its separator. trim
		// only removes the outer whitespace, such as the trailing newline.
		stringBuffer.append(StringEncoder.encode(base64Encode(this.ssid).trim()));
		stringBuffer.append(';');
		stringBuffer.append(StringEncoder.encode(base64Encode(this.bssid).trim()));
		stringBuffer.append(';');
		// Unlike the other fields, ip is not Base64-encoded, so a null ip reaches StringEncoder
		// unchanged.
		stringBuffer.append(StringEncoder.encode(this.ip));
		stringBuffer.append(';');
		stringBuffer.append(StringEncoder.encode(base64Encode(this.sslStripInfo).trim()));
		StringBuilder stringBuilder = new StringBuilder("mSSLStrip:");
		stringBuilder.append(this.sslStripInfo);
		stringBuffer.append(';');
		stringBuffer.append(StringEncoder.encode(base64Encode(this.arpAttackInfo).trim()));
		stringBuilder = new StringBuilder("mARPAttack:");
		stringBuilder.append(this.arpAttackInfo);
		stringBuffer.append(';');
		stringBuffer.append(StringEncoder.encode(base64Encode(this.gateway).trim()));
		return stringBuffer.toString();
	}
}
