/*
 * Turns a drag over a 3x3 grid into an ordered list of PatternCell. Touch events feed
 * addTouchedCell, which hit-tests with cellAt and hands each new cell to pick. pick inserts any
 * jumped-over middle dot, and add records every cell in both pattern and the picked grid, which
 * must stay in step, then notifies the listener. onDraw reads the same state to draw the line and
 * the dots, clearPattern empties both, and setPatternStyleByThemeId swaps colours and pictures.
 */
package com.brinedor.antivirusnew.applock.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.HapticFeedbackConstants;
import android.view.MotionEvent;
import android.view.View;

import com.brinedor.antivirusnew.applock.AppLockHelper;
import com.brinedor.antivirusnew.applock.AppLockThemeManager;
import com.brinedor.antivirusnew.applock.model.AppLockPatternThemeInfo;
import com.brinedor.antivirusnew.applock.model.AppLockPatternViewInfo;
import com.brinedor.antivirusnew.common.PrefKeys;
import com.brinedor.antivirusnew.utils.PrefUtils;
import com.brinedor.antivirusnew.utils.ScreenUtils2;

import java.util.ArrayList;
import java.util.List;

/**
 * A 3x3 pattern pad. Dragging over the dots picks them in order (a dot jumped over in a straight
 * line is picked too); lifting the finger reports the pattern. The line between picked dots is
 * drawn only while the showPatternLine setting is on.
 */
public class AppLockPatternView extends View {

    /**
     * Each hit test makes a new instance, so the code here compares cells by their row and column
     * values, each 0 to 2.
     */
    public static class PatternCell {
        private final int row;
        private final int column;

        PatternCell(int row, int column) {
            this.row = row;
            this.column = column;
        }

        public int getRow() {
            return row;
        }

        public int getColumn() {
            return column;
        }
    }

    /**
     * Callbacks come in touch order. Each press fires onPatternCleared and then onPatternStart.
     * onPatternCellAdded fires after every added cell, and onPatternDetected fires on lift only if
     * a cell was picked. Each list passed is a copy.
     */
    public interface PatternListener {
        void onPatternStart();

        void onPatternCleared();

        void onPatternCellAdded(List<PatternCell> pattern);

        void onPatternDetected(List<PatternCell> pattern);
    }

    private final Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final ArrayList<PatternCell> pattern = new ArrayList<PatternCell>();
    /**
     * Mirrors pattern by position, indexed [row][column], so a cell is taken at most once per
     * gesture.
     */
    private final boolean[][] picked = new boolean[3][3];
    private PatternListener listener;
    private boolean tactileFeedback = true;
    /**
     * True between a press and its lift; moves outside that span add nothing, and the line stops
     * following the finger.
     */
    private boolean inProgress;
    /**
     * Last touch position, used both for hit testing and for the loose end of the line while
     * drawing.
     */
    private float touchX;
    private float touchY;

    private int lineColor = Color.argb(200, 255, 255, 255);
    private int dotColor = Color.argb(120, 255, 255, 255);
    private Bitmap defaultBitmap;
    private Bitmap selectedBitmap;

    public AppLockPatternView(Context context) {
        super(context);
        init();
    }

    public AppLockPatternView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeCap(Paint.Cap.ROUND);
        linePaint.setStrokeJoin(Paint.Join.ROUND);
        // 4 dp by default; a pattern theme may replace it.
        linePaint.setStrokeWidth(ScreenUtils2.dip2px(getContext(), 4));
    }

    public void setOnPatternListener(PatternListener listener) {
        this.listener = listener;
    }

    public void setTactileFeedbackEnabled(boolean enabled) {
        tactileFeedback = enabled;
    }

    /**
     * Takes line colour, line width and dot pictures from the pattern theme; an unknown id keeps
     * the plain look.
     */
    public void setPatternStyleByThemeId(int themeId) {
        AppLockPatternThemeInfo theme = AppLockThemeManager.getInstance().getPatternThemeById(themeId);
        AppLockPatternViewInfo info = theme != null ? theme.numberInfo : null;
        if (info == null) {
            return;
        }
        if (info.drawLineColor != 0) {
            lineColor = info.drawLineColor;
        }
        // The theme's size is halved before conversion, so a size of 8 gives a 4 dp line.
        if (info.drawLineSize > 0) {
            linePaint.setStrokeWidth(ScreenUtils2.dip2px(getContext(), info.drawLineSize / 2f));
        }
        String folder = AppLockPatternThemeInfo.getFolderName(themeId);
        // Both pictures are replaced even when loading yields null; drawDot then uses a circle for
        // that state.
        defaultBitmap = AppLockHelper.getInstance().loadThemeBitmap(folder, info.defaultbgfilePath);
        selectedBitmap = AppLockHelper.getInstance().loadThemeBitmap(folder, info.selectedbgfilePath);
        invalidate();
    }

    public void clearPattern() {
        pattern.clear();
        for (boolean[] row : picked) {
            java.util.Arrays.fill(row, false);
        }
        // Also ends any drag in progress, so later moves add nothing until the next press.
        inProgress = false;
        invalidate();
        // Fires on every call, including the clear done at the start of each press.
        if (listener != null) {
            listener.onPatternCleared();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        // An unbounded side copies the other, making the view square; with both sides unbounded,
        // both take the width spec's size.
        if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED) {
            height = width;
        }
        if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED) {
            width = height;
        }
        setMeasuredDimension(width, height);
    }

    private float cellWidth() {
        return getWidth() / 3f;
    }

    private float cellHeight() {
        return getHeight() / 3f;
    }

    private float centerX(int column) {
        return (column + 0.5f) * cellWidth();
    }

    private float centerY(int row) {
        return (row + 0.5f) * cellHeight();
    }

    /**
     * The dot under the point, within 35% of a cell from its centre; null elsewhere.
     */
    private PatternCell cellAt(float x, float y) {
        // Example: a 300 by 300 view has 100-pixel cells and a 35-pixel hit radius, so a touch at
        // (80, 50) lies 30 pixels from the centre (50, 50) and hits row 0, column 0. Points
        // between dots hit nothing.
        float hitRadius = Math.min(cellWidth(), cellHeight()) * 0.35f;
        for (int row = 0; row < 3; row++) {
            for (int column = 0; column < 3; column++) {
                float dx = x - centerX(column);
                float dy = y - centerY(row);
                if (dx * dx + dy * dy <= hitRadius * hitRadius) {
                    return new PatternCell(row, column);
                }
            }
        }
        return null;
    }

    private void pick(PatternCell cell) {
        if (!pattern.isEmpty()) {
            PatternCell last = pattern.get(pattern.size() - 1);
            int dr = cell.getRow() - last.getRow();
            int dc = cell.getColumn() - last.getColumn();
            // In a 3x3 grid both differences are even only when they are 0 or 2, so a midpoint
            // exists. From (0,0) to (2,2) adds (1,1), and from (0,0) to (0,2) adds (0,1), while
            // (0,0) to (2,1) adds nothing. Backward steps work too, since -2 % 2 is 0 and -2 / 2
            // is -1.
            if (dr % 2 == 0 && dc % 2 == 0) {
                int row = last.getRow() + dr / 2;
                int column = last.getColumn() + dc / 2;
                // A middle dot already in the pattern is not repeated; the line simply passes over
                // it.
                if (!picked[row][column]) {
                    add(new PatternCell(row, column));
                }
            }
        }
        add(cell);
    }

    private void add(PatternCell cell) {
        picked[cell.getRow()][cell.getColumn()] = true;
        pattern.add(cell);
        if (tactileFeedback) {
            // Each added cell, including a jumped-over one, gives its own buzz and callback.
            performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
        }
        if (listener != null) {
            // A copy is passed, so the listener cannot change the view's own list.
            listener.onPatternCellAdded(new ArrayList<PatternCell>(pattern));
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A disabled view returns false, so the touch is not consumed here.
        if (!isEnabled()) {
            return false;
        }
        touchX = event.getX();
        touchY = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Clearing resets inProgress to false, so it must run before inProgress is set.
                clearPattern();
                inProgress = true;
                if (listener != null) {
                    listener.onPatternStart();
                }
                // The press itself can pick the first dot.
                addTouchedCell();
                invalidate();
                return true;
            case MotionEvent.ACTION_MOVE:
                if (inProgress) {
                    addTouchedCell();
                    invalidate();
                }
                return true;
            case MotionEvent.ACTION_UP:
                // Lifting with no dot picked ends the drag without reporting anything.
                if (inProgress) {
                    inProgress = false;
                    invalidate();
                    if (!pattern.isEmpty() && listener != null) {
                        listener.onPatternDetected(new ArrayList<PatternCell>(pattern));
                    }
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                // A cancelled gesture discards the pattern without reporting it.
                clearPattern();
                return true;
            default:
                return true;
        }
    }

    private void addTouchedCell() {
        PatternCell cell = cellAt(touchX, touchY);
        // Touches on an already picked dot or between dots are ignored.
        if (cell != null && !picked[cell.getRow()][cell.getColumn()]) {
            pick(cell);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The line is drawn before the dots, so the dots cover its joints. The setting is read on
        // every frame and defaults to showing the line.
        if (PrefUtils.getBoolean(PrefKeys.showPatternLine, true) && !pattern.isEmpty()) {
            Path path = new Path();
            PatternCell first = pattern.get(0);
            path.moveTo(centerX(first.getColumn()), centerY(first.getRow()));
            for (int i = 1; i < pattern.size(); i++) {
                path.lineTo(centerX(pattern.get(i).getColumn()), centerY(pattern.get(i).getRow()));
            }
            // While dragging, the line runs on from the last dot to the finger.
            if (inProgress) {
                path.lineTo(touchX, touchY);
            }
            linePaint.setColor(lineColor);
            canvas.drawPath(path, linePaint);
        }
        // The dot radius is 12% of the shorter cell side, and picked dots grow to 1.4 times that:
        // with 100-pixel cells, 12 becomes 16.8 pixels.
        float radius = Math.min(cellWidth(), cellHeight()) * 0.12f;
        for (int row = 0; row < 3; row++) {
            for (int column = 0; column < 3; column++) {
                drawDot(canvas, row, column, radius);
            }
        }
    }

    private void drawDot(Canvas canvas, int row, int column, float radius) {
        boolean on = picked[row][column];
        float cx = centerX(column);
        float cy = centerY(row);
        Bitmap bitmap = on ? selectedBitmap : defaultBitmap;
        // A picture for the dot's state replaces the circle and fills a square with a side of 70%
        // of the shorter cell side.
        if (bitmap != null) {
            float size = Math.min(cellWidth(), cellHeight()) * 0.35f;
            canvas.drawBitmap(bitmap, null, new RectF(cx - size, cy - size, cx + size, cy + size), dotPaint);
            return;
        }
        // Picked dots take the line colour, and unpicked ones the fixed dim dot colour.
        dotPaint.setColor(on ? lineColor : dotColor);
        canvas.drawCircle(cx, cy, on ? radius * 1.4f : radius, dotPaint);
    }
}
