/*
 * Shows a list of custom theme entries as rows, working on its own copy of the list taken in the
 * constructor, so later changes to the caller's list never reach it. A row is an
 * AppLockCustomThemeItemView, reused when the list passes one back, and a click on a row goes to
 * whichever ThemeClickListener is set when the click happens.
 */
package com.brinedor.antivirusnew.applock.views;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.brinedor.antivirusnew.applock.model.AppLockCustomThemeInfo;

import java.util.ArrayList;

/**
 * The photo (DIY) themes, one AppLockCustomThemeItemView per row.
 */
public class ThemeListAdapter extends BaseAdapter {

    public interface ThemeClickListener {
        void onThemeClick(AppLockCustomThemeInfo themeInfo, View view);
    }

    private final Context context;
    /**
     * Filled once in the constructor and never replaced, so showing a different set of themes
     * needs a new adapter.
     */
    private final ArrayList<AppLockCustomThemeInfo> themes = new ArrayList<AppLockCustomThemeInfo>();
    private ThemeClickListener themeClickListener;

    public ThemeListAdapter(Context context, ArrayList<AppLockCustomThemeInfo> themes) {
        this.context = context;
        this.themes.addAll(themes);
    }

    public void setThemeClickListener(ThemeClickListener listener) {
        themeClickListener = listener;
    }

    @Override
    public int getCount() {
        return themes.size();
    }

    @Override
    public Object getItem(int position) {
        return themes.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        AppLockCustomThemeItemView view;
        if (convertView instanceof AppLockCustomThemeItemView) {
            view = (AppLockCustomThemeItemView) convertView;
        } else {
            view = new AppLockCustomThemeItemView(context);
            // The listener is attached only when a row is created. It reads themeClickListener at
            // click time, so a listener set after the rows exist still gets the clicks, and a null
            // one simply drops them.
            view.setItemLisener(new AppLockCustomThemeItemView.ItemClickListener() {
                @Override
                public void onItemClick(AppLockCustomThemeInfo themeInfo, View v) {
                    if (themeClickListener != null) {
                        themeClickListener.onThemeClick(themeInfo, v);
                    }
                }
            });
        }
        // Runs for both new and recycled rows, so a reused row shows this position's theme and not
        // the one it held before.
        view.setModel(themes.get(position));
        return view;
    }
}
