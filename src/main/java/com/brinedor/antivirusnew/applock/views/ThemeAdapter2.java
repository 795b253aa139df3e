/*
 * Holds its own copy of the pattern theme list, filled in the constructor and replaced by setData,
 * which then notifies the list so rows are rebuilt. Each getView call reuses a recycled row only
 * if it is an AppLockThemePatternItemView and otherwise makes a new one. It then binds the theme
 * at that position and the current click listener.
 */
package com.brinedor.antivirusnew.applock.views;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.brinedor.antivirusnew.applock.model.AppLockPatternThemeInfo;

import java.util.ArrayList;

/**
 * The pattern themes, one AppLockThemePatternItemView per row.
 */
public class ThemeAdapter2 extends BaseAdapter {

    public interface ThemeItemClickListener extends AppLockThemePatternItemView.PatternItemListener {
    }

    private final Context context;
    private final ArrayList<AppLockPatternThemeInfo> themes = new ArrayList<AppLockPatternThemeInfo>();
    private ThemeItemClickListener itemClickListener;

    public ThemeAdapter2(Context context, ArrayList<AppLockPatternThemeInfo> themes) {
        this.context = context;
        // The list is copied, so the caller may change its own list without affecting what is
        // shown.
        this.themes.addAll(themes);
    }

    public void setData(ArrayList<AppLockPatternThemeInfo> list) {
        themes.clear();
        themes.addAll(list);
        notifyDataSetChanged();
    }

    public void setItemClickListener(ThemeItemClickListener listener) {
        // Takes effect for rows as getView binds them next; rows already on screen keep the
        // earlier listener.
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
        // The id is only the position, not tied to a theme.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        AppLockThemePatternItemView view = convertView instanceof AppLockThemePatternItemView
                ? (AppLockThemePatternItemView) convertView : new AppLockThemePatternItemView(context);
        view.setModel(themes.get(position));
        view.setItemLisener(itemClickListener);
        return view;
    }
}
