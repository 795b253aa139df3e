/*
 * A list adapter shows one app per row with its icon, name and a checkbox that reflects the
 * entry's select state. Tapping a row flips the select state of every entry with the clicked
 * package name, tells the optional listener, and redraws the list. The adapter holds its own
 * ArrayList, but the AppInfo objects in it are the caller's, so toggles change the caller's
 * objects too. Rows are recycled through a view holder, and the click handler finds its item
 * through a position tag that is refreshed on each bind.
 */
package com.brinedor.antivirusnew.applock;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brinedor.antivirusnew.applock.model.AppInfo;
import com.brinedor.security.R;

import java.util.ArrayList;

public class AppSelectAdapter extends BaseAdapter {

    private ArrayList<AppInfo> appInfos;
    private Context            context;
    private LayoutInflater     inflater;

    private OnSelectionChangedListener listener;

    public void setListener(OnSelectionChangedListener listener) {
        this.listener = listener;
    }

    /**
     * Only the references are copied into a new list, so later changes to the caller's list do not
     * affect this adapter.
     */
    public AppSelectAdapter(Context context, ArrayList<AppInfo> appInfos) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.appInfos = new ArrayList<AppInfo>();
        if (this.appInfos != null) {
            this.appInfos.addAll(appInfos);
        }
    }

    @Override
    public int getCount() {
        return appInfos != null ? appInfos.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return appInfos != null ? appInfos.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The click listener is attached only when a row is first inflated, so it must not capture
        // position and reads it from the row's tag instead.
        AppViewHolder holder = null;
        AppInfo info = (AppInfo) getItem(position);
        if (convertView == null) {
            holder = new AppViewHolder();
            convertView = inflater.inflate(R.layout.appsdefaultlist_item, null);
            holder.icon = (ImageView) convertView.findViewById(R.id.img_appsIcon);
            holder.name = (TextView) convertView.findViewById(R.id.tv_appName);
            holder.root = (RelativeLayout) convertView.findViewById(R.id.rel_root);
            holder.checkBox = (CheckBox) convertView.findViewById(R.id.cb_appLock);
            holder.root.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Object tag = v.getTag();
                    if (tag != null && tag instanceof Integer) {
                        int index = (int) tag;
                        // The tag may be stale once the data has changed, so out-of-range indexes
                        // are ignored rather than passed to get.
                        if (index >= 0 && index < appInfos.size()) {
                            AppInfo clickedItem = (AppInfo) getItem(index);
                            if (clickedItem != null) {
                                // Every entry sharing the clicked package name is toggled, so
                                // duplicates flip together; two entries for the same package, both
                                // selected, both end up unselected.
                                for (int i = 0; i < appInfos.size(); i++) {
                                    if (appInfos.get(i).getPackageName().equals(clickedItem.getPackageName())) {
                                        appInfos.get(i).setSelectState(!appInfos.get(i).isSelectState());
                                    }
                                }
                                // The listener is optional and is told before the list redraws, so
                                // it sees the new select states.
                                if (listener != null) {
                                    listener.onSelectionChanged();
                                }
                                notifyDataSetChanged();
                            }
                        }
                    }
                }
            });
            convertView.setTag(holder);
        } else {
            holder = (AppViewHolder) convertView.getTag();
        }

        // Tags are reset on every bind because a recycled row may now stand for a different
        // position.
        holder.checkBox.setTag(position);
        holder.root.setTag(position);

        bindView(holder, info);
        return convertView;
    }

    /**
     * If the package cannot be found, the icon and name keep whatever the recycled row last
     * showed, but the checkbox is still set from this entry.
     */
    private void bindView(AppViewHolder holder, AppInfo info) {
        try {
            PackageManager pm = context.getPackageManager();
            Drawable icon = pm.getApplicationIcon(info.getPackageName());
            holder.icon.setImageDrawable(icon);
            holder.name.setText(info.getAppName());
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        holder.checkBox.setChecked(info.isSelectState());
    }

    private static class AppViewHolder {
        private ImageView        icon;
        private TextView         name;
        private CheckBox         checkBox;
        private RelativeLayout   root;
    }

    /**
     * Called after each row tap that toggled a selection, with no data passed; the listener reads
     * the state it needs.
     */
    public interface OnSelectionChangedListener {
        void onSelectionChanged();
    }

}
