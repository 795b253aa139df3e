package com.cyroza.engine;

import static com.cyroza.engine.EngineTestSupport.contains;
import static com.cyroza.engine.EngineTestSupport.runMainUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AVLEngineScanTest {
	/** The EICAR anti-virus test file: harmless, detected by design. */
	static final String EICAR = "X5O!P%@AP[4\\PZX54(P^)7CC)7}$EICAR-STANDARD-ANTIVIRUS-TEST-FILE!$H+H*";
	private static final String EICAR_NAME = "Test/EICAR-Test-File";

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	private Context context;
	private String infected;
	private String clean;

	@Before
	public void setUp() throws Exception {
		context = RuntimeEnvironment.getApplication();
		infected = write(tmp.getRoot(), "infected.apk", EICAR);
		clean = write(tmp.getRoot(), "clean.apk", "not a sample");
		install("com.example.infected", "Infected", infected);
		install("com.example.clean", "Clean", clean);
	}

	@Test
	public void scanAllReportsEveryInstalledAppAndFlagsTheEicarSample() throws Exception {
		EngineTestSupport.Recorder r = new EngineTestSupport.Recorder();
		AVLEngine.scanAll(context, r, 1);
		runMainUntil(contains(r.events, "finished"));

		List<String> events = r.events;
		assertEquals("start", events.get(0));
		int count = Integer.parseInt(events.get(1).substring("count ".length()));
		assertEquals(count, ends(events, "end "));
		assertTrue(events.contains("ing Infected"));
		assertTrue(events.contains("end 1 " + EICAR_NAME + " com.example.infected Infected " + infected));
		assertTrue(events.contains("end 0  com.example.clean Clean " + clean));
		assertEquals("finished", events.get(events.size() - 1));
	}

	@Test
	public void stopScanDeliversScanStopAndNoFurtherItems() throws Exception {
		AVLEngine.stopScan(context); // no scan running: nothing happens
		final EngineTestSupport.Recorder r = new EngineTestSupport.Recorder();
		AVLEngine.scanAll(context, r, 1);
		runMainUntil(() -> ends(r.events, "end ") == 1);
		AVLEngine.stopScan(context);
		int stoppedAt = r.events.size();
		runMainUntil(contains(r.events, "stop"));
		Thread.sleep(200);
		shadowOf(Looper.getMainLooper()).idle();

		assertEquals(Collections.singletonList("stop"), r.events.subList(stoppedAt, r.events.size()));
		int count = Integer.parseInt(r.events.get(1).substring("count ".length()));
		assertTrue(count > 1);
		assertFalse(r.events.contains("finished"));
	}

	@Test
	public void deepScanFindsALooseApkUnderTheRoots() throws Exception {
		File root = tmp.newFolder("sdcard");
		File download = new File(root, "Download");
		download.mkdirs();
		String dropper = write(download, "dropper.apk", EICAR);
		write(download, "notes.txt", EICAR);

		EngineTestSupport.Recorder r = new EngineTestSupport.Recorder();
		AVLEngine.setSDCard(Collections.singletonList(root.getPath()));
		AVLEngine.scanAllEx(context, r, 1);
		runMainUntil(contains(r.events, "finished"));

		assertTrue(r.events.contains("endEx 1 " + EICAR_NAME + "  dropper.apk file " + dropper));
		assertTrue(r.events.contains("endEx 1 " + EICAR_NAME + " com.example.infected Infected file " + infected));
		assertTrue(r.events.contains("endEx 0  com.example.clean Clean  " + clean));
		assertEquals(context.getPackageManager().getInstalledPackages(0).size() + 1, ends(r.events, "endEx "));
	}

	@Test
	public void scanOfOnePackageAndOneFile() throws Exception {
		AVLAppInfo app = AVLEngine.Scan(context, "com.example.infected");
		assertEquals(1, app.getDangerLevel());
		assertEquals(EICAR_NAME, app.getVirusName());
		assertEquals("Infected", app.getAppName());
		assertEquals(0, AVLEngine.Scan(context, "com.example.clean").getDangerLevel());
		AVLAppInfo absent = AVLEngine.Scan(context, "com.example.absent");
		assertEquals("com.example.absent", absent.getPackageName());
		assertEquals(0, absent.getDangerLevel());

		AVLAppInfo file = AVLEngine.Scan(infected);
		assertEquals(1, file.getDangerLevel());
		assertEquals(EICAR_NAME, file.getVirusName());
		assertEquals(0, AVLEngine.Scan(clean).getDangerLevel());
	}

	private static int ends(List<String> events, String prefix) {
		int n = 0;
		for (String e : events) {
			if (e.startsWith(prefix)) {
				n++;
			}
		}
		return n;
	}

	private static String write(File dir, String name, String content) throws Exception {
		File file = new File(dir, name);
		Files.write(file.toPath(), content.getBytes(StandardCharsets.US_ASCII));
		return file.getPath();
	}

	private void install(String pkg, String label, String path) {
		PackageInfo info = new PackageInfo();
		info.packageName = pkg;
		info.applicationInfo = new ApplicationInfo();
		info.applicationInfo.packageName = pkg;
		info.applicationInfo.sourceDir = path;
		info.applicationInfo.nonLocalizedLabel = label;
		shadowOf(context.getPackageManager()).installPackage(info);
	}
}
