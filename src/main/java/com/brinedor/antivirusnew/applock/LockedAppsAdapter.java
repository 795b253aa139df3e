/*
 * A list adapter shows locked-app rows, each with its icon, name and a status image for locked or
 * unlocked taken from the entry's select state. Tapping a row flips the select state of every
 * entry with the clicked package name, passes the clicked entry to the listener and redraws. The
 * adapter keeps its own list of references to the caller's AppInfo objects, and replaceItems swaps
 * that list's contents. Rows are recycled through a view holder, and position reaches the click
 * handler through the root view's tag.
 */
package com.brinedor.antivirusnew.applock;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brinedor.antivirusnew.applock.model.AppInfo;
import com.brinedor.security.R;

import java.util.ArrayList;
import java.util.List;

public class LockedAppsAdapter extends BaseAdapter {

    private ArrayList<AppInfo> appInfos;
    private Context            context;
    private LayoutInflater     inflater;

    private OnAppClickListener listener;

    public void setListener(OnAppClickListener listener) {
        this.listener = listener;
    }

    /**
     * References are copied into a new list, but select-state changes still land on the caller's
     * AppInfo objects.
     */
    public LockedAppsAdapter(Context context, ArrayList<AppInfo> appInfos) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.appInfos = new ArrayList<AppInfo>();
        if (this.appInfos != null) {
            this.appInfos.addAll(appInfos);
        }
    }

    /**
     * A null argument leaves the current items in place but still triggers a redraw.
     */
    public void replaceItems(List<AppInfo> items) {
        if (items != null) {
            appInfos.clear();
            appInfos.addAll(items);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return appInfos != null ? appInfos.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // Unguarded: an out-of-range position throws IndexOutOfBoundsException.
        return appInfos.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LockedViewHolder holder = null;
        AppInfo info = appInfos.get(position);
        if (convertView == null) {
            holder = new LockedViewHolder();
            convertView = inflater.inflate(R.layout.appslocked_item, null);
            holder.icon = (ImageView) convertView.findViewById(R.id.img_appsIcon);
            holder.name = (TextView) convertView.findViewById(R.id.tv_appName);
            holder.status = (ImageView) convertView.findViewById(R.id.iv_status);
            holder.root = (RelativeLayout) convertView.findViewById(R.id.rel_root);
            convertView.setTag(holder);
        } else {
            holder = (LockedViewHolder) convertView.getTag();
        }

        // If the package cannot be found, the icon, name and status image all keep what the
        // recycled row last showed.
        try {
            PackageManager pm = context.getPackageManager();
            Drawable icon = pm.getApplicationIcon(info.getPackageName());
            holder.icon.setImageDrawable(icon);
            holder.name.setText(info.getAppName());
            if (info.isSelectState()) {
                holder.status.setBackgroundResource(R.drawable.apps_locked);
            } else {
                holder.status.setBackgroundResource(R.drawable.apps_unlocked);
            }

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        // The listener is set again on every bind and reads the position from the tag, so recycled
        // rows act on their current item.
        holder.root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Object tag = v.getTag();
                if (tag != null && tag instanceof Integer) {
                    int index = (int) tag;
                    if (index >= 0 && index < appInfos.size()) {
                        AppInfo clickedItem = (AppInfo) getItem(index);
                        // Entries that share the clicked package name are toggled together; a
                        // locked duplicate pair becomes unlocked as a pair.
                        for (int i = 0; i < appInfos.size(); i++) {
                            if (appInfos.get(i).getPackageName().equals(clickedItem.getPackageName())) {
                                appInfos.get(i).setSelectState(!appInfos.get(i).isSelectState());
                            }
                        }
                        // Called without a null check, so setListener must be called before the
                        // list can be tapped.
                        listener.onAppClick(clickedItem);
                    }
                    // Redraws whenever the tag is an Integer, even when the index was out of range
                    // and nothing changed.
                    notifyDataSetChanged();
                }
            }
        });

        // Tags are reset on each bind because recycling can move a row to another position.
        holder.status.setTag(position);
        holder.root.setTag(position);

        return convertView;
    }

    private static class LockedViewHolder {
        private ImageView        icon;
        private TextView         name;
        private ImageView        status;
        private RelativeLayout   root;
    }

    public interface OnAppClickListener {
        void onAppClick(AppInfo dataItem);
    }

}
