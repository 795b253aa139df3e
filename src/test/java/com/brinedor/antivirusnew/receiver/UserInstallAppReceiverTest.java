/*
 * Robolectric tests of the receiver that reacts when apps are installed and removed. installed()
 * writes an APK with the given content into a temporary folder through AntivirusScanTest.install,
 * then hands an ACTION_PACKAGE_ADDED intent straight to the receiver through deliver(). EICAR
 * content leads to the alert activity, and any other content leads to notification 11. Turning off
 * the real-time guard preference suppresses both. Removal edits the stored list of apps to lock.
 */
package com.brinedor.antivirusnew.receiver;

import static com.brinedor.antivirusnew.AppNavigationTest.nextStarted;
import static com.brinedor.antivirusnew.AppNavigationTest.open;
import static com.brinedor.antivirusnew.antivirus.AntivirusScanTest.EICAR;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.TextView;

import com.brinedor.antivirusnew.UserInstallAppActivity;
import com.brinedor.antivirusnew.antivirus.AntivirusScanTest;
import com.brinedor.antivirusnew.common.PrefKeys;
import com.brinedor.antivirusnew.utils.PrefUtils;
import com.brinedor.security.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

@RunWith(RobolectricTestRunner.class)
public class UserInstallAppReceiverTest {
	/**
	 * Each test gets a fresh folder for its APK files, which is deleted after the test.
	 */
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	private final Application context = RuntimeEnvironment.getApplication();
	private final NotificationManager notifications = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

	@Test
	public void flaggedInstallOpensTheAlertWhichOffersTheUninstall() throws Exception {
		installed("com.example.infected", "Infected", EICAR);
		Activity alert = open(nextStarted());
		assertEquals(UserInstallAppActivity.class, alert.getClass());
		// The alert shows the installed label, the malware type text and the detection name from
		// the scan.
		assertEquals("Infected", text(alert, R.id.app_name_virus));
		assertEquals(context.getString(R.string.virus_type_malware), text(alert, R.id.app_style_virus));
		assertEquals("Test/EICAR-Test-File", text(alert, R.id.txt_virus_name));

		// OK on the alert requests uninstalling the flagged package through ACTION_DELETE with a
		// "package:" URI.
		alert.findViewById(R.id.txt_ok).performClick();
		Intent delete = nextStarted();
		assertEquals(Intent.ACTION_DELETE, delete.getAction());
		assertEquals("package:com.example.infected", delete.getDataString());
	}

	@Test
	public void cleanInstallPostsTheSafeNotificationAndNothingHappensWithTheGuardOff() throws Exception {
		installed("com.example.notes", "Notes", "notes");
		// A clean install posts notification 11 and starts no activity.
		assertNotNull(shadowOf(notifications).getNotification(11));
		assertNull(shadowOf(context).getNextStartedActivity());

		// Cleared so that the second half sees only what the install with the guard off would
		// post.
		notifications.cancelAll();
		PrefUtils.putBoolean(PrefKeys.realTimeGuard, false);
		installed("com.example.infected", "Infected", EICAR);
		assertNull(shadowOf(context).getNextStartedActivity());
		assertNull(shadowOf(notifications).getNotification(11));
	}

	@Test
	public void alertTitlesEveryBehaviourTheNameContainsInAFixedOrder() {
		// Built straight from an intent, so the package does not have to be installed; the virus
		// name carries behaviour tags inside brackets.
		Activity alert = Robolectric.buildActivity(UserInstallAppActivity.class, new Intent().putExtra("pkg", "com.example.gone")
				.putExtra("VirusName", "Adware/Test.A[smspay]").putExtra("dangerLevel", 2)).setup().get();
		// The bracket reads "smspay", yet the pay tag comes before the sms tag, so titles follow a
		// fixed tag order rather than their order in the name.
		assertEquals(context.getString(R.string.behavior_tag_pay) + context.getString(R.string.behavior_tag_sms), text(alert, R.id.txt_title));
		assertEquals(context.getString(R.string.behavior_desc_pay) + context.getString(R.string.behavior_desc_sms), text(alert, R.id.txt_content));
		// This name with dangerLevel 2 shows the risky-app type, unlike the malware type shown in
		// the EICAR case.
		assertEquals(context.getString(R.string.virus_type_riskapp), text(alert, R.id.app_style_virus));
	}

	@Test
	public void removalDropsTheAppFromTheAppsToLock() throws Exception {
		installed("com.example.notes", "Notes", "notes");
		// The stored value wraps every package name in ';' separators.
		PrefUtils.putString(PrefKeys.selectedToLocked, ";com.example.notes;com.example.gone;");
		deliver(Intent.ACTION_PACKAGE_REMOVED, "com.example.gone");
		// Only the removed package's entry is cut, and the leading and trailing separators stay.
		assertEquals(";com.example.notes;", PrefUtils.getString(PrefKeys.selectedToLocked, ""));
	}

	private void installed(String pkg, String label, String content) throws Exception {
		AntivirusScanTest.install(tmp.newFile(pkg + ".apk"), pkg, label, content);
		deliver(Intent.ACTION_PACKAGE_ADDED, pkg);
	}

	/**
	 * To the receiver the manifest registers for the action: Robolectric registers its filter
	 * without the "package" data scheme, so a sent broadcast with package data would not match.
	 */
	private void deliver(String action, String pkg) {
		for (ShadowApplication.Wrapper wrapper : shadowOf(context).getRegisteredReceivers()) {
			// Matches on receiver class and action only, so the data scheme plays no part.
			if (wrapper.broadcastReceiver instanceof UserInstallAppReceiver && wrapper.intentFilter.hasAction(action)) {
				wrapper.broadcastReceiver.onReceive(context, new Intent(action, Uri.parse("package:" + pkg)));
				// Only the first matching receiver gets the intent.
				return;
			}
		}
		// Fails the test if no registered receiver of this class handles the action.
		throw new AssertionError("no receiver for " + action);
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}
}
