/*
 * Shows installed apps in a two-group expandable list, lets the user tick rows in the first group,
 * and for each ticked package calls DeviceCapability.openAppDetails and drops it from the list.
 * onCreateView registers loadApps with AppInfoLoader.whenAppsListed. loadApps waits on a
 * preference flag for the cached list from AntivirusMainActivity, keeps the apps that pass
 * DeviceCapability.isAppInstalled as group 0 sorted by code size, and attaches AppListAdapter,
 * which reads its rows straight from groupedApps. Tick state lives in the static checkedStates
 * map, keyed by child position and shared by the adapter, resetCheckedStates and the confirm
 * handler. onPause sets needsRefresh so the next onStart rebuilds group 0, and tapping a row opens
 * a dialog that can launch the app or call openAppDetails.
 */
package com.brinedor.antivirusnew.Software;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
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

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class SoftwareMoverFragment extends Fragment implements AdapterView.OnItemLongClickListener, ExpandableListView.OnChildClickListener {
    @BindView(R.id.rl_uninstall_loading)
    RelativeLayout rl_uninstall_loading;
    @BindView(R.id.rl_button)
    RelativeLayout mRlButton;
    @BindView(R.id.bt_yes)
    Button mBtYes;
    /**
     * Tick state per child position, static and so shared by every instance of this fragment. Keys
     * are row indices, not package names, and the adapter unboxes the stored Boolean. Every
     * visible position therefore needs an entry before a row is bound or tapped, which
     * resetCheckedStates provides.
     */
    private static HashMap<Integer, Boolean> checkedStates = new HashMap<>();
    Context context;
    AnimatedExpandableListView appListView;
    /**
     * Package names of ticked rows in tick order, consumed and cleared by the confirm button
     * handler and cleared again by refreshAppList.
     */
    private List<String> selectedPackages;
    private Dialog dialog;
    private PackageManager packageManager;
    /**
     * Source list for the partition in loadApps and for the rebuild in refreshAppList. It is
     * replaced by AntivirusMainActivity.cachedApps, or by a fresh load when that is null.
     */
    private List<AppInfo> allApps = new ArrayList<>();
    /**
     * This same list object becomes groupedApps entry 0, so every change made through
     * groupedApps.get(0) also changes movableApps.
     */
    private List<AppInfo> movableApps = new ArrayList<>();
    /**
     * Added as groupedApps entry 1, whose header hides its count and shows a checkbox instead.
     */
    public List<AppInfo> otherApps = new ArrayList<>();
    public List<AppInfo> sdCardApps;
    /**
     * Index 0 holds the tickable apps and index 1 holds otherApps. The adapter, onChildClick and
     * the confirm handler all read rows from here by group position.
     */
    public List<List<AppInfo>> groupedApps = new ArrayList<>();
    private AppListAdapter adapter;
    /**
     * Number of ticked rows, formatted into the confirm button's label through the
     * app_manager_botto_go_move string.
     */
    private int selectedCount = 0;
    /**
     * Loop condition for the wait in loadApps, filled from the mainOkListOver preference.
     */
    private boolean appsLoaded = false;
    /**
     * Toggled by onItemLongClick; the first long click sets it false and reveals the button bar.
     */
    boolean multiSelectMode = true;
    /**
     * Gate that lets only one details dialog open per tap burst. onChildClick closes it and a
     * background thread reopens it 300 ms later.
     */
    boolean clickEnabled = true;
    String tag = "SoftwareMoverFragment";
    @BindView(R.id.no_install_package)
    RelativeLayout mNoInstallPackage;
    @BindView(R.id.textView_move)
    TextView mTextViewMove;
    private int pendingCount = 0;
    /**
     * Set only in onPause, so the first onStart after creation skips the rebuild and leaves list
     * setup to loadApps.
     */
    private boolean needsRefresh = false;
    /**
     * Switches between the empty-state view and the list by message code: arg1 == 1 shows the
     * empty view, and arg1 == 2 shows the list and re-enables the confirm button.
     */
    private Handler visibilityHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.arg1 == 1) {
                try {
                    mNoInstallPackage.setVisibility(View.VISIBLE);
                    appListView.setVisibility(View.INVISIBLE);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
            if (msg.arg1 == 2) {
                try {
                    mNoInstallPackage.setVisibility(View.INVISIBLE);
                    appListView.setVisibility(View.VISIBLE);
                    mBtYes.setClickable(true);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        View view = inflater.inflate(R.layout.fragment_software_move, container, false);
        context = getActivity();
        packageManager = context.getPackageManager();
        // appListView has no @BindView annotation, so it is looked up by hand here.
        appListView = (AnimatedExpandableListView) view.findViewById(R.id.lv_app_uninstall);
        // Fills the annotated view fields and wires the bt_yes click to onClick through the
        // generated SoftwareMoverFragment_ViewBinding.
        ButterKnife.bind(this, view);
        selectedPackages = new ArrayList<>();

        // loadApps runs once AppInfoLoader reports the app list ready. Any exception is printed
        // and swallowed, which leaves the loading view in place.
        AppInfoLoader.whenAppsListed(this, new Runnable() {
            @Override
            public void run() {
                try {
                    loadApps();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        try {
            // Runs on every start but does nothing until onPause has set needsRefresh. If that
            // happens before loadApps has filled groupedApps, get(0) throws and this catch absorbs
            // it.
            refreshAppList();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void refreshAppList() {
        if (needsRefresh) {
            // Group 0 is the movableApps list itself, so removing movableApps from it empties it.
            // It is then refilled from allApps with the same isAppInstalled test that loadApps
            // uses.
            groupedApps.get(0).removeAll(movableApps);


            for (AppInfo app : allApps) {
                boolean isAppInstalled = DeviceCapability.isAppInstalled(context, app.getPackName());
                if (isAppInstalled) {
                    PrefUtils.putBoolean(PrefKeys.whetherHaveMovePhioe, false);
                    groupedApps.get(0).add(app);
                }
            }
            // A refreshed list starts with nothing ticked: map entries, package list and counter
            // are all reset, and the label shows 0.
            resetCheckedStates();
            selectedPackages.clear();
            selectedCount = 0;
            mBtYes.setText(String.format(getResources().getString(R.string.app_manager_botto_go_move), selectedCount));
            // Re-sorted largest code size first, the same order loadApps produces, and the adapter
            // is then told to redraw.
            Collections.sort(groupedApps.get(0), new CodeSizeComparator());
            adapter.notifyDataSetChanged();
            if (groupedApps.get(0) == null || groupedApps.get(0).size() == 0) {
                mNoInstallPackage.setVisibility(View.VISIBLE);
                appListView.setVisibility(View.INVISIBLE);
            } else {
                mNoInstallPackage.setVisibility(View.INVISIBLE);
                appListView.setVisibility(View.VISIBLE);
                mBtYes.setClickable(true);
            }
        }
        // whetherHaveMovePhioe defaults to true and is set to false whenever any app passes
        // isAppInstalled. The move hint text is therefore hidden once at least one such app was
        // seen.
        if (!PrefUtils.getBoolean(PrefKeys.whetherHaveMovePhioe, true)) {
            mTextViewMove.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // A dialog opened before pausing is dismissed here, so it is gone when the fragment
        // returns.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        // Makes the next onStart rebuild group 0 through refreshAppList.
        needsRefresh = true;
    }

    /**
     * Writes false for keys 0 to size-1 of group 0. For example, a list of 3 apps sets keys 0, 1
     * and 2. Keys left over from an earlier, longer list keep their old values.
     */
    private void resetCheckedStates() {

        for (int i = 0; i < groupedApps.get(0).size(); i++) {
            SoftwareMoverFragment.getCheckedStates().put(i, false);
        }
    }

    public void loadApps() {
        // The confirm button stays inert until the list is ready; each later branch turns it back
        // on.
        mBtYes.setClickable(false);
        allApps = AntivirusMainActivity.cachedApps;
        // Busy-waits until the list-loaded flag is set
        while (!appsLoaded) {
            allApps = AntivirusMainActivity.cachedApps;
            appsLoaded = PrefUtils.getBoolean(PrefKeys.mainOkListOver, true);
        }

        // Fallback when no cached list exists: load directly, then sleep 1000 ms. If the load
        // throws, allApps stays null and the loop below throws, and the exception reaches the
        // catch in onCreateView's runnable.
        if (allApps == null) {
            try {
                allApps = AppInfoLoader.loadInstalledApps(context);
                SystemClock.sleep(1000);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }


        sdCardApps = new ArrayList<>();
        // Partitions allApps. Apps passing isAppInstalled go to group 0 and clear
        // whetherHaveMovePhioe. The rest go to sdCardApps only if isInstallLocation() is true and
        // getInstallLocationis() is not 456.
        for (AppInfo app : allApps) {
            boolean isAppInstalled = DeviceCapability.isAppInstalled(context, app.getPackName());
            if (isAppInstalled) {
                PrefUtils.putBoolean(PrefKeys.whetherHaveMovePhioe, false);
                movableApps.add(app);
            }
            if (!isAppInstalled) {
                if (app.isInstallLocation() && app.getInstallLocationis() != 456) {
                    sdCardApps.add(app);
                }
            }

        }


        // Orders group 0 by descending code size through CodeSizeComparator.
        Collections.sort(movableApps, new CodeSizeComparator());

        // movableApps is created at construction and never null here, so only the size test
        // decides whether whetherHaveMove is set.
        if (movableApps == null || movableApps.size() == 0) {
            PrefUtils.putBoolean(PrefKeys.whetherHaveMove, true);
        }

        // The insertion order fixes the meaning of group indices 0 and 1. The adapter's
        // getGroupCount comes from groupNames, so only these two entries are read.
        groupedApps.add(movableApps);
        groupedApps.add(otherApps);

        if (groupedApps.get(0) == null || groupedApps.get(0).size() == 0) {
            try {
                mNoInstallPackage.setVisibility(View.VISIBLE);
                appListView.setVisibility(View.INVISIBLE);
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else {
            try {
                mNoInstallPackage.setVisibility(View.INVISIBLE);
                appListView.setVisibility(View.VISIBLE);
                mBtYes.setClickable(true);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        // Runs after group 0 is filled, so every row index has a false entry before the adapter
        // first binds rows.
        resetCheckedStates();
        // Skips view setup when the fragment is no longer attached, since getString and the views
        // need an activity.
        if (getActivity() != null) {
            try {

                if (rl_uninstall_loading != null) {
                    rl_uninstall_loading.setVisibility(View.INVISIBLE);
                }
                adapter = new AppListAdapter(context, sdCardApps);
                appListView.setAdapter(adapter);
                // With both groups still collapsed the flattened count is the two group headers,
                // so this expands groups 0 and 1.
                int count = appListView.getCount();

                for (int i = 0; i < count; i++) {
                    appListView.expandGroup(i);
                }

                appListView.setClickable(true);
                // Returning true consumes the header click, so only the animated expand or
                // collapse runs and the list's default toggle does not.
                appListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {


                    @Override
                    public boolean onGroupClick(ExpandableListView parent, View v,
                                                int groupPosition, long id) {
                        if (appListView.isGroupExpanded(groupPosition)) {
                            appListView.collapseGroupWithAnimation(groupPosition);
                        } else {
                            appListView.expandGroupWithAnimation(groupPosition);
                        }
                        return true;
                    }


                });
                appListView.setOnChildClickListener(this);
                mBtYes.setClickable(true);

            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        if (!PrefUtils.getBoolean(PrefKeys.whetherHaveMovePhioe, true)) {
            mTextViewMove.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * The first long click sets multiSelectMode false, shows the button bar and redraws. The next
     * one sets the mode back to true without hiding the bar.
     */
    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        if (multiSelectMode) {
            multiSelectMode = false;
            mRlButton.setVisibility(View.VISIBLE);
            adapter.notifyDataSetChanged();
        } else {
            multiSelectMode = true;
        }
        return true;
    }

    @Override
    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
        // While the gate is closed the tap is ignored but still consumed, because the method
        // returns true on both paths. For example, two taps 100 ms apart open one dialog.
        if (clickEnabled) {
            clickEnabled = false;
            final PackageManager pm = context.getPackageManager();
            final AppInfo app = groupedApps.get(groupPosition).get(childPosition);
            dialog = new Dialog(context, R.style.add_dialog);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.dialog_view);
            ImageView imageView = (ImageView) dialog.findViewById(R.id.iv);
            TextView tv_app_name = (TextView) dialog.findViewById(R.id.tv_app_name);
            TextView tv_viesn = (TextView) dialog.findViewById(R.id.tv_viesn);
            TextView tv_size = (TextView) dialog.findViewById(R.id.tv_size);
            TextView tv_data_size = (TextView) dialog.findViewById(R.id.tv_data_size);
            TextView time_set = (TextView) dialog.findViewById(R.id.time_set);
            Button bt_start = (Button) dialog.findViewById(R.id.bt_start);
            Button bt_uninstall = (Button) dialog.findViewById(R.id.bt_uninstall);
            try {
                // If the package is no longer present, NameNotFoundException is printed and the
                // dialog keeps the layout's default image.
                imageView.setImageDrawable(packageManager.getApplicationIcon(app.getPackName()));
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            tv_app_name.setText(app.getAppName());
            tv_viesn.setText(getString(R.string.Dialog_content_particulars_version_number) + "   " + app.getVersion());
            tv_size.setText(getString(R.string.Dialog_content_particulars_App_size) + "   " + Formatter.formatFileSize(context, app.getCodeSize()));
            tv_data_size.setText(getString(R.string.Dialog_content_particulars_data_size) + "   " + Formatter.formatFileSize(context, app.getDataSize()));
            time_set.setText(getString(R.string.Dialog_content_particulars_installation_time) + "   " + app.getShowtimeApp());
            // The second button is relabelled with the move text. Its click opens the package's
            // details page through DeviceCapability.openAppDetails.
            bt_uninstall.setText(getString(R.string.app_manager_go_move));
            bt_start.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String packageName = app.getPackName();
                    // getLaunchIntentForPackage returns null for a package with no launchable
                    // activity; the user gets a toast and the dialog stays open.
                    Intent appIntent = pm.getLaunchIntentForPackage(packageName);
                    if (appIntent == null) {
                        Toast.makeText(context, getString(R.string.Dialog_content_particulars_start_fail), Toast.LENGTH_SHORT).show();
                    } else {
                        startActivity(appIntent);
                        dialog.dismiss();
                    }

                }
            });

            bt_uninstall.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DeviceCapability.openAppDetails(context, app.getPackName());
                    dialog.dismiss();
                }
            });
            dialog.show();

            // Reopens the click gate 300 ms after the dialog is shown, off the main thread.
            new Thread() {
                @Override
                public void run() {
                    super.run();
                    SystemClock.sleep(300);
                    clickEnabled = true;
                }
            }.start();
        }
        return true;
    }

    /**
     * Builds rows from groupedApps rather than from the list passed to its constructor. The group
     * count is fixed at two by groupNames, whose second name is a single space.
     */
    private class AppListAdapter extends ExpandableAdapterBase {
        String[] groupNames = new String[]{getString(R.string.app_manager_Can_move_SD), " "};
        private List<AppInfo> apps;


        @Override
        public Object getChild(int groupPosition, int childPosition) {
            return getChildApp(groupPosition, childPosition);
        }

        @Override
        public Object getGroup(int groupPosition) {
            return getGroupApps(groupPosition);
        }

        public AppListAdapter(Context context, List<AppInfo> apps) {
            this.apps = apps;
        }

        @Override
        public int getGroupCount() {
            return groupNames.length;
        }

        public List<AppInfo> getGroupApps(int groupPosition) {
            return groupedApps.get(groupPosition);
        }

        public AppInfo getChildApp(int groupPosition, int childPosition) {
            return groupedApps.get(groupPosition).get(childPosition);
        }

        @Override
        public int getRealChildrenCount(int groupPosition) {
            return groupedApps.get(groupPosition).size();
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {

            // A new header view is inflated on every call; convertView is not reused for groups.
            convertView = View.inflate(context, R.layout.item_app_group_move, null);
            TextView groupname = (TextView) convertView.findViewById(R.id.groupname);
            CheckBox tv_apk = (CheckBox) convertView.findViewById(R.id.tv_apk);
            TextView groupamount = (TextView) convertView.findViewById(R.id.groupamount);
            RelativeLayout rl_backgrond = (RelativeLayout) convertView.findViewById(R.id.rl_backgrond);
            TextView groupsize = (TextView) convertView.findViewById(R.id.groupsize);
            groupname.setText(groupNames[groupPosition]);
            groupamount.setText(String.valueOf(groupedApps.get(groupPosition).size()));
            groupsize.setText(" ");
            // Group 1's header shows the checkbox and hides both the count and the background
            // block.
            if (groupPosition == 1) {
                groupname.setText(groupNames[groupPosition]);
                groupamount.setText(" ");
                tv_apk.setVisibility(View.VISIBLE);
                rl_backgrond.setVisibility(View.GONE);
            }

            return convertView;
        }

        @Override
        public View getRealChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            final AppInfo app = groupedApps.get(groupPosition).get(childPosition);
            ViewHolder holder;
            // Recycled rows bring their ViewHolder through the view tag; new rows are inflated and
            // tagged once.
            if (convertView != null) {
                holder = (ViewHolder) convertView.getTag();
            } else {
                convertView = View.inflate(context, R.layout.item_app_uninstall, null);
                holder = new ViewHolder();
                holder.icon = (ImageView) convertView.findViewById(R.id.iv_app_icon);
                holder.nameView = (TextView) convertView.findViewById(R.id.tv_app_name);
                holder.sizeView = (TextView) convertView.findViewById(R.id.tv_app_size);
                holder.timeView = (TextView) convertView.findViewById(R.id.tv_app_time);
                holder.rootView = convertView.findViewById(R.id.view);
                holder.checkBox = (CheckBox) convertView.findViewById(R.id.cb_app_multiple_choice);
                holder.uninstallLayout = (RelativeLayout) convertView.findViewById(R.id.rl_app_uninstall);
                holder.choiceLayout = (RelativeLayout) convertView.findViewById(R.id.rl_app_multiple_choice);
                convertView.setTag(holder);
            }
            // The divider view is made visible on the first child of each group.
            if (childPosition == 0) {
                holder.rootView.setVisibility(View.VISIBLE);
            }

            try {
                // A NameNotFoundException skips both branches, so a recycled row keeps whatever
                // icon it showed before.
                if (packageManager.getApplicationIcon(app.getPackName()) != null) {
                    holder.icon.setImageDrawable(packageManager.getApplicationIcon(app.getPackName()));
                } else {
                    holder.icon.setImageResource(R.drawable.ic_launcher);
                }
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            String appName = app.getAppName();
            // Names over 18 characters are cut to 16 plus "...". For example, a 20-character name
            // becomes 19 characters.
            if (appName != null && appName.length() > 18) {
                appName = app.getAppName().substring(0, 16) + "...";
            }
            holder.nameView.setText(appName);
            holder.sizeView.setText(Formatter.formatFileSize(context, app.getCodeSize()));
            holder.timeView.setText(app.getShowtimeApp());
            holder.choiceLayout.setVisibility(View.VISIBLE);
            holder.uninstallLayout.setVisibility(View.INVISIBLE);
            // The listener is rebuilt on each bind so it acts on this row's app. It flips the map
            // entry at childPosition, adds or removes the package name, and moves the counter up
            // or down by one. For example, ticking two rows makes the button show 2.
            holder.checkBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (getCheckedStates().get(childPosition)) {
                        selectedPackages.remove(app.getPackName());
                        checkedStates.put(childPosition, false);
                        setCheckedStates(checkedStates);
                        selectedCount--;
                        mBtYes.setText(String.format(getResources().getString(R.string.app_manager_botto_go_move), selectedCount));

                    } else {
                        selectedPackages.add(app.getPackName());
                        checkedStates.put(childPosition, true);
                        setCheckedStates(checkedStates);
                        selectedCount++;
                        mBtYes.setText(String.format(getResources().getString(R.string.app_manager_botto_go_move), selectedCount));

                    }

                }
            });
            holder.uninstallLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DeviceCapability.openAppDetails(context, app.getPackName());
                }
            });

            // The checkbox is restored from the map on every bind, because recycled views
            // otherwise keep the previous row's tick.
            holder.checkBox.setChecked(getCheckedStates().get(childPosition));
            return convertView;
        }


    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }


    @OnClick({R.id.bt_yes})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_yes:

                try {
                    // Logs an analytics event through FlurryAgent; any failure is printed and does
                    // not stop the handler.
                    FlurryAgent.logEvent("SoftManagerActivity_SD卡移动到手机内存_点击");
                } catch (Exception e) {
                    e.printStackTrace();
                }


                if (selectedPackages != null && selectedPackages.size() != 0) {
                    // Each ticked package gets its details page opened, and its rows are removed
                    // from group 0. Removal goes through the inner iterator so the list can shrink
                    // while it is walked.
                    for (Iterator i = selectedPackages.iterator(); i.hasNext(); ) {
                        String packName = (String) i.next();
                        DeviceCapability.openAppDetails(context, packName);
                        for (Iterator iAppInfo = groupedApps.get(0).iterator(); iAppInfo.hasNext(); ) {
                            AppInfo appInfo = (AppInfo) iAppInfo.next();
                            if (packName.equals(appInfo.getPackName())) {
                                iAppInfo.remove();
                            }
                        }

                    }


                } else {
                    // With nothing ticked only a toast is shown, but the counter, map and label
                    // are still reset below.
                    Toast.makeText(context, getString(R.string.app_manager_botto_go_selection_move), Toast.LENGTH_SHORT).show();
                }


                selectedCount = 0;

                // An emptied group 0 switches the button to the no-move label and makes it
                // unclickable; otherwise the label shows a count of 0.
                if (groupedApps.get(0) == null || groupedApps.get(0).size() == 0) {
                    mBtYes.setText(getString(R.string.app_manager_botto_no_move));
                    mBtYes.setClickable(false);
                } else {
                    mBtYes.setText(String.format(getResources().getString(R.string.app_manager_botto_go_move), selectedCount));

                }


                // The reset runs after removal so the false keys cover the shorter list.
                resetCheckedStates();
                selectedPackages.clear();
                adapter.notifyDataSetChanged();

                if (groupedApps.get(0) == null || groupedApps.get(0).size() == 0) {
                    try {
                        mNoInstallPackage.setVisibility(View.VISIBLE);
                        appListView.setVisibility(View.INVISIBLE);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }


                } else {
                    try {
                        mNoInstallPackage.setVisibility(View.INVISIBLE);
                        appListView.setVisibility(View.VISIBLE);
                        mBtYes.setClickable(true);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }

                break;
            default:
                break;

        }

    }




    @Override
    public void onDestroy() {
        // sdCardApps is created in loadApps, so it is null if the fragment is destroyed before
        // loading finished.
        if (sdCardApps != null) {
            sdCardApps.clear();
        }
        super.onDestroy();
    }


    /**
     * Caches a row's subviews; stored as the row view's tag and fetched back in getRealChildView.
     */
    class ViewHolder {
        View rootView;
        ImageView icon;
        TextView nameView;
        TextView sizeView;
        TextView timeView;
        CheckBox checkBox;
        RelativeLayout uninstallLayout;
        RelativeLayout choiceLayout;
    }

    /**
     * Orders apps by descending code size from the sign of the difference. For example, sizes 5 MB
     * and 2 MB give -1, so the 5 MB app comes first; equal sizes give 0.
     */
    class CodeSizeComparator implements Comparator {


        @Override
        public int compare(Object o1, Object o2) {
            return compareByCodeSize((AppInfo) o1, (AppInfo) o2);

        }

        public int compareByCodeSize(AppInfo first, AppInfo second) {
            int result = 0;

            if ((first.getCodeSize() - second.getCodeSize()) > 0) {
                result = -1;
            } else if (((first.getCodeSize() - second.getCodeSize()) < 0)) {
                result = 1;
            } else {
                result = 0;
            }

            return result;
        }

    }

    public static HashMap<Integer, Boolean> getCheckedStates() {
        return checkedStates;
    }

    /**
     * Replaces the shared static map. The adapter passes back the same map it read, so the map
     * object stays the same there.
     */
    public static void setCheckedStates(HashMap<Integer, Boolean> checkedStates) {
        SoftwareMoverFragment.checkedStates = checkedStates;
    }


}
