/*
 * Creates a RemindView and applies the hide method for the named screen type, so each caller gets
 * the panel without its own cards.
 */
package com.brinedor.antivirusnew.remind;

import android.content.Context;

public class RemindViewFactory {
    public static RemindView createRemindView(Context context, String remindViewType) {
        RemindView ret = new RemindView(context);

        // A null type throws NullPointerException on a String switch; an unknown type leaves the
        // panel as the constructor set it.
        switch (remindViewType) {
        case "PROCESS_MANAGER":
            ret.hideProcessAndJunkPics();
            break;
        case "JUNK_CLEAN":
            ret.hideJunkPanels();
            break;
        case "ANTIVIRUS":
            ret.hideAntivirusPanels();
            break;
        case "CPU_COOL":
            ret.hideCpuCoolPanels();
            break;
        case "BATTERY_SAVER":
            ret.hideBatterySaverPanels();
            break;
        case "APP_MANAGER":
            ret.hideAppManagerPanels();
            break;
        case "PICS_CLEAN":
            ret.hidePicsCleanPanels();
            break;
        default:
            break;
        }

        return ret;
    }
}
