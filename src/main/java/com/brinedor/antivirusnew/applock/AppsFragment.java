/*
 * Lets the user pick which launcher apps to lock, and walks them through the system permissions
 * the lock needs. onCreateView wires a search box and two lists, then loads installed apps on a
 * background task into allApps. Both adapters read allApps: the locked list shows all of it, and
 * the search list shows the filteredApps subset. Toggling an app rewrites the saved package string
 * and sends a broadcast. Each onResume re-checks usage-access and vendor overlay permissions after
 * a delay, and then shows a dialog and/or a banner.
 */
package com.brinedor.antivirusnew.applock;

import android.app.AppOpsManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.AsyncTask;
import android.os.Binder;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.flurry.android.FlurryAgent;
import com.brinedor.antivirusnew.AccessTipActivity;
import com.brinedor.antivirusnew.ad.EventLogger;
import com.brinedor.antivirusnew.applock.model.AppInfo;
import com.brinedor.antivirusnew.applock.views.CircleProgressBar;
import com.brinedor.antivirusnew.applock.views.Step3Dialog;
import com.brinedor.antivirusnew.common.PrefKeys;
import com.brinedor.antivirusnew.utils.CharIndexHelper;
import com.brinedor.antivirusnew.utils.DeviceCheck;
import com.brinedor.antivirusnew.utils.PrefUtils;
import com.brinedor.antivirusnew.utils.ScreenUtils2;
import com.brinedor.antivirusnew.utils.VendorUtils;
import com.brinedor.security.R;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * 应用管理
 */
public class AppsFragment extends Fragment {
    private String TAG = "AppsFragment";
    private static boolean initialized = false;
    /**
     * Every launcher app except this one, filled on the background thread by loadInstalledApps. It
     * is the source for the locked list, the search filter and saveLockedApps.
     */
    private ArrayList<AppInfo> allApps = new ArrayList<AppInfo>();
    /**
     * Search matches rebuilt on each text change. appsAdapter is built over this same list.
     */
    private ArrayList<AppInfo> filteredApps = new ArrayList<AppInfo>();
    private LockedAppsAdapter appsAdapter;
    private LockedAppsAdAdapter lockedAdapter;
    private Context context;

    private ListView appsListView;
    private static ListView lockedListView;
    private static EditText searchEditText;

    /**
     * Saved selection in the form ";pkg1;pkg2;". It is read once in onCreateView, before loading
     * starts, because loadInstalledApps matches against it.
     */
    private String lockedPackages;
    private CircleProgressBar progressBar;
    ;
    private View rootView;

    /**
     * Permission banner. It is looked up in checkPermissionState, so showPermissionBanner only
     * works after that check has run.
     */
    private RelativeLayout jurisdictionLayout;
    /**
     * true：请求悬浮窗权限；false：请求查看使用情况权限
     */
    private boolean hasOverlayPermission = false;
    /**
     * Kept so onResume can dismiss a dialog still open from an earlier check.
     */
    private Step3Dialog permissionDialog;
    /**
     * 是否显示过权限弹窗
     */
    private boolean dialogShown = false;

    /**
     * Order matters: searchEditText must be set before initSearch, which clears its text before
     * the watcher is attached. That way the watcher does not fire before appsListView exists in
     * initAppsList.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, final Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        rootView = inflater.inflate(R.layout.fragment_apps, container, false);
        context = getActivity();
        // An empty default means no package matches, so nothing starts selected.
        lockedPackages = PrefUtils.getString(PrefKeys.selectedToLocked, "");
        lockedListView = (ListView) rootView.findViewById(R.id.lv_locked);
        lockedListView.setItemsCanFocus(true);
        searchEditText = (EditText) rootView.findViewById(R.id.edt_search);
        initSearch();
        initAppsList();
        progressBar = (CircleProgressBar) rootView.findViewById(R.id.progressWithoutBg);
        progressBar.setColorSchemeResources(android.R.color.holo_red_light);
        // load installed apps in background
        new LoadAppsTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);


        return rootView;
    }

    /**
     * 检测权限
     */
    private void checkPermissionState() {
        // Runs one second after each resume, and returns if the fragment has been detached by
        // then.
        if (getActivity() == null) return;
        jurisdictionLayout = (RelativeLayout) rootView.findViewById(R.id.rl_open_jurisdiction);
        // 不需要查看使用情况权限，或者已经授权
        if (!DeviceCheck.isUsageAccessRequired(context) || DeviceCheck.isUsageAccessGranted(context)) {
            // Usage access is either not needed or already granted, so only the vendor overlay
            // check remains.
            PrefUtils.putBoolean(PrefKeys.applockInitSet, true);
            // On the two vendor brands, a missing overlay permission turns the dialog and banner
            // toward overlay settings. Both branches show the dialog and the banner; the first one
            // also clears the stored first-time flag.
            if (isSpecialVendorRom() && !hasOverlayPermission(context)) {
                if (PrefUtils.getBoolean(PrefKeys.xiaomiFloatPermission, true)) {
                    PrefUtils.putBoolean(PrefKeys.xiaomiFloatPermission, false);
                    hasOverlayPermission = true;
                    dialogShown = true;
                    showPermissionDialog();
                    showPermissionBanner();
                } else {
                    hasOverlayPermission = true;
                    dialogShown = true;
                    showPermissionDialog();
                    showPermissionBanner();
                }
            } else {
                // No permission is missing, so the banner is hidden.
                jurisdictionLayout.setVisibility(View.GONE);
            }
        } else {
            // Usage access is missing. The first visit clears the flag and shows only the dialog,
            // where the banner appears if the user closes it. Later visits show the dialog and the
            // banner together.
            if (PrefUtils.getBoolean(PrefKeys.firstComeExamine, true)) {
                PrefUtils.putBoolean(PrefKeys.firstComeExamine, false);
                hasOverlayPermission = false;
                dialogShown = true;
                showPermissionDialog();
            } else {
                dialogShown = true;
                hasOverlayPermission = false;
                showPermissionDialog();
                showPermissionBanner();
            }
        }
    }


    /**
     * 显示 Dialog
     */
    private void showPermissionDialog() {
        // Builds a fresh dialog each time. Its buttons branch on the hasOverlayPermission field as
        // it stands when they are clicked.
        if (getActivity() == null) return;
        Step3Dialog.Builder builder = new Step3Dialog.Builder(context);
        // The confirm button opens the matching settings screen, logs an "open" event to Flurry
        // and EventLogger, and then dismisses the dialog.
        builder.setPositiveButton(getResources().getString(R.string.set_now), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                try {
                    if (hasOverlayPermission) {//悬浮窗
                        openVendorPermissionSettings(searchEditText);
                        try {
                            FlurryAgent.logEvent("AppsFragment_Dialog_对话框悬浮窗权限打开点击");
                            HashMap<String, String> params = new HashMap<>();
                            params.put("button", "open");
                            EventLogger.logEventWithAttributes("AppsFragment_Dialog_对话框悬浮窗权限", params);
                        } catch (Throwable e) {
                        }
                    } else {
                        // Goes to the system usage-access list. The tip activity is started 500 ms
                        // later, after this screen has been launched.
                        Intent intent = new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS);
                        startActivity(intent);

                        // 延时显示权限提示
                        (new Handler()).postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                AccessTipActivity.start(context, "openUsageAccess");
                            }
                        }, 500);

                        try {
                            FlurryAgent.logEvent("AppsFragment_Dialog_对话框查看使用情况权限打开点击");
                            HashMap<String, String> params = new HashMap<>();
                            params.put("button", "open");
                            EventLogger.logEventWithAttributes("AppsFragment_Dialog_对话框查看使用情况权限", params);
                        } catch (Throwable e) {
                        }
                    }

                    // Reached only if nothing above threw. Otherwise the exception is printed and
                    // the dialog stays open.
                    dialog.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        // The close button has an empty label. It logs a "close" event, then shows the banner so
        // the user can still reach settings from the page.
        builder.setNegativeButton("",new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (hasOverlayPermission) {//悬浮窗
                    try {
                        FlurryAgent.logEvent("AppsFragment_Dialog_对话框悬浮窗权限关闭点击");
                        HashMap<String, String> params = new HashMap<>();
                        params.put("button", "close");
                        EventLogger.logEventWithAttributes("AppsFragment_Dialog_对话框悬浮窗权限", params);
                    } catch (Throwable e) {
                    }
                } else {
                    try {
                        FlurryAgent.logEvent("AppsFragment_Dialog_对话框查看使用情况权限关闭点击");
                        HashMap<String, String> params = new HashMap<>();
                        params.put("button", "close");
                        EventLogger.logEventWithAttributes("AppsFragment_Dialog_对话框查看使用情况权限", params);
                    } catch (Throwable e) {
                    }
                }
                showPermissionBanner();
                dialog.dismiss();
            }
        });
        // Only the overlay case overrides the message. The usage-access case keeps whatever text
        // the builder uses by default.
        if (hasOverlayPermission) {
            builder.setMessage(getResources().getString(R.string.dialog_open_window_access));

        }
        permissionDialog = builder.create();
        // Not cancelable, so back or an outside tap cannot dismiss it; one of the two buttons must
        // be used.
        permissionDialog.setCancelable(false);
        Window window = permissionDialog.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT; // 设置对话框的高
        // Width is 85% of the screen width, for example 1080 px gives 918 px. The height wraps its
        // content.
        params.width = (int) (ScreenUtils2.getScreenWidth(context) * 0.85);
        window.setAttributes(params);
        permissionDialog.show();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Closes a dialog left over from the previous check, so the delayed check below does not
        // stack a second one on top.
        if (permissionDialog != null && permissionDialog.isShowing()) permissionDialog.dismiss();
        //延迟显示...
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                checkPermissionState();
            }
        }, 1000);
    }

    /**
     * 打开厂商悬浮窗权限
     */
    private void openVendorPermissionSettings(View v) {
        // Matching is a case-insensitive substring test on Build.BRAND. The first brand goes
        // through VendorUtils, the second through an explicit intent.
        String vendor = Build.BRAND;
        //小米
        if (vendor.toLowerCase().contains("xiaomi")) {
            try {
                VendorUtils.openXiaomiPermissionSettings(v);

                //延时显示权限提示
                (new Handler()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        AccessTipActivity.start(context, "openWindowAccess");
                    }
                }, 500);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        //魅族
        if (vendor.toLowerCase().contains("meizu")) {
            String model = Build.DISPLAY;
            // Targets a fixed activity in the vendor's security app and passes this app's package
            // name as the "packageName" extra.
            Intent i = new Intent("com.meizu.safe.security.SHOW_APPSEC");
            i.setComponent(new ComponentName("com.meizu.safe",
                    "com.meizu.safe.security.AppSecActivity"));
            i.putExtra("packageName", context.getPackageName());
            startActivity(i);
        }
    }

    /**
     * 判断是否是魅族和小米
     */
    private boolean isSpecialVendorRom() {
        // Returns true when Build.BRAND contains either of the two vendor names in any letter
        // case, and false for every other brand.
        boolean flag = false;
        String vendor = Build.BRAND;
        //小米
        if (vendor.toLowerCase().contains("xiaomi")) {
            flag = true;
        }

        //魅族
        if (vendor.toLowerCase().contains("meizu")) {
            String model = Build.DISPLAY;
            {
                flag = true;
            }
        }
        return flag;
    }

    //检查悬浮窗权限（AppOps 操作 24）
    public static boolean hasOverlayPermission(Context context) {
        // Calls AppOpsManager.checkOp through reflection with operation code 24, the caller uid
        // and this package. The result is true only when the mode equals MODE_ALLOWED; any
        // exception, including a missing method, leaves it false.
        boolean result = false;
        try {
            Object object = context.getSystemService(Context.APP_OPS_SERVICE);
            if (object != null) {
                Method method = null;
                method = object.getClass().getMethod("checkOp", int.class, int.class, String.class);
                if (null != method) {
                    result = (Integer) method.invoke(object, 24, Binder.getCallingUid(), context.getPackageName()) == AppOpsManager.MODE_ALLOWED;
                }
            }
        } catch (Exception e) {
        }
        return result;
    }

    /**
     * 显示权限横条
     */
    public void showPermissionBanner() {
        // Makes the banner visible and sets its tap action. The action reads hasOverlayPermission
        // on each tap, so it follows the latest check.
        jurisdictionLayout.setVisibility(View.VISIBLE);
        jurisdictionLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (hasOverlayPermission) {//悬浮窗
                    openVendorPermissionSettings(searchEditText);
                    try {
                        FlurryAgent.logEvent("AppsFragment_Trabecula_横条悬浮窗权限点击");
                        EventLogger.logEvent("AppsFragment_Trabecula_横条悬浮窗权限点击");
                    } catch (Throwable e) {
                    }
                } else {
                    try {
                        // Same path as the dialog's usage-access branch: open system settings,
                        // start the tip after 500 ms, then log the tap.
                        Intent intent = new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS);
                        startActivity(intent);

                        // 延时显示权限提示
                        (new Handler()).postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                AccessTipActivity.start(context, "openUsageAccess");
                            }
                        }, 500);

                        try {
                            FlurryAgent.logEvent("AppsFragment_Trabecula_横条查看使用情况权限点击");
                            EventLogger.logEvent("AppsFragment_Trabecula_横条查看使用情况权限点击");
                        } catch (Throwable e) {
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * The progress spinner is shown on the UI thread, apps are loaded on the thread pool, and the
     * locked list is rebuilt back on the UI thread once loading finishes.
     */
    class LoadAppsTask extends AsyncTask<Void, Integer, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        protected Void doInBackground(Void... params) {

            // load installed apps
            loadInstalledApps();

            return null;
        }

        /**
         * allApps is complete at this point, so the locked list can bind to it.
         */
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            progressBar.setVisibility(View.GONE);
            // update listview
            updateLockedList();

        }

    }

    /**
     * Called after loading, after a toggle in search results, and when the search text is cleared.
     */
    private void updateLockedList() {
        // The footer count guard adds the 5 dp bottom spacer only once, however many times this
        // runs.
        if (lockedListView.getFooterViewsCount() == 0) {
            // add spacing to bottom
            LinearLayout spaceView = new LinearLayout(context);
            int px = ScreenUtils2.dip2px(context, 5.0f);
            spaceView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, px));
            spaceView.setEnabled(false);
            lockedListView.addFooterView(spaceView, null, true);
        }
        // The adapter is created once over allApps, with clicks saving the selection. Later calls
        // hand it allApps again through replaceItems.
        if (lockedAdapter == null) {


            lockedAdapter = new LockedAppsAdAdapter(context, allApps);
            lockedAdapter.setListener(new LockedAppsAdAdapter.OnAppClickListener() {
                @Override
                public void onAppClick(AppInfo app) {
                    saveLockedApps();
                }
            });
            lockedListView.setAdapter(lockedAdapter);
        } else {
            lockedAdapter.replaceItems(allApps);
        }
    }

    /**
     * Runs on the background thread and appends to allApps, so each call adds entries on top of
     * what is already there.
     */
    public void loadInstalledApps() {
        PackageManager pm = context.getPackageManager();

        Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
        mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);

        // Each activity that answers MAIN/LAUNCHER gives one ResolveInfo, with its label loaded
        // through the PackageManager.
        List<ResolveInfo> resInfoList = pm.queryIntentActivities(mainIntent, 0);
        for (ResolveInfo it : resInfoList) {
            String pkgStr = it.activityInfo.packageName;

            String lable = it.loadLabel(pm).toString();
            // Entries with an empty package name or label are skipped.
            if (!TextUtils.isEmpty(pkgStr) && !TextUtils.isEmpty(lable)) {
                AppInfo appInfo = new AppInfo();
                appInfo.setPackageName(pkgStr);
                appInfo.setAppName(lable);
                // The package is wrapped in semicolons so only whole names match. With
                // ";com.a.b;com.c;" saved, "com.c" matches, but "com.a" does not match inside
                // "com.a.b".
                if (lockedPackages.contains(";" + pkgStr + ";"))
                    appInfo.setSelectState(true);
                char first;
                if (lable.toString().trim().length() > 0)
                    first = lable.toString().trim().charAt(0);
                else first = ' ';
                // Same index-character mapping as AppGrouper, stored as a one-character string for
                // sorting and section headers.
                CharIndexHelper.CharType charType = CharIndexHelper.getCharType(first);
                if (CharIndexHelper.CharType.NUM == charType)
                    first = '#';
                else if (CharIndexHelper.CharType.CHINESE == charType)
                    first = CharIndexHelper.getChineseIndexChar(first);
                else if (CharIndexHelper.CharType.ELSE == charType)
                    first = '?';
                else if (CharIndexHelper.CharType.ALPHABET == charType)
                    first = Character.toUpperCase(first);
                appInfo.indexChar = String.valueOf(first);
                // This app's own package is never listed, so it cannot be locked.
                if (!pkgStr.equalsIgnoreCase(context.getPackageName()))
                    allApps.add(appInfo);
            }
        }
        //排序
        Collections.sort(allApps, new Comparator<Object>() {

            // Orders by index string. Non-AppInfo pairs or exceptions compare as equal.
            @Override
            public int compare(Object oj1, Object oj2) {
                try {
                    if (oj1 instanceof AppInfo && oj2 instanceof AppInfo) {
                        AppInfo app1 = (AppInfo) oj1;
                        AppInfo app2 = (AppInfo) oj2;
                        return app1.indexChar.compareTo(app2.indexChar);
                    }
                } catch (Throwable e) {
                }
                return 0;
            }
        });
        // Collections.sort is stable, so this second pass moves selected apps to the front while
        // keeping index order inside each half. For example, B(selected), A, C(selected) becomes
        // A, B, C after the first pass and B, C, A after this one.
        Collections.sort(allApps, new Comparator<Object>() {

            @Override
            public int compare(Object oj1, Object oj2) {
                int ret = 0;
                try {
                    if (oj1 instanceof AppInfo && oj2 instanceof AppInfo) {
                        AppInfo app1 = (AppInfo) oj1;
                        AppInfo app2 = (AppInfo) oj2;
                        if (app1.isSelectState() && !app2.isSelectState())
                            ret = -1;
                        else if (!app1.isSelectState() && app2.isSelectState())
                            ret = 1;

                    }
                } catch (Throwable e) {
                }
                return ret;
            }
        });
    }

    /**
     * The static flag ends true, because setupSearchWatcher sets it false first.
     */
    private void initSearch() {
        setupSearchWatcher();
        initialized = true;
    }

    /**
     * appsAdapter is bound to filteredApps, which starts empty and is filled by the search
     * watcher.
     */
    private void initAppsList() {
        appsListView = (ListView) rootView.findViewById(R.id.lis_apps);
        appsListView.setItemsCanFocus(true);
        appsAdapter = new LockedAppsAdapter(context, filteredApps);
        // A toggle in search results saves the selection and refreshes the locked list, so both
        // lists agree once the search is cleared.
        appsAdapter.setListener(new LockedAppsAdapter.OnAppClickListener() {
            @Override
            public void onAppClick(AppInfo app) {
                saveLockedApps();
                updateLockedList();
            }
        });
        appsListView.setAdapter(appsAdapter);
    }

    protected void setupSearchWatcher() {
        // listen to text change event
        searchEditText.setText("");
        initialized = false;
        hideKeyboard();
        searchEditText.addTextChangedListener(new TextWatcher() {

            public void afterTextChanged(Editable s) {
            }

            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // An empty query hides the results and shows the full list again, after refreshing
                // it so toggles made during search appear.
                if (s.length() == 0) {
                    filteredApps.clear();
                    appsListView.setVisibility(View.INVISIBLE);
                    updateLockedList();
                    lockedListView.setVisibility(View.VISIBLE);

                } else {
                    // Matches substrings case-insensitively using Locale.ENGLISH rules, so "MAIL"
                    // finds "Gmail". An entry with one exact fixed name is always left out.
                    filteredApps.clear();
                    for (int i = 0; i < allApps.size(); i++) {
                        if (allApps.get(i).getAppName().toLowerCase(Locale.ENGLISH)
                                .contains(s.toString().toLowerCase(Locale.ENGLISH))
                                && !allApps.get(i).getAppName().equals("Foto_FaceBook_Ad")) {

                            filteredApps.add(allApps.get(i));
                        }
                    }
                    // Results replace the adapter's items, and the search list is swapped in front
                    // of the locked list.
                    if (appsAdapter != null) {
                        appsAdapter.replaceItems(filteredApps);
                        appsListView.setVisibility(View.VISIBLE);
                        lockedListView.setVisibility(View.INVISIBLE);
                        System.out.println("ttttttt22" + filteredApps.toString());
                    }
                }
            }
        });
    }

    private void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // The keyboard is only hidden when the input method is active and a focused view with a
        // window token exists.
        if (imm.isActive() && getActivity().getCurrentFocus() != null) {
            if (getActivity().getCurrentFocus().getWindowToken() != null) {
                imm.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    }

    /**
     * Rebuilds the whole selection from allApps on every toggle, rather than adding or removing a
     * single package.
     */
    private void saveLockedApps() {
        // The leading ";" gives every name delimiters on both sides. For example, two selected
        // apps a and b give ";a;b;", and none gives ";".
        String lockedApps = ";";
        for (int i = 0; i < allApps.size(); i++) {
            if (allApps.get(i).isSelectState())
                lockedApps += allApps.get(i).getPackageName() + ";";
        }
        PrefUtils.putString(PrefKeys.selectedToLocked, lockedApps);
        // Broadcasts "SelectAppForLockDone" after saving, so any receiver sees the new value.
        context.sendBroadcast(new Intent("SelectAppForLockDone"));
    }
}
