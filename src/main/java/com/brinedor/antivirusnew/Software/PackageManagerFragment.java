/*
 * Lists APK files found on the device in an expandable list with three groups: packages already
 * installed, packages not installed, and a blank third group. The user can inspect, install or
 * delete the selected files. A worker thread started from onCreateView waits for a preference flag
 * and builds an AppInfo per path from the archive. It then splits the entries by matching package
 * names against the installed apps and hands the lists to AppListAdapter on the UI thread. Per-row
 * check state lives in two static maps keyed by child position, rebuilt from selectedFilePaths,
 * and workers report back through uiHandler with codes in arg1, arg2 and what.
 */
package com.brinedor.antivirusnew.Software;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.flurry.android.FlurryAgent;
import com.brinedor.antivirusnew.AntivirusMainActivity;
import com.brinedor.antivirusnew.Software.model.AppInfo;
import com.brinedor.antivirusnew.common.PrefKeys;
import com.brinedor.antivirusnew.utils.PrefUtils;
import com.brinedor.security.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * Registers itself as the list's child-click listener, so a tap on any row opens the details
 * dialog built in onChildClick.
 */
public class PackageManagerFragment extends Fragment implements ExpandableListView.OnChildClickListener{

    @BindView(R.id.lv_app_uninstall)
    AnimatedExpandableListView lv_app_uninstall;
    @BindView(R.id.bt_yes)
    Button mBtYes;
    @BindView(R.id.rl_view)
    RelativeLayout mRlView;

    /**
     * Replaced on each updateListView; uiHandler codes 4 and 10 call into it, so they only work
     * after a first load has set it.
     */
    private AppListAdapter adapter;
    /**
     * Supplies the recorded paths when a forced reload runs; its static deleteFile removes the
     * files chosen for deletion.
     */
    private PathRecordStore pathStore = new PathRecordStore();
    private Context context;
    /**
     * Paths of the APK files to show. After the wait loop in startLoading it is the same list
     * object as AntivirusMainActivity.virusNames, not a copy.
     */
    private List<String> filePaths = new ArrayList<>();
    private List<AppInfo> uninstalledApps = new ArrayList<>();
    private List<AppInfo> scannedInstalledApps = new ArrayList<>();
    private List<AppInfo> installedSnapshot = new ArrayList<>();
    private List<AppInfo> installedApps = new ArrayList<>();
    private List<AppInfo> extraApps = new ArrayList<>();
    /**
     * Index 0 holds installedApps, 1 uninstalledApps, 2 extraApps, matching groupTitles; nothing
     * in this class adds to extraApps, so group 2 stays an empty spacer.
     */
    private List<List<AppInfo>> appGroups = new ArrayList<>();
    /**
     * Paths whose checkbox is ticked; the fill methods derive every check-map entry from it, and
     * the delete button acts on exactly these paths.
     */
    private List<String> selectedFilePaths = new ArrayList<>();
    /**
     * Sum of the sizes of the ticked files, shown on the delete button; loadApkFiles adds every
     * file because all start ticked.
     */
    private long selectedFileSize = 0L;
    /**
     * Number of ticked rows; uiHandler resets it to selectedFilePaths.size() on every message, so
     * checkbox clicks only adjust it in between.
     */
    private int selectedCount = 0;
    private long installedTotalSize = 0L;
    private long uninstalledTotalSize = 0L;
    /**
     * True until loadApkFiles has set selectedCount to the total number of files; the rescan path
     * sets it again.
     */
    private boolean firstLoad = true;
    /**
     * Set once both groups are empty, so the next button press rescans instead of deleting.
     */
    private boolean needsRescan = false;
    /**
     * Set by a rescan so updateListView tags its message with arg2 3.
     */
    private boolean refreshPending = false;
    /**
     * Lets the very first press on an empty list switch straight to rescan mode; cleared after
     * that.
     */
    private boolean firstClickPending = true;
    /**
     * Debounce for row taps; onChildClick clears it and a thread restores it 300 ms later.
     */
    private boolean childClickEnabled = true;
    /**
     * Set in onPause and cleared by refreshInstalledStatus, so the install re-check runs once per
     * return from the background.
     */
    private boolean resumedFromPause = false;
    /**
     * Stays true after the first wait loop finishes, so later startLoading calls skip the wait.
     */
    private boolean scanComplete = false;
    /**
     * Scratch flag for one entry in refreshInstalledStatus, reset after each entry is checked.
     */
    private boolean matchedFlag = false;
    private boolean unusedFlag = false;
    /**
     * Once set by a rescan, startLoading reads paths from pathStore instead of the scan result.
     */
    private boolean forceReload = false;
    @BindView(R.id.rl_uninstall_loading)
    RelativeLayout rl_uninstall_loading;
    @BindView(R.id.no_install_package)
    RelativeLayout mNoInstallPackage;
    @BindView(R.id.rl_uninstall_loading1)
    RelativeLayout mRlUninstallLoading1;

    /**
     * Static, shared by every instance; key is the child position in group 0 and value whether its
     * box is ticked. The adapter unboxes the value, so each shown position needs an entry.
     */
    private static HashMap<Integer,Boolean> installedChecked = new HashMap<>();
    private static HashMap<Integer,Boolean> uninstalledChecked = new HashMap<>();
    String logTag = "PackageManagerFragment";
    /**
     * Set to the last entry that refreshInstalledStatus moved into the installed group.
     */
    public static AppInfo selectedApp;
    private Dialog appDialog;

    /**
     * Held only around the first regrouping pass in refreshInstalledStatus.
     */
    public static final Object dataLock = new Object();



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.fragment_package_manager, container,false);
        context = getActivity();
        ButterKnife.bind(this, view);
        // Must follow ButterKnife.bind because it measures mRlView.
        makeViewSquare();

        try {
            // Also must follow bind: the worker thread touches mBtYes and the list views.
            startLoading();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return view;
    }

    /**
     * Measures mRlView with no constraints and sets both layout dimensions to the larger measured
     * side. Example: measured 200 wide and 150 high gives a 200 by 200 view.
     */
    public void makeViewSquare() {
        int widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        mRlView.measure(widthMeasureSpec, heightMeasureSpec);

        // The width and height variables receive swapped measurements; since only the larger value
        // is kept, the result is the same.
        int width = mRlView.getMeasuredHeight();
        int height = mRlView.getMeasuredWidth();
        if (height < width) {
            height = width;
        } else {
            width = height;
        }
        ViewGroup.LayoutParams layoutParams = mRlView.getLayoutParams();
        layoutParams.width = width;
        layoutParams.height = height;
        mRlView.setLayoutParams(layoutParams);
    }




    @Override
    public void onStart() {
        super.onStart();
        // resumedFromPause is set only in onPause, so only a return from the background re-checks
        // install state. The installed apps are read on a worker thread after a 500 ms wait, and
        // the lists are updated on the UI thread.
        if (resumedFromPause){
            new Thread(){
                @Override
                public void run() {
                    super.run();
                    SystemClock.sleep(500);
                    final List<AppInfo> snapshot = AppInfoLoader.loadInstalledApps(context);
                    uiHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // Assigned on the UI thread, where refreshInstalledStatus then reads
                            // it.
                            installedSnapshot = snapshot;
                            try {
                                refreshInstalledStatus();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                }
            }.start();
        }

    }


    //检测本地安装App
    public void refreshInstalledStatus(){
        // Regroups entries after a return from pause: first moves not-installed entries whose
        // package now appears in installedSnapshot into group 0, then moves group 0 entries whose
        // package has vanished back to group 1. Both totals are adjusted with each move, and the
        // adapter is told to redraw.
        try {
            // If loading never filled appGroups, get(0) throws IndexOutOfBoundsException, which
            // the outer catch swallows; the flag is still cleared at the end.
            if ((resumedFromPause && appGroups.get(0) != null) || (resumedFromPause && appGroups.get(1) != null)){
                synchronized (dataLock){
                    // Group 1 entries whose package is now installed are copied into group 0. They
                    // are not removed inside the for-each, because that would throw
                    // ConcurrentModificationException. movedApps keeps every match for the
                    // removal after the loop.
                    List<AppInfo> movedApps = new ArrayList<>();
                    for (AppInfo uninstalled : appGroups.get(1)){
                        for (AppInfo installed : installedSnapshot){
                            if (uninstalled.getPackName().equals(installed.getPackName())){
                                // The file size moves with the entry, so the two group headers
                                // keep adding up to the same overall size.
                                installedTotalSize += uninstalled.getAppSize();
                                uninstalledTotalSize -= uninstalled.getAppSize();
                                appGroups.get(0).add(uninstalled);
                                selectedApp = uninstalled;
                                movedApps.add(uninstalled);
                                // Refilling from the selection after each move keeps a map entry
                                // for every position, including new ones.
                                fillInstalledChecks();
                                fillUninstalledChecks();
                            }
                        }
                    }
                    // Removal happens only here, after the loop; if one APK matched more than
                    // once, removeAll still drops it.
                    appGroups.get(1).removeAll(movedApps);
                    fillUninstalledChecks();
                }

                if (appGroups.get(0) != null){
                    Iterator iterator = appGroups.get(0).iterator();
                    while (iterator.hasNext()){
                        AppInfo install = (AppInfo) iterator.next();
                        // Scans the whole snapshot for this entry's package; any match keeps it in
                        // group 0.
                        for (AppInfo installed : installedSnapshot){
                            if (install.getPackName().equals(installed.getPackName())){
                                matchedFlag = true;
                            }
                        }
                        if (!matchedFlag){
                            installedTotalSize -= install.getAppSize();
                            uninstalledTotalSize += install.getAppSize();
                            appGroups.get(1).add(install);
                            // iterator.remove is the only way to drop the current element during
                            // this loop without ConcurrentModificationException.
                            iterator.remove();
                            fillInstalledChecks();
                            fillUninstalledChecks();
                        }
                        matchedFlag = false;
                    }
                }

                Message ms = Message.obtain();
                // Code 4 makes uiHandler invalidate and refresh the adapter.
                ms.arg1 = 4;
                uiHandler.sendMessage(ms);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Cleared even when the regrouping threw, so a failed pass is not retried until the next
        // pause.
        resumedFromPause =false;
    }
    @Override
    public void onPause() {
        super.onPause();
        // Closes an open details dialog, because the entry it shows may change groups when onStart
        // regroups the lists.
        if(appDialog != null && appDialog.isShowing()){
            appDialog.dismiss();
        }
        resumedFromPause = true;
    }

    //开子线程加载应用列表
    public void startLoading(){
        // Runs the whole load on a new thread: waits for the scan flag, picks the path source,
        // builds the groups with loadApkFiles, then hands off to updateListView, which switches to
        // the UI thread.
        new Thread(){
            @Override
            public void run() {
                super.run();
                // The button stays unclickable until updateListView or code 3 in uiHandler enables
                // it again.
                mBtYes.setClickable(false);
                // Reset because loadApkFiles only adds to both totals.
                installedTotalSize = 0L;
                uninstalledTotalSize = 0L;
                // Polls every 500 ms. The default of true means a missing preference ends the wait
                // after one pass. filePaths is re-read on each pass, so the last value read is the
                // one used.
                while (!scanComplete) {
                    SystemClock.sleep(500);
                    scanComplete = PrefUtils.getBoolean(PrefKeys.mainOkListOverPackage, true);
                    filePaths = AntivirusMainActivity.virusNames;
                }
                // On a rescan the wait loop is skipped (scanComplete is already true) and the
                // recorded paths replace the scan result; code 5 shows the list view again.
                if (forceReload){
                    ArrayList<String> strings = new ArrayList<>(pathStore.getRecordedPaths());
                    filePaths = strings;
                    if (filePaths!=null){
                        Message ms = Message.obtain();
                        ms.arg1 = 5;
                        uiHandler.sendMessage(ms);
                    }
                }
               try {
                   // An exception part way through leaves the lists partly filled, but
                   // updateListView still runs with whatever was built.
                   loadApkFiles();
               } catch (Exception e) {
                   e.printStackTrace();
               }


                updateListView();

            }
        }.start();
    }

    //加载已安装应用和未安装应用列表
    public void loadApkFiles() {
        // For each path, builds one AppInfo with icon, label, package name, version and size, adds
        // it to uninstalledApps and ticks it. Matching against installed packages happens after
        // the loop.
        for (String filePath : filePaths) {
            int size;
            File file = new File(filePath);
            try {
                FileInputStream fis = new FileInputStream(file);
                // available() on a freshly opened FileInputStream gives the file's remaining bytes
                // as an int; a missing or unreadable file counts as 0 bytes.
                size = fis.available();
            } catch (FileNotFoundException e) {
                size =0;
                e.printStackTrace();
            } catch (IOException e) {
                size =0;
                e.printStackTrace();
            }
            // Null when the archive cannot be parsed; the package name and version fall back to
            // placeholder strings below.
            PackageInfo info = ApkArchiveUtils.getArchiveInfo(context, filePath);

            AppInfo apkApp = new AppInfo();
            Drawable iconFile = ApkArchiveUtils.getApkIcon(context, filePath);
            if (iconFile != null){
                apkApp.setAppIcon(iconFile);
            }else {
                // Without a readable icon, API 21 and later use the damaged_package drawable;
                // older devices store null, and the adapter then shows the same drawable.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
                    try {
                        apkApp.setAppIcon(context.getDrawable(R.drawable.damaged_package));
                    } catch (Exception e) {
                        apkApp.setAppIcon(null);
                    }
                }else{
                    apkApp.setAppIcon(null);
                }

            }
            // Objects.toString with a null default turns a missing label into null, which the next
            // check replaces with the unknown-application text that the adapter treats as a
            // corrupted file.
            String appName = java.util.Objects.toString(ApkArchiveUtils.getApkLabel(context, filePath), null);
            if (appName == null){
                appName = getString(R.string.package_manager_unknown_application);
            }
            // Names longer than 18 characters keep their first 16 plus an ellipsis; a 20-character
            // name becomes 19 characters.
            if (appName.length() > 18){
                appName = appName.substring(0,16) + "...";
            }

            if (info != null && info.packageName != null){
                apkApp.setPackName(info.packageName);
            }else {
                apkApp.setPackName(getString(R.string.package_manager_Unknown_package));
            }
            apkApp.setAppName(appName);
            apkApp.setAppSize(size);
            // Every file starts selected, so its size is added here. The fill methods mark
            // every selected path checked.
            selectedFileSize += size;
            try {
                // When info is null this throws NullPointerException, and the catch stores the
                // unknown-version text.
                apkApp.setVersion(info.versionName);
            } catch (Exception e) {
                apkApp.setVersion(getString(R.string.package_manager_Unknown_version));
            }
            apkApp.setPath(filePath);
            selectedFilePaths.add(filePath);
            uninstalledApps.add(apkApp);
        }

        SystemClock.sleep(100);
        scannedInstalledApps = AppInfoLoader.loadInstalledApps(context);
        Iterator<AppInfo> iterator;
        // Moves each file whose package name equals an installed app's package into installedApps.
        // Several files with the same package all move, each keeping its own path.
        for (AppInfo installed : scannedInstalledApps) {
            for (iterator = uninstalledApps.iterator(); iterator.hasNext(); ) {
                AppInfo uninstalled = iterator.next();
                if (installed.getPackName().equals(uninstalled.getPackName())) {
                    String notUpadate = installed.getVersion();
                    installedApps.add(uninstalled);
                    // Removing through the iterator keeps the inner loop valid while it shrinks
                    // the list.
                    iterator.remove();
                }
            }
        }

        if (firstLoad) {
            firstLoad = false;
            // Only a fresh load sets the count; uiHandler later replaces it with the size of
            // selectedFilePaths anyway.
            selectedCount = installedApps.size() + uninstalledApps.size();
        }

        // Totals are summed after the split, so each file's size lands in exactly one group
        // header.
        for (AppInfo installs : installedApps) {
            installedTotalSize += installs.getAppSize();

        }

        for (AppInfo uninstalleds : uninstalledApps) {
            uninstalledTotalSize += uninstalleds.getAppSize();
        }

        // The order of these adds fixes the group indexes used everywhere else: 0 installed, 1 not
        // installed, 2 spacer.
        appGroups.add(installedApps);
        appGroups.add(uninstalledApps);
        appGroups.add(extraApps);



        try {
            // what = 1 tells uiHandler to show the no-package view and hide the list.
            if (((appGroups.get(0) == null && appGroups.get(1) == null))||(appGroups.get(0).size() == 0 && appGroups.get(1).size() == 0)){
                Message ms = Message.obtain();
                ms.what = 1;
                uiHandler.sendMessage(ms);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * Marks each current position in group 1 as checked when its path is selected. Keys beyond the
     * current size are left as they are.
     */
    private void fillUninstalledChecks() {
        try {
            for (int i = 0; i < appGroups.get(1).size(); i++){
                // Runs for each position from 0 to size − 1, so positions past the end keep older
                // values until a full clear.
                getUninstalledChecked().put(i,selectedFilePaths.contains(appGroups.get(1).get(i).getPath()));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * Marks each current position in group 0 as checked when its path is selected.
     */
    private void fillInstalledChecks() {
        try {
            for (int i = 0; i < appGroups.get(0).size(); i++){
                getInstalledChecked().put(i,selectedFilePaths.contains(appGroups.get(0).get(i).getPath()));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Static accessors; the map is shared across fragment instances, and the adapter reads it
     * through these.
     */
    public static HashMap<Integer, Boolean> getUninstalledChecked() {
        return uninstalledChecked;
    }

    public static void setUninstalledChecked(HashMap<Integer, Boolean> uninstalledChecked) {
        PackageManagerFragment.uninstalledChecked = uninstalledChecked;
    }

    //根据结果集加载到ListView列表当中
    public void updateListView() {
        try {
             // Runs on the loading thread before the UI work, so every position has a map entry
             // before the adapter binds rows.
             fillUninstalledChecks();
             fillInstalledChecks();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // When the fragment is detached, nothing is shown and the button stays unclickable.
        if (getActivity() != null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        adapter = new AppListAdapter();
                        lv_app_uninstall.setAdapter(adapter);
                        // Expands groups from index 0 up to the list's current item count.
                        int count = lv_app_uninstall.getCount();
                        for (int j = 0; j < count; j++) {
                            lv_app_uninstall.expandGroup(j);
                        }
                        lv_app_uninstall.setClickable(false);

                        try {
                            if ((appGroups.get(0) == null && appGroups.get(1) == null)||(appGroups.get(0).size() == 0 && appGroups.get(1).size() == 0)){
                                lv_app_uninstall.setClickable(false);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        lv_app_uninstall.setOnChildClickListener(PackageManagerFragment.this);

                        // Consumes group clicks (returns true) so the default toggle does not run,
                        // and uses the animated expand and collapse instead.
                        lv_app_uninstall.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
                            @Override
                            public boolean onGroupClick(ExpandableListView parent, View view, int groupPosition, long id) {
                                if (lv_app_uninstall.isGroupExpanded(groupPosition)){
                                    lv_app_uninstall.collapseGroupWithAnimation(groupPosition);
                                }else {
                                    lv_app_uninstall.expandGroupWithAnimation(groupPosition);
                                }
                                return true;
                            }
                        });

                        // Code 2 updates the button label; arg2 3 is added only after a rescan, so
                        // uiHandler can re-enable the button and settle an empty result.
                        Message ms = Message.obtain();
                        if (refreshPending) {
                            refreshPending = false;
                            ms.arg2 = 3;
                        }
                        ms.arg1 = 2;
                        uiHandler.sendMessage(ms);

                        // The loading overlay is hidden only after the adapter is set, so the list
                        // never shows empty while loading.
                        if(rl_uninstall_loading != null){
                            rl_uninstall_loading.setVisibility(View.INVISIBLE);
                        }
                        mBtYes.setClickable(true);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            });
        }

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

    }

    /**
     * Deletes every ticked file and removes its entries from both groups. When the lists are
     * empty, the press instead starts a rescan from the recorded paths. Exceptions anywhere in the
     * branch are printed and swallowed.
     */
    @OnClick(R.id.bt_yes)
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.bt_yes:
                try {
                FlurryAgent.logEvent("SoftManagerActivity_安装包_删除点击");
                // The first press on an already empty list goes straight into the rescan branch
                // below.
                if (firstClickPending){
                    if ((appGroups.get(0) == null && appGroups.get(1) == null)||(appGroups.get(0).size() == 0 && appGroups.get(1).size() == 0)){
                        firstClickPending = false;
                        needsRescan = true;
                    }
                }
                if  (needsRescan){
                    mNoInstallPackage.setVisibility(View.INVISIBLE);
                    rl_uninstall_loading.setVisibility(View.VISIBLE);
                    // Rescan setup: firstLoad makes loadApkFiles recount the selection, and
                    // refreshPending tags the next code 2 message with arg2 3.
                    firstLoad = true;
                    needsRescan = false;
                    refreshPending = true;
                    mBtYes.setText(getResources().getString(R.string.package_manager_button_againing));
                    mBtYes.setClickable(false);
                    new Thread(){
                        @Override
                        public void run() {
                            super.run();
                            // filePaths can be the same object as
                            // AntivirusMainActivity.virusNames, so clearing it also empties that
                            // list.
                            filePaths.clear();
                            installedChecked.clear();
                            uninstalledChecked.clear();
                            selectedFilePaths.clear();
                            uninstalledApps.clear();
                            forceReload = true;
                            // startLoading starts its own thread. With scanComplete already true
                            // and forceReload set, it reads the paths from pathStore.
                            startLoading();
                        }
                    }.start();

                    // Leaves the switch so the delete logic below does not run on a rescan press.
                    break;
                }

                boolean isDeleted = false;
                Iterator<String> iter = selectedFilePaths.iterator();
                while (iter.hasNext()){
                    String strDelete = iter.next();
                    // isDeleted becomes true if at least one non-null path was selected; only then
                    // is the delayed refresh posted.
                    if (strDelete != null){
                        isDeleted = true;
                    }
                    PathRecordStore.deleteFile(strDelete);
                    Iterator<AppInfo> installtDelete;
                    Iterator<AppInfo> unInstalltDelete;
                    // Both groups are searched by path, and each removed entry's size comes off
                    // its group total. A path matches at most the entries that carry it.
                    for (installtDelete = appGroups.get(0).iterator(); installtDelete.hasNext();){
                        AppInfo deleteapk = installtDelete.next();
                        if (deleteapk.getPath().equals(strDelete)){
                            installedTotalSize -= deleteapk.getAppSize();
                            installtDelete.remove();
                        }
                    }
                    for (unInstalltDelete= appGroups.get(1).iterator(); unInstalltDelete.hasNext();){
                        AppInfo deleteapk = unInstalltDelete.next();
                        if (deleteapk.getPath().equals(strDelete)){
                            uninstalledTotalSize -= deleteapk.getAppSize();
                            unInstalltDelete.remove();
                        }
                    }

                }
                if (isDeleted){
                    mRlUninstallLoading1.setVisibility(View.VISIBLE);
                    lv_app_uninstall.setClickable(false);
                    // After a 1 s wait, code 10 refreshes the list and decides between the list
                    // and the no-package view.
                    new Thread(){
                        @Override
                        public void run() {
                            super.run();
                            SystemClock.sleep(1000);
                            Message ms = Message.obtain();
                            ms.arg1 = 10;
                            uiHandler.sendMessage(ms);
                        }
                    }.start();
                }

                // The maps are cleared before refilling, so keys past the new group sizes
                // disappear. Every remaining position is set to unticked, which matches the empty
                // selection below.
                installedChecked.clear();
                uninstalledChecked.clear();

                if (appGroups.get(0) != null){
                    int installlenght = appGroups.get(0).size();
                    for (int i = 0; i < installlenght; i++){
                        installedChecked.put(i,false);
                        // Reassigns the same map object, so the field is unchanged.
                        setInstalledChecked(installedChecked);

                    }
                }
                if (appGroups.get(1) != null){
                    int uninstalllenght = appGroups.get(1).size();
                    for (int i = 0; i < uninstalllenght; i++){
                        uninstalledChecked.put(i,false);
                        setUninstalledChecked(uninstalledChecked);
                    }
                }
                selectedFilePaths.clear();
                selectedCount = 0;
                selectedFileSize = 0;
                // An empty result relabels the button and arms needsRescan, so the next press
                // reloads instead of deleting.
                if ((appGroups.get(0) == null && appGroups.get(1) == null) || (appGroups.get(0).size() == 0 && appGroups.get(1).size() == 0)){
                    mBtYes.setText(getString(R.string.package_manager_button_again));
                    needsRescan = true;
                }else {
                    mNoInstallPackage.setVisibility(View.INVISIBLE);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
                break;
        }
    }

    //ListView子条目点击事件
    @Override
    public boolean onChildClick(ExpandableListView parent, View v, final int groupPosition, final int childPosition, long id) {
        // Ignores taps while the flag is off. The flag is restored 300 ms after a dialog opens, so
        // a quick double tap opens only one dialog.
        if (childClickEnabled){
            childClickEnabled = false;
            final PackageManager packageManager = context.getPackageManager();
            // Group 2 is always empty, so taps only reach here for groups 0 and 1.
            final AppInfo appInfo = appGroups.get(groupPosition).get(childPosition);
            appDialog = new Dialog(context, R.style.add_dialog);
            appDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            appDialog.setContentView(R.layout.dialog_view);
            ImageView iv = (ImageView) appDialog.findViewById(R.id.iv);
            TextView tv_app_name = (TextView) appDialog.findViewById(R.id.tv_app_name);
            TextView tv_viesn = (TextView) appDialog.findViewById(R.id.tv_viesn);
            TextView tv_size = (TextView) appDialog.findViewById(R.id.tv_size);
            TextView tv_data_size = (TextView) appDialog.findViewById(R.id.tv_data_size);
            TextView time_set = (TextView) appDialog.findViewById(R.id.time_set);
            Button bt_start = (Button) appDialog.findViewById(R.id.bt_start);
            Button bt_uninstall = (Button) appDialog.findViewById(R.id.bt_uninstall);

            iv.setImageDrawable(appInfo.getAppIcon());
            tv_app_name.setText(appInfo.getAppName());
            tv_viesn.setText(getString(R.string.Dialog_content_particulars_version_number)+"   "+appInfo.getVersion());
            tv_size.setText(getString(R.string.Dialog_content_particulars_package_size)+"   "+ Formatter.formatFileSize(context,appInfo.getAppSize()));
            tv_data_size.setText(getString(R.string.Dialog_content_particulars_package_name)+"   "+appInfo.getPackName());
            time_set.setText(getString(R.string.Dialog_content_particulars_package_path)+"   "+appInfo.getPath());

            // Installed entries get a launch button and a reinstall label. Others get a cancel
            // button and an install label. In both cases the second button installs from the file
            // path.
            if (groupPosition == 0){
                bt_uninstall.setText(getString(R.string.Dialog_content_reinstallation));
                bt_start.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // getLaunchIntentForPackage returns null for a package without a launcher
                        // activity; a toast is shown instead, and the dialog stays open.
                        Intent intent = packageManager.getLaunchIntentForPackage(appInfo.getPackName());
                        if (intent ==null){
                            Toast.makeText(context, getString(R.string.Dialog_content_particulars_start_fail), Toast.LENGTH_SHORT).show();
                        }else{
                            startActivity(intent);
                            appDialog.dismiss();
                        }
                    }
                });
            }else{
                bt_uninstall.setText(getString(R.string.Dialog_content_installation));
                bt_start.setText(getString(R.string.cance));
                bt_start.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        appDialog.dismiss();
                    }
                });

            }
            bt_uninstall.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    installApk(appInfo.getPath());
                    appDialog.dismiss();
                }
            });

            appDialog.show();

            new Thread(){
                @Override
                public void run() {
                    super.run();
                    SystemClock.sleep(300 );
                    childClickEnabled = true;
                }
            }.start();

        }




        // Returning false leaves the list's own child-click handling in place.
        return false;
    }
    //安装未安装应用
    private void installApk(String appPath) {
        // Opens the APK at the given path with ACTION_VIEW and the APK MIME type, letting the
        // system installer handle it.
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(new File(appPath)), "application/vnd.android.package-archive");
        context.startActivity(intent);
    }

    //应用列表ListView的子条目
    class ChildViewHolder {
        /**
         * Row views are kept in the row's tag, so a recycled row skips the findViewById calls.
         */
        ImageView iconView;
        TextView nameView;
        View itemView;
        TextView sizeView;
        TextView timeView;
        TextView damageView;
        CheckBox checkBox;
        RelativeLayout selectLayout;
    }

    //应用列表ListView适配器
    private class AppListAdapter extends ExpandableAdapterBase {
        /**
         * Three titles give three groups; getGroupCount uses this length, so appGroups must hold
         * at least three lists before the adapter is used.
         */
        String[] groupTitles = {
                getString(R.string.package_manager_already_installed),
                getString(R.string.package_manager_uninstalled)," "};


        @Override
        public Object getChild(int groupPosition, int childPosition) {
            return getChildItem(groupPosition,childPosition);
        }

        @Override
        public Object getGroup(int groupPosition) {
            return getGroupList(groupPosition);
        }

        @Override
        public int getGroupCount() {
            return groupTitles.length;
        }

        public List<AppInfo> getGroupList(int groupPosition) {
            return appGroups.get(groupPosition);
        }

        public AppInfo getChildItem(int groupPosition, int childPosition) {
            return appGroups.get(groupPosition).get(childPosition);
        }

        @Override
        public View getGroupView(int i, boolean b, View view, ViewGroup viewGroup) {
            // Inflates a new header on every call, ignoring the recycled view.
            View inflate = View.inflate(context, R.layout.item_app_group_move, null);
            if (appGroups != null && appGroups.size() != 0 && groupTitles != null && groupTitles.length != 0) {
                TextView groupname = (TextView) inflate.findViewById(R.id.groupname);
                CheckBox tv_apk = (CheckBox) inflate.findViewById(R.id.tv_apk);
                TextView groupamount = (TextView) inflate.findViewById(R.id.groupamount);
                TextView groupsize = (TextView) inflate.findViewById(R.id.groupsize);
                RelativeLayout rl_backgrond = (RelativeLayout) inflate.findViewById(R.id.rl_backgrond);
                ImageView iv_group = (ImageView) inflate.findViewById(R.id.iv_group);
                groupname.setText(groupTitles[i]);
                groupamount.setText(String.valueOf(appGroups.get(i).size()));

                    if (i ==0 ) {
                        // Groups 0 and 1 show the running size totals, which every move and delete
                        // keeps up to date.
                        groupsize.setText(Formatter.formatFileSize(context,installedTotalSize));
                        iv_group.setImageResource(R.drawable.installed);
                    }
                    if (i == 1) {
                        groupsize.setText(Formatter.formatFileSize(context,uninstalledTotalSize));
                        iv_group.setImageResource(R.drawable.no_installed);
                    }
                    
                    if (i == 2) {
                        // Group 2 hides its background, shows a blank title and a blank count, and
                        // only shows the tv_apk checkbox.
                        rl_backgrond.setVisibility(View.INVISIBLE);
                        groupname.setText(groupTitles[i]);
                        groupamount.setText(" ");
                        tv_apk.setVisibility(View.VISIBLE);
                    }

            }
            return inflate;
        }

        @Override
        public int getRealChildrenCount(int groupPosition) {
            int childCount = 0;
            try {
                // An out-of-range group reports zero children instead of throwing.
                childCount = appGroups.get(groupPosition).size();
            } catch (Exception e) {
                e.printStackTrace();
            }


            return childCount;
        }

        @Override
        public View getRealChildView(final int groupPosition,final int childPosition, boolean isLastChild, View view, ViewGroup viewGroup) {
            final AppInfo appInfo = appGroups.get(groupPosition).get(childPosition);
            ChildViewHolder holder;

            // A recycled view already carries its holder in the tag.
            if (view!=null){
                holder = (ChildViewHolder)view.getTag();
                
            }else {
                view = View.inflate(context, R.layout.item_apk_delete, null);
                holder = new ChildViewHolder();
                holder.iconView = (ImageView) view.findViewById(R.id.iv_app_icon);
                holder.nameView = (TextView) view.findViewById(R.id.tv_app_name);
                holder.itemView = view.findViewById(R.id.view);
                holder.sizeView = (TextView) view.findViewById(R.id.tv_app_size);
                holder.timeView = (TextView) view.findViewById(R.id.tv_app_time);
                holder.damageView = (TextView) view.findViewById(R.id.tv_apk_damage);
                holder.checkBox = (CheckBox) view.findViewById(R.id.cb_app_multiple_choice);
                holder.selectLayout = (RelativeLayout) view.findViewById(R.id.rl_app_multiple_choice);
                view.setTag(holder);
            }


                // Only position 0 shows the itemView divider; nothing here hides it again on other
                // positions.
                if (childPosition == 0) {
                    holder.itemView.setVisibility(View.VISIBLE);
                }



            if (appInfo.getAppIcon() != null) {
                holder.iconView.setImageDrawable(appInfo.getAppIcon());
            }else {
                holder.iconView.setImageResource(R.drawable.damaged_package);
            }
            String appName = appInfo.getAppName();
            // Only entries whose label could not be read carry this name, so they show the
            // corrupted notice in place of the version.
            if (getString(R.string.package_manager_unknown_application).equals(appName) ){
                holder.damageView.setText(getString(R.string.package_manager_corrupted));
                holder.timeView.setVisibility(View.INVISIBLE);
                holder.damageView.setVisibility(View.VISIBLE);
            }else {
                holder.timeView.setVisibility(View.VISIBLE);
                holder.damageView.setVisibility(View.INVISIBLE);
            }
            holder.nameView.setText(appName);
            holder.sizeView.setText(Formatter.formatFileSize(context, appInfo.getAppSize()));
            String versionName = appInfo.getVersion();
            // Same truncation rule as names: more than 18 characters become the first 16 plus an
            // ellipsis.
            if (versionName != null && versionName.length() > 18) {
                versionName = versionName.substring(0, 16) + "...";
            }

            holder.timeView.setText(String.format(getString(R.string.package_manager_version_number),versionName));
            holder.checkBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // By the time OnClickListener runs, the box has already toggled, so isChecked
                    // gives the new state.
                    if (((CheckBox) view).isChecked()) {
                        selectedFileSize += appInfo.getAppSize();
                        selectedCount += 1;
                    } else {
                        selectedCount -= 1;
                        selectedFileSize -= appInfo.getAppSize();
                    }

                    // With nothing ticked the button asks for a selection. Otherwise it shows the
                    // count and formatted total size.
                    if(selectedCount != 0) {
                        mBtYes.setText(String.format(getResources().getString(R.string.test_xliff), selectedCount, Formatter.formatFileSize(context, selectedFileSize)));
                    }else {
                        mBtYes.setText(getString(R.string.package_manager_button_select));
                    }
                    if (groupPosition == 0){
                        // Unboxing the map value throws NullPointerException if this position has
                        // no entry, so the fill methods or the reset loop must have run first.
                        if (installedChecked.get(childPosition)){
                            selectedFilePaths.remove(appInfo.getPath());
                            installedChecked.put(childPosition,false);
                            setInstalledChecked(installedChecked);
                        }else {
                            selectedFilePaths.add(appInfo.getPath());
                            installedChecked.put(childPosition,true);
                            setInstalledChecked(installedChecked);
                        }
                    }
                    if (groupPosition == 1){
                        if (uninstalledChecked.get(childPosition)){
                            selectedFilePaths.remove(appInfo.getPath());
                            uninstalledChecked.put(childPosition,false);
                            setUninstalledChecked(uninstalledChecked);
                        }else {
                            selectedFilePaths.add(appInfo.getPath());
                            uninstalledChecked.put(childPosition,true);
                            setUninstalledChecked(uninstalledChecked);
                        }
                    }
                }
            });

            if (groupPosition==0){
                // setChecked does not invoke the OnClickListener above, so binding a row never
                // changes the counts.
                holder.checkBox.setChecked(getInstalledChecked().get(childPosition));
            }
            if (groupPosition==1){
                holder.checkBox.setChecked(getUninstalledChecked().get(childPosition));
            }


            return view;
        }
    }

    /**
     * Runs on the UI thread. Codes: arg1 10 after deletion, 4 after regrouping, 5 on a forced
     * reload, 2 after the adapter is set (arg2 3 after a rescan), and what 1 when loading found no
     * files.
     */
    public Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Recounted from the real selection before any branch uses it.
            selectedCount = selectedFilePaths.size();

            if (msg.arg1 == 10){
                adapter.notifyDataSetChanged();
                lv_app_uninstall.setClickable(true);

                try {
                    // The lists are empty after deletion: show the no-package view and arm
                    // needsRescan. Otherwise show the list with the select prompt on the button.
                    if (((appGroups.get(0) == null && appGroups.get(1) == null)||(appGroups.get(0).size() == 0 && appGroups.get(1).size() == 0))) {
                        mBtYes.setText(getString(R.string.package_manager_button_again));
                        mNoInstallPackage.setVisibility(View.VISIBLE);
                        lv_app_uninstall.setVisibility(View.INVISIBLE);
                        needsRescan = true;
                    }else{
                        mNoInstallPackage.setVisibility(View.INVISIBLE);
                        lv_app_uninstall.setVisibility(View.VISIBLE);
                        mBtYes.setText(getString(R.string.package_manager_button_select));
                    }
                    mRlUninstallLoading1.setVisibility(View.INVISIBLE);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            if (msg.arg1 == 4 ){
                // Invalidate and then change, so the expandable list rebuilds after entries have
                // moved between groups.
                adapter.notifyDataSetInvalidated();
                adapter.notifyDataSetChanged();
            }

            if (msg.arg1 == 5){
                try {
                    mNoInstallPackage.setVisibility(View.INVISIBLE);
                    lv_app_uninstall.setVisibility(View.VISIBLE);
                } catch (Exception e) {
                    e.printStackTrace();
                }


            }




            if (msg.what == 1){
                if (mNoInstallPackage != null && lv_app_uninstall !=null){
                    try {
                        mNoInstallPackage.setVisibility(View.VISIBLE);
                        lv_app_uninstall.setVisibility(View.INVISIBLE);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            if (msg.arg1 == 2){
                if (selectedCount != 0){
                    mBtYes.setText(String.format(getResources().getString(R.string.test_xliff),selectedCount, Formatter.formatFileSize(context,selectedFileSize)));
                }
                // After a rescan with nothing selected, callOnClick runs onClick again. That press
                // deletes nothing, resets the maps, and, if both groups are still empty, relabels
                // the button and sets needsRescan.
                if (msg.arg2 == 3){
                    mBtYes.setClickable(true);
                    if (selectedCount == 0){
                        mBtYes.callOnClick();
                    }
                }
            }

        }
    };
    /**
     * Static accessor for the shared installed-group check map read by the adapter.
     */
    public static HashMap<Integer, Boolean> getInstalledChecked() {
        return installedChecked;
    }

    public static void setInstalledChecked(HashMap<Integer, Boolean> installedChecked) {
        PackageManagerFragment.installedChecked = installedChecked;
    }
}
