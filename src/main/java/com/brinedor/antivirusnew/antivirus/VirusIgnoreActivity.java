/*
 * Shows the saved ignore list and lets the user take entries off it. On create it reads a
 * ';'-separated preference string. A background thread turns each key into an IgnoreInfo with a
 * name and icon, dropping keys whose APK file is gone or whose app is no longer installed, and the
 * handler delivers the finished list to the UI thread. Tapping a row's remove icon takes the entry
 * out of the in-memory list and records its key in removedKeys. onStop writes the remaining list
 * back to the same preference, and onBackPressed returns the removed keys to the caller with
 * result code 1.
 */
package com.brinedor.antivirusnew.antivirus;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.crashlytics.android.Crashlytics;
import com.brinedor.antivirusnew.FullscreenActivity;
import com.brinedor.antivirusnew.Software.ApkArchiveUtils;
import com.brinedor.antivirusnew.ad.EventLogger;
import com.brinedor.antivirusnew.common.PrefKeys;
import com.brinedor.antivirusnew.model.IgnoreInfo;
import com.brinedor.antivirusnew.utils.PrefUtils;
import com.brinedor.antivirusnew.utils.ScreenUtils2;
import com.brinedor.security.R;

import io.fabric.sdk.android.Fabric;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class VirusIgnoreActivity extends FullscreenActivity {
    private Context context;
    /** 返回按钮 */
    private RelativeLayout backLayout;
    private ListView ignoreListView;
    /**
     * Null until the background load delivers its result; the adapter, onStop and the remove
     * listener all read this list.
     */
    private List<IgnoreInfo> ignoreList;
    private IgnoreAdapter adapter;
    private LinearLayout emptyLayout;
    /**
     * Gains one ";<prefix><pkgName>" segment per removal, in the same key format as the
     * preference, e.g. ";v_a_com.example.app", and is returned as the "remove" extra.
     */
    private String removedKeys = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // Crash reporting setup and event logging are wrapped so that a failure there is only
            // reported and the screen is still built.
            Fabric.with(this, new Crashlytics());
            EventLogger.logEvent("Antivirus_ignore_list_activity_病毒忽略清单界面");
        } catch (Exception e) {
            Crashlytics.logException(e);
        }
        setContentView(R.layout.activity_virus_ignore);
        this.context = this;
        findViews();
        loadIgnoreList();
        setBackClickListener();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Nothing is written until the background load has handed over the complete list.
        if (ignoreList == null) {
            return;
        }
        // Each entry is written as a four-character prefix, then pkgName, then ';'. The prefix
        // starts with r_ when type is 1 and v_ otherwise, followed by f_ for an APK file or a_ for
        // an installed app. Keys dropped during loading are therefore not written back.
        StringBuilder sb = new StringBuilder();
        for (IgnoreInfo info : ignoreList) {
            if (info.type == 1) {
                if (info.isApkFile) {
                    sb.append("r_f_" + info.pkgName + ";");
                } else {
                    sb.append("r_a_" + info.pkgName + ";");
                }
            } else {
                if (info.isApkFile) {
                    sb.append("v_f_" + info.pkgName + ";");
                } else {
                    sb.append("v_a_" + info.pkgName + ";");
                }
            }
        }
        PrefUtils.putString(PrefKeys.ignoreList, sb.toString());
    }

    private void setBackClickListener() {
        backLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    private void loadIgnoreList() {
        // The empty view shows first; the list replaces it only if the load returns at least one
        // entry.
        emptyLayout.setVisibility(View.VISIBLE);
        ignoreListView.setVisibility(View.GONE);
        String ignoreListStr = PrefUtils.getString(PrefKeys.ignoreList, "");
        // Splitting "v_a_com.x;r_f_/sdcard/a.apk;" gives two keys; empty pieces are skipped in the
        // loop.
        final String[] names = ignoreListStr.split(";");
        final List<IgnoreInfo> loaded = new ArrayList<IgnoreInfo>();
        new Thread(new Runnable() {
            @Override
            public void run() {
                for (String name : names) {
                    if (!TextUtils.isEmpty(name)) {
                        IgnoreInfo info = null;
                        // The first four characters are the prefix; the rest is a package name for
                        // app keys or a file path for APK keys.
                        String pkgName = name.substring(4);
                        // A key that starts with none of the four prefixes yields no entry.
                        if (name.startsWith("r_f_")) {
                            info = createIgnoreInfo(pkgName, true);
                            if (info != null) {
                                info.type = 1;
                                info.isApkFile = true;
                            }
                        } else if (name.startsWith("r_a_")) {
                            info = createIgnoreInfo(pkgName, false);
                            if (info != null) {
                                info.type = 1;
                                info.isApkFile = false;
                            }
                        } else if (name.startsWith("v_f_")) {
                            info = createIgnoreInfo(pkgName, true);
                            if (info != null) {
                                info.type = 0;
                                info.isApkFile = true;
                            }
                        } else if (name.startsWith("v_a_")) {
                            info = createIgnoreInfo(pkgName, false);
                            if (info != null) {
                                info.type = 0;
                                info.isApkFile = false;
                            }
                        }
                        // The key body is stored back in pkgName so that onStop and the remove
                        // listener can rebuild the same key.
                        if (info != null) {
                            info.pkgName = pkgName;
                            loaded.add(info);
                        }
                    }
                }
                // Hands the complete list to the UI thread.
                handler.obtainMessage(1, loaded).sendToTarget();
            }
        }).start();
    }

    /**
     * Returns null when the APK path does not exist or the package is not installed, which is how
     * stale keys leave the list; label and icon failures fall back to the path and the launcher
     * icon.
     */
    private IgnoreInfo createIgnoreInfo(String filePath, boolean isApkFile) {
        IgnoreInfo info = null;
        if (isApkFile) {
            if (new File(filePath).exists()) {
                info = new IgnoreInfo();
                try {
                    info.name = ApkArchiveUtils.getApkLabel(context, filePath).toString();
                } catch (Exception e) {
                    e.printStackTrace();
                    info.name = filePath;
                }
                try {
                    info.icon = ApkArchiveUtils.getApkIcon(context, filePath);
                } catch (Exception e) {
                    e.printStackTrace();
                    info.icon = getResources().getDrawable(R.drawable.ic_launcher);
                }
            }
        } else {
            if (ScreenUtils2.isAppInstalled(context, filePath)) {
                info = new IgnoreInfo();
                try {
                    info.icon = ScreenUtils2.getAppIcon(context, filePath);
                } catch (Exception e) {
                    e.printStackTrace();
                    info.icon = getResources().getDrawable(R.drawable.ic_launcher);
                }
                try {
                    info.name = ScreenUtils2.getAppName(context, filePath);
                } catch (Exception e) {
                    e.printStackTrace();
                    info.name = filePath;
                }
            }
        }
        return info;
    }

    /**
     * Created as a field while the activity is constructed on the UI thread, so handleMessage runs
     * there and may touch views.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                ignoreList = (List<IgnoreInfo>) msg.obj;
                adapter = new IgnoreAdapter();
                //ListView 底部添加一个空的Layout
                LinearLayout emptyFooterView = new LinearLayout(context);
                // The footer is 30 dp tall and is added as not selectable, so it only adds space
                // below the last row.
                emptyFooterView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, ScreenUtils2.dip2px(context, 30.0F)));
                ignoreListView.addFooterView(emptyFooterView, null, false);
                ignoreListView.setAdapter(adapter);
                if (ignoreList.size() > 0) {
                    emptyLayout.setVisibility(View.GONE);
                    ignoreListView.setVisibility(View.VISIBLE);
                }
            }
        }
    };

    private class IgnoreAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return ignoreList.size();
        }

        @Override
        public Object getItem(int position) {
            return ignoreList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows are recycled through a ViewHolder kept in the view's tag, so findViewById runs
            // once per inflated row.
            ViewHolder vh = null;
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.view_ignore_item, null);
                vh = new ViewHolder();
                vh.iconView = (ImageView) convertView.findViewById(R.id.ivIcon);
                vh.nameView = (TextView) convertView.findViewById(R.id.tvName);
                vh.removeView = (ImageView) convertView.findViewById(R.id.ivRemove);
                convertView.setTag(vh);
            } else {
                vh = (ViewHolder) convertView.getTag();
            }
            final IgnoreInfo info = ignoreList.get(position);
            vh.iconView.setImageDrawable(info.icon);
            vh.nameView.setText(info.name);
            // A new listener is set on every bind so that it refers to the entry currently shown
            // at this position.
            vh.removeView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Removal changes both the list that onStop saves and removedKeys; the key is
                    // rebuilt from type and isApkFile the same way onStop builds it.
                    ignoreList.remove(info);
                    if (info.type == 1) {
                        if (info.isApkFile) {
                            removedKeys += ";r_f_" + info.pkgName;
                        } else {
                            removedKeys += ";r_a_" + info.pkgName;
                        }
                    } else {
                        if (info.isApkFile) {
                            removedKeys += ";v_f_" + info.pkgName;
                        } else {
                            removedKeys += ";v_a_" + info.pkgName;
                        }
                    }
                    notifyDataSetChanged();
                    // When the last entry is removed, the empty view is shown again.
                    if (ignoreList.size() == 0) {
                        ignoreListView.setVisibility(View.GONE);
                        emptyLayout.setVisibility(View.VISIBLE);
                    }

                    try {
                        EventLogger.logEvent("Antivirus_ignore_list_remove_病毒忽略去清单界面_点击移出忽略清单");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            return convertView;
        }
    }

    private static class ViewHolder {
        ImageView iconView;
        TextView nameView;
        ImageView removeView;
    }

    private void findViews() {
        backLayout = (RelativeLayout) findViewById(R.id.ivBack);
        ignoreListView = (ListView) findViewById(R.id.lvIgnore);
        emptyLayout = (LinearLayout) findViewById(R.id.llEmpty);
    }

    @Override
    public void onBackPressed() {
        // The caller gets result code 1 with all removed keys joined, e.g.
        // ";r_f_/sdcard/a.apk;v_a_com.example.app", or an empty string if nothing was removed.
        Intent data = new Intent();
        data.putExtra("remove", removedKeys);
        setResult(1, data);
        finish();
        overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
    }
}
