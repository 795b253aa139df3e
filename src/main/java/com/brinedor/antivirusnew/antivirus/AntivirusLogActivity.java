/*
 * Shows the list of stored scan logs, newest first. onCreate binds the views, then loadLogs reads
 * every record through LogInfoDao on a background thread, sorts them into the shared logs list and
 * posts message 1 to the handler. On the main thread the handler hides the loading view and shows
 * either the empty view or the list with a new LogAdapter. The clear button deletes the log
 * database and switches to the empty view. LogAdapter renders each entry straight from logs, using
 * LogItemHolder to reuse row views.
 */
package com.brinedor.antivirusnew.antivirus;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brinedor.antivirusnew.FullscreenActivity;
import com.brinedor.antivirusnew.antivirus.db.LogInfoDao;
import com.brinedor.antivirusnew.model.LogInfo;
import com.brinedor.security.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class AntivirusLogActivity extends FullscreenActivity {

    private Context context;

    private ListView logList;

    private LinearLayout emptyLayout;

    private RelativeLayout bottomLayout;

    private RelativeLayout loadingLayout;

    private ImageView backButton;

    private TextView clearButton;

    /**
     * Filled by the worker thread in loadLogs and read by LogAdapter; each load clears it first,
     * so a reload replaces the entries rather than appending to them.
     */
    private List<LogInfo> logs = new ArrayList<>();

    private LogInfoDao logDao;

    private LogAdapter adapter;

    /**
     * Only message code 1 is handled, and it is sent after the worker thread has filled and sorted
     * logs, so the size checked here is the final count.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    loadingLayout.setVisibility(View.GONE);
                    if (logs.size() == 0) {
                        emptyLayout.setVisibility(View.VISIBLE);
                    } else {
                        bottomLayout.setVisibility(View.VISIBLE);
                        adapter = new LogAdapter();
                        logList.setAdapter(adapter);
                    }
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_antivirus_log);

        context = this;
        initViews();
        loadLogs();
        bindListeners();
    }

    private void initViews() {
        logList = findViewById(R.id.lvLog);
        emptyLayout = findViewById(R.id.llEmpty);
        loadingLayout = findViewById(R.id.rl_loading);
        backButton = findViewById(R.id.iv_back);
        clearButton = findViewById(R.id.btnClearLog);
        bottomLayout = findViewById(R.id.rlBottom);
    }

    private void loadLogs() {
        // Kept hidden until the handler sees at least one log, so the bottom bar with the clear
        // button never shows over an empty list.
        bottomLayout.setVisibility(View.GONE);
        logDao = new LogInfoDao(this);
        new Thread(new Runnable() {
            @Override
            public void run() {
                List<LogInfo> templog = logDao.queryLogs();
                logs.clear();
                logs.addAll(templog);
                sortLogs();
                Message msg = Message.obtain();
                msg.what = 1;
                handler.sendMessage(msg);
            }
        }).start();

    }

    private void bindListeners() {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Deletes the stored records and empties the in-memory list, then hides the list
                // instead of refreshing the adapter, leaving only the empty view visible.
                logDao.deleteLogDatabase();
                logs.clear();
                logList.setVisibility(View.GONE);
                bottomLayout.setVisibility(View.GONE);
                emptyLayout.setVisibility(View.VISIBLE);
            }
        });
    }

    // Newest logs first
    private void sortLogs() {
        if (logs != null && logs.size() > 0) {
            Collections.sort(logs, new Comparator() {

                @Override
                public int compare(Object lhs, Object rhs) {
                    return compareLogs((LogInfo) lhs, (LogInfo) rhs);
                }

                public int compareLogs(LogInfo lhs, LogInfo rhs) {
                    // A positive timeId difference puts lhs first, so larger timeIds come earlier:
                    // compare(9, 5) gives 4 > 0 and returns -1, placing 9 before 5. A zero
                    // difference returns 1.
                    return (lhs.timeId - rhs.timeId) > 0 ? -1 : 1;
                }
            });
        }
    }

    @Override
    public void onBackPressed() {
        finish();
        overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
    }

    private class LogAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return logs.size();
        }

        @Override
        public Object getItem(int position) {
            return logs.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Rows have no stable id, so the position in logs serves as the id.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            LogItemHolder holder = null;

            // A new row is inflated and its five TextViews are cached in a LogItemHolder stored as
            // the tag; recycled rows reuse that holder instead of calling findViewById again.
            if (convertView == null) {
                holder = new LogItemHolder();
                convertView = LayoutInflater.from(context)
                        .inflate(R.layout.view_log_item, null);
                holder.timeText = (TextView) convertView
                        .findViewById(R.id.tvTime);
                holder.typeText = (TextView) convertView
                        .findViewById(R.id.tvType);
                holder.totalText = (TextView) convertView
                        .findViewById(R.id.tvTotal);
                holder.virusNumText = (TextView) convertView
                        .findViewById(R.id.tvVirusNum);
                holder.warnNumText = (TextView) convertView
                        .findViewById(R.id.tvWarnNum);

                convertView.setTag(holder);
            } else {
                holder = (LogItemHolder) convertView.getTag();
            }

            LogInfo log = logs.get(position);
            holder.timeText.setText(log.time);
            // scanType 0 is labelled as a quick scan; any other value is labelled as a depth scan.
            if (log.scanType == 0) {
                holder.typeText.setText(R.string.quick_scan_title);
            } else {
                holder.typeText.setText(R.string.antivirus_safe_depth_scan);
            }
            holder.totalText.setText(String.valueOf(log.total));
            holder.virusNumText.setText(String.valueOf(log.virusNum));
            holder.warnNumText.setText(String.valueOf(log.warnNum));

            return convertView;
        }

    }

    /**
     * Caches the views of one log row between getView calls.
     */
    private static class LogItemHolder {
        public TextView timeText;

        public TextView typeText;

        public TextView totalText;

        public TextView virusNumText;

        public TextView warnNumText;
    }

}
