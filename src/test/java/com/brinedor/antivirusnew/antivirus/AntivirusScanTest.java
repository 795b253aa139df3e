/*
 * Robolectric tests drive the antivirus feature from the main screen: quick and deep scans, the
 * danger screen's handle, delete and ignore actions, the ignore list, the scan log, the scan
 * screen's version label and back, behaviour tags, and memory release on the safe screen. Packages
 * are installed in the shadow package manager with small zip APKs whose one entry holds chosen
 * text, and EICAR makes them detected. A one-signature database can be written before the engine
 * starts. Screens are reached through the real intents, each opened with AppNavigationTest.open on
 * what nextStarted returns. Results are checked in list rows and in PrefUtils keys.
 */
package com.brinedor.antivirusnew.antivirus;

import static com.brinedor.antivirusnew.AppNavigationTest.nextStarted;
import static com.brinedor.antivirusnew.AppNavigationTest.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.brinedor.antivirusnew.AntivirusMainActivity;
import com.brinedor.antivirusnew.antivirus.db.LogInfoDao;
import com.brinedor.antivirusnew.common.PrefKeys;
import com.brinedor.antivirusnew.model.RiskInfo;
import com.brinedor.antivirusnew.model.SimpleProcessInfo;
import com.brinedor.antivirusnew.model.VirusInfo;
import com.brinedor.antivirusnew.utils.PrefUtils;
import com.brinedor.security.R;
import com.cyroza.engine.AVLEngine;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

@RunWith(RobolectricTestRunner.class)
public class AntivirusScanTest {
	/** The EICAR anti-virus test file: harmless, detected by design. */
	public static final String EICAR = "X5O!P%@AP[4\\PZX54(P^)7CC)7}$EICAR-STANDARD-ANTIVIRUS-TEST-FILE!$H+H*";
	/**
	 * Used as the key of the one file signature that useDatabase writes in the first test.
	 */
	private static final String EICAR_SHA256 = "275a021bbfb6489e54d471899f7db9d1663fc695ec2fe2a2c4538aabf651fd0f";

	/**
	 * Gives each test a fresh folder for its APK files.
	 */
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	private Context context;
	private AntivirusMainActivity main;

	@Before
	public void setUp() {
		context = RuntimeEnvironment.getApplication();
		// Each test starts from a set-up main screen; scans and settings are reached by clicking
		// its views, and its last-scan text is read after a scan.
		main = Robolectric.buildActivity(AntivirusMainActivity.class).setup().get();
	}

	@Test
	public void quickScanListsTheSampleWithItsTagsAndHandlingItEndsSafe() throws Exception {
		// The signature's bracket code starts with "prv", and the row's type shows
		// behavior_tag_prv.
		useDatabase("file " + EICAR_SHA256 + " 1 Trojan/Test.Eicar[prvsms]");
		install("com.example.infected", "Infected", EICAR);
		install("com.example.notes", "Notes", "notes");
		install("com.example.maps", "Maps", "maps");

		Activity danger = scan(R.id.iv_go_antivirus);
		assertEquals(AntivirusScanResultDangerActivity.class, danger.getClass());
		View row = firstRow(danger, R.id.lvVirus);
		assertEquals("Infected", text(row, R.id.tvName));
		assertEquals(context.getString(R.string.behavior_tag_prv), text(row, R.id.tvType));

		// Handle starts ACTION_DELETE for the infected app. Deleting the package and sending
		// ACTION_PACKAGE_REMOVED stand for the user confirming. The danger screen then opens the
		// safe screen and stores 0 unhandled problems.
		danger.findViewById(R.id.btnHandle).performClick();
		Intent delete = nextStarted();
		assertEquals(Intent.ACTION_DELETE, delete.getAction());
		assertEquals("package:com.example.infected", delete.getDataString());
		shadowOf(context.getPackageManager()).deletePackage("com.example.infected");
		context.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:com.example.infected")));
		assertEquals(AntivirusSafeActivity.class.getName(), nextStarted().getComponent().getClassName());
		assertEquals(0, PrefUtils.getInt(PrefKeys.antivirusNoDealProblem, -1));
	}

	@Test
	public void cleanQuickScanEndsOnTheSafeScreen() throws Exception {
		install("com.example.notes", "Notes", "notes");
		// Counted after the install, so the safe screen's text has to show the number of all
		// installed packages, formatted as a string.
		int count = context.getPackageManager().getInstalledPackages(0).size();

		Activity safe = scan(R.id.iv_go_antivirus);
		assertEquals(AntivirusSafeActivity.class, safe.getClass());
		assertEquals(context.getString(R.string.antivirus_safe_dip_04, count + ""), text(safe, R.id.rv_safe_deal_virus_dis));
		// A scan stores a positive last-scan time, and the main screen's label ends with "just
		// now".
		assertTrue(PrefUtils.getLong(PrefKeys.lastAntivirusScan, 0) > 0);
		// "antivirus_scan_over" reached the main screen
		assertTrue(text(main, R.id.tv_main_last_scan_time).endsWith(context.getString(R.string.main_just_now)));
	}

	@Test
	public void deepScanFindsTheSampleInAndAsALooseApkAndDeletesBoth() throws Exception {
		// Marked mounted so that the deep scan covers external storage.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		File download = new File(Environment.getExternalStorageDirectory(), "Download");
		assertTrue(download.mkdirs());
		File dropper = new File(download, "dropper.apk");
		// dropper.apk is a zip holding EICAR in an entry, and sample.apk is the raw EICAR bytes;
		// both have to be reported.
		writeApk(dropper, EICAR);
		File sample = new File(download, "sample.apk");
		Files.write(sample.toPath(), EICAR.getBytes(StandardCharsets.US_ASCII));

		Activity danger = scan(R.id.rlDeepScan);
		assertTrue(danger.getIntent().getBooleanExtra("isfromdeep", false));
		// Each pass deletes the current first row through the confirm dialog, and idle lets the
		// list refresh, so the second pass hits the other file. After both passes the safe screen
		// opens with isfromdeep still set.
		for (int i = 0; i < 2; i++) {
			firstRow(danger, R.id.lvVirus).findViewById(R.id.ivDelete).performClick();
			((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			shadowOf(Looper.getMainLooper()).idle();
		}
		Intent safe = nextStarted();
		assertFalse(dropper.exists());
		assertFalse(sample.exists());
		assertEquals(AntivirusSafeActivity.class.getName(), safe.getComponent().getClassName());
		assertTrue(safe.getBooleanExtra("isfromdeep", false));
	}

	@Test
	public void ignoredAppIsSkippedByTheNextScanAndListedInTheIgnoreList() throws Exception {
		install("com.example.infected", "Infected", EICAR);
		Activity danger = scan(R.id.iv_go_antivirus);
		firstRow(danger, R.id.lvVirus).findViewById(R.id.tvIgnore).performClick();
		// The stored key is ';' plus list, kind and target: "v" for the virus list, "a" for an app
		// and then its package.
		assertEquals(";v_a_com.example.infected", PrefUtils.getString(PrefKeys.ignoreList, ""));
		// With the app ignored, a fresh quick scan ends on the safe screen.
		assertEquals(AntivirusSafeActivity.class, scan(R.id.iv_go_antivirus).getClass());

		Activity ignore = fromVirusSettings(R.id.white_list_layout);
		assertEquals("Infected", text(firstRow(ignore, R.id.lvIgnore), R.id.tvName));
	}

	@Test
	public void logListsBothScansNewestFirstAndClears() throws Exception {
		scan(R.id.iv_go_antivirus);
		scan(R.id.rlDeepScan);
		Activity log = fromVirusSettings(R.id.rlScanlog);

		ListView list = log.findViewById(R.id.lvLog);
		// The deep scan ran last and is listed first; row 1 is the quick scan. Clearing shows the
		// empty view and empties the log table.
		assertEquals(context.getString(R.string.antivirus_safe_depth_scan), text(firstRow(log, R.id.lvLog), R.id.tvType));
		assertEquals(context.getString(R.string.quick_scan_title), text(list.getAdapter().getView(1, null, list), R.id.tvType));
		log.findViewById(R.id.btnClearLog).performClick();
		assertEquals(View.VISIBLE, log.findViewById(R.id.llEmpty).getVisibility());
		assertTrue(new LogInfoDao(context).queryLogs().isEmpty());
	}

	@Test
	public void scanScreenShowsTheVersionBeforeTheAmpersandAndBackStopsTheScan() throws Exception {
		assertEquals("20240601 & 1", PrefUtils.getString(PrefKeys.virusPresentVersions, "")); // stored by the start
		PrefUtils.putBoolean(PrefKeys.virusVersionsOld, true);
		ShadowChoreographer.setPaused(true);
		main.findViewById(R.id.iv_go_antivirus).performClick();
		Activity scan = open(nextStarted());
		// The label shows only the part before '&', trailing space included. With virusVersionsOld
		// true, the update notice is visible.
		assertEquals(context.getString(R.string.quick_scan_virusdb_tip) + "20240601 ", text(scan, R.id.tv_scan_db_dis));
		assertEquals(View.VISIBLE, scan.findViewById(R.id.tv_scan_db_need_dis).getVisibility());

		// With frame callbacks paused, 500 ms of looper time pass and the scan screen is still not
		// finishing.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		assertFalse(scan.isFinishing());
		scan.onBackPressed();
		// Back opens a dialog, and its negative button finishes the screen; the stopped scan still
		// writes one log entry.
		ShadowDialog.getLatestDialog().findViewById(R.id.negativeButton).performClick();
		assertTrue(scan.isFinishing());
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, new LogInfoDao(context).queryLogs().size());
	}

	@Test
	public void behaviourTagIsTheCodeTheThirdSegmentStartsWithAndDescriptionsFollowAFixedOrder() throws Exception {
		ArrayList<VirusInfo> viruses = new ArrayList<VirusInfo>();
		viruses.add(new VirusInfo());
		// The bracket holds "sms" then "rmt". The tag comes from the first code, while the
		// description puts rmt before sms, so the order is fixed and not taken from the bracket.
		viruses.get(0).virusName = "Trojan/Test.A[smsrmt]";
		ArrayList<RiskInfo> risks = new ArrayList<RiskInfo>();
		for (String name : new String[] {"Adware/Test.B[rtt]", "Test/EICAR-Test-File"}) {
			RiskInfo risk = new RiskInfo();
			risk.virusName = name;
			risks.add(risk);
		}
		Activity danger = Robolectric.buildActivity(AntivirusScanResultDangerActivity.class, new Intent()
				.putExtra("virus", viruses).putExtra("risk", risks)).setup().get();

		View row = firstRow(danger, R.id.lvVirus);
		assertEquals(context.getString(R.string.behavior_tag_sms), text(row, R.id.tvType));
		assertEquals(context.getString(R.string.behavior_desc_rmt) + context.getString(R.string.behavior_desc_sms), text(row, R.id.tvBehaDesc));
		ListView list = danger.findViewById(R.id.lvRisk);
		assertEquals(context.getString(R.string.behavior_tag_rtt), text(firstRow(danger, R.id.lvRisk), R.id.tvType));
		// A risk name without a bracket code gets an empty tag and an empty description.
		assertEquals("", text(list.getAdapter().getView(1, null, list), R.id.tvType));
		assertEquals("", text(list.getAdapter().getView(1, null, list), R.id.tvBehaDesc));
	}

	@Test
	public void ignoreKeysNameListKindAndTargetAndTheIgnoreListKeepsOnlyLiveOnes() throws Exception {
		install("com.example.notes", "Notes", "notes");
		File dropper = tmp.newFile("dropper.apk");
		Files.write(dropper.toPath(), EICAR.getBytes(StandardCharsets.US_ASCII));
		ArrayList<VirusInfo> viruses = new ArrayList<VirusInfo>();
		viruses.add(new VirusInfo());
		viruses.get(0).isApk = true;
		viruses.get(0).path = dropper.getPath();
		viruses.get(0).virusName = "Test/EICAR-Test-File";
		Activity danger = Robolectric.buildActivity(AntivirusScanResultDangerActivity.class, new Intent()
				.putExtra("virus", viruses).putExtra("risk", new ArrayList<RiskInfo>())).setup().get();
		firstRow(danger, R.id.lvVirus).findViewById(R.id.tvIgnore).performClick();
		// An ignored loose file is keyed by "f" and its path instead of a package.
		assertEquals(";v_f_" + dropper, PrefUtils.getString(PrefKeys.ignoreList, ""));

		// The list holds five entries: a live file, a live risk app, a missing app, a missing file
		// and a malformed entry. Only the first two are shown, and after the file is removed and
		// the screen left, only the notes entry is saved, now with no leading ';' and with a
		// trailing one.
		PrefUtils.putString(PrefKeys.ignoreList, ";v_f_" + dropper + ";r_a_com.example.notes;v_a_com.example.gone;v_f_/gone.apk;x_y_z");
		danger.findViewById(R.id.ivMore).performClick();
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.tvIgnoreList).performClick();
		Intent request = nextStarted();
		ActivityController<VirusIgnoreActivity> ignore = Robolectric.buildActivity(VirusIgnoreActivity.class, request).setup();
		ListView list = ignore.get().findViewById(R.id.lvIgnore);
		assertEquals(dropper.getPath(), text(firstRow(ignore.get(), R.id.lvIgnore), R.id.tvName));
		assertEquals(2, list.getCount() - list.getFooterViewsCount());
		firstRow(ignore.get(), R.id.lvIgnore).findViewById(R.id.ivRemove).performClick();
		ignore.get().onBackPressed();
		ignore.pause().stop();
		assertEquals("r_a_com.example.notes;", PrefUtils.getString(PrefKeys.ignoreList, ""));

		// Feeds the ignore screen's result back to the danger screen, which lists the file again
		// once it is no longer ignored.
		shadowOf(danger).receiveResult(request, 1, shadowOf(ignore.get()).getResultIntent());
		assertEquals(dropper.getPath(), text(firstRow(danger, R.id.lvVirus), R.id.tvName));
	}

	@Test
	public void leavingTheIgnoreListBeforeItHasLoadedKeepsTheStoredEntries() throws Exception {
		install("com.example.notes", "Notes", "notes");
		PrefUtils.putString(PrefKeys.ignoreList, ";r_a_com.example.notes");
		// Reflection gets the shadow package manager's private static lock. Holding it keeps the
		// loader from reading packages while the screen is set up, paused and stopped.
		Field lock = ShadowPackageManager.class.getDeclaredField("lock");
		lock.setAccessible(true);
		ActivityController<VirusIgnoreActivity> ignore;
		synchronized (lock.get(null)) { // the loader waits at its first package lookup until the screen is left
			ignore = Robolectric.buildActivity(VirusIgnoreActivity.class).setup().pause().stop();
		}
		assertEquals(";r_a_com.example.notes", PrefUtils.getString(PrefKeys.ignoreList, ""));
		assertEquals("Notes", text(firstRow(ignore.get(), R.id.lvIgnore), R.id.tvName));
	}

	@Test
	public void safeScreenFreesTheMemoryOfTheScannedProcesses() throws Exception {
		SimpleProcessInfo process = new SimpleProcessInfo();
		process.setPackName("com.example.maps");
		// 150 << 20 bytes is 150 MiB, shown as "150M".
		process.setMemSize(150L << 20);
		Activity safe = Robolectric.buildActivity(AntivirusSafeActivity.class, new Intent().putExtra("saferesult", true)
				.putExtra("process", new ArrayList<SimpleProcessInfo>(Collections.singletonList(process)))).setup().get();
		assertEquals(context.getString(R.string.ram_to_release, "150M"), text(safe, R.id.tv_safe_deal_ram_dis));

		// The click swaps the text for the release tip with the same size and hides the button
		// layout.
		safe.findViewById(R.id.rl_virus_safe_button).performClick();
		assertEquals(context.getString(R.string.release_tip_size_01) + " 150M " + context.getString(R.string.release_tip_size_02),
				text(safe, R.id.tv_safe_deal_ram_dis));
		assertEquals(View.GONE, safe.findViewById(R.id.rl_safe_button_layout).getVisibility());
	}

	/**
	 * The click starts the scan screen, and opening it runs the scan. The second started intent is
	 * the result screen, which is opened and returned.
	 */
	private Activity scan(int button) throws Exception {
		main.findViewById(button).performClick();
		open(nextStarted());
		return open(nextStarted());
	}

	/**
	 * Goes through three screens: settings, then virus-scan settings, then the chosen entry.
	 */
	private Activity fromVirusSettings(int entry) throws Exception {
		main.findViewById(R.id.rl_menu_setting).performClick();
		open(nextStarted()).findViewById(R.id.virus_scan_setting).performClick();
		open(nextStarted()).findViewById(entry).performClick();
		return open(nextStarted());
	}

	private View firstRow(Activity screen, int list) throws Exception {
		ListView view = screen.findViewById(list);
		// Polls up to 1000 times with 10 ms sleeps and looper idles, about 10 s, until the adapter
		// has a row.
		for (int i = 0; view.getAdapter() == null || view.getAdapter().getCount() == 0; i++) {
			assertTrue("no rows", i < 1000);
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		// Builds row 0 fresh from the adapter with no recycled view, so it works even before the
		// list is laid out.
		return view.getAdapter().getView(0, null, view);
	}

	private void useDatabase(String signature) throws Exception {
		// Writes a database with its version line and the one signature, then requires
		// AVLEngine.init to succeed.
		Files.write(new File(context.getFilesDir(), "virus.db").toPath(),
				("version 20990101\n" + signature + "\n").getBytes(StandardCharsets.UTF_8));
		assertTrue(AVLEngine.init(context));
	}

	private void install(String pkg, String label, String content) throws Exception {
		// The file is named after the package, so installing the same package twice in one test
		// would fail in newFile.
		install(tmp.newFile(pkg + ".apk"), pkg, label, content);
	}

	/** Installs the package from the given file, written as an APK holding the content. */
	public static void install(File apk, String pkg, String label, String content) throws Exception {
		writeApk(apk, content);
		PackageInfo info = new PackageInfo();
		info.packageName = pkg;
		info.applicationInfo = new ApplicationInfo();
		info.applicationInfo.packageName = pkg;
		// sourceDir points at the zip the scan reads, and nonLocalizedLabel supplies the name the
		// rows show.
		info.applicationInfo.sourceDir = apk.getPath();
		info.applicationInfo.nonLocalizedLabel = label;
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
	}

	/** An APK: a zip whose one entry holds the content. */
	private static void writeApk(File apk, String content) throws Exception {
		// The zip has one entry, "assets/sample", written as US-ASCII bytes.
		try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(apk))) {
			zip.putNextEntry(new ZipEntry("assets/sample"));
			zip.write(content.getBytes(StandardCharsets.US_ASCII));
		}
	}

	private static String text(Object root, int id) {
		// Accepts either an Activity or a View as the root; the found view has to be a TextView.
		View view = root instanceof Activity ? ((Activity) root).findViewById(id) : ((View) root).findViewById(id);
		return ((TextView) view).getText().toString();
	}
}
