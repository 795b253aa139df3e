/*
 * Looks up one host name when run and stores the address, or leaves it null for an unknown host;
 * synchronized access lets another thread read the result after joining.
 */
package com.cyroza.engine.http.probe;

import java.net.InetAddress;
import java.net.UnknownHostException;

public final class HostResolver implements Runnable {
	private InetAddress address;
	private String host;

	public HostResolver(final String host) {
		this.host = host;
	}

	private synchronized void setAddress(final InetAddress address) {
		this.address = address;
	}

	public final synchronized InetAddress getAddress() {
		return this.address;
	}

	@Override
	public final void run() {
		try {
			setAddress(InetAddress.getByName(host));
		} catch (UnknownHostException ignore) {
		}

	}
}
