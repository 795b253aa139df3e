/*
 * Checks that a failed update check and a failed update leave the loaded virus database version as
 * it was. A local HTTP server under /avl/ serves the manifest and the database from two volatile
 * fields, and a path it does not know, or a null field, gets a 404. Both tests drive the engine
 * through callbacks that record events as strings, and `runMainUntil` waits for each end event.
 */
package com.cyroza.engine;

import static com.cyroza.engine.EngineTestSupport.runMainUntil;
import static org.junit.Assert.assertEquals;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AVLEngineUpdateTest {
	private final List<String> events = new ArrayList<String>();
	private HttpServer server;
	/**
	 * These are set by the test thread and read by the server's handler thread, so they are
	 * volatile.
	 */
	private volatile String manifest;
	private volatile String database;

	@Before
	public void setUp() throws Exception {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 8765), 0);
		server.createContext("/avl/", exchange -> {
			String path = exchange.getRequestURI().getPath();
			String body = path.endsWith("/manifest.txt") ? manifest : path.endsWith("/virus.db") ? database : null;
			byte[] bytes = body == null ? new byte[0] : body.getBytes(StandardCharsets.UTF_8);
			// A length of -1 tells HttpServer that no body follows, which is what the 404 case
			// sends.
			exchange.sendResponseHeaders(body == null ? 404 : 200, bytes.length == 0 ? -1 : bytes.length);
			exchange.getResponseBody().write(bytes);
			exchange.close();
		});
		server.start();
	}

	@After
	public void tearDown() {
		server.stop(0);
	}

	@Test
	public void failedCheckOrUpdateKeepsTheLoadedDatabase() throws Exception {
		AVLEngine.checkUpdate(checkRecorder());
		// Both fields are still null, so the manifest request gets a 404 and both update flags
		// come back as -1.
		runMainUntil(EngineTestSupport.contains(events, "checkEnd -1 -1"));

		manifest = "database=20240701\nengine=2\n";
		// The database's version line matches the manifest, and one pkg entry is included, yet the
		// update must still end with -1.
		database = "version 20240701\npkg com.example.x 3 Bad/Name\n";
		AVLEngine.update(updateRecorder());
		runMainUntil(EngineTestSupport.contains(events, "end -1"));
		// The version must still be the one loaded before the update, not the served one.
		assertEquals("20240601", AVLEngine.GetVirusDatabaseVersion());
	}

	private AVLUpdateCheckCallBack checkRecorder() {
		return new AVLUpdateCheckCallBack() {
			public void updateCheckStart() { events.add("checkStart"); }
			public void updateCheckEnd(AVLCheckUpdate u) { events.add("checkEnd " + u.virusLibUpdate + " " + u.engineUpdate); }
		};
	}

	private AVLUpdateCallback updateRecorder() {
		return new AVLUpdateCallback() {
			public void updateStart() { events.add("start"); }
			public void updateProgress(int progress) { events.add("progress " + progress); }
			public void updateEnd(int result) { events.add("end " + result); }
		};
	}
}
