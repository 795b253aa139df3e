/*
 * Listens for a broadcast with a fixed action and uses its extras to change global debug settings:
 * the logging and test flags in DebugConfig, or which ad source AdRequester is forced to prefer.
 * register attaches the shared static receiver only once per process. The receiver checks the
 * extras in a fixed order, so a single intent changes at most one setting.
 */
package com.pridefen.ads.debug;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.pridefen.ads.config.DebugConfig;
import com.pridefen.ads.core.AdRequester;
import com.pridefen.ads.util.Logger;

public final class DebugSwitch {
    /**
     * Action the receiver's IntentFilter matches; the three keys below name the extras it reads
     * from that intent.
     */
    private static String action = "com.pridefen.ads.Debug";
    private static String logExtraKey = "LOG";
    private static String priorityExtraKey = "PRI";
    private static String testExtraKey = "TEST";

    /**
     * Set once and never cleared, so a later register call with a different Context does not
     * register the receiver again.
     */
    private static boolean registered = false;

    // Toggles debug flags or the ad source priority from a broadcast
    private static BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            boolean val;
            // Extras are checked in the order LOG, TEST, PRI. An intent that carries both LOG and
            // TEST applies only LOG. A boolean extra of the wrong type reads as false.
            if (intent.hasExtra(logExtraKey)) {
                val = intent.getBooleanExtra(logExtraKey, false);
                Logger.logFormat("DebugSwitchReceiver::LogSwitch %s", new String[]{"--" + val});
                DebugConfig.logEnabled = val;
                // One LOG extra switches both basic logging and detailed logging.
                DebugConfig.logDetail = val;
            } else if (intent.hasExtra(testExtraKey)) {
                val = intent.getBooleanExtra(testExtraKey, false);
                Logger.logFormat("DebugSwitchReceiver::TestSwitch %s", new String[]{"--" + val});
                DebugConfig.testEnabled = val;
            } else if (intent.hasExtra(priorityExtraKey)) {
                String priority = intent.getStringExtra(priorityExtraKey);
                Logger.logFormat("DebugSwitchReceiver::AdsPriority %s", new String[]{"--" + priority});
                // A PRI extra with no string value, for example one sent as a non-string type, is
                // treated as "default" and clears the forced source.
                if (priority == null) {
                    priority = "default";
                }

                switch(priority) {
                    case "default":
                        // A null priority means no source is forced.
                        AdRequester.priority = null;
                        break;
                    case "fb":
                        AdRequester.priority = "fb";
                        break;
                    case "ad_c":
                        AdRequester.priority = "ad_c";
                        break;
                    case "ad_d":
                        AdRequester.priority = "ad_d";
                        break;
                    case "ct":
                        AdRequester.priority = "ct";
                        break;
                    // An unrecognised name leaves the current priority as it was.
                    default:
                        break;
                }
            }

        }
    };

    public static void register(Context context) {
        if (!registered) {
            registered = true;
            IntentFilter ifl = new IntentFilter();
            ifl.addAction(action);
            context.registerReceiver(receiver, ifl);
        }
    }
}
