package com.brinedor.antivirusnew.view.junkitem;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.brinedor.antivirusnew.junkclean.CacheCleanUtils;
import com.brinedor.antivirusnew.junkclean.FileSizeFormatter;
import com.brinedor.security.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * One row of the junk clean page: a kind of junk with its total, a tick for all of it and an arrow
 * that opens the list of what was found, each entry with its own tick. While the scan runs the row
 * shows the running total; when it ends the entries are listed, all ticked. clean() deletes the
 * ticked entries.
 */
public abstract class CleanItemView {

    /**
     * The list under a row's header, opened and closed by the arrow.
     */
    public static class DetailsLayout extends LinearLayout {

        public DetailsLayout(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        public boolean isExpanded() {
            return getVisibility() == VISIBLE;
        }

        public void expand() {
            setVisibility(VISIBLE);
        }

        public void collapse() {
            setVisibility(GONE);
        }
    }

    /**
     * A found piece of junk: what the row shows and what clean() deletes.
     */
    protected static class Entry {
        final String name;
        final long size;
        final Object target;
        boolean selected = true;

        protected Entry(String name, long size, Object target) {
            this.name = name;
            this.size = size;
            this.target = target;
        }
    }

    public View rootView;
    public DetailsLayout detailsLayout;
    public ImageView arrowIcon;

    protected final Context context;
    protected final CacheCleanUtils cleanUtils;
    private final TextView sizeText;
    private final CheckBox allCheck;
    private final ProgressBar scanningBar;
    private List<Entry> entries = new ArrayList<Entry>();

    public CleanItemView(Context context, CacheCleanUtils cleanUtils) {
        this.context = context;
        this.cleanUtils = cleanUtils;
        rootView = LayoutInflater.from(context).inflate(R.layout.view_clean_item, null);
        ((ImageView) rootView.findViewById(R.id.iv_clean_item_icon)).setImageResource(getIconId());
        ((TextView) rootView.findViewById(R.id.tv_clean_item_title)).setText(getTitleId());
        sizeText = (TextView) rootView.findViewById(R.id.tv_clean_item_size);
        allCheck = (CheckBox) rootView.findViewById(R.id.cb_clean_item);
        scanningBar = (ProgressBar) rootView.findViewById(R.id.pb_clean_item_scanning);
        arrowIcon = (ImageView) rootView.findViewById(R.id.iv_clean_item_arrow);
        detailsLayout = (DetailsLayout) rootView.findViewById(R.id.ll_clean_item_details);

        allCheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                for (Entry entry : entries) {
                    entry.selected = allCheck.isChecked();
                }
                showEntries();
            }
        });
        rootView.findViewById(R.id.rl_clean_item_header).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (entries.isEmpty()) {
                    return;
                }
                if (detailsLayout.isExpanded()) {
                    detailsLayout.collapse();
                    arrowIcon.setImageResource(R.drawable.junk_details_open);
                } else {
                    detailsLayout.expand();
                    arrowIcon.setImageResource(R.drawable.junk_details_close);
                }
            }
        });
    }

    protected abstract int getIconId();

    protected abstract int getTitleId();

    /**
     * Bytes of this kind found so far; read while the scan runs.
     */
    protected abstract long getScannedSize();

    /**
     * What the finished scan found of this kind.
     */
    protected abstract List<Entry> collectEntries();

    /**
     * Removes one ticked entry; runs off the main thread. A file or folder entry is deleted.
     */
    protected void delete(Entry entry) {
        if (entry.target instanceof File) {
            FileSizeFormatter.deleteFile(((File) entry.target).getAbsolutePath());
        }
    }

    /**
     * One entry per file or folder, named by its name; a null list gives none.
     */
    protected static List<Entry> fileEntries(List<File> files) {
        List<Entry> result = new ArrayList<Entry>();
        if (files != null) {
            for (File file : new ArrayList<File>(files)) {
                if (file != null) {
                    result.add(new Entry(file.getName(), FileSizeFormatter.getFolderSize(file), file));
                }
            }
        }
        return result;
    }

    /**
     * Shows the running total while the scan goes on.
     */
    public void refresh() {
        sizeText.setText(FileSizeFormatter.formatSize(getScannedSize()));
    }

    /**
     * Lists what was found, all ticked, and puts the tick in place of the spinner.
     */
    public void onScanFinished() {
        entries = collectEntries();
        scanningBar.setVisibility(View.GONE);
        allCheck.setVisibility(View.VISIBLE);
        allCheck.setChecked(!entries.isEmpty());
        allCheck.setEnabled(!entries.isEmpty());
        showEntries();
    }

    public long getSelectedSize() {
        long size = 0;
        for (Entry entry : entries) {
            if (entry.selected) {
                size += entry.size;
            }
        }
        return size;
    }

    /**
     * Deletes every ticked entry.
     */
    public void clean() {
        for (Entry entry : new ArrayList<Entry>(entries)) {
            if (entry.selected) {
                delete(entry);
            }
        }
    }

    private void showEntries() {
        detailsLayout.removeAllViews();
        LayoutInflater inflater = LayoutInflater.from(context);
        for (final Entry entry : entries) {
            View row = inflater.inflate(R.layout.item_clean_detail, detailsLayout, false);
            ((TextView) row.findViewById(R.id.tv_clean_detail_name)).setText(entry.name);
            ((TextView) row.findViewById(R.id.tv_clean_detail_size)).setText(FileSizeFormatter.formatSize(entry.size));
            final CheckBox check = (CheckBox) row.findViewById(R.id.cb_clean_detail);
            check.setChecked(entry.selected);
            check.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    entry.selected = check.isChecked();
                    updateSelection();
                }
            });
            detailsLayout.addView(row);
        }
        updateSelection();
    }

    private void updateSelection() {
        boolean all = !entries.isEmpty();
        for (Entry entry : entries) {
            all &= entry.selected;
        }
        allCheck.setChecked(all);
        sizeText.setText(FileSizeFormatter.formatSize(getSelectedSize()));
    }
}
