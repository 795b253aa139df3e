/*
 * Binds each PasswordStyleItem to a row showing a preview, a label with the number of photos and a
 * mark on the style in use. Row clicks go to a listener set by the caller.
 */
package com.brinedor.antivirusnew.applock.custom;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.brinedor.antivirusnew.applock.AppLockHelper;
import com.brinedor.antivirusnew.applock.AppLockThemeManager;
import com.brinedor.antivirusnew.applock.model.AppLockCustomThemeInfo;
import com.brinedor.antivirusnew.common.PrefKeys;
import com.brinedor.antivirusnew.utils.PrefUtils;
import com.brinedor.security.R;

import java.util.ArrayList;

/**
 * The photo password styles: the first photo of the theme made from a style (its own picture
 * before it is made), how many photos it takes, and a mark on the style in use.
 */
public class PasswordStyleAdapter extends BaseAdapter {

    public interface OnStyleClickListener {
        void onStyleClick(PasswordStyleItem item);
    }

    private final Context context;
    private final ArrayList<PasswordStyleItem> items;
    private OnStyleClickListener listener;

    public PasswordStyleAdapter(Context context, ArrayList<PasswordStyleItem> items) {
        this.context = context;
        this.items = items;
    }

    public void setOnStyleClickListener(OnStyleClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_password_style, parent, false);
        }
        final PasswordStyleItem item = items.get(position);
        ImageView preview = (ImageView) convertView.findViewById(R.id.img_style_preview);
        TextView name = (TextView) convertView.findViewById(R.id.txt_style_name);
        ImageView useMark = (ImageView) convertView.findViewById(R.id.img_style_use);

        Bitmap photo = null;
        AppLockCustomThemeInfo theme = AppLockThemeManager.getInstance().getCustomThemeInfo(item.styleId);
        // A theme counts as made only when its fromType is not 1. Its icon, the first saved photo,
        // is loaded from the style's folder through the shared bitmap cache. The style's own
        // drawable is shown when there is no made theme or the file can't be decoded.
        if (theme != null && theme.fromType != 1) {
            photo = AppLockHelper.getInstance().loadThemeBitmap(AppLockCustomThemeInfo.getFolderName(theme.themeId), theme.iconUrl);
        }
        if (photo != null) {
            preview.setImageBitmap(photo);
        } else {
            preview.setImageResource(item.previewResId);
        }
        // The plural resource picks its form from imageCount and also takes imageCount as the
        // format argument, so a three-photo style shows 3.
        name.setText(context.getResources().getQuantityString(R.plurals.password_style_photos, item.imageCount, item.imageCount));

        // A row is marked only when the current password type is 2 and the current password id
        // equals its styleId. With nothing stored, the type reads -1 and no row is marked.
        boolean inUse = PrefUtils.getInt(PrefKeys.appLockCurrentPasswordType, -1) == 2
                && PrefUtils.getInt(PrefKeys.appLockCurrentPasswordId, -1) == item.styleId;
        useMark.setVisibility(inUse ? View.VISIBLE : View.GONE);

        // The click listener is set on every bind, because a recycled row would otherwise report
        // the item it showed before. Clicks are dropped while no listener is set.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onStyleClick(item);
                }
            }
        });
        return convertView;
    }
}
