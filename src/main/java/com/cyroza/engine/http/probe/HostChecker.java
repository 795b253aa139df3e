/*
 * Probes a URL's host. resolveHost looks up the address on a helper thread that it waits on for a
 * bounded time, and isReachable runs an HTTP check on a helper thread for up to six seconds. After
 * each wait, the result is read through the worker's synchronized getters.
 */
package com.cyroza.engine.http.probe;

import com.cyroza.engine.http.exception.HostResolveException;
import com.cyroza.engine.http.response.HttpResponse2;

import java.io.IOException;
import java.net.InetAddress;
import java.net.MalformedURLException;
import java.net.URL;

public final class HostChecker {
	public static InetAddress resolveHost(final String url, final long ms) throws HostResolveException, MalformedURLException {
		final URL aUrl = new URL(url);
		final HostResolver resolver = new HostResolver(aUrl.getHost());
		InetAddress address = null;
		if (ms > 0) {
			final Thread thread = new Thread(resolver);
			thread.start();

			try {
				thread.join(ms);
			} catch (InterruptedException ignore) {
				return address;
			}
		} else {
			resolver.run();
		}

		address = resolver.getAddress();
		// Null covers both a lookup that has not finished in time and an unknown host, because the
		// resolver swallows UnknownHostException.
		if (address == null) {
			throw new HostResolveException("Resolve Host IP Timedout");
		} else {
			return address;
		}
	}

	public static boolean isReachable(final String url) {
		final ReachabilityCheck check = new ReachabilityCheck(url);
		final long timeout = 6000;
		if (timeout > 0) {
			final Thread thread = new Thread(check);
			thread.start();

			try {
				thread.join(timeout);
			} catch (InterruptedException ignore) {
				return false;
			}

			thread.interrupt();
		} else {
			check.run();
		}

		final HttpResponse2 response = check.getResponse();
		final IOException error = check.getError();
		// True when the check ended with either a response or an IOException; false only when
		// neither was recorded within the wait.
		return response != null || error != null;
	}
}
