/*
 * Supplies the cache row of the junk clean page: cache files found on storage and, below API 23,
 * one extra entry that stands for all apps' caches. That extra entry's target is the
 * CacheCleanUtils instance itself, and delete recognizes it by identity to free storage instead of
 * deleting a file.
 */
package com.brinedor.antivirusnew.view.junkitem;

import android.content.Context;
import android.os.Build;

import com.brinedor.antivirusnew.junkclean.CacheCleanUtils;
import com.brinedor.security.R;

import java.util.List;

/**
 * Cache junk: cache folders and files on storage and, below API 23, the apps' own caches, which
 * the system frees all at once.
 */
public class CleanItemView2 extends CleanItemView {

    public CleanItemView2(Context context, CacheCleanUtils cleanUtils) {
        super(context, cleanUtils);
    }

    @Override
    protected int getIconId() {
        return R.drawable.junk_cache_icon;
    }

    @Override
    protected int getTitleId() {
        return R.string.junk_item_cache;
    }

    @Override
    protected long getScannedSize() {
        long size = cleanUtils.getCacheSize();
        // Below API 23 the apps' own caches join the running total, matching the extra entry that
        // collectEntries adds.
        if (Build.VERSION.SDK_INT < 23) {
            size += cleanUtils.getTotalCacheSize();
        }
        return size;
    }

    @Override
    protected List<Entry> collectEntries() {
        List<Entry> entries = fileEntries(cleanUtils.getCacheFiles());
        if (Build.VERSION.SDK_INT < 23 && cleanUtils.getTotalCacheSize() > 0) {
            entries.add(new Entry(context.getString(R.string.junk_item_app_caches), cleanUtils.getTotalCacheSize(), cleanUtils));
        }
        return entries;
    }

    @Override
    protected void delete(Entry entry) {
        // This identity check matches only the app-cache entry; every other entry holds a File and
        // goes to the base class.
        if (entry.target == cleanUtils) {
            cleanUtils.freeStorageSpace();
        } else {
            super.delete(entry);
        }
    }
}
