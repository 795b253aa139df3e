/*
 * Supplies the APK row of the junk clean page from the APK list held by CacheCleanUtils. The
 * running total and the entries both read a null-free copy of that list. Each entry keeps its
 * ApkInfo as its target, so delete can find the file path later.
 */
package com.brinedor.antivirusnew.view.junkitem;

import android.content.Context;

import com.brinedor.antivirusnew.junkclean.CacheCleanUtils;
import com.brinedor.antivirusnew.junkclean.FileSizeFormatter;
import com.brinedor.antivirusnew.model.ApkInfo;
import com.brinedor.security.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * APK files on storage, named by their app and version (or the file name when damaged).
 */
public class CleanItemView3 extends CleanItemView {

    public CleanItemView3(Context context, CacheCleanUtils cleanUtils) {
        super(context, cleanUtils);
    }

    @Override
    protected int getIconId() {
        return R.drawable.junk_apk_icon;
    }

    @Override
    protected int getTitleId() {
        return R.string.junk_item_apk;
    }

    @Override
    protected long getScannedSize() {
        long size = 0;
        for (ApkInfo apkInfo : apkInfos()) {
            size += apkInfo.size;
        }
        return size;
    }

    @Override
    protected List<Entry> collectEntries() {
        List<Entry> entries = new ArrayList<Entry>();
        for (ApkInfo apkInfo : apkInfos()) {
            // A damaged APK has no usable app name, so its file name is shown instead; an app
            // "Foo" with version "1.2" shows as "Foo 1.2".
            String name = apkInfo.isDamaged ? new File(apkInfo.apkPath).getName()
                    : apkInfo.appName + " " + apkInfo.versionName;
            entries.add(new Entry(name, apkInfo.size, apkInfo));
        }
        return entries;
    }

    @Override
    protected void delete(Entry entry) {
        // The cast holds because collectEntries gives every entry an ApkInfo target.
        FileSizeFormatter.deleteFile(((ApkInfo) entry.target).apkPath);
    }

    private List<ApkInfo> apkInfos() {
        List<ApkInfo> result = new ArrayList<ApkInfo>();
        // The loop runs over a copy, not the shared list itself; a null list yields an empty
        // result and null items are skipped.
        if (cleanUtils.getApkInfos() != null) {
            for (ApkInfo apkInfo : new ArrayList<ApkInfo>(cleanUtils.getApkInfos())) {
                if (apkInfo != null) {
                    result.add(apkInfo);
                }
            }
        }
        return result;
    }
}
