/*
 * Shows installed apps sorted by size, largest first, and lets the user uninstall them. A single
 * app can be removed from a detail dialog, or several at once by ticking rows and pressing the yes
 * button. Uninstalls go through the system ACTION_DELETE screen, so the fragment does not learn
 * the outcome directly. Instead it records what it asked for: pendingUninstallPack for one app and
 * uninstalledPackages for a batch. When it restarts after onPause, refreshAfterUninstall reloads
 * the installed list and removes rows whose packages are gone. loadApps fills the list on a
 * background thread, and the adapter reads apps directly.
 */
package com.brinedor.antivirusnew.Software;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.Uri;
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
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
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

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

public class SoftwareUnloadFragment extends Fragment implements ListView.OnItemClickListener {

    /**
     * These view fields are filled by ButterKnife.bind in onCreateView through the generated
     * binding class.
     */
    @BindView(R.id.lv_app_uninstall)
    ListView lv_app_uninstall;
    @BindView(R.id.rl_uninstall_loading)
    RelativeLayout rl_uninstall_loading;
    Context context;
    @BindView(R.id.bt_yes)
    Button mBtYes;
    @BindView(R.id.lr_goto_move)
    RelativeLayout mLrGotoMove;
    private AppListAdapter adapter;
    private PackageManager packageManager;
    /**
     * Holds the package names the user has ticked. Membership in this list, not row position,
     * decides whether a row's checkbox is drawn checked.
     */
    private List<String> selectedPackages;
    /**
     * Holds a copy of selectedPackages taken when the yes button is pressed; refreshAfterUninstall
     * checks each entry against the installed list.
     */
    public List<String> uninstalledPackages;
    /**
     * Static map of row index to checked flag, shared by every instance. resetCheckStates writes
     * false for each row and the checkbox click writes the new value, but rows are drawn from
     * selectedPackages.
     */
    private static HashMap<Integer, Boolean> checkedStates = new HashMap<>();
    public SoftManagerActivity managerActivity;
    private GotoMoveListener gotoMoveListener;
    /**
     * Rows shown by the adapter, kept sorted by SizeComparator. loadApps replaces this reference
     * with AntivirusMainActivity.installedApps or with a fresh load.
     */
    public List<AppInfo> apps = new ArrayList<>();
    public List<AppInfo> installedApps = new ArrayList<>();
    /**
     * Cleared on each row tap and set again by a thread 300 ms later, so a quick second tap does
     * not open a second dialog.
     */
    boolean itemClickEnabled = true;
    /**
     * Sum of getAppSize over the ticked apps, shown on the yes button; it is set back to 0 after a
     * batch uninstall.
     */
    private long selectedSize = 0;
    int pendingCount = 0;
    /**
     * paused becomes true at the first onPause and nothing sets it back, so every later onStart
     * runs refreshAfterUninstall. foundInstalled and stillInstalled are scratch flags, reset after
     * each check.
     */
    private boolean appsLoaded = false,paused = false,foundInstalled = false,stillInstalled = false;
    private Dialog dialog;
    private AppInfo matchedApp;
    /**
     * Package sent to the system uninstaller from the detail dialog; refreshAfterUninstall clears
     * it once it has been checked.
     */
    private String pendingUninstallPack;
    /**
     * Counts the half-second waits in refreshAfterUninstall, up to five.
     */
    int retryCount = 0;

    /**
     * Callback that receives the move row view when that row is tapped; it is set through
     * setGotoMoveListener.
     */
    public interface GotoMoveListener {
        public void onGotoMove(View v);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.fragment_software_unload, container, false);
        context = getActivity();
        ButterKnife.bind(this, view);

        // The move row is hidden when DeviceCapability.supportsAppMove reports false.
        if (!DeviceCapability.supportsAppMove(context)) {
            mLrGotoMove.setVisibility(View.GONE);
        }

        packageManager = context.getPackageManager();
        // The cast requires the host activity to be a SoftManagerActivity, otherwise it throws
        // ClassCastException. The back listener installed here does nothing.
        managerActivity = (SoftManagerActivity) getActivity();
        managerActivity.setBackClickListener(new SoftManagerActivity.ViewClickListener() {
            @Override
            public void onViewClicked(View v) {

            }
        });
        selectedPackages = new ArrayList<>();
        // Starts the background load; the loading overlay stays visible and the buttons stay
        // unclickable until it finishes.
        loadApps();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_PACKAGE_REMOVED);
        intentFilter.addDataScheme("package");
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        try {
            // The refresh is skipped on the first start, because only onPause sets paused; any
            // exception it throws is printed and ignored.
            if (paused) {
                refreshAfterUninstall();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // The detail dialog is dismissed so it is not left open behind the system uninstaller or a
        // launched app.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        paused = true;
    }

    /**
     * Runs three checks. A worker thread waits 800 ms; if PackageManagerFragment.selectedApp is
     * set, it reloads that app and hands it to the handler to be sorted into apps. On the calling
     * thread, the single pending package and then each package in uninstalledPackages is looked up
     * in a freshly loaded installed list. A package that is absent has its row removed from apps.
     */
    public void refreshAfterUninstall() {
        new Thread(){
            @Override
            public void run() {
                super.run();
                SystemClock.sleep(800);
                // Reads and then clears a static field of PackageManagerFragment, so only one
                // refresh picks up a given app.
                if (paused && PackageManagerFragment.selectedApp != null) {
                    final AppInfo newApp = AppInfoLoader.getAppInfo(context, PackageManagerFragment.selectedApp.getPackName());
                    PackageManagerFragment.selectedApp = null;
                    // Waits in half-second steps, counted by retryCount, while the reported size
                    // is 0, up to five steps in all.
                    while (retryCount < 5 && newApp.getAppSize() == 0) {
                        retryCount++;
                        SystemClock.sleep(500);
                    }
                    // The add and sort are posted to the handler's thread rather than run on this
                    // worker. The arg1 == 1 message sent next goes to the same handler, so it is
                    // handled after the add and refreshes the adapter.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            apps.add(newApp);
                            Collections.sort(apps,new SizeComparator());
                        }
                    });
                    Message message = Message.obtain();
                    message.arg1 = 1;
                    handler.sendMessage(message);
                }
            }
        }.start();
        // Drop apps that are no longer installed after returning from the system uninstaller
        if (paused && pendingUninstallPack != null) {
            // Example: if the user cancelled the uninstall, the package is still in the fresh
            // list, stillInstalled becomes true, and apps keeps its row.
            installedApps = AppInfoLoader.loadInstalledApps(context);
            for (AppInfo app : installedApps) {
                if (pendingUninstallPack.equals(app.getPackName())) {
                    stillInstalled = true;
                }
            }
            if (!stillInstalled) {
                for (AppInfo app : apps) {
                    if (app.getPackName().equals(pendingUninstallPack)) {
                        matchedApp = app;
                    }
                }
                // If no row matched, matchedApp is null and remove leaves apps unchanged.
                apps.remove(matchedApp);
            }
            // Clearing these makes the pending check run once per uninstall request from the
            // dialog.
            pendingUninstallPack = null;
            matchedApp = null;
            stillInstalled = false;
            adapter.notifyDataSetChanged();
        }
        // uninstalledPackages is not cleared here, so each later onStart repeats this check;
        // packages already removed simply match no row.
        if (paused && uninstalledPackages != null) {
            installedApps = AppInfoLoader.loadInstalledApps(context);
            for (String pack : uninstalledPackages) {
                for (AppInfo app : installedApps) {
                    if (pack.equals(app.getPackName())) {
                        // Both flags are reset after each package, so one still-installed package
                        // does not keep later ones in the list.
                        foundInstalled = true;
                    }
                }
                if (!foundInstalled) {
                    for (AppInfo app : apps) {
                        if (app.getPackName().equals(pack)) {
                            matchedApp = app;
                        }
                    }
                    apps.remove(matchedApp);
                }
                matchedApp = null;
                foundInstalled = false;
            }
            adapter.notifyDataSetChanged();
        }
    }

    public void setGotoMoveListener(SoftwareUnloadFragment.GotoMoveListener gotoMoveListener) {
        this.gotoMoveListener = gotoMoveListener;
    }

    /**
     * Writes false for each index from 0 to apps.size() - 1 into the shared static map; entries at
     * higher indexes are left as they are.
     */
    private void resetCheckStates() {
        for (int i = 0; i < apps.size(); i++) {
            getCheckedStates().put(i, false);
        }
    }

    /**
     * Opens the system uninstall screen for the package. Whether the user confirms, and the
     * removal itself, happen outside this fragment. A failure to start the screen is printed and
     * ignored.
     */
    private void uninstallPackage(String packName) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_DELETE);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.setData(Uri.parse("package:" + packName));
        try {
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * On a new thread, polls every 500 ms until the mainOkListOver preference reads true, taking
     * AntivirusMainActivity.installedApps each time. If that list is null or empty, it loads the
     * installed apps itself. It then resets the check states, sorts the list, and on the UI thread
     * hides the overlay, sets the adapter and enables the buttons.
     */
    public void loadApps() {
        new Thread() {
            @Override
            public void run() {
                mLrGotoMove.setClickable(false);
                mBtYes.setClickable(false);
                while (!appsLoaded) {
                    appsLoaded = PrefUtils.getBoolean(PrefKeys.mainOkListOver, true);
                    // After this, apps refers to the same list object, so later removals, sorting
                    // and the clear in onDestroy change that shared list too.
                    apps = AntivirusMainActivity.installedApps;
                    SystemClock.sleep(500);
                }
                if (apps == null || apps.size() == 0) {
                    try {
                        apps = AppInfoLoader.loadInstalledApps(context);
                        SystemClock.sleep(3000);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                resetCheckStates();
                Collections.sort(apps,new SizeComparator());
                // getActivity() is null once the fragment is detached; in that case the adapter is
                // never set.
                if (getActivity() != null) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                if (rl_uninstall_loading != null) {
                                    rl_uninstall_loading.setVisibility(View.INVISIBLE);
                                }
                                adapter = new AppListAdapter();
                                lv_app_uninstall.setAdapter(adapter);
                                lv_app_uninstall.setClickable(true);
                                lv_app_uninstall.setOnItemClickListener(SoftwareUnloadFragment.this);
                                mBtYes.setClickable(true);
                                mLrGotoMove.setClickable(true);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                }
            }
        }.start();
    }

    /**
     * The no-argument Handler constructor binds the handler to the looper of the thread that
     * creates the fragment. Only messages with arg1 == 1 do anything: they refresh the adapter
     * while an activity is attached.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.arg1 == 1) {
                try {
                    if (getActivity() != null) {
                        adapter.notifyDataSetChanged();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    };

    /**
     * Builds a detail dialog for the tapped row with icon, name, version, code size, data size and
     * install time, plus buttons to launch or uninstall the app. The position indexes apps
     * directly, matching the adapter's getCount.
     */
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        if (itemClickEnabled) {
            itemClickEnabled = false;
            final PackageManager manager = context.getPackageManager();
            final AppInfo app = apps.get(position);
            dialog = new Dialog(context, R.style.add_dialog);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.dialog_view);
            ImageView iv = (ImageView) dialog.findViewById(R.id.iv);
            TextView tv_name = (TextView) dialog.findViewById(R.id.tv_app_name);
            TextView tv_version = (TextView) dialog.findViewById(R.id.tv_viesn);
            TextView tv_size = (TextView) dialog.findViewById(R.id.tv_size);
            TextView tv_dataSize = (TextView) dialog.findViewById(R.id.tv_data_size);
            TextView tv_time_set = (TextView) dialog.findViewById(R.id.time_set);
            Button bt_start = (Button) dialog.findViewById(R.id.bt_start);
            Button bt_uninstall = (Button) dialog.findViewById(R.id.bt_uninstall);
            try {
                // If the package is no longer installed, the lookup throws and the dialog shows no
                // icon.
                iv.setImageDrawable(packageManager.getApplicationIcon(app.getPackName()));
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            tv_name.setText(app.getAppName());
            tv_version.setText(getString(R.string.Dialog_content_particulars_version_number) + "   " + app.getVersion());
            tv_size.setText(getString(R.string.Dialog_content_particulars_App_size) + "   " + Formatter.formatFileSize(context, app.getCodeSize()));
            tv_dataSize.setText(getString(R.string.Dialog_content_particulars_data_size) + "   " + Formatter.formatFileSize(context, app.getDataSize()));
            tv_time_set.setText(getString(R.string.Dialog_content_particulars_installation_time) + "   " + app.getShowtimeApp());

            bt_start.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intentApp = manager.getLaunchIntentForPackage(app.getPackName());
                    // getLaunchIntentForPackage returns null for a package with no launcher
                    // activity; a toast reports this and the dialog stays open.
                    if (intentApp == null) {
                        Toast.makeText(context, getString(R.string.Dialog_content_particulars_start_fail), Toast.LENGTH_SHORT).show();
                    } else {
                        startActivity(intentApp);
                        dialog.dismiss();
                    }
                }
            });

            bt_uninstall.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    uninstallPackage(app.getPackName());
                    // The package is recorded so refreshAfterUninstall can drop its row when the
                    // fragment starts again after the system screen.
                    pendingUninstallPack = app.getPackName();
                    dialog.dismiss();
                }
            });
            try {
                dialog.show();
            } catch (Exception e) {
                e.printStackTrace();
            }

            new Thread() {
                @Override
                public void run() {
                    super.run();
                    SystemClock.sleep(300);
                    itemClickEnabled = true;
                }
            }.start();
        }
    }

    /**
     * Orders apps by getAppSize, descending. For example, a 10 MB app and a 5 MB app give 10 - 5 >
     * 0, so the result is -1 and the 10 MB app comes first; equal sizes give 0. This is a raw
     * Comparator, so a non-AppInfo element throws ClassCastException.
     */
    class SizeComparator implements Comparator
    {

        @Override
        public int compare(Object arg1, Object arg2) {
            return compareBySize((AppInfo) arg1, (AppInfo) arg2);
        }

        public int compareBySize(AppInfo info1,AppInfo info2){
            int result = 0;
            if (info1.getAppSize() - info2.getAppSize() > 0) {
                result = -1;
            } else if (info1.getAppSize() - info2.getAppSize() < 0) {
                result = 1;
            }
            return  result;
        }

    }

    /**
     * Reads apps live, so getCount and each row follow the current list whenever
     * notifyDataSetChanged runs. getItem returns the position, not the AppInfo.
     */
    private class AppListAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return apps.size();
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public boolean isEnabled(int position) {
            return true;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            View view;
            if (apps != null && apps.size() != 0) {
                final AppInfo app = apps.get(position);

                ViewHolder holder;
                // A recycled row keeps its ViewHolder in the view tag, which avoids repeated
                // findViewById calls; the holder's views are then filled for the new app.
                if (convertView != null) {
                    view = convertView;
                    holder = (ViewHolder) view.getTag();
                } else {
                    view = View.inflate(context, R.layout.item_app_uninstall, null);
                    holder = new ViewHolder();
                    holder.icon = (ImageView) view.findViewById(R.id.iv_app_icon);
                    holder.nameView = (TextView) view.findViewById(R.id.tv_app_name);
                    holder.sizeView = (TextView) view.findViewById(R.id.tv_app_size);
                    holder.timeView = (TextView) view.findViewById(R.id.tv_app_time);
                    holder.checkBox = (CheckBox) view.findViewById(R.id.cb_app_multiple_choice);
                    holder.uninstallLayout = (RelativeLayout)view.findViewById(R.id.rl_app_uninstall);
                    holder.selectLayout = (RelativeLayout)view.findViewById(R.id.rl_app_multiple_choice);
                    view.setTag(holder);
                }
                try {
                    // Looks up the icon by package name and falls back to the launcher drawable if
                    // the result is null.
                    if (packageManager.getApplicationIcon(app.getPackName()) != null) {
                        holder.icon.setImageDrawable(packageManager.getApplicationIcon(app.getPackName()));
                    } else {
                        holder.icon.setImageResource(R.drawable.ic_launcher);
                    }
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
                String labelText = app.getAppName();
                // Names longer than 18 characters are cut to 16 plus "..."; for example, a
                // 20-character name shows its first 16 characters and the ellipsis.
                if (labelText != null && labelText.length() > 18) {
                    labelText = app.getAppName().substring(0,16) + "...";
                }
                holder.nameView.setText(labelText);
                holder.sizeView.setText(Formatter.formatFileSize(context, app.getAppSize()));
                holder.timeView.setText(app.getShowtimeApp());
                // In this list the multi-select box is always shown and the per-row uninstall area
                // is hidden.
                holder.selectLayout.setVisibility(View.VISIBLE);
                holder.uninstallLayout.setVisibility(View.INVISIBLE);

                // Each toggle flips the state for this app and adds or subtracts the app size
                // from selectedSize. For example, checking 10 MB and 5 MB shows 15 MB on the
                // button.
                holder.checkBox.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (selectedPackages.contains(app.getPackName())) {
                            selectedPackages.remove(app.getPackName());
                            selectedSize = selectedSize - app.getAppSize();
                            mBtYes.setText(String.format(getResources().getString(R.string.software_unload_button_size), Formatter.formatFileSize(context, selectedSize)));
                            // position is the row index this view was last bound to; the map is
                            // written with it, but redraws read selectedPackages.
                            checkedStates.put(position, false);
                            setCheckedStates(checkedStates);
                        } else {
                            selectedPackages.add(app.getPackName());
                            selectedSize = selectedSize + app.getAppSize();
                            mBtYes.setText(String.format(getResources().getString(R.string.software_unload_button_size), Formatter.formatFileSize(context, selectedSize)));
                            checkedStates.put(position, true);
                            setCheckedStates(checkedStates);
                        }
                    }
                });

                // Opens the system uninstall screen directly, without recording a pending package.
                holder.uninstallLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        uninstallPackage(app.getPackName());
                    }
                });

                // Row views are recycled, so the checkbox is always reset from the selected
                // packages. A package not selected means unchecked.
                holder.checkBox.setChecked(selectedPackages.contains(app.getPackName()));
            } else {
                view = null;
            }

            return view;
        }
    }

    /**
     * Holds a row's child views and is stored as that row's tag.
     */
    class ViewHolder {
        ImageView icon;
        TextView nameView;
        TextView sizeView;
        TextView timeView;
        CheckBox checkBox;
        RelativeLayout uninstallLayout,selectLayout;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * Starts the system uninstall screen once for each ticked package and resets the size total
     * and button text. With nothing ticked, it only shows a toast and uninstalledPackages becomes
     * an empty list. In both cases the selection is moved into uninstalledPackages for
     * refreshAfterUninstall, then cleared, and the rows are redrawn unchecked.
     */
    @OnClick(R.id.bt_yes)
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.bt_yes:
                try {
                    // The analytics call is wrapped so a failure there does not stop the
                    // uninstall.
                    FlurryAgent.logEvent("SoftManagerActivity_软件卸载_卸载点击");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                resetCheckStates();
                if (selectedPackages != null && selectedPackages.size() != 0) {
                    selectedSize = 0;
                    for (String pack : selectedPackages) {
                        uninstallPackage(pack);
                    }
                    mBtYes.setText(getString(R.string.software_unload_button));
                } else {
                    Toast.makeText(context, getString(R.string.software_unload_button_go), Toast.LENGTH_SHORT).show();
                }
                // A copy is taken because selectedPackages is cleared on the next line.
                uninstalledPackages = new ArrayList<>(selectedPackages);
                selectedPackages.clear();
                resetCheckStates();
                adapter.notifyDataSetChanged();
                break;
            default:
                break;
        }
    }

    /**
     * Does nothing until setGotoMoveListener has been called. Once a listener is set, it logs an
     * analytics event and passes the move row view to the listener.
     */
    @OnClick(R.id.lr_goto_move)
    public void onClick() {
        if (gotoMoveListener != null) {
            try {
                FlurryAgent.logEvent("SoftManagerActivity_软件管理跳转到软件搬家点击");
            } catch (Exception e) {
                e.printStackTrace();
            }
            gotoMoveListener.onGotoMove(mLrGotoMove);
        }
    }

    /**
     * The map is static, so every instance sees the same states; the setter replaces that shared
     * map for all of them.
     */
    public static HashMap<Integer, Boolean> getCheckedStates() {
        return checkedStates;
    }

    public static void setCheckedStates(HashMap<Integer, Boolean> checkedStates) {
        SoftwareUnloadFragment.checkedStates = checkedStates;
    }

    /**
     * Clears the list in place; when apps came from AntivirusMainActivity.installedApps, that same
     * list is emptied as well.
     */
    @Override
    public void onDestroy() {
        if (apps != null) {
            apps.clear();
        }

        super.onDestroy();
    }
}
