/*
 * Lists installed apps with checkboxes so the user can move chosen ones into the process
 * whitelist. onCreate binds the views and starts a background load through InstalledAppLoader; the
 * result is stored in processes, and the adapter is attached on the UI thread. Ticking a row flips
 * the ProcessInfo's checked flag and restyles the add button. Pressing add removes every checked
 * app from the list, records its package in WhiteProcessManager and sends a broadcast announcing
 * the whitelist change.
 */
package com.brinedor.antivirusnew.process;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brinedor.antivirusnew.AntivirusApplication;
import com.brinedor.antivirusnew.FullscreenActivity;
import com.brinedor.antivirusnew.model.ProcessInfo;
import com.brinedor.security.R;

import java.util.ArrayList;
import java.util.List;

public class ProcessListActivity extends FullscreenActivity implements View.OnClickListener {
    private RelativeLayout loadingLayout;
    private ImageView backButton;
    private ListView listView;
    /**
     * Stays null until the background loader assigns it; the adapter is created only after that,
     * so getCount can call size() on it.
     */
    private List<ProcessInfo> processes;
    /**
     * Rebuilt on each add press from the checked flags; the UI-thread runnable reads this
     * snapshot.
     */
    private List<ProcessInfo> checkedProcesses;
    private Button addWhiteButton;
    private WhiteProcessManager whiteListManager;
    private ProcessAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_process_list);
        backButton = (ImageView) this.findViewById(R.id.iv_process_list_back);
        listView = (ListView) this.findViewById(R.id.lv_process_list);
        loadingLayout = (RelativeLayout) this.findViewById(R.id.rl_process_list_loading);
        addWhiteButton = (Button) this.findViewById(R.id.bt_white_add);

        // The manager is obtained with the application context, not this activity.
        whiteListManager = WhiteProcessManager.getInstance(AntivirusApplication.getInstance());

        backButton.setOnClickListener(this);
        addWhiteButton.setOnClickListener(this);
        // Loading starts right away; the loading layout stays visible until the list is ready.
        loadProcesses();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_process_list_back: {
                finish();
                overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
            }
            break;
            case R.id.bt_white_add: {
                addToWhiteList();
            }
            break;
            default:
                break;
        }
    }

    /**
     * Collects every checked app, then whitelists and removes those apps. If nothing is checked,
     * no change is made and no broadcast is sent.
     */
    public void addToWhiteList() {
        checkedProcesses = new ArrayList<ProcessInfo>();
        if (processes != null && processes.size() > 0) {
            for (ProcessInfo info : processes) {
                if (info.isChecked()) {
                    checkedProcesses.add(info);
                }
            }
        }
        if (checkedProcesses != null && checkedProcesses.size() > 0) {
            // onClick already runs on the UI thread, and runOnUiThread then runs the runnable at
            // once, so the removals finish before the broadcast below is sent.
            runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    for (ProcessInfo info : checkedProcesses) {

                        try {
                            // Any exception from removing an item or refreshing the adapter is
                            // swallowed, and the package is still added to the whitelist on the
                            // next step.
                            processes.remove(info);
                            if (adapter != null) {
                                adapter.notifyDataSetChanged();
                            }
                        } catch (Exception e) {
                        }
                        whiteListManager.addPackage(info.getPackName());
                    }
                    // After the removals no checked items remain, so the button returns to its
                    // blank style.
                    updateAddButton();
                }
            });

            // Announces the whitelist change with this action string, and adds a fixed text extra
            // under the key "whitechange".
            Intent it = new Intent();
            it.setAction("com.brinedor.antivirusnew.WHITEPROCESSCHANGE");
            it.putExtra("whitechange", "白名单添加了");
            sendBroadcast(it);
        }

    }

    /**
     * InstalledAppLoader runs off the main thread; only the view changes are posted back to the UI
     * thread.
     */
    public void loadProcesses() {
        new Thread() {
            @Override
            public void run() {

                processes = InstalledAppLoader.loadInstalledApps(ProcessListActivity.this);
                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        loadingLayout.setVisibility(View.INVISIBLE);
                        adapter = new ProcessAdapter();
                        listView.setAdapter(adapter);
                    }
                });
            }
        }.start();
    }

    /**
     * Caches a row's child views in the row's tag, so recycled rows skip findViewById.
     */
    class ViewHolder {
        ImageView icon;
        TextView nameText;
        CheckBox checkBox;
    }

    class ProcessAdapter extends BaseAdapter {

        @Override
        public int getCount() {

            return processes.size();
        }

        @Override
        public Object getItem(int position) {

            // The adapter returns no items or ids; getView reads processes directly by position.
            return null;
        }

        @Override
        public long getItemId(int position) {

            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final ProcessInfo info = processes.get(position);
            final ViewHolder holder;
            // A recycled row already carries its ViewHolder; only new rows are inflated and
            // tagged.
            if (convertView != null) {
                holder = (ViewHolder) convertView.getTag();
            } else {
                convertView = View.inflate(
                        getApplicationContext(),
                        R.layout.item_process_white,
                        null);
                holder = new ViewHolder();
                holder.icon = (ImageView) convertView
                        .findViewById(R.id.iv_process_white_icon);
                holder.nameText = (TextView) convertView
                        .findViewById(R.id.tv_item_process_white_name);
                holder.checkBox = (CheckBox) convertView
                        .findViewById(R.id.cb_process_white);
                convertView.setTag(holder);
            }
            holder.icon.setImageDrawable(info.getAppIcon());
            String appName;
            // Names longer than 18 characters are cut to their first 19. A 25-character name shows
            // 19 characters, and a 19-character name is shown whole.
            if (info.getAppName().length() > 18) {
                appName = info.getAppName().substring(0, 19);
            } else {
                appName = info.getAppName();
            }
            holder.nameText.setText(appName);
            // Each bind sets the checkbox from the model, so a recycled row does not carry the
            // previous item's tick.
            if (info.isChecked()) {
                holder.checkBox.setChecked(true);
            } else {
                holder.checkBox.setChecked(false);
            }
            // The listener is replaced on every bind so that it refers to this position's info. It
            // flips the model flag, makes the checkbox match, and restyles the add button.
            holder.checkBox.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    if (info.isChecked()) {
                        info.setChecked(false);
                        holder.checkBox.setChecked(false);
                    } else {
                        info.setChecked(true);
                        holder.checkBox.setChecked(true);
                    }
                    updateAddButton();
                }
            });
            return convertView;
        }

    }

    /**
     * Counts the checked apps. If there is at least one, the button shows the "has" drawable with
     * opaque white text; otherwise it shows the blank drawable with opaque grey text.
     */
    public void updateAddButton() {
        List<ProcessInfo> infos = new ArrayList<ProcessInfo>();
        if (processes != null && processes.size() > 0) {
            for (ProcessInfo info : processes) {
                if (info.isChecked())
                    infos.add(info);
            }
        }
        if (infos != null && infos.size() > 0) {
            addWhiteButton.setBackgroundResource(R.drawable.white_check_has);
            addWhiteButton.setTextColor(0xffffffff);
        } else {
            addWhiteButton.setBackgroundResource(R.drawable.white_check_blank);
            addWhiteButton.setTextColor(0xff757575);
        }
    }

    /**
     * The slide transition is applied after finishing, the same as with the back icon.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
    }
}
