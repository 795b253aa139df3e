/*
 * A list adapter mixes locked-app rows with an ad row. An entry whose app name is exactly
 * "Foto_FaceBook_Ad" is drawn as an AppsAdView inside a FrameLayout. Every other entry is drawn as
 * a row with its icon, name and a locked or unlocked status image taken from its select state.
 * Tapping an app row flips the select state of every entry with that package name, calls the
 * listener with the clicked entry and redraws. replaceItems swaps the whole contents, and the
 * AppInfo objects are shared with the caller.
 */
package com.brinedor.antivirusnew.applock;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brinedor.antivirusnew.applock.model.AppInfo;
import com.brinedor.antivirusnew.applock.views.AppsAdView;
import com.brinedor.security.R;

import java.util.ArrayList;
import java.util.List;

public class LockedAppsAdAdapter extends BaseAdapter {

    private ArrayList<AppInfo> appInfos;
    private Context            context;
    private LayoutInflater     inflater;

    private OnAppClickListener listener;

    public void setListener(OnAppClickListener listener) {
        this.listener = listener;
    }

    public LockedAppsAdAdapter(Context context, ArrayList<AppInfo> appInfos) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.appInfos = new ArrayList<AppInfo>();
        if (this.appInfos != null) {
            this.appInfos.addAll(appInfos);
        }
    }

    /**
     * A null list keeps the current items, but the list is still redrawn.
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

    /**
     * There is no bounds or null guard, so an out-of-range position throws
     * IndexOutOfBoundsException.
     */
    @Override
    public Object getItem(int position) {
        return appInfos.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Two view types let the list recycle ad rows and app rows separately; getItemViewType returns
     * 0 for the ad and 1 for apps, staying within 0 to count minus 1.
     */
    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        if (appInfos != null) {
            AppInfo info = this.appInfos.get(position);
            // Only an exact, non-empty match on the app name marks the ad entry; any other name,
            // including null, gives an app row.
            if (!TextUtils.isEmpty(info.getAppName()) && info.getAppName().equals("Foto_FaceBook_Ad")) {
                return 0;
            }
        }
        return 1;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int type = getItemViewType(position);
        if (type == 1) {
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

            // The status image is set inside the same try block, so a missing package also leaves
            // the status image as the recycled row had it.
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

            // A new listener is set on every bind, and it still reads the index from the tag
            // rather than capturing position.
            holder.root.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Object tag = v.getTag();
                    if (tag != null && tag instanceof Integer) {
                        int index = (int) tag;
                        if (index >= 0 && index < appInfos.size()) {
                            AppInfo clickedItem = (AppInfo) getItem(index);
                            for (int i = 0; i < appInfos.size(); i++) {
                                if (appInfos.get(i).getPackageName().equals(clickedItem.getPackageName())) {
                                    appInfos.get(i).setSelectState(!appInfos.get(i).isSelectState());
                                }
                            }
                            // onAppClick is called without a null check, so setListener must be
                            // called before any row can be tapped.
                            listener.onAppClick(clickedItem);
                        }
                        // Redraw happens whenever the tag is an Integer, even if the index was out
                        // of range and nothing was toggled.
                        notifyDataSetChanged();
                    }
                }
            });

            // The tags are refreshed on each bind so a recycled row acts on its current position.
            holder.status.setTag(position);
            holder.root.setTag(position);


        }else if (type == 0){
            AdViewHolder holder = null;
            // The ad view is built and refreshed only when no recycled view is given; a recycled
            // ad row is returned unchanged, without another refresh.
            if(convertView == null){
                holder = new AdViewHolder();
                convertView = createAdView(holder);
                convertView.setTag(holder);
            }
        }
        return convertView;
    }

    /**
     * Builds the FrameLayout container, keeps the ad view in the holder, and calls refresh at once
     * so the ad starts loading as soon as its row is first created.
     */
    private  View createAdView(AdViewHolder holder){
        // container
        FrameLayout item = new FrameLayout(context);

        AppsAdView adView = new AppsAdView(context);
        holder.adView = adView;
        adView.refresh();

        item.addView(adView);
        return item;
    }

    private static class AdViewHolder{
        private AppsAdView adView;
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
