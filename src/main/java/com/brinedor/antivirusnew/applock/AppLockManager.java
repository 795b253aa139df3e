package com.brinedor.antivirusnew.applock;

import com.brinedor.antivirusnew.common.PrefKeys;
import com.brinedor.antivirusnew.utils.PrefUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Counts how often the lock screen is shown per day. When a new day starts, the finished day's
 * count is logged and counting starts again.
 */
public class AppLockManager {

    private static AppLockManager instance;

    public static synchronized AppLockManager getInstance() {
        if (instance == null) {
            instance = new AppLockManager();
        }
        return instance;
    }

    public void onLockViewShown() {
        String today = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
        String recorded = PrefUtils.getString(PrefKeys.recordDate, "");
        int count = PrefUtils.getInt(PrefKeys.dayOpenCount, 0);
        if (!today.equals(recorded)) {
            // The first show ever has no recorded day, and logDayOpenCount skips an empty date.
            AppLockAnalytics.logDayOpenCount(recorded, count);
            PrefUtils.putString(PrefKeys.recordDate, today);
            count = 0;
        }
        PrefUtils.putInt(PrefKeys.dayOpenCount, count + 1);
    }
}
