/*
 * Keeps its own copy of the number theme list, filled in the constructor and replaced by
 * updateThemes, which then tells the list to redraw. getView reuses a recycled row only when it is
 * an AppLockThemeItemView. On every call it binds the theme at that position and the current
 * listener.
 */
package com.brinedor.antivirusnew.applock.views;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.brinedor.antivirusnew.applock.model.AppLockNumThemeInfo;

import java.util.ArrayList;

/**
 * The number themes, one AppLockThemeItemView per row.
 */
public class ThemeAdapter extends BaseAdapter {

    public interface ThemeItemClickListener extends AppLockThemeItemView.ItemListener {
    }

    private final Context context;
    private final ArrayList<AppLockNumThemeInfo> themes = new ArrayList<AppLockNumThemeInfo>();
    private ThemeItemClickListener itemClickListener;

    public ThemeAdapter(Context context, ArrayList<AppLockNumThemeInfo> themes) {
        this.context = context;
        // Items are copied, so later changes to the caller's list are not seen until updateThemes.
        this.themes.addAll(themes);
    }

    public void updateThemes(ArrayList<AppLockNumThemeInfo> list) {
        themes.clear();
        themes.addAll(list);
        notifyDataSetChanged();
    }

    public void setItemClickListener(ThemeItemClickListener listener) {
        // Rows already shown keep the old listener until getView binds them again.
        itemClickListener = listener;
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
        // Ids are positions, so they change when the list is replaced.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        AppLockThemeItemView view = convertView instanceof AppLockThemeItemView
                ? (AppLockThemeItemView) convertView : new AppLockThemeItemView(context);
        view.setModel(themes.get(position));
        view.setItemLisener(itemClickListener);
        return view;
    }
}
