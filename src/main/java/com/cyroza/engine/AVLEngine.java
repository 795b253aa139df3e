/*
 * Keeps one parsed VirusDatabase in a static field: init loads it from the files dir, seeding that
 * file from the bundled asset first, and update swaps it after a verified download. A scan runs on
 * a worker thread over the installed packages and, in a deep scan, the APK files under the
 * setSDCard roots. Each item's certificate hashes, file hash and zip-entry hashes are matched
 * against the database. Every scan is a ScanJob held in currentScan: starting another or calling
 * stopScan stops the old one, and the job posts each listener callback to the main looper,
 * dropping any that run after it stopped or ended. Update checks fetch a properties manifest over
 * HTTP and compare its versions with the loaded database and ENGINE_VERSION.
 */
package com.cyroza.engine;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Handler;
import android.os.Looper;

import com.cyroza.engine.http.client.DefaultHttpClient2;
import com.cyroza.engine.http.config.ConnectionOptions;
import com.cyroza.engine.http.config.HttpConfig;
import com.cyroza.engine.http.request.HttpGetRequest;
import com.cyroza.engine.http.response.HttpHeader;
import com.cyroza.engine.http.response.HttpResponse2;
import com.cyroza.engine.log.Logger;
import com.cyroza.engine.scan.ScanEngine;
import com.cyroza.engine.scan.ScanHandler;
import com.cyroza.engine.util.StreamUtils;
import com.cyroza.engine.util.crypto.HashUtils;
import com.cyroza.engine.wifi.WifiStatus;
import com.cyroza.engine.wifi.WifiTag;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Properties;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * The engine's entry point: app and APK scans against the signature database, database updates
 * and the Wi-Fi check. Every callback is delivered on the main looper.
 */
public final class AVLEngine {
	/** Serves manifest.txt (properties "database" and "engine", the latest versions) and virus.db. */
	private static final String UPDATE_URL = "http://update.cyroza-engine.example:8765/avl/";
	private static final String ASSET_NAME = "avl/virus.db";
	private static final String FILE_NAME = "virus.db";
	private static final int ENGINE_VERSION = 1;

	/**
	 * Volatile so worker threads see the context and database published by init or update without
	 * taking the lock.
	 */
	private static volatile Context appContext;
	private static volatile VirusDatabase database;
	/**
	 * Holds a copy made by setSDCard, so later changes to the caller's list do not reach a scan;
	 * it is read under the class lock when a scan starts.
	 */
	private static List<String> sdCardRoots = Collections.emptyList();
	/**
	 * Guarded by the class lock; it is null whenever no scan is current.
	 */
	private static ScanJob currentScan;
	private static ScanEngine wifiEngine;

	/**
	 * Loads the database from the files dir, first installing the one shipped in assets when none is
	 * installed yet. False when no database could be loaded.
	 */
	public static synchronized boolean init(Context context) {
		// The application context is kept so the static field does not hold on to an activity.
		appContext = context.getApplicationContext();
		try {
			// The asset is copied only when no database file exists, so a file already written by
			// update takes precedence over the asset.
			if (!databaseFile().exists()) {
				writeDatabase(StreamUtils.readToString(appContext.getAssets().open(ASSET_NAME), "UTF-8"));
			}
			// An IOException here returns false and leaves the database field as it was.
			database = VirusDatabase.parse(StreamUtils.readToString(new FileInputStream(databaseFile()), "UTF-8"));
			return true;
		} catch (IOException e) {
			Logger.log("virus database not loaded: " + e.getMessage());
			return false;
		}
	}

	public static String GetVirusDatabaseVersion() {
		VirusDatabase db = database;
		// Before any database has been loaded, the version is the empty string.
		return db == null ? "" : String.valueOf(db.getVersion());
	}

	public static String GetEngineVersion() {
		return String.valueOf(ENGINE_VERSION);
	}

	// ---- scans ----

	/**
	 * Scans every installed app on a worker thread. The mode is unused: callers pass 1.
	 */
	public static void scanAll(Context context, AVLScanListener listener, int mode) {
		startScan(context, listener, false);
	}

	/**
	 * The storage roots the next deep scan searches for APK files.
	 */
	public static synchronized void setSDCard(List<String> roots) {
		// Passing null clears the roots.
		sdCardRoots = roots == null ? Collections.<String>emptyList() : new ArrayList<String>(roots);
	}

	/**
	 * Deep scan on a worker thread: every installed app, then every *.apk file under the roots given
	 * to setSDCard. The mode is unused: callers pass 1.
	 */
	public static void scanAllEx(Context context, AVLScanListener listener, int mode) {
		startScan(context, listener, true);
	}

	/**
	 * Stops the running scan: its listener gets no further item callbacks, then scanStop. Does
	 * nothing when no scan runs.
	 */
	public static void stopScan(Context context) {
		ScanJob job;
		// currentScan is cleared under the lock, but stop runs outside it; stop only sets a flag
		// and posts scanStop to the main looper.
		synchronized (AVLEngine.class) {
			job = currentScan;
			currentScan = null;
		}
		if (job != null) {
			job.stop();
		}
	}

	/**
	 * Synchronous verdict on an installed app; an app that is not installed is clean.
	 */
	public static AVLAppInfo Scan(Context context, String packageName) {
		PackageManager pm = context.getPackageManager();
		try {
			// GET_SIGNATURES fills info.signatures, which match hashes into certificate digests.
			PackageInfo info = pm.getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
			String path = info.applicationInfo == null ? null : info.applicationInfo.sourceDir;
			return verdict(context, packageName, label(pm, info, packageName), info.signatures, path);
		} catch (PackageManager.NameNotFoundException e) {
			// A package that is not installed gets danger level 0 with empty app and virus names.
			return new AVLAppInfo(packageName, "", "", 0);
		}
	}

	/**
	 * Synchronous verdict on an APK file. The package and app name are empty when the file is not a
	 * readable APK.
	 */
	public static AVLAppInfo Scan(String apkPath) {
		// Before init, appContext is null: archiveInfo returns null and verdict cannot load the
		// database, so the result is clean with empty names.
		PackageInfo info = archiveInfo(appContext, apkPath);
		String packageName = info == null ? "" : info.packageName;
		String appName = info == null ? "" : label(appContext.getPackageManager(), info, "");
		return verdict(appContext, packageName, appName, info == null ? null : info.signatures, apkPath);
	}

	private static void startScan(Context context, AVLScanListener listener, final boolean deep) {
		final Context ctx = context.getApplicationContext();
		final ScanJob job = new ScanJob(listener);
		final List<String> roots;
		ScanJob previous;
		// The new job is registered and the roots are read under one lock, so a stopScan racing
		// with this call sees either the old job or the new one.
		synchronized (AVLEngine.class) {
			previous = currentScan;
			currentScan = job;
			roots = deep ? sdCardRoots : Collections.<String>emptyList();
		}
		if (previous != null) {
			// Both jobs post to the same main looper, so the replaced scan's scanStop is queued
			// before the new scan's scanStart.
			previous.stop();
		}
		new Thread("avl-scan") {
			@Override
			public void run() {
				try {
					runScan(ctx, job, roots, deep);
				} catch (RuntimeException e) {
					Logger.log("scan crashed: " + e);
					job.crash();
				}
			}
		}.start();
	}

	private static void runScan(Context context, final ScanJob job, List<String> roots, final boolean deep) {
		final AVLScanListener listener = job.listener;
		// Callbacks are queued in this order: scanStart, scanCount, then a start and an end
		// callback for each item, then scanFinished.
		job.deliver(new Runnable() {
			@Override
			public void run() {
				listener.scanStart();
			}
		});
		PackageManager pm = context.getPackageManager();
		List<PackageInfo> apps = pm.getInstalledPackages(PackageManager.GET_SIGNATURES);
		// APK files are found before counting, so the count covers them; findApks also stops early
		// once the job is stopped.
		List<String> files = deep ? findApks(roots, job) : Collections.<String>emptyList();
		final int count = apps.size() + files.size();
		job.deliver(new Runnable() {
			@Override
			public void run() {
				listener.scanCount(count);
			}
		});
		for (PackageInfo app : apps) {
			if (job.stopped) {
				// Returning here skips finish; the listener has already been sent scanStop by
				// stop.
				return;
			}
			// An empty path skips file hashing in match, leaving the package name and certificates
			// to match on.
			String path = app.applicationInfo == null || app.applicationInfo.sourceDir == null ? "" : app.applicationInfo.sourceDir;
			report(job, deep, app.packageName, label(pm, app, app.packageName), app.signatures, path);
		}
		for (String path : files) {
			if (job.stopped) {
				return;
			}
			PackageInfo info = archiveInfo(context, path);
			String name = info == null ? new File(path).getName() : label(pm, info, new File(path).getName());
			// A file that is no readable APK is named by its file name, with an empty package and
			// no certificates, so only its file hashes can match.
			report(job, deep, info == null ? "" : info.packageName, name, info == null ? null : info.signatures, path);
		}
		job.finish();
	}

	private static void report(ScanJob job, final boolean deep, final String packageName, final String name,
			Signature[] signatures, final String path) {
		final AVLScanListener listener = job.listener;
		job.deliver(new Runnable() {
			@Override
			public void run() {
				if (deep) {
					listener.scanSingleIngEx(name, packageName);
				} else {
					listener.scanSingleIng(name);
				}
			}
		});
		// Matching runs on the worker between the two posts, so the item's start callback may be
		// delivered while hashing is still going on.
		final VirusDatabase.Entry entry = match(packageName, signatures, path);
		job.deliver(new Runnable() {
			@Override
			public void run() {
				// No match gives type 0 and empty names, which is the clean verdict.
				int type = entry == null ? 0 : entry.type;
				String virusName = entry == null ? "" : entry.name;
				if (deep) {
					listener.scanSingleEndEx(type, virusName, packageName, name, entry == null ? "" : entry.kind, path);
				} else {
					listener.scanSingleEnd(type, virusName, packageName, name, path);
				}
			}
		});
	}

	private static AVLAppInfo verdict(Context context, String packageName, String appName, Signature[] signatures, String path) {
		// Loads the database on demand when Scan is called before init; if that init fails,
		// database stays null and the verdict is clean.
		if (database == null && context != null) {
			init(context);
		}
		VirusDatabase.Entry entry = match(packageName, signatures, path);
		return entry == null ? new AVLAppInfo(packageName, appName, "", 0)
				: new AVLAppInfo(packageName, appName, entry.name, entry.type);
	}

	private static VirusDatabase.Entry match(String packageName, Signature[] signatures, String path) {
		// The volatile field is read once, so an update swapping the database cannot change it in
		// the middle of a match.
		VirusDatabase db = database;
		if (db == null) {
			return null;
		}
		List<String> certs = new ArrayList<String>();
		if (signatures != null) {
			for (Signature signature : signatures) {
				certs.add(HashUtils.hashBytes(signature.toByteArray()));
			}
		}
		List<String> files = new ArrayList<String>();
		// The hashes cover the whole file plus each zip entry; for a file that is not a zip,
		// entryDigests adds none.
		if (path != null && path.length() > 0) {
			files.add(HashUtils.hashFile(path));
			files.addAll(entryDigests(path));
		}
		return db.match(packageName, certs, files);
	}

	/**
	 * The digests of a zip file's entries (an APK's classes, assets, ...); none when the file is no
	 * readable zip.
	 */
	private static List<String> entryDigests(String path) {
		List<String> digests = new ArrayList<String>();
		// An error partway through keeps the digests already read; try-with-resources closes the
		// zip either way.
		try (ZipFile zip = new ZipFile(path)) {
			for (Enumeration<? extends ZipEntry> entries = zip.entries(); entries.hasMoreElements();) {
				digests.add(HashUtils.hashStream(zip.getInputStream(entries.nextElement())));
			}
		} catch (IOException e) {
			Logger.log("no zip entries read from " + path + ": " + e.getMessage());
		}
		return digests;
	}

	private static String label(PackageManager pm, PackageInfo info, String fallback) {
		if (info.applicationInfo == null) {
			return fallback;
		}
		CharSequence label = pm.getApplicationLabel(info.applicationInfo);
		return label == null ? fallback : label.toString();
	}

	/**
	 * The package of an APK file, null when the file is no readable APK.
	 */
	private static PackageInfo archiveInfo(Context context, String path) {
		if (context == null) {
			return null;
		}
		try {
			PackageInfo info = context.getPackageManager().getPackageArchiveInfo(path, PackageManager.GET_SIGNATURES);
			if (info != null && info.applicationInfo != null) {
				ApplicationInfo ai = info.applicationInfo;
				// The package manager needs these paths to read the label and resources of an
				// archive that is not installed.
				ai.sourceDir = path;
				ai.publicSourceDir = path;
			}
			return info;
		} catch (RuntimeException e) {
			// A malformed archive can make getPackageArchiveInfo throw; it is treated as no APK.
			return null;
		}
	}

	/**
	 * Every *.apk file under the roots, each once, not following a directory seen before.
	 */
	private static List<String> findApks(List<String> roots, ScanJob job) {
		List<String> found = new ArrayList<String>();
		Set<String> seen = new LinkedHashSet<String>();
		// Used as a stack: popping from the end and pushing children in reverse walks depth-first
		// in listing order.
		List<File> pending = new ArrayList<File>();
		for (String root : roots) {
			pending.add(new File(root));
		}
		while (!pending.isEmpty() && !job.stopped) {
			File file = pending.remove(pending.size() - 1);
			String canonical;
			try {
				canonical = file.getCanonicalPath();
			} catch (IOException e) {
				continue;
			}
			// seen holds canonical paths, so a link back to a visited folder, or two roots naming
			// the same place, is walked only once.
			if (!seen.add(canonical)) {
				continue;
			}
			if (file.isDirectory()) {
				File[] children = file.listFiles();
				if (children != null) {
					for (int i = children.length - 1; i >= 0; i--) {
						pending.add(children[i]);
					}
				}
			} else if (file.isFile() && file.getName().toLowerCase(Locale.US).endsWith(".apk")) {
				found.add(file.getAbsolutePath());
			}
		}
		return found;
	}

	/**
	 * One scan's delivery to its listener on the main looper. After stop, or once scanFinished,
	 * scanStop or onCrash was delivered, nothing more reaches the listener. The scan stays current,
	 * and so stoppable, until one of those is delivered.
	 */
	private static final class ScanJob {
		final AVLScanListener listener;
		final Handler handler = new Handler(Looper.getMainLooper());
		/**
		 * stopped is written by stop on any thread and read by the worker, hence volatile; ended
		 * is only ever touched on the main looper.
		 */
		volatile boolean stopped;
		private boolean ended; // main looper only

		ScanJob(AVLScanListener listener) {
			this.listener = listener;
		}

		void deliver(final Runnable callback) {
			handler.post(new Runnable() {
				@Override
				public void run() {
					// The check happens when the callback runs, so callbacks posted before stop
					// but not yet delivered are dropped.
					if (!stopped && !ended) {
						callback.run();
					}
				}
			});
		}

		void finish() {
			end(false, new Runnable() {
				@Override
				public void run() {
					listener.scanFinished();
				}
			});
		}

		void crash() {
			end(false, new Runnable() {
				@Override
				public void run() {
					listener.onCrash();
				}
			});
		}

		void stop() {
			stopped = true;
			end(true, new Runnable() {
				@Override
				public void run() {
					listener.scanStop();
				}
			});
		}

		private void end(final boolean byStop, final Runnable callback) {
			handler.post(new Runnable() {
				@Override
				public void run() {
					// byStop lets scanStop through even though stopped is set, while a finish or
					// crash already queued when stop was called is dropped; the first end that
					// passes sets ended, and any later one is ignored.
					if (!ended && (byStop || !stopped)) {
						ended = true;
						synchronized (AVLEngine.class) {
							// currentScan is cleared only if it still points to this job, so a
							// newer scan registered in the meantime stays current.
							if (currentScan == ScanJob.this) {
								currentScan = null;
							}
						}
						callback.run();
					}
				}
			});
		}
	}

	// ---- updates ----

	/**
	 * Asks the update server for the latest versions, on a worker thread.
	 */
	public static void checkUpdate(final AVLUpdateCheckCallBack callBack) {
		final Handler handler = new Handler(Looper.getMainLooper());
		// updateCheckStart is posted before the worker starts, so it always reaches the callback
		// before updateCheckEnd.
		handler.post(new Runnable() {
			@Override
			public void run() {
				callBack.updateCheckStart();
			}
		});
		new Thread("avl-update-check") {
			@Override
			public void run() {
				final AVLCheckUpdate result = new AVLCheckUpdate();
				try {
					Properties manifest = fetchManifest();
					VirusDatabase db = database;
					// With no loaded database an update always counts as available; manifest
					// version 12 against loaded version 11 gives 1.
					result.virusLibUpdate = db == null || version(manifest, "database") > db.getVersion() ? 1 : 0;
					result.engineUpdate = version(manifest, "engine") > ENGINE_VERSION ? 1 : 0;
				} catch (IOException e) {
					Logger.log("update check failed: " + e.getMessage());
					result.virusLibUpdate = -1;
					// Any IOException, whether network, HTTP status or a missing version key,
					// marks both results -1.
					result.engineUpdate = -1;
				}
				handler.post(new Runnable() {
					@Override
					public void run() {
						callBack.updateCheckEnd(result);
					}
				});
			}
		}.start();
	}

	/**
	 * Downloads and installs the latest database when it is newer than the loaded one, on a worker
	 * thread. updateEnd gets 1 installed, 0 already current, -1 failed (the loaded database stays).
	 */
	public static void update(final AVLUpdateCallback callback) {
		final Handler handler = new Handler(Looper.getMainLooper());
		handler.post(new Runnable() {
			@Override
			public void run() {
				callback.updateStart();
			}
		});
		new Thread("avl-update") {
			@Override
			public void run() {
				int result;
				try {
					long latest = version(fetchManifest(), "database");
					VirusDatabase db = database;
					if (db != null && latest <= db.getVersion()) {
						result = 0;
					} else {
						String text = download(UPDATE_URL + FILE_NAME, handler, callback);
						VirusDatabase fresh = VirusDatabase.parse(text);
						// The downloaded database must carry the version the manifest announced; a
						// mismatch fails with -1 before anything is written.
						if (fresh.getVersion() != latest) {
							throw new IOException("downloaded database " + fresh.getVersion() + " is not " + latest);
						}
						// The file is written before the in-memory swap, so a failed write leaves
						// the loaded database in use.
						writeDatabase(text);
						database = fresh;
						result = 1;
					}
				} catch (IOException e) {
					Logger.log("update failed: " + e.getMessage());
					result = -1;
				}
				final int end = result;
				handler.post(new Runnable() {
					@Override
					public void run() {
						callback.updateEnd(end);
					}
				});
			}
		}.start();
	}

	private static Properties fetchManifest() throws IOException {
		Properties manifest = new Properties();
		// Properties.load reads "key=value" lines from the manifest text.
		manifest.load(new StringReader(download(UPDATE_URL + "manifest.txt", null, null)));
		return manifest;
	}

	private static long version(Properties manifest, String key) throws IOException {
		try {
			// A missing key gives "", whose NumberFormatException is turned into an IOException so
			// callers treat it as a failed check.
			return Long.parseLong(manifest.getProperty(key, "").trim());
		} catch (NumberFormatException e) {
			throw new IOException("manifest has no " + key + " version");
		}
	}

	/**
	 * GETs a UTF-8 text; with a callback, reports the share received (0..100) when the length is
	 * known.
	 */
	private static String download(String url, Handler handler, final AVLUpdateCallback callback) throws IOException {
		HttpConfig config = new HttpConfig();
		ConnectionOptions.setConnectTimeout(config, 10000);
		ConnectionOptions.setReadTimeout(config, 10000);
		HttpResponse2 response = new DefaultHttpClient2(config).execute(new HttpGetRequest(url));
		try {
			// Any status other than 200 is a failure; the body is still disconnected in the outer
			// finally.
			if (response.getStatusCode() != 200) {
				throw new IOException(url + ": HTTP " + response.getStatusCode());
			}
			long length = -1;
			// Without a parsable Content-Length, length stays -1 and no progress is reported.
			for (Object header : response.getAllHeaders()) {
				if ("Content-Length".equalsIgnoreCase(((HttpHeader) header).getName())) {
					try {
						length = Long.parseLong(((HttpHeader) header).getValue().trim());
					} catch (NumberFormatException ignore) {
					}
				}
			}
			InputStream in = response.getBody().getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			try {
				byte[] buffer = new byte[8192];
				int n;
				int reported = -1;
				while ((n = in.read(buffer)) != -1) {
					out.write(buffer, 0, n);
					if (callback != null && length > 0) {
						// The long arithmetic avoids int overflow, and the cap of 100 covers a
						// body longer than announced; 40960 of 102400 bytes gives 40, and only a
						// change of percent is posted, so there are at most 101 posts.
						final int progress = (int) Math.min(100, out.size() * 100L / length);
						if (progress != reported) {
							reported = progress;
							handler.post(new Runnable() {
								@Override
								public void run() {
									callback.updateProgress(progress);
								}
							});
						}
					}
				}
			} finally {
				in.close();
			}
			return out.toString("UTF-8");
		} finally {
			response.getBody().disconnect();
		}
	}

	private static File databaseFile() {
		// The database lives in the app's private files dir under the fixed file name.
		return new File(appContext.getFilesDir(), FILE_NAME);
	}

	/**
	 * Uses the same class lock as init, so an update's write cannot interleave with init seeding
	 * or reading the file.
	 */
	private static synchronized void writeDatabase(String text) throws IOException {
		if (appContext == null) {
			throw new IOException("engine not initialized");
		}
		FileOutputStream out = new FileOutputStream(databaseFile());
		try {
			out.write(text.getBytes("UTF-8"));
		} finally {
			out.close();
		}
	}

	// ---- Wi-Fi ----

	/**
	 * Runs the Wi-Fi state, ARP spoofing, SSL stripping and rogue-router checks, stopping a check
	 * still running.
	 */
	public static synchronized void scanWifi(Context context, final AVLScanWifiListener listener) {
		// Any previous check is stopped and replaced while the class lock is held.
		stopWifiScan();
		wifiEngine = new ScanEngine(context.getApplicationContext(), new WifiTag());
		wifiEngine.start(new ScanHandler() {
			@Override
			protected void onStart() {
				listener.onScanStart();
			}

			@Override
			protected void onCancelled() {
				listener.onScanStop();
			}

			@Override
			protected void onWifiState(WifiStatus status) {
				listener.onWifiStateResult(status.isFlagged(), status.isEnabled(), status.getLevel());
			}

			@Override
			protected void onArpResult(int result) {
				listener.onARPResult(result);
			}

			@Override
			protected void onSslResult(int result) {
				listener.onMITMAttackpResult(result);
			}

			@Override
			protected void onEvilResult(int result) {
				listener.onEvilDeviceResult(result);
			}

			@Override
			protected void onFinished() {
				listener.onScanFinished();
			}

			@Override
			public int resolveResult(Object result) {
				return 0;
			}
		});
	}

	/**
	 * Stops the running Wi-Fi check (its listener gets onScanStop); safe when none runs.
	 */
	public static synchronized void stopWifiScan() {
		if (wifiEngine != null) {
			wifiEngine.stop();
			// Clearing the reference makes repeated calls do nothing.
			wifiEngine = null;
		}
	}
}
