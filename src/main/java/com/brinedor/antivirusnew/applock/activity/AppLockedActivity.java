/*
 * Lists every launchable app on the device so the user can tap an app to lock or unlock it. The
 * choice is saved as a semicolon-delimited package string, and a broadcast announces each change.
 * onCreate wires the buttons and starts LoadAppsTask, which builds and sorts appInfos off the UI
 * thread before refreshList binds it to the adapter. Search swaps the adapter's items for the
 * filtered searchResults, but toggles always write back through appInfos. On each resume, a
 * delayed checkPermissions decides whether usage access or overlay permission is missing, and
 * overlayMode records which one the dialog and the access bar should request.
 */
package com.brinedor.antivirusnew.applock.activity;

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
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.flurry.android.FlurryAgent;
import com.brinedor.antivirusnew.AccessTipActivity;
import com.brinedor.antivirusnew.ad.EventLogger;
import com.brinedor.antivirusnew.applock.AppLockAnalytics;
import com.brinedor.antivirusnew.applock.LockedAppsAdapter;
import com.brinedor.antivirusnew.applock.model.AppInfo;
import com.brinedor.antivirusnew.applock.views.CircleProgressBar;
import com.brinedor.antivirusnew.applock.views.Step3Dialog;
import com.brinedor.antivirusnew.common.PrefKeys;
import com.brinedor.antivirusnew.utils.CharIndexHelper;
import com.brinedor.antivirusnew.utils.CharIndexHelper.CharType;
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
import java.util.concurrent.Executors;

public class AppLockedActivity extends FullscreenNeedPasswordActivity {
    private String TAG = "AppLockedActivity";

    private ListView appListView;
    private FrameLayout titleBar;
    private CircleProgressBar progressBar;
    private FrameLayout searchLayout;
    private EditText searchEdit;
    private LinearLayout themesLayout;

    private LockedAppsAdapter appAdapter;
    /**
     * The master list. It is filled on a background thread by loadInstalledApps, and UI code reads
     * it only after onPostExecute. Lock selection lives in the selectState of its AppInfo objects.
     */
    private ArrayList<AppInfo> appInfos = new ArrayList<>();
    /**
     * Holds the same AppInfo objects as appInfos, not copies, so a toggle made while filtering
     * also shows in the full list.
     */
    private ArrayList<AppInfo> searchResults = new ArrayList<>();
    private boolean searching = false;

    /**
     * Assigned the most recently created screen in onCreate.
     */
    public static AppLockedActivity instance;
    /**
     * Semicolon-wrapped package list, e.g. ";com.a;com.b;". Membership is tested with ";" + pkg +
     * ";" so that "com.a" does not match inside "com.ab".
     */
    private String lockedPackages;

    public boolean active = false;
    /**
     * True between onResume and onPause. showPermissionDialog checks it so a dialog is only shown
     * while the screen is in the foreground.
     */
    public boolean resumed = false;

    private Step3Dialog permissionDialog;
    /**
     * True means the dialog and the access bar target overlay permission; false means usage
     * access. It is set in checkPermissions and read again when a button is clicked, not when the
     * listener is created.
     */
    private boolean overlayMode = false;
    private RelativeLayout accessBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        setContentView(R.layout.activity_applocker);

        searchEdit = (EditText) findViewById(R.id.edt_search);

        // Read before LoadAppsTask starts, because loadInstalledApps uses it to preselect apps.
        // The empty default means no app starts out locked.
        lockedPackages = PrefUtils.getString(PrefKeys.selectedToLocked, "");
        themesLayout = (LinearLayout) findViewById(R.id.ll_themes);
        appListView = (ListView) findViewById(R.id.lv_locked);

        setupBackButton();

        titleBar = (FrameLayout) findViewById(R.id.title_bar);

        setupSearchButton();
        setupSettingButton();
        setupThemeButtons();

        setupItemClick();


        progressBar = (CircleProgressBar) findViewById(R.id.progressWithoutBg);
        progressBar.setColorSchemeResources(android.R.color.holo_red_light);

        // Each onCreate gets its own cached pool, so the launcher query and label loading run off
        // the UI thread.
        new LoadAppsTask().executeOnExecutor(Executors.newCachedThreadPool());

        if (!active) {
            active = true;
        }
    }

    @Override
    protected void onPause() {
        // Dismissed on pause so no dialog stays attached to a paused window; onResume runs
        // checkPermissions again, which builds a new dialog if one is still needed.
        if (permissionDialog != null && permissionDialog.isShowing()) {
            permissionDialog.dismiss();
        }
        resumed = false;
        super.onPause();
    }

    /**
     * Usage access is checked first. Only when it is granted or not required does the overlay
     * check run, and only on the two vendors matched by isSpecialBrand. If nothing is missing the
     * access bar is hidden. Otherwise overlayMode is set before any prompt, because both prompts
     * branch on it.
     */
    private void checkPermissions() {
        // Looked up here because showAccessBar uses accessBar without a lookup of its own. The
        // dialog's negative button can only call showAccessBar after this method has run.
        accessBar = (RelativeLayout) findViewById(R.id.rl_open_jurisdiction);
        // Defaults to true, so devices where usage access is not required go straight to the
        // overlay check.
        boolean has = true;
        if (DeviceCheck.isUsageAccessRequired(this)) {
            has = DeviceCheck.isUsageAccessGranted(this);
        }
        if (has) {
            if (isSpecialBrand()){
                if (!hasOverlayPermission(this)) {
                    // Both branches show the dialog and the bar. The pref flag only records that
                    // the first visit has happened.
                    if (PrefUtils.getBoolean(PrefKeys.xiaomiFloatPermission, true)) {
                        PrefUtils.putBoolean(PrefKeys.xiaomiFloatPermission,false);
                        overlayMode = true;
                        //弹出对话框提示
                        showPermissionDialog();
                        //添加横条
                        showAccessBar();
                    } else {
                        overlayMode = true;
                        //弹出对话框提示
                        showPermissionDialog();
                        //添加横条
                        showAccessBar();
                    }
                } else {
                    //隐藏横条提示
                    accessBar.setVisibility(View.GONE);
                }
            }else {
                //隐藏横条提示
                accessBar.setVisibility(View.GONE);
            }
        } else {
            // On the first visit only the dialog appears. The bar is added later, when the user
            // declines or when the next resume finds access still missing.
            if (PrefUtils.getBoolean(PrefKeys.firstComeExamine, true)){
                PrefUtils.putBoolean(PrefKeys.firstComeExamine, false);
                overlayMode = false;

                showPermissionDialog();
            }else {
                overlayMode = false;
                //弹出对话框提示
                showPermissionDialog();
                //添加横条
                showAccessBar();
            }


        }
    }


    /**
     * Builds a new Step3Dialog on every call. The positive button opens the matching settings
     * screen and the negative button shows the access bar, and both log an analytics event first.
     * Logging failures are swallowed so a click still dismisses the dialog.
     */
    private void showPermissionDialog() {
        Step3Dialog.Builder b = new Step3Dialog.Builder(this);
        b.setPositiveButton(getResources().getString(R.string.set_now),

                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        try {
                            if (overlayMode) {
                                requestWindowAccess(searchEdit);

                                try {
                                    FlurryAgent.logEvent("AppsFragment_Dialog_对话框悬浮窗权限打开点击");
                                    HashMap<String,String> params = new HashMap<>();
                                    params.put("button","open");
                                    EventLogger.logEventWithAttributes("AppsFragment_Dialog_对话框悬浮窗权限",params);
                                } catch (Throwable e) {
                                }
                            } else {
                                Intent intent = new Intent();
                                intent.setAction(Settings.ACTION_USAGE_ACCESS_SETTINGS);
                                startActivity(intent);

                                // The 500 ms delay launches the tip activity after the settings
                                // screen has already been started.
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        AccessTipActivity.start(AppLockedActivity.this,"openUsageAccess");
                                    }
                                }, 500);

                                try {
                                    FlurryAgent.logEvent("AppsFragment_Dialog_对话框查看使用情况权限打开点击");
                                    HashMap<String,String> params = new HashMap<>();
                                    params.put("button","open");
                                    EventLogger.logEventWithAttributes("AppsFragment_Dialog_对话框查看使用情况权限",params);
                                } catch (Throwable e) {
                                }
                            }
                            dialog.dismiss();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                });
        b.setNegativeButton(getResources().getString(R.string.not_set),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        if (overlayMode) {
                            try {
                                FlurryAgent.logEvent("AppsFragment_Dialog_对话框悬浮窗权限关闭点击");
                                HashMap<String,String> params = new HashMap<>();
                                params.put("button","close");
                                EventLogger.logEventWithAttributes("AppsFragment_Dialog_对话框悬浮窗权限",params);
                            } catch (Throwable e) {

                            }
                        } else {
                            try {
                                FlurryAgent.logEvent("AppsFragment_Dialog_对话框查看使用情况权限关闭点击");
                                HashMap<String,String> params = new HashMap<>();
                                params.put("button","close");
                                EventLogger.logEventWithAttributes("AppsFragment_Dialog_对话框查看使用情况权限",params);
                            } catch (Throwable e) {
                            }
                        }
                        // Declining always leaves the bar visible, so the user still has a way
                        // back to the permission screen.
                        showAccessBar();
                        dialog.dismiss();
                    }
                });
        // Only overlay mode sets a message here. Usage-access mode keeps whatever the builder
        // shows by default.
        if (overlayMode){
            b.setMessage(getResources().getString(R.string.dialog_open_window_access));
        }
        permissionDialog = b.create();
        // Not cancelable, so the dialog closes only through its two buttons or the pause and
        // resume dismissals.
        permissionDialog.setCancelable(false);
        Window dialogWindow = permissionDialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        // The dialog is 85 % of the screen width, e.g. 1080 px gives (int) 918.0 = 918 px.
        lp.width = (int) (ScreenUtils2.getScreenWidth(this) * 0.85);
        dialogWindow.setAttributes(lp);

        // If the screen is not resumed, the dialog is built and stored but not shown.
        if (resumed) {
            permissionDialog.show();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Clears any dialog left over before the delayed check possibly builds another.
        if (permissionDialog != null && permissionDialog.isShowing()) {
            permissionDialog.dismiss();
        }


        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                checkPermissions();
            }
        }, 1000);

        resumed = true;
    }


    /**
     * For the first vendor this opens its permission screen through VendorUtils, passing v, and
     * then shows a tip. For the second vendor it starts an explicit component of that vendor's
     * security app, with this package name as an extra. On any other brand nothing happens.
     */
    private void requestWindowAccess(View v) {
        String brand = Build.BRAND;
        if (brand.toLowerCase().contains("xiaomi")) {
            try {
                VendorUtils.openXiaomiPermissionSettings(v);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        AccessTipActivity.start(AppLockedActivity.this,"openWindowAccess");
                    }
                }, 500);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (brand.toLowerCase().contains("meizu")) {
            final String BRAND = Build.DISPLAY;
            Intent intent = new Intent("com.meizu.safe.security.SHOW_APPSEC");
            intent.setComponent(new ComponentName("com.meizu.safe", "com.meizu.safe.security.AppSecActivity"));
            intent.putExtra("packageName", getPackageName());
            startActivity(intent);
        }
    }

    /**
     * Returns true when Build.BRAND, lower-cased, contains either of the two vendor substrings
     * that requestWindowAccess also checks. For example, a brand in any letter case that contains
     * one of them matches.
     */
    private boolean isSpecialBrand() {
        String brand = Build.BRAND;
        boolean isXiaomi = false;
        if (brand.toLowerCase().contains("xiaomi")) {
            isXiaomi = true;
        }

        if (brand.toLowerCase().contains("meizu")) {
            final String BRAND = Build.DISPLAY;
            isXiaomi = true;
        }

        return isXiaomi;
    }

    /**
     * Calls AppOpsManager.checkOp(int, int, String) by reflection with a fixed op code, this
     * process's uid and its package name. The result is true only when the mode equals
     * MODE_ALLOWED. A missing service or any reflection failure yields false.
     */
    public boolean hasOverlayPermission(Context context) {
        boolean result = false;
        try {
            Object object = context.getSystemService(Context.APP_OPS_SERVICE);
            if (object == null) {
                return false;
            }
            Class appOpsClass = object.getClass();
            Class[] paramTypes = new Class[3];
            paramTypes[0] = Integer.TYPE;
            paramTypes[1] = Integer.TYPE;
            paramTypes[2] = String.class;
            Method method = appOpsClass.getMethod("checkOp", paramTypes);
            if (method == null) {
                return false;
            }
            Object[] args = new Object[3];
            args[0] = Integer.valueOf(24);
            // Outside an incoming Binder call, getCallingUid returns this process's own uid.
            args[1] = Integer.valueOf(Binder.getCallingUid());
            args[2] = context.getPackageName();
            int mode = (Integer) method.invoke(object, args);
            result = mode == AppOpsManager.MODE_ALLOWED;
        } catch (Exception ex) {

        }
        return result;
    }

    /**
     * Shows the access bar and sets its click action. accessBar must already have been found by
     * checkPermissions. The action is chosen from overlayMode at click time.
     */
    public void showAccessBar() {
        accessBar.setVisibility(View.VISIBLE);
        // setOnClickListener replaces any earlier listener, so repeated calls never stack
        // handlers.
        accessBar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (overlayMode) {
                    requestWindowAccess(searchEdit);

                    try {
                        FlurryAgent.logEvent("AppLockedActivity_Trabecula_横条悬浮窗权限点击");
                        EventLogger.logEvent("AppLockedActivity_Trabecula_横条悬浮窗权限点击");
                    } catch (Throwable e) {
                    }
                } else {
                    try {
                        Intent intent = new Intent();
                        intent.setAction(Settings.ACTION_USAGE_ACCESS_SETTINGS);
                        startActivity(intent);

                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                AccessTipActivity.start(AppLockedActivity.this,"openUsageAccess");
                            }
                        }, 500);

                        try {
                            FlurryAgent.logEvent("AppLockedActivity_Trabecula_横条查看使用情况权限点击");
                            EventLogger.logEvent("AppLockedActivity_Trabecula_横条查看使用情况权限点击");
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
     * Position indexes whichever list the adapter currently shows. That is chosen by whether the
     * search text is non-empty, not by the searching flag. The toggle is applied through appInfos
     * by package name, then saved and broadcast.
     */
    private void setupItemClick() {
        appListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, final View view, final int position, long id) {
                AppInfo appinfo = null;
                try {
                    // The footer row's position equals the size of the shown list, so get() throws
                    // here. The exception is caught, appinfo stays null, and nothing is toggled.
                    appinfo = (searchEdit.getText().length() > 0 ? searchResults : appInfos).get(position);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (appinfo != null) {
                    String pkg = appinfo.getPackageName();
                    // A package with several launcher activities appears once per activity, so
                    // every entry with that package flips together and they stay in sync.
                    for (int i = 0; i < appInfos.size(); i++) {
                        if (appInfos.get(i).getPackageName().equals(pkg)) {
                            boolean state = appInfos.get(i).isSelectState();
                            appInfos.get(i).setSelectState(!state);
                        }
                    }
                    saveSelectedApps();
                }
                // Notifies even when nothing was toggled, which is harmless for a footer tap.
                appAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * The three buttons open the same themes screen and differ only in the THEME_TYPE extra (0, 1
     * or 2) and the analytics call.
     */
    private void setupThemeButtons() {
        LinearLayout patternBtn = (LinearLayout) findViewById(R.id.ll_pattern);
        LinearLayout numberBtn = (LinearLayout) findViewById(R.id.ll_number);
        LinearLayout customBtn = (LinearLayout) findViewById(R.id.ll_custom);

        patternBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(AppLockedActivity.this, AppLockThemesActivity.class);
                intent.putExtra("THEME_TYPE", 0);
                startActivity(intent);
                overridePendingTransition(R.anim.center_scale_in, R.anim.hold);
                AppLockAnalytics.logPatternThemeClicked();
            }
        });

        numberBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(AppLockedActivity.this, AppLockThemesActivity.class);
                intent.putExtra("THEME_TYPE", 1);
                startActivity(intent);
                overridePendingTransition(R.anim.center_scale_in, R.anim.hold);
                AppLockAnalytics.logNumberThemeClicked();
            }
        });

        customBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(AppLockedActivity.this, AppLockThemesActivity.class);
                intent.putExtra("THEME_TYPE", 2);
                startActivity(intent);
                overridePendingTransition(R.anim.center_scale_in, R.anim.hold);
                AppLockAnalytics.logDiyThemeClicked();
            }
        });

    }

    private void refreshList() {
        // The 5 dp footer is added only once, guarded by the count, and before the first
        // setAdapter call.
        if (appListView.getFooterViewsCount() == 0) {
            LinearLayout ll = new LinearLayout(this);
            int height = ScreenUtils2.dip2px(this, 5);
            ll.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
            ll.setEnabled(false);
            appListView.addFooterView(ll, null, true);
        }

        // The adapter is created on the first call. Later calls hand it the full appInfos again,
        // which is how clearing the search restores the unfiltered list.
        if (appAdapter == null) {
            appAdapter = new LockedAppsAdapter(this, appInfos);
            appListView.setAdapter(appAdapter);
        } else {
            appAdapter.replaceItems(appInfos);
        }

    }

    /**
     * Runs on LoadAppsTask's background thread. It appends to appInfos without clearing it, so it
     * expects an empty list, and it ends by sorting into two groups.
     */
    public void loadInstalledApps() {
        PackageManager pm = this.getPackageManager();
        // 从系统取出来的标准应用
        Intent intent = new Intent(Intent.ACTION_MAIN, null);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);

        // 获取所有安装中的标准应用信息
        List<ResolveInfo> infos = pm.queryIntentActivities(intent, 0);
        for (ResolveInfo info : infos) {
            String pname;        // 包名
            String llabel;        // 应用名
            pname = info.activityInfo.packageName;
            llabel = info.loadLabel(pm).toString();
            // Entries with no package or no label are skipped.
            if (TextUtils.isEmpty(pname) || TextUtils.isEmpty(llabel))
                continue;
            AppInfo appInfo = new AppInfo();
            appInfo.setPackageName(pname);
            appInfo.setAppName(llabel);
            // 是否为已选中的app
            if (lockedPackages.contains(";" + pname + ";")) {
                appInfo.setSelectState(true);
            }
            // A label that trims to empty keeps ' ' as its index char. The char is then mapped by
            // the CharType that CharIndexHelper reports.
            char index = ' ';
            if (llabel.toString().trim().length() > 0) {
                index = llabel.toString().trim().charAt(0);
            }

            // 得到首字母的char类型
            CharType charType = CharIndexHelper.getCharType(index);
            if (CharType.NUM == charType) {// 如果是数字就用#表示
                index = '#';
            } else if (CharType.CHINESE == charType) {// 如果是汉字转成拼音
                index = CharIndexHelper.getChineseIndexChar(index);
            } else if (CharType.ELSE == charType) {// 如果是其它字符用？表示
                index = '?';
            } else if (CharType.ALPHABET == charType) {// 如果是字母转成大写
                index = Character.toUpperCase(index);
            }
            // indexChar is the only key the first sort compares.
            appInfo.indexChar = String.valueOf(index);
            // This app's own package is left out, so it can never be locked from this list.
            if (!pname.equalsIgnoreCase(AppLockedActivity.this.getPackageName())) {
                appInfos.add(appInfo);
            }
        }
        /*
         * 将App按照名称进行排列
		 */
        Collections.sort(appInfos, new Comparator<Object>() {
            @Override
            public int compare(Object lhs, Object rhs) {
                int result = 0;
                if ((lhs instanceof AppInfo) && (rhs instanceof AppInfo)) {
                    AppInfo left = (AppInfo) lhs;
                    AppInfo right = (AppInfo) rhs;
                    // Only the index strings are compared, so apps sharing a first letter keep the
                    // order the query returned.
                    result = left.indexChar.compareTo(
                            right.indexChar);
                }
                return result;
            }
        });
        /*
         * 将App按照选中状态排列
		 */
        Collections.sort(appInfos, new Comparator<Object>() {
            @Override
            public int compare(Object lhs, Object rhs) {
                int result = 0;
                if ((lhs instanceof AppInfo) && (rhs instanceof AppInfo)) {
                    AppInfo left = (AppInfo) lhs;
                    AppInfo right = (AppInfo) rhs;
                    // Collections.sort is stable, so this pass puts locked apps first and keeps
                    // alphabetical order within each group. For example, [A, B*, C*] becomes [B*,
                    // C*, A].
                    if (left.isSelectState() && !right.isSelectState()) {
                        result = -1;
                    } else if (!left.isSelectState() && right.isSelectState()) {
                        result = 1;
                    }
                }
                return result;
            }
        });
    }

    /**
     * onPreExecute and onPostExecute run on the main thread. The list is bound to the adapter only
     * after doInBackground has fully built and sorted appInfos.
     */
    class LoadAppsTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        protected Void doInBackground(Void... params) {
            loadInstalledApps();
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            progressBar.setVisibility(View.GONE);
            refreshList();
        }
    }

    private void setupSearchButton() {
        ImageView searchBtn = (ImageView) findViewById(R.id.tv_search_Notification);
        searchBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hides the title bar and themes row while the search bar takes their place, then
                // focuses the field and shows the keyboard.
                titleBar.setVisibility(View.GONE);
                themesLayout.setVisibility(View.GONE);
                showSearchBar();
                searching = true;
                showKeyboard();
                searchEdit.setFocusable(true);
                searchEdit.setFocusableInTouchMode(true);
                searchEdit.requestFocus();
                searchEdit.requestFocusFromTouch();
            }
        });
    }

    /**
     * Shows the search bar and wires its cancel button. Cancel clears the text, which fires the
     * watcher's empty branch and restores the full list, then brings back the hidden views.
     */
    protected void showSearchBar() {
        searchLayout = (FrameLayout) findViewById(R.id.app_search);
        searchLayout.setVisibility(View.VISIBLE);
        ImageView cancelBtn = (ImageView) findViewById(R.id.iv_cancel);
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchEdit.setText("");
                searchLayout.setVisibility(View.GONE);
                titleBar.setVisibility(View.VISIBLE);
                themesLayout.setVisibility(View.VISIBLE);
                appListView.setVisibility(View.VISIBLE);
                searching = false;
                hideKeyboard();
            }
        });

        searchEdit = (EditText) findViewById(R.id.edt_search);
        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // Empty text restores the full list through refreshList. That call also creates
                // the adapter if loading has finished but no adapter exists yet.
                if (s.length() == 0) {
                    searchResults.clear();
                    refreshList();
                    appAdapter.notifyDataSetChanged();

                } else {
                    searchResults.clear();
                    for (int i = 0; i < appInfos.size(); i++) {
                        String appName = appInfos.get(i).getAppName();
                        // Case-insensitive substring match, e.g. "MAP" matches "Maps".
                        // Lower-casing with Locale.ENGLISH keeps the result the same whatever the
                        // device locale.
                        if (appName.toLowerCase(Locale.ENGLISH).contains(s.toString().toLowerCase(Locale.ENGLISH))) {
                            searchResults.add(appInfos.get(i));
                        }
                    }
                    // Skipped if the user types before LoadAppsTask has created the adapter.
                    if (appAdapter != null) {
                        appAdapter.replaceItems(searchResults);
                        appAdapter.notifyDataSetChanged();
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    private void setupBackButton() {
        ImageView cancelBtn = (ImageView) findViewById(R.id.tv_cancel_Notification);
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Plays the hold and fade_out pair as the screen leaves.
        overridePendingTransition(R.anim.hold, R.anim.fade_out);
    }

    /**
     * 显示软键盘
     */
    private void showKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // toggleSoftInput flips the current keyboard state instead of forcing it open.
        imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, InputMethodManager.HIDE_NOT_ALWAYS);
    }

    private void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm.isActive()) {
            // A window token is needed to hide the keyboard, so nothing is done without a focused
            // view.
            if (getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null) {
                imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    }

    @Override
    protected void onDestroy() {
        active = false;
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back while searching closes the search and keeps the screen open. Otherwise the screen
        // exits with the fade animation. Either way the key is consumed.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (searching) {
                searchEdit.setText("");
                searchLayout.setVisibility(View.GONE);
                titleBar.setVisibility(View.VISIBLE);
                themesLayout.setVisibility(View.VISIBLE);
                appListView.setVisibility(View.VISIBLE);
                searching = false;
            } else {
                exitPage();
            }
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    private void exitPage() {
        finish();
        overridePendingTransition(R.anim.hold, R.anim.fade_out);
    }

    private void setupSettingButton() {
        ImageView settingBtn = (ImageView) findViewById(R.id.iv_setting);
        settingBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(AppLockedActivity.this, AppLockSetUpActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
            }
        });
    }

    /**
     * 把选中的app保存起来并发送广播
     */
    private void saveSelectedApps() {
        // Builds ";pkg1;pkg2;", which is the format that loadInstalledApps tests. With no
        // selection it stores ";". A package with several entries is appended once per entry, e.g.
        // ";com.a;com.a;", which still passes the ";com.a;" test.
        String selectedPackages = ";";
        for (int i = 0; i < appInfos.size(); i++) {
            if (appInfos.get(i).isSelectState()) {
                selectedPackages += appInfos.get(i).getPackageName() + ";";
            }
        }
        PrefUtils.putString(PrefKeys.selectedToLocked, selectedPackages);

        // Sent after every save so receivers can pick up the new locked set.
        sendBroadcast(new Intent("SelectAppForLockDone"));
    }

}
