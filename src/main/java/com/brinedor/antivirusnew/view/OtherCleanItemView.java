/*
 * A junk-clean row for other junk, filled from the shared CacheCleanUtils. It gives its icon and
 * title ids, a size and the entries to remove.
 */
package com.brinedor.antivirusnew.view;

import android.content.Context;

import com.brinedor.antivirusnew.junkclean.CacheCleanUtils;
import com.brinedor.antivirusnew.view.junkitem.CleanItemView;
import com.brinedor.security.R;

import java.util.List;

/**
 * Other junk: log files and folders, thumbnail folders and empty files and folders.
 */
public class OtherCleanItemView extends CleanItemView {

    public OtherCleanItemView(Context context, CacheCleanUtils cleanUtils) {
        super(context, cleanUtils);
    }

    @Override
    protected int getIconId() {
        return R.drawable.junk_other_icon;
    }

    @Override
    protected int getTitleId() {
        return R.string.junk_item_other;
    }

    @Override
    protected long getScannedSize() {
        // The reported size sums the log and thumbnail sizes only, while collectEntries also lists
        // the empty files.
        return cleanUtils.getLogSize() + cleanUtils.getThumbnailSize();
    }

    @Override
    protected List<Entry> collectEntries() {
        // Relies on the list from fileEntries accepting addAll, since the thumbnail and empty-file
        // entries are appended to it in that order.
        List<Entry> entries = fileEntries(cleanUtils.getLogFiles());
        entries.addAll(fileEntries(cleanUtils.getThumbnailFiles()));
        entries.addAll(fileEntries(cleanUtils.getEmptyFiles()));
        return entries;
    }
}
