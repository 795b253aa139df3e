package com.cyroza.engine;

import static com.cyroza.engine.EngineTestSupport.runMainUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;

import com.brinedor.antivirusnew.AntivirusApplication;
import com.cyroza.engine.util.crypto.HashUtils;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AVLEngineUpdateTest {
	private static final byte[] CERT = {1, 2, 3};

	private final List<String> events = new ArrayList<String>();
	private HttpServer server;
	private volatile String manifest;
	private volatile String database;
	private Context context;

	@Before
	public void setUp() throws Exception {
		context = RuntimeEnvironment.getApplication();
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 8765), 0);
		server.createContext("/avl/", exchange -> {
			String path = exchange.getRequestURI().getPath();
			String body = path.endsWith("/manifest.txt") ? manifest : path.endsWith("/virus.db") ? database : null;
			byte[] bytes = body == null ? new byte[0] : body.getBytes(StandardCharsets.UTF_8);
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
	public void startLoadsTheShippedDatabaseAndRepairsABrokenOne() throws Exception {
		assertTrue(AntivirusApplication.engineInitialized);
		assertTrue(AntivirusApplication.antivirusInitialized);
		assertEquals("20240601", AVLEngine.GetVirusDatabaseVersion());

		File installed = new File(context.getFilesDir(), "virus.db");
		Files.write(installed.toPath(), "garbage".getBytes(StandardCharsets.UTF_8));
		assertTrue(AVLEngine.init(context));
		assertEquals("20240601", AVLEngine.GetVirusDatabaseVersion());
		assertTrue(new String(Files.readAllBytes(installed.toPath()), StandardCharsets.UTF_8).startsWith("version 20240601\n"));
	}

	@Test
	public void checkAndUpdateInstallTheNewerDatabase() throws Exception {
		installSignedApp();
		manifest = "database=20240701\nengine=1\n";
		database = "version 20240701\ncert " + HashUtils.hashBytes(CERT) + " 1 Trojan/Test.Signed[prvsms]\n";
		assertEquals(0, AVLEngine.Scan(context, "com.example.signed").getDangerLevel());

		AVLEngine.checkUpdate(checkRecorder());
		runMainUntil(EngineTestSupport.contains(events, "checkEnd 1 0"));
		assertEquals("checkStart", events.get(0));

		AVLEngine.update(updateRecorder());
		runMainUntil(EngineTestSupport.contains(events, "end 1"));
		assertTrue(events.contains("progress 100"));
		assertEquals("20240701", AVLEngine.GetVirusDatabaseVersion());
		AVLAppInfo app = AVLEngine.Scan(context, "com.example.signed");
		assertEquals(1, app.getDangerLevel());
		assertEquals("Trojan/Test.Signed[prvsms]", app.getVirusName());

		AVLEngine.update(updateRecorder());
		runMainUntil(EngineTestSupport.contains(events, "end 0"));
		assertTrue(AVLEngine.init(context)); // the installed newer database outranks the shipped one
		assertEquals("20240701", AVLEngine.GetVirusDatabaseVersion());
	}

	@Test
	public void failedCheckOrUpdateKeepsTheLoadedDatabase() throws Exception {
		AVLEngine.checkUpdate(checkRecorder());
		runMainUntil(EngineTestSupport.contains(events, "checkEnd -1 -1"));

		manifest = "database=20240701\nengine=2\n";
		database = "version 20240701\npkg com.example.x 3 Bad/Name\n";
		AVLEngine.update(updateRecorder());
		runMainUntil(EngineTestSupport.contains(events, "end -1"));
		assertEquals("20240601", AVLEngine.GetVirusDatabaseVersion());
	}

	private void installSignedApp() {
		PackageInfo info = new PackageInfo();
		info.packageName = "com.example.signed";
		info.applicationInfo = new ApplicationInfo();
		info.applicationInfo.packageName = info.packageName;
		info.signatures = new Signature[] {new Signature(CERT)};
		shadowOf(context.getPackageManager()).installPackage(info);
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
