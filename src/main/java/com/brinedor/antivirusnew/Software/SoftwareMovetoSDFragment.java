/*
 * Lists the user-installed apps that pass a movable-storage test in an expandable list, largest
 * code size first, and sends each ticked app to its system details page through
 * DeviceCapability.openAppDetails. loadAppList reads AntivirusMainActivity.cachedApps, or falls
 * back to AppInfoLoader.loadInstalledApps when that is null. It keeps the matching apps as
 * movableApps, stores them as group 0 of groups next to otherApps, and sets a MoveListAdapter that
 * reads groups directly. Tick state lives in the static checkedStates map keyed by child position,
 * with selectedPackages and selectedCount kept in step by the row checkbox. refreshList rebuilds
 * group 0 only after onPause has set resumed, and tapping a row opens a details dialog.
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

public class SoftwareMovetoSDFragment extends Fragment implements AdapterView.OnItemLongClickListener,
        ExpandableListView.OnChildClickListener
{
    /**
     * Found with findViewById rather than ButterKnife; loadAppList and refreshList use it without
     * a null check, so it must be set before either runs.
     */
    AnimatedExpandableListView listView;
    /**
     * The same list object becomes group 0 of groups, so removals made through groups.get(0) in
     * refreshList and onClick change this list too.
     */
    public List<AppInfo> movableApps;//可移动应用
    @BindView(R.id.rl_uninstall_loading)
    RelativeLayout rl_uninstall_loading;
    Context context;
    /**
     * Replaced in loadAppList by the cached or freshly loaded list; refreshList rescans it to
     * rebuild group 0.
     */
    private List<AppInfo> allApps = new ArrayList<AppInfo>();
    /**
     * Stored as group 1 of groups; its size is what the adapter reports as that group's child
     * count.
     */
    public List<AppInfo> otherApps = new ArrayList<AppInfo>();

    /**
     * Index 0 holds movableApps and index 1 holds otherApps. MoveListAdapter reads both indexes
     * directly, so both entries must exist before the adapter is set.
     */
    public List<List<AppInfo>> groups = new ArrayList<List<AppInfo>>();
    @BindView(R.id.rl_button)
    RelativeLayout mRlButton;
    @BindView(R.id.bt_yes)
    Button mBtYes;

    @BindView(R.id.no_install_package)
    RelativeLayout mNoInstallPackage;
    private MoveListAdapter adapter;
    /**
     * Static, so every instance of the fragment shares it. Keys are child positions, not package
     * names, and each lookup is unboxed to boolean, so a position must have a key before its row
     * is drawn.
     */
    private static HashMap<Integer, Boolean> checkedStates = new HashMap<>();//用于存储多选状态
    /**
     * Package names ticked by the row checkbox; the confirm handler opens the details page for
     * each one.
     */
    private List<String> selectedPackages;//已选包名
    private PackageManager packageManager;//包管理
    /**
     * Shown on bt_yes through the app_manager_botto_go_move_SD format string; the checkbox
     * listener raises and lowers it along with selectedPackages.
     */
    private int selectedCount = 0;//选中的应用数量
    /**
     * Flipped by onItemLongClick; the first flip from true also shows the button bar.
     */
    boolean selectionMode = true;
    private Dialog dialog;
    /**
     * Blocks a second onChildClick until a background thread sets it back 300 ms after the dialog
     * opens.
     */
    boolean clickReady = true;
    String TAG = "SoftwareMoverFragment";
    int spareIndexA = 0;
    int spareIndexB = 0;
    /**
     * Set inside loadAppList's loop from the mainOkListOver preference; the loop runs until it is
     * true.
     */
    private boolean dataLoaded = false;

    /**
     * Handler() binds to the looper of the thread that creates the fragment. arg1 1 shows the
     * empty panel and hides the list; arg1 2 does the reverse and makes bt_yes clickable. Any
     * other arg1 changes nothing.
     */
    private Handler visibilityHandler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            super.handleMessage(msg);
            if (msg.arg1 == 1)
            {
                try
                {
                    mNoInstallPackage.setVisibility(View.VISIBLE);
                    listView.setVisibility(View.INVISIBLE);

                } catch (Exception e)
                {
                    e.printStackTrace();
                }


            }
            if (msg.arg1 == 2)
            {
                try
                {
                    mNoInstallPackage.setVisibility(View.INVISIBLE);
                    listView.setVisibility(View.VISIBLE);
                    mBtYes.setClickable(true);
                } catch (Exception e)
                {
                    e.printStackTrace();
                }

            }

        }
    };


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.fragment_software_move_tosd, container, false);
        // The activity serves as context for dialogs, toasts and size formatting, and its
        // PackageManager is kept for row and dialog icons.
        context = getActivity();
        packageManager = context.getPackageManager();

        listView = (AnimatedExpandableListView) view.findViewById(R.id.lv_app_uninstall);

        // Fills the @BindView fields and wires bt_yes to onClick. It must run before loadAppList,
        // which uses mBtYes at once.
        ButterKnife.bind(this, view);

        //初始化选中包名
        selectedPackages = new ArrayList<String>();

        // The list is built only when AppInfoLoader.whenAppsListed runs this callback, not
        // directly in onCreateView.
        AppInfoLoader.whenAppsListed(this, new Runnable()
        {
            @Override
            public void run()
            {
                loadAppList();
            }
        });

        return view;
    }

    /**
     * Stays false until the first onPause, so the onStart that follows creation does not rebuild
     * the list.
     */
    private boolean resumed = false;

    @Override
    public void onStart()
    {
        super.onStart();
        try
        {
            // Failures inside refreshList are printed and not thrown, so a failed rebuild does not
            // stop the fragment from starting.
            refreshList();

        } catch (Exception e)
        {
            e.printStackTrace();
        }

    }

    /**
     * Rebuilds group 0 only after the fragment has paused once. Group 0 is the same list object as
     * movableApps, so removeAll empties it. It is then refilled from allApps with the non-system,
     * isInstallLocation test, leaving out the apps that are on the SD card now.
     */
    public void refreshList()
    {
        if (resumed)
        {
            groups.get(0).removeAll(movableApps);
            for (AppInfo appInfo : allApps)
            {
                String packageName = appInfo.getPackName();
                if (!DeviceCapability.isSystemApp(context, packageName))
                {
                    // This test differs from loadAppList: it adds the
                    // DeviceCapability.isAppInstalled check and has no getInstallLocationis check.
                    if (appInfo.isInstallLocation() && !DeviceCapability.isAppInstalled(context, packageName))
                    {
                        groups.get(0).add(appInfo);
                    }
                }
            }

            // Positions change after the rebuild, so ticks, picked package names and the count are
            // all cleared together.
            initCheckedStates();
            selectedPackages.clear();
            selectedCount = 0;

            // Same largest-first order as the first load, so positions keep the same meaning for
            // the adapter.
            Collections.sort(groups.get(0), new AppSizeComparator());
            adapter.notifyDataSetChanged();
            if (groups.get(0) == null || groups.get(0).size() == 0)
            {

                mNoInstallPackage.setVisibility(View.VISIBLE);
                listView.setVisibility(View.INVISIBLE);

            }
            else
            {
                mNoInstallPackage.setVisibility(View.INVISIBLE);
                listView.setVisibility(View.VISIBLE);
                mBtYes.setClickable(true);
                // After the reset the button shows a count of 0.
                mBtYes.setText(String.format(getResources().getString(R.string.app_manager_botto_go_move_SD), selectedCount));
            }
        }
    }

    @Override
    public void onPause()
    {
        super.onPause();
        // A details dialog left open when the user leaves for the settings page is closed here.
        if (dialog != null && dialog.isShowing())
        {
            dialog.dismiss();
        }
        // Marks the fragment so the next onStart calls refreshList.
        resumed = true;
    }

    private void initCheckedStates()
    {

        // Writes false for every key from 0 to the sum of both list sizes minus one. For example,
        // with 3 movable and 10 cached apps, keys 0 to 12 are set, which covers any child position
        // in group 0.
        for (int i = 0; i < (movableApps.size() + allApps.size()); i++)
        {
            getCheckedStates().put(i, false);
        }
    }

    public void loadAppList()
    {
        // The button stays off while the list is built; it is turned back on only once group 0 has
        // entries.
        mBtYes.setClickable(false);
        allApps = AntivirusMainActivity.cachedApps;
        // Re-reads the shared cache on each pass until the preference reports the list as done;
        // the list read on the last pass is the one used.
        while (!dataLoaded)
        {
            allApps = AntivirusMainActivity.cachedApps;
            dataLoaded = PrefUtils.getBoolean(PrefKeys.mainOkListOver, true);
        }
        // With no cached list, the apps are loaded here, followed by a one-second pause.
        if (allApps == null)
        {
            try
            {
                allApps = AppInfoLoader.loadInstalledApps(context);
                SystemClock.sleep(1000);

            } catch (Exception e)
            {
                e.printStackTrace();
            }
        }

        movableApps = new ArrayList<AppInfo>();

        for (AppInfo appInfo : allApps)
        {
            String packageName = appInfo.getPackName();
            if (!DeviceCapability.isSystemApp(context, packageName))
            {
                if (appInfo.isInstallLocation())
                {
                    // Entries whose getInstallLocationis returns 456 are left out of the movable
                    // list.
                    if (appInfo.getInstallLocationis() != 456)
                    {
                        movableApps.add(appInfo);
                    }
                }
            }
        }

        Collections.sort(movableApps, new AppSizeComparator());
        // The order of these two adds sets which list is group 0 and which is group 1 in the
        // adapter.
        groups.add(movableApps);
        groups.add(otherApps);
        if (groups.get(0) == null || groups.get(0).size() == 0)
        {
            try
            {
                mNoInstallPackage.setVisibility(View.VISIBLE);
                listView.setVisibility(View.INVISIBLE);

            } catch (Exception e)
            {
                e.printStackTrace();
            }


        }
        else
        {
            try
            {
                mNoInstallPackage.setVisibility(View.INVISIBLE);
                listView.setVisibility(View.VISIBLE);
                mBtYes.setClickable(true);
            } catch (Exception e)
            {
                e.printStackTrace();
            }

        }
        // Run after movableApps is filled, so the key range covers the new list.
        initCheckedStates();
        // getActivity returns null once the fragment is detached, in which case the adapter and
        // listeners are never set.
        if (getActivity() != null)
        {
            try
            {

                if (rl_uninstall_loading != null)
                {
                    rl_uninstall_loading.setVisibility(View.INVISIBLE);

                }

                adapter = new MoveListAdapter();
                listView.setAdapter(adapter);
                // Read once before any group is expanded, when the visible rows are only the group
                // headers, so the loop expands each group.
                int groupCount = listView.getCount();
                for (int i = 0; i < groupCount; i++)
                {
                    listView.expandGroup(i);
                }

                listView.setClickable(true);
                // Returning true consumes the click, so the list's own expand or collapse does not
                // run on top of the animated one.
                listView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener()
                {
                    @Override
                    public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id)
                    {
                        if (listView.isGroupExpanded(groupPosition))
                        {
                            listView.collapseGroupWithAnimation(groupPosition);
                        }
                        else
                        {
                            listView.expandGroupWithAnimation(groupPosition);
                        }
                        return true;
                    }
                });

                listView.setOnChildClickListener(this);
                mBtYes.setClickable(true);

            } catch (Exception e)
            {
                e.printStackTrace();
            }

        }
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id)
    {
        // The first long press shows the button bar and redraws the rows; the next one only flips
        // the flag back.
        if (selectionMode)
        {
            selectionMode = false;
            mRlButton.setVisibility(View.VISIBLE);
            adapter.notifyDataSetChanged();
        }
        else
        {
            selectionMode = true;
        }

        return true;
    }

    @Override
    public boolean onChildClick(ExpandableListView parent, View childv, int groupPosition, final int childPosition, long id)
    {
        //打开详细页面

        if (clickReady)
        {
            // Set before the dialog is built so quick repeated taps open one dialog.
            clickReady = false;
            final PackageManager packageManager = context.getPackageManager();
            final AppInfo appInfo = groups.get(groupPosition).get(childPosition);

            dialog = new Dialog(context, R.style.add_dialog);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.dialog_view);

            ImageView iv = (ImageView) dialog.findViewById(R.id.iv);
            TextView tv_app_name = (TextView) dialog.findViewById(R.id.tv_app_name);
            TextView tv_viesn = (TextView) dialog.findViewById(R.id.tv_viesn);
            TextView tv_size = (TextView) dialog.findViewById(R.id.tv_size);
            TextView tv_data_size = (TextView) dialog.findViewById(R.id.tv_data_size);
            TextView time_set = (TextView) dialog.findViewById(R.id.time_set);
            Button bt_start = (Button) dialog.findViewById(R.id.bt_start);
            Button bt_uninstall = (Button) dialog.findViewById(R.id.bt_uninstall);
            try
            {
                // Uses the fragment's cached PackageManager; if the package is gone, the exception
                // is printed and the icon is left unset.
                iv.setImageDrawable(SoftwareMovetoSDFragment.this.packageManager.getApplicationIcon(appInfo.getPackName()));
            } catch (PackageManager.NameNotFoundException e)
            {
                e.printStackTrace();
            }
            tv_app_name.setText(appInfo.getAppName());
            tv_viesn.setText(getString(R.string.Dialog_content_particulars_version_number) + "   " + appInfo.getVersion());
            tv_size.setText(getString(R.string.Dialog_content_particulars_App_size) + "   " + Formatter.formatFileSize(context, appInfo.getCodeSize()));
            tv_data_size.setText(getString(R.string.Dialog_content_particulars_data_size) + "   " + Formatter.formatFileSize(context, appInfo.getDataSize()));
            time_set.setText(getString(R.string.Dialog_content_particulars_installation_time) + "   " + appInfo.getShowtimeApp());
            bt_uninstall.setText(getString(R.string.app_manager_go_move));

            bt_start.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    // getLaunchIntentForPackage returns null for packages with no launcher
                    // activity, and a toast is shown instead of starting anything.
                    Intent launchIntent = packageManager.getLaunchIntentForPackage(appInfo.getPackName());
                    if (launchIntent == null)
                    {
                        Toast.makeText(context, getString(R.string.Dialog_content_particulars_start_fail), Toast.LENGTH_SHORT).show();
                    }
                    else
                    {
                        startActivity(launchIntent);
                        dialog.dismiss();
                    }
                }
            });

            // The second button is relabelled as the move action and opens the app's system
            // details page, then closes the dialog.
            bt_uninstall.setOnClickListener(new View.OnClickListener()
            {

                @Override
                public void onClick(View view)
                {

                    DeviceCapability.openAppDetails(context, appInfo.getPackName());
                    dialog.dismiss();
                }
            });

            dialog.show();
            // Waits 300 ms on a background thread, then allows the next row tap.
            new Thread()
            {
                @Override
                public void run()
                {
                    super.run();
                    SystemClock.sleep(300);
                    clickReady = true;
                }
            }.start();
        }

        return true;
    }

    @Override
    public void onDestroyView()
    {
        super.onDestroyView();
    }

    @OnClick({R.id.bt_yes})
    public void onClick(View view)
    {
        switch (view.getId())
        {
            case R.id.bt_yes://确定移动到SD卡
                try
                {
                    // Analytics errors are printed so they never stop the move action.
                    FlurryAgent.logEvent("SoftManagerActivity_手机内存移动到SD卡_点击");
                } catch (Exception e)
                {
                    e.printStackTrace();
                }
                // With nothing ticked only a toast is shown, but the reset below still runs.
                if (selectedPackages == null || selectedPackages.size() == 0)
                {
                    Toast.makeText(context, getString(R.string.app_manager_botto_go_selection_move), Toast.LENGTH_SHORT).show();
                }
                else
                {
                    // Opens the details page once for each selected entry. Group 0 entries whose
                    // package name equals the selected string are then removed. The list is rebuilt
                    // from allApps by refreshList once the fragment has paused and restarted.
                    for (String apkPath : selectedPackages)
                    {
                        DeviceCapability.openAppDetails(context, apkPath);
                        Iterator<AppInfo> iterator = groups.get(0).iterator();

                        while (iterator.hasNext())
                        {
                            AppInfo appInfo = iterator.next();
                            if (apkPath.equals(appInfo.getPackName()))
                            {
                                iterator.remove();
                            }
                        }
                    }
                }
                // Removing entries shifts positions, so all ticks and the count are cleared after
                // the loop.
                initCheckedStates();
                selectedCount = 0;
                // With apps left, the button shows the count of 0; with none left, it shows the
                // no-move text and is made unclickable.
                if (groups.get(0) != null && groups.get(0).size() != 0)
                {
                    mBtYes.setText(String.format(getResources().getString(R.string.app_manager_botto_go_move_SD), selectedCount));
                }
                else
                {
                    mBtYes.setText(getString(R.string.app_manager_botto_no_move));
                    mBtYes.setClickable(false);
                }
                // The same emptiness test then chooses between the list and the empty panel; a
                // non-empty group 0 makes the button clickable again.
                if (groups.get(0) != null && groups.get(0).size() != 0)
                {
                    try
                    {
                        mNoInstallPackage.setVisibility(View.INVISIBLE);
                        listView.setVisibility(View.VISIBLE);
                        mBtYes.setClickable(true);
                    } catch (Exception e)
                    {
                        e.printStackTrace();
                    }

                }
                else
                {
                    try
                    {
                        mNoInstallPackage.setVisibility(View.VISIBLE);
                        listView.setVisibility(View.INVISIBLE);

                    } catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                }
                selectedPackages.clear();
                // Redraws so removed rows disappear and the checkboxes show the cleared state.
                adapter.notifyDataSetChanged();
                break;
        }
    }

    @Override
    public void onDestroy()
    {
        // movableApps is also group 0, so this empties the list data held by groups.
        if (movableApps != null)
        {
            movableApps.clear();
        }
        super.onDestroy();
    }

    private class MoveListAdapter extends ExpandableAdapterBase
    {
        /**
         * The length of this array is the group count, so it must match the number of lists in
         * groups; the second title is blank.
         */
        String[] groupTitles = {getString(R.string.app_manager_Can_move), "  "};

        @Override
        public Object getChild(int groupPosition, int childPosition)
        {
            return getChildItem(groupPosition, childPosition);
        }

        @Override
        public Object getGroup(int groupPosition)
        {
            return getGroupItems(groupPosition);
        }

        @Override
        public int getGroupCount()
        {
            return groupTitles.length;
        }

        public List<AppInfo> getGroupItems(int groupPosition)
        {

            return groups.get(groupPosition);
        }

        public AppInfo getChildItem(int groupPosition, int childPosition)
        {
            return groups.get(groupPosition).get(childPosition);
        }

        @Override
        public int getRealChildrenCount(int groupPosition)
        {
            return groups.get(groupPosition).size();
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent)
        {
            // A new header view is inflated on every call and convertView is not reused.
            convertView = View.inflate(context, R.layout.item_app_group_move, null);
            RelativeLayout mRlBackgrond = (RelativeLayout) convertView.findViewById(R.id.rl_backgrond);
            TextView groupname = (TextView) convertView.findViewById(R.id.groupname);
            CheckBox mCbApk = (CheckBox) convertView.findViewById(R.id.tv_apk);
            TextView groupamount = (TextView) convertView.findViewById(R.id.groupamount);
            TextView groupsize = (TextView) convertView.findViewById(R.id.groupsize);
            groupname.setText(groupTitles[groupPosition]);
            groupamount.setText(String.valueOf(groups.get(groupPosition).size()));
            groupsize.setText(" ");
            // Group 1 hides the header background and blanks the count, leaving only the blank
            // title and the checkbox.
            if (groupPosition == 1)
            {
                mRlBackgrond.setVisibility(View.GONE);
                groupname.setText(groupTitles[groupPosition]);
                groupamount.setText(" ");
                mCbApk.setVisibility(View.VISIBLE);
            }

            return convertView;
        }

        @Override
        public View getRealChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent)
        {
            final AppViewHolder viewHolder;
            final AppInfo appInfo = groups.get(groupPosition).get(childPosition);

            // Recycled rows carry their holder as the view tag, so the lookups below run only for
            // newly inflated rows.
            if (convertView != null)
            {
                viewHolder = (AppViewHolder) convertView.getTag();
            }
            else
            {
                convertView = View.inflate(context, R.layout.item_app_uninstall, null);
                viewHolder = new AppViewHolder();

                viewHolder.iconView = (ImageView) convertView.findViewById(R.id.iv_app_icon);
                viewHolder.nameView = (TextView) convertView.findViewById(R.id.tv_app_name);
                viewHolder.sizeView = (TextView) convertView.findViewById(R.id.tv_app_size);
                viewHolder.timeView = (TextView) convertView.findViewById(R.id.tv_app_time);
                viewHolder.rowView = convertView.findViewById(R.id.view);
                viewHolder.checkBox = (CheckBox) convertView.findViewById(R.id.cb_app_multiple_choice);
                viewHolder.uninstallLayout = (RelativeLayout) convertView.findViewById(R.id.rl_app_uninstall);
                viewHolder.multiChoiceLayout = (RelativeLayout) convertView.findViewById(R.id.rl_app_multiple_choice);
                convertView.setTag(viewHolder);
            }
            if (childPosition == 0)
            {
                viewHolder.rowView.setVisibility(View.VISIBLE);
            }
            try
            {
                if (packageManager.getApplicationIcon(appInfo.getPackName()) == null)
                {
                    viewHolder.iconView.setImageResource(R.drawable.ic_launcher);
                }
                else
                {
                    viewHolder.iconView.setImageDrawable(packageManager.getApplicationIcon(appInfo.getPackName()));
                }
            } catch (PackageManager.NameNotFoundException e)
            {
                e.printStackTrace();
            }
            String appName = appInfo.getAppName();
            // Names over 18 characters keep their first 16 plus "...". For example, a 20-character
            // name becomes 19 characters, while a 17- or 18-character name is shown whole.
            if (appName.length() > 18)
            {
                appName = appInfo.getAppName().substring(0, 16) + "...";
            }

            viewHolder.nameView.setText(appName);
            viewHolder.sizeView.setText(Formatter.formatFileSize(context, appInfo.getCodeSize()));
            viewHolder.timeView.setText(appInfo.getShowtimeApp());

                // Every row shows the tick layout and hides the uninstall layout, whatever
                // selectionMode holds.
                viewHolder.multiChoiceLayout.setVisibility(View.VISIBLE);
                viewHolder.uninstallLayout.setVisibility(View.INVISIBLE);
                // A new listener is set on each bind, so a recycled row always acts on its current
                // app and position.
                viewHolder.checkBox.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View view)
                    {
                        // When the position is already ticked, the app is removed from the picked
                        // names and the count falls by one; otherwise it is added and the count
                        // rises by one. The button text follows either way.
                        if (getCheckedStates().get(childPosition))
                        {//如果已选中
                            //将该应用移出选中的包集合
                            selectedPackages.remove(appInfo.getPackName());
                            checkedStates.put(childPosition, false);
                            // Passes back the same map, so the static field still points to the
                            // one shared map.
                            setCheckedStates(checkedStates);
                            selectedCount--;
                            mBtYes.setText(String.format(getResources().getString(R.string.app_manager_botto_go_move_SD), selectedCount));
                        }
                        else
                        {
                            selectedPackages.add(appInfo.getPackName());
                            checkedStates.put(childPosition, true);
                            setCheckedStates(checkedStates);
                            selectedCount++;
                            mBtYes.setText(String.format(getResources().getString(R.string.app_manager_botto_go_move_SD), selectedCount));
                        }
                    }
                });
            // Tapping the uninstall layout opens the app's details page directly, without changing
            // the selection.
            viewHolder.uninstallLayout.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {

                    DeviceCapability.openAppDetails(context, appInfo.getPackName());

                }
            });
            // Sets the checkbox from the stored state, so a recycled view does not keep the tick
            // of the row it last showed.
            viewHolder.checkBox.setChecked(getCheckedStates().get(childPosition));

            return convertView;
        }
    }

    class AppViewHolder
    {
        View rowView;
        ImageView iconView;//图标
        TextView nameView;//名字
        TextView sizeView;//大小
        TextView timeView;//时间
        RelativeLayout uninstallLayout;//卸载容器
        RelativeLayout multiChoiceLayout;//多选容器
        CheckBox checkBox;//多选按钮
    }

    /**
     * Static accessors for the shared map; the checkbox listener reads through the getter and
     * writes through the setter.
     */
    public static HashMap<Integer, Boolean> getCheckedStates()
    {
        return checkedStates;
    }

    public static void setCheckedStates(HashMap<Integer, Boolean> checkedStates)
    {
        SoftwareMovetoSDFragment.checkedStates = checkedStates;
    }

    /**
     * Sorts by code size, largest first. For example, with sizes 10 and 20, compare(10, 20)
     * returns 1, so the 20 entry comes first; equal sizes return 0.
     */
    class AppSizeComparator implements Comparator
    {
        @Override
        public int compare(Object lhs, Object rhs)
        {
            return compareByCodeSize((AppInfo) lhs, (AppInfo) rhs);
        }

        public int compareByCodeSize(AppInfo ais1, AppInfo ais2)
        {
            int r = 0;
            if (ais1.getCodeSize() - ais2.getCodeSize() > 0)
            {
                r = -1;
            }
            else if (ais1.getCodeSize() - ais2.getCodeSize() < 0)
            {
                r = 1;
            }
            return r;
        }
    }
}
