package com.brinedor.antivirusnew.applock.views;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

/**
 * Lays the views an adapter makes out in a grid of square cells: columnCount cells a row with
 * spacing px between them, the rows side by side centred in the width. A cell is as wide as the
 * width allows, and no taller than the height shared by rowNum rows (when rowNum is set).
 */
public class GridLayout extends ViewGroup {

    public int columnCount = 1;
    public int rowNum = 0;
    public int spacing = 0;

    public interface GridAdapter {
        View createView(int position);

        int getCount();
    }

    public GridLayout(Context context) {
        super(context);
    }

    /**
     * Adds one child per adapter position, in order.
     */
    public void setGridAdapter(GridAdapter adapter) {
        for (int i = 0; i < adapter.getCount(); i++) {
            addView(adapter.createView(i));
        }
    }

    private int cellSize(int width, int height) {
        int columns = Math.max(1, columnCount);
        int size = (width - spacing * (columns - 1)) / columns;
        if (rowNum > 0) {
            size = Math.min(size, (height - spacing * (rowNum - 1)) / rowNum);
        }
        return Math.max(0, size);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        int size = cellSize(width, height);
        int spec = MeasureSpec.makeMeasureSpec(size, MeasureSpec.EXACTLY);
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).measure(spec, spec);
        }
        int columns = Math.max(1, columnCount);
        int rows = (getChildCount() + columns - 1) / columns;
        int contentHeight = rows * size + Math.max(0, rows - 1) * spacing;
        if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) {
            height = contentHeight;
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l;
        int size = getChildCount() > 0 ? getChildAt(0).getMeasuredWidth() : 0;
        int columns = Math.max(1, columnCount);
        int used = Math.min(columns, getChildCount());
        int left = (width - (used * size + Math.max(0, used - 1) * spacing)) / 2;
        for (int i = 0; i < getChildCount(); i++) {
            int x = left + (i % columns) * (size + spacing);
            int y = (i / columns) * (size + spacing);
            getChildAt(i).layout(x, y, x + size, y + size);
        }
    }
}
