/*
 * Tests whether a TCP connection to a fixed port on the given host succeeds, trying up to three
 * times with 100 ms pauses. Each attempt in isSsl opens a new socket with a 500 ms connect timeout
 * and closes it in finally.
 */
package com.cyroza.engine.scan.attack;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;

final class PortChecker {

	public static boolean isReachable(String gateway) {

        int intCheckSsl=0;

        // 最多尝试3次
        while (intCheckSsl<3) {

            // Returns on the first success; three failures give false.
            boolean flag = isSsl(gateway);

            if (flag) {

                return true;
            }
            intCheckSsl++;

            try {

                // An interrupt during the pause is swallowed, and the next attempt still runs.
                Thread.sleep(100);
            } catch (InterruptedException e) {

                new StringBuilder("Thread.sleep:").append(e.getMessage());
            }

        }

        return false;
    }


    private static boolean isSsl(String intWifiAddress) {

        Socket socket = null;

        try {

            socket = new Socket();
            // An unresolvable host throws UnknownHostException, which is an IOException, so it
            // counts as a failed attempt.
            socket.connect(new InetSocketAddress(InetAddress.getByName(intWifiAddress), 1471),500);

            // connect either throws or leaves the socket connected, so this is true on this path.
            return socket.isConnected();

        } catch (IOException e) {

            new StringBuilder("isPortAvailable timeout").append(e.getMessage());

        } finally {

            if (socket != null) {

                try {

                    socket.close();
                } catch (IOException e) {

                    e.printStackTrace();
                }
            }
        }
        return false;
    }

}
