/*
 * Shows the whitelisted apps that WhiteProcessManager returns and lets the user tick entries and
 * remove them from the whitelist. The list loads on a background thread, then the adapter is
 * created on the UI thread; until then the adapter field stays null, which the receiver and
 * removal code check. Ticking a row flips the checked flag on its ProcessInfo, and
 * updateRemoveButton restyles the remove button from those flags. The add button opens
 * ProcessListActivity, and a WHITEPROCESSCHANGE broadcast makes this screen reload the list; the
 * receiver lives from onCreate to onDestroy.
 */
package com.brinedor.antivirusnew.process;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brinedor.antivirusnew.AntivirusApplication;
import com.brinedor.antivirusnew.FullscreenActivity;
import com.brinedor.antivirusnew.model.ProcessInfo;
import com.brinedor.security.R;

import java.util.ArrayList;
import java.util.List;

public class ProcessWhiteActivity extends FullscreenActivity implements OnClickListener {
    private ListView processListView;
    private ImageView backButton;
    private RelativeLayout loadingLayout;
    private Button removeButton;
    private WhiteProcessManager whiteProcessDao;
    private ProcessAdapter adapter;
    /**
     * Replaced whole by loadProcesses and by the receiver; the adapter reads this field directly,
     * so a reload shows on the next notifyDataSetChanged.
     */
    private List<ProcessInfo> processes;
    /**
     * Kept as a field so the Runnable in removeCheckedProcesses can walk the selection built just
     * before it.
     */
    private List<ProcessInfo> checkedProcesses;
    private WhiteChangeReceiver receiver;
    private LinearLayout emptyLayout;
    private ImageView addButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_process_white);
        backButton = (ImageView) findViewById(R.id.iv_process_white_back);
        processListView = (ListView) findViewById(R.id.lv_process_all);
        loadingLayout = (RelativeLayout) findViewById(R.id.rl_process_white_loading);
        removeButton = (Button) findViewById(R.id.bt_white_remove);
        emptyLayout = (LinearLayout) findViewById(R.id.llEmpty);
        addButton = (ImageView) findViewById(R.id.iv_process_white_add_title);
        whiteProcessDao = WhiteProcessManager.getInstance(AntivirusApplication.getInstance());
        backButton.setOnClickListener(this);
        removeButton.setOnClickListener(this);
        addButton.setOnClickListener(this);
        receiver = new WhiteChangeReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.brinedor.antivirusnew.WHITEPROCESSCHANGE");
        // Broadcasts that arrive before the first load has created the adapter are dropped by the
        // adapter check in the receiver.
        registerReceiver(receiver, filter);
        loadProcesses();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_process_white_back:
                finish();
                overridePendingTransition(R.anim.hold, R.anim.fade_out);
                break;
            case R.id.iv_process_white_add_title:
                // This screen does not wait for a result; it refreshes only when a
                // WHITEPROCESSCHANGE broadcast arrives.
                Intent intent = new Intent(this, ProcessListActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
                break;
            case R.id.bt_white_remove:
                removeCheckedProcesses();
                break;
        }
    }

    private class ProcessAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return processes.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        /**
         * Rows cannot be selected; only the check box inside each row takes clicks.
         */
        @Override
        public boolean isEnabled(int position) {
            return false;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            View itemView = convertView;
            final ViewHolder boundHolder;
            final ProcessInfo info = processes.get(position);
            // Recycled rows reuse the ViewHolder stored in their tag, so findViewById runs only
            // when a row is first inflated.
            if (convertView != null) {
                holder = (ViewHolder) convertView.getTag();
            } else {
                itemView = View.inflate(getApplicationContext(), R.layout.item_process_white, null);
                holder = new ViewHolder();
                holder.icon = (ImageView) itemView.findViewById(R.id.iv_process_white_icon);
                holder.name = (TextView) itemView.findViewById(R.id.tv_item_process_white_name);
                holder.checkBox = (CheckBox) itemView.findViewById(R.id.cb_process_white);
                itemView.setTag(holder);
            }
            boundHolder = holder;
            holder.icon.setImageDrawable(info.getAppIcon());
            String appName = info.getAppName();
            // Names over 19 characters are cut to their first 19: a 25-character label shows its
            // first 19, while a 19-character label passes through whole.
            if (appName.length() > 18) {
                appName = info.getAppName().substring(0, 19);
            }
            holder.name.setText(appName);
            // The box is set from the model on every bind, because a recycled row still shows the
            // previous item's state.
            if (info.isChecked()) {
                holder.checkBox.setChecked(true);
            } else {
                holder.checkBox.setChecked(false);
            }
            // A new listener is set on each bind so a recycled check box toggles the ProcessInfo
            // now shown, not the one the row first held.
            boundHolder.checkBox.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The box is set explicitly from the flipped flag, keeping the view and the
                    // ProcessInfo in step whatever the box's own toggle did.
                    if (info.isChecked()) {
                        info.setChecked(false);
                        boundHolder.checkBox.setChecked(false);
                    } else {
                        info.setChecked(true);
                        boundHolder.checkBox.setChecked(true);
                    }
                    updateRemoveButton();
                }
            });
            return itemView;
        }
    }

    class ViewHolder {
        ImageView icon;
        TextView name;
        CheckBox checkBox;
    }

    /**
     * The whitelist query runs off the UI thread; the view updates, including creating the
     * adapter, are posted back with runOnUiThread.
     */
    public void loadProcesses() {
        new Thread() {
            @Override
            public void run() {
                processes = whiteProcessDao.getProcessInfos();
                runOnUiThread(new Runnable() {
                    public void run() {
                        loadingLayout.setVisibility(View.INVISIBLE);
                        emptyLayout.setVisibility(View.GONE);
                        // A null or empty list shows the empty placeholder; the adapter is
                        // attached either way.
                        if ((processes != null && processes.size() == 0) || processes == null) {
                            emptyLayout.setVisibility(View.VISIBLE);
                        }
                        adapter = new ProcessAdapter();
                        processListView.setAdapter(adapter);
                    }
                });
            };
        }.start();
    }

    /**
     * Gathers every ticked entry first, then removes them in one pass; with nothing ticked it does
     * nothing.
     */
    public void removeCheckedProcesses() {
        checkedProcesses = new ArrayList<ProcessInfo>();
        if (processes != null) {
            if (processes.size() > 0) {
                for (ProcessInfo info : processes) {
                    if (info.isChecked()) {
                        checkedProcesses.add(info);
                    }
                }
            }
        }
        if (checkedProcesses != null && checkedProcesses.size() > 0) {
            // Reached from a click on the UI thread, so runOnUiThread runs this at once.
            runOnUiThread(new Runnable() {
                public void run() {
                    for (ProcessInfo info : checkedProcesses) {
                        try {
                            // List and views are updated before the stored entry is removed, and
                            // the removePackage call still runs if the view update throws.
                            processes.remove(info);
                            if (adapter != null) {
                                emptyLayout.setVisibility(View.GONE);
                                if ((processes != null && processes.size() == 0)
                                        || processes == null) {
                                    emptyLayout.setVisibility(View.VISIBLE);
                                }
                                adapter.notifyDataSetChanged();
                            }
                        } catch (Exception e) {
                        }
                        whiteProcessDao.removePackage(info.getPackName());
                    }
                    // With the ticked items gone no entry is checked, so the button returns to its
                    // grey, inactive style.
                    updateRemoveButton();
                }
            });

        }
    }

    /**
     * Green background with white text when at least one entry is ticked; otherwise the blank
     * background with grey text.
     */
    public void updateRemoveButton() {
        List<ProcessInfo> checkProcesses = new ArrayList<ProcessInfo>();
        if (processes != null) {
            if (processes.size() > 0) {
                for (ProcessInfo info : processes) {
                    if (info.isChecked()) {
                        checkProcesses.add(info);
                    }
                }
            }
        }
        if (checkProcesses != null && checkProcesses.size() > 0) {
            removeButton.setBackgroundResource(R.drawable.selector_btn_green);
            removeButton.setTextColor(Color.WHITE);
        } else {
            removeButton.setBackgroundResource(R.drawable.white_check_blank);
            removeButton.setTextColor(0xFF757575);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.hold, R.anim.fade_out);
    }

    private class WhiteChangeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Ignored until the first load has set the adapter; after that the whitelist is read
            // again and the list refreshed on the UI thread.
            if (intent.getAction().equals("com.brinedor.antivirusnew.WHITEPROCESSCHANGE") && adapter != null) {
                runOnUiThread(new Runnable() {
                    public void run() {
                        processes = whiteProcessDao.getProcessInfos();
                        emptyLayout.setVisibility(View.GONE);
                        if ((processes != null && processes.size() == 0)
                                || processes == null) {
                            emptyLayout.setVisibility(View.VISIBLE);
                        }
                        adapter.notifyDataSetChanged();
                    }
                });
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Pairs with the registration in onCreate; the field is cleared afterwards.
        unregisterReceiver(receiver);
        receiver = null;
        super.onDestroy();
    }

}
