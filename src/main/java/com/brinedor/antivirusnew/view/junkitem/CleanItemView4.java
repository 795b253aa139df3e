/*
 * Supplies the residual-folder row from the data-folder size and the folder list that
 * CacheCleanUtils reports; deletion is the base class's file deletion.
 */
package com.brinedor.antivirusnew.view.junkitem;

import android.content.Context;

import com.brinedor.antivirusnew.junkclean.CacheCleanUtils;
import com.brinedor.security.R;

import java.util.List;

/**
 * Residual folders: what removed apps left under Android/data.
 */
public class CleanItemView4 extends CleanItemView {

    public CleanItemView4(Context context, CacheCleanUtils cleanUtils) {
        super(context, cleanUtils);
    }

    @Override
    protected int getIconId() {
        return R.drawable.junk_residual_icon;
    }

    @Override
    protected int getTitleId() {
        return R.string.junk_item_residual;
    }

    @Override
    protected long getScannedSize() {
        return cleanUtils.getAndroidDataSize();
    }

    @Override
    protected List<Entry> collectEntries() {
        // fileEntries skips null folders and turns a null list into no entries.
        return fileEntries(cleanUtils.getAndroidDataDirs());
    }
}
