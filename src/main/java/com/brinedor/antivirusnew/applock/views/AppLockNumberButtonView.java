/*
 * Draws the whole number pad itself in one View instead of using child views, on a grid of three
 * columns and four rows whose cell index is row * 3 + column. Touch handling maps each event to a
 * cell. It marks that cell pressed on down and fires on up only when the finger is still in the
 * same cell. onDraw redraws every key and uses pressedCell to choose the enlarged, highlighted
 * look. setThemeInfo loads per-key info, pictures and fonts into arrays indexed by key in pad
 * order, and drawing falls back to plain digits and circles wherever a theme leaves a gap. Clicks
 * go to one ButtonClickListener; release drops it together with the pictures.
 */
package com.brinedor.antivirusnew.applock.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.HapticFeedbackConstants;
import android.view.MotionEvent;
import android.view.View;

import com.brinedor.antivirusnew.applock.AppLockHelper;
import com.brinedor.antivirusnew.applock.model.AppLockNumThemeInfo;
import com.brinedor.antivirusnew.applock.model.AppLockNumberButtonInfo;
import com.brinedor.antivirusnew.applock.model.AppLockNumberViewInfo;
import com.brinedor.antivirusnew.utils.FontUtils;
import com.brinedor.antivirusnew.utils.ScreenUtils2;

import java.io.File;
import java.util.List;

/**
 * The number keypad: keys 1-9 in three rows, then 0 and delete. A pressed key lights up in its
 * highlight colour; a number theme can give each key its own label, colours and pictures.
 */
public class AppLockNumberButtonView extends View {

    public interface ButtonClickListener {
        /**
         * color is the pressed key's highlight colour, for the digit indicator.
         */
        void onNumberClick(String number, int color);

        void onDeleteClick();
    }

    /**
     * This key index is used by every per-key array below; the key's grid cell is CELLS at the
     * same index.
     */
    private static final String[] DIGITS = {"1", "2", "3", "4", "5", "6", "7", "8", "9", "0"};
    /** Grid cells (row * 3 + column) of the digits above, then of the delete key. */
    private static final int[] CELLS = {0, 1, 2, 3, 4, 5, 6, 7, 8, 10};
    /**
     * Row 3, column 2. Cell 9 (row 3, column 0) has no key, so tapping it only gives haptic
     * feedback.
     */
    private static final int DELETE_CELL = 11;
    /**
     * About 30% opaque white, the highlight used when no colours are set.
     */
    private static final int DEFAULT_HIGHLIGHT = Color.argb(77, 255, 255, 255);

    /**
     * Shared by every key's picture and circle, so each draw sets or clears its colour filter.
     */
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ButtonClickListener listener;
    private boolean tactileFeedback = true;
    /**
     * Grid cell under the finger since ACTION_DOWN, or -1 when nothing is pressed.
     */
    private int pressedCell = -1;

    /**
     * Theme info per key; a key with null info draws the default digit and circle.
     */
    private AppLockNumberButtonInfo[] keyInfos = new AppLockNumberButtonInfo[DIGITS.length];
    private Bitmap[] keyBitmaps = new Bitmap[DIGITS.length];
    private Bitmap[] keyPressedBitmaps = new Bitmap[DIGITS.length];
    private Typeface[] keyTypefaces = new Typeface[DIGITS.length];
    /**
     * Kept by reference from setThemeInfo; when null or empty, every key uses DEFAULT_HIGHLIGHT.
     */
    private int[] highlightColors;
    private Bitmap cancelBitmap;
    private Bitmap cancelPressedBitmap;
    /**
     * Stays white until a theme gives a non-zero cancel text colour.
     */
    private int cancelTextColor = Color.WHITE;

    public AppLockNumberButtonView(Context context) {
        super(context);
        init();
    }

    public AppLockNumberButtonView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        textPaint.setTextAlign(Paint.Align.CENTER);
        // The app font; drawKey puts it back for keys that have no theme font.
        textPaint.setTypeface(FontUtils.getTypeface(getContext()));
        setClickable(true);
    }

    public void setItemClickListener(ButtonClickListener listener) {
        this.listener = listener;
    }

    public void setTactileFeedbackEnabled(boolean enabled) {
        tactileFeedback = enabled;
    }

    /**
     * Key i of the theme's list dresses digit i in pad order (1..9, then 0); colors are the
     * highlight colours, used in turn.
     */
    public void setThemeInfo(AppLockNumberViewInfo info, int[] colors) {
        // info must not be null, but its numberInfos list may be null or shorter than ten.
        highlightColors = colors;
        List<AppLockNumberButtonInfo> buttons = info.numberInfos;
        for (int i = 0; i < DIGITS.length; i++) {
            AppLockNumberButtonInfo button = buttons != null && i < buttons.size() ? buttons.get(i) : null;
            keyInfos[i] = button;
            // Every key is cleared first, so a key missing from the new list loses the previous
            // theme's pictures and font.
            keyBitmaps[i] = null;
            keyPressedBitmaps[i] = null;
            keyTypefaces[i] = null;
            if (button != null) {
                keyBitmaps[i] = button.getBitmapByFileName(getContext(), button.defaultbgfilePath);
                keyPressedBitmaps[i] = button.getBitmapByFileName(getContext(), button.selectedbgfilePath);
                if (!TextUtils.isEmpty(button.textFontPath)) {
                    // The font file is looked up in the key's own theme folder and used only if it
                    // exists there.
                    File font = new File(AppLockHelper.getThemeFolderPath(AppLockNumThemeInfo.getFolderName(button.themeid)), button.textFontPath);
                    if (font.isFile()) {
                        keyTypefaces[i] = Typeface.createFromFile(font);
                    }
                }
            }
        }
        // Zero counts as unset, so the previous colour stays.
        if (info.cancelTextColor != 0) {
            cancelTextColor = info.cancelTextColor;
        }
        if (buttons != null && !buttons.isEmpty()) {
            // Delete key pictures come from the first key's theme folder; with a null or empty
            // list the old pictures stay.
            String folder = AppLockNumThemeInfo.getFolderName(buttons.get(0).themeid);
            cancelBitmap = AppLockHelper.getInstance().loadThemeBitmap(folder, info.cancelNormalfilePath);
            cancelPressedBitmap = AppLockHelper.getInstance().loadThemeBitmap(folder, info.cancelPressfilePath);
        }
        invalidate();
    }

    public void release() {
        listener = null;
        // Fresh empty arrays drop the pictures. Key infos and fonts stay, so a redraw after
        // release shows labels and circles.
        keyBitmaps = new Bitmap[DIGITS.length];
        keyPressedBitmaps = new Bitmap[DIGITS.length];
        cancelBitmap = null;
        cancelPressedBitmap = null;
    }

    private int highlightColor(int key) {
        if (highlightColors != null && highlightColors.length > 0) {
            // Colours repeat in turn: with four colours, key 9 (digit 0) gets colors[1].
            return highlightColors[key % highlightColors.length];
        }
        return DEFAULT_HIGHLIGHT;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        // Without an exact height the pad asks to be square: width 900 with AT_MOST 800 gives 800,
        // and with UNSPECIFIED it gives 900.
        if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) {
            int wanted = width;
            height = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.AT_MOST ? Math.min(wanted, height) : wanted;
        }
        setMeasuredDimension(width, height);
    }

    /**
     * Cells split the current size evenly: a 900 by 1200 view has 300 by 300 cells, and cell 10
     * starts at (300, 900).
     */
    private RectF cellRect(int cell) {
        float w = getWidth() / 3f;
        float h = getHeight() / 4f;
        float left = (cell % 3) * w;
        float top = (cell / 3) * h;
        return new RectF(left, top, left + w, top + h);
    }

    private int cellAt(float x, float y) {
        // This check is needed because an x equal to the width would otherwise give column 3, a
        // cell in the next row.
        if (x < 0 || y < 0 || x >= getWidth() || y >= getHeight()) {
            return -1;
        }
        // Row times 3 plus column: (450, 950) in a 900 by 1200 view gives row 3, column 1, which
        // is cell 10, digit 0.
        return (int) (y / (getHeight() / 4f)) * 3 + (int) (x / (getWidth() / 3f));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (int key = 0; key < DIGITS.length; key++) {
            drawKey(canvas, key);
        }
        drawDeleteKey(canvas);
    }

    private void drawKey(Canvas canvas, int key) {
        RectF cell = cellRect(CELLS[key]);
        boolean pressed = pressedCell == CELLS[key];
        AppLockNumberButtonInfo info = keyInfos[key];
        // A pressed key grows by the theme's scaleValue when it is above 1, else by 6%; the scale
        // applies to both picture and label.
        float scale = pressed ? (info != null && info.scaleValue > 1 ? info.scaleValue : 1.06f) : 1f;
        // For a 300 px cell, a pressed default key has radius 300 * 0.4 * 1.06 = 127.2.
        float radius = Math.min(cell.width(), cell.height()) * 0.4f * scale;
        // Without a pressed picture, the normal one is drawn even while the key is pressed.
        Bitmap bitmap = pressed && keyPressedBitmaps[key] != null ? keyPressedBitmaps[key] : keyBitmaps[key];
        if (bitmap != null) {
            // info is non-null here because pictures are only loaded for keys that have info.
            // While pressed, SRC_IN recolours the picture's visible pixels with the highlight
            // colour.
            paint.setColorFilter(pressed && info.isColorFilter ? new PorterDuffColorFilter(highlightColor(key), PorterDuff.Mode.SRC_IN) : null);
            canvas.drawBitmap(bitmap, null, new RectF(cell.centerX() - radius, cell.centerY() - radius,
                    cell.centerX() + radius, cell.centerY() + radius), paint);
        } else if (pressed) {
            // Cleared because the shared paint may still hold the previous key's filter.
            paint.setColorFilter(null);
            paint.setColor(highlightColor(key));
            canvas.drawCircle(cell.centerX(), cell.centerY(), radius, paint);
        }
        // Over a picture, text is drawn only when the theme asks for it; without a picture it is
        // always drawn.
        if (bitmap == null || info.isDrawText) {
            String label = info != null && !TextUtils.isEmpty(info.textValue) ? info.textValue : DIGITS[key];
            textPaint.setColor(info != null && info.textColor != 0 ? info.textColor : Color.WHITE);
            // Uses the theme text size in dp, else 28 dp, converted to px and then scaled with the
            // press.
            float size = info != null && info.textSize > 0 ? ScreenUtils2.dip2px(getContext(), info.textSize)
                    : ScreenUtils2.dip2px(getContext(), 28);
            textPaint.setTextSize(size * scale);
            // Set again for each key because textPaint is shared and the previous key may have set
            // a theme font.
            textPaint.setTypeface(keyTypefaces[key] != null ? keyTypefaces[key] : FontUtils.getTypeface(getContext()));
            drawCentered(canvas, label, cell);
        }
    }

    private void drawDeleteKey(Canvas canvas) {
        RectF cell = cellRect(DELETE_CELL);
        boolean pressed = pressedCell == DELETE_CELL;
        Bitmap bitmap = pressed && cancelPressedBitmap != null ? cancelPressedBitmap : cancelBitmap;
        if (bitmap != null) {
            // The delete picture is smaller than the digit keys and does not grow when pressed.
            float radius = Math.min(cell.width(), cell.height()) * 0.3f;
            paint.setColorFilter(null);
            canvas.drawBitmap(bitmap, null, new RectF(cell.centerX() - radius, cell.centerY() - radius,
                    cell.centerX() + radius, cell.centerY() + radius), paint);
        } else {
            // Forces the default highlight to full alpha while pressed, which makes it opaque
            // white.
            textPaint.setColor(pressed ? DEFAULT_HIGHLIGHT | 0xFF000000 : cancelTextColor);
            textPaint.setTextSize(ScreenUtils2.dip2px(getContext(), 24));
            // Back to the app font, since the last digit key may have left a theme font on the
            // shared paint.
            textPaint.setTypeface(FontUtils.getTypeface(getContext()));
            drawCentered(canvas, "\u2190", cell);
        }
    }

    private void drawCentered(Canvas canvas, String text, RectF cell) {
        Paint.FontMetrics fm = textPaint.getFontMetrics();
        // ascent is negative, so this moves the baseline down to centre the glyphs: ascent -30 and
        // descent 8 put it 11 px below the centre.
        canvas.drawText(text, cell.centerX(), cell.centerY() - (fm.ascent + fm.descent) / 2, textPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int cell = cellAt(event.getX(), event.getY());
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // A down outside the view stores -1, so the following up fires nothing.
                pressedCell = cell;
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
                // Compares with the cell of the up event, so sliding off the key before lifting
                // cancels the click.
                if (cell >= 0 && cell == pressedCell) {
                    onCellClick(cell);
                }
                pressedCell = -1;
                invalidate();
                return true;
            case MotionEvent.ACTION_CANCEL:
                pressedCell = -1;
                invalidate();
                return true;
            // Moves end up here: the key stays highlighted where the finger went down, and
            // returning true keeps the gesture's events coming to this view.
            default:
                return true;
        }
    }

    private void onCellClick(int cell) {
        // Feedback comes before the listener check, so it also fires after release() and on the
        // empty cell 9.
        if (tactileFeedback) {
            performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
        }
        if (listener == null) {
            return;
        }
        if (cell == DELETE_CELL) {
            listener.onDeleteClick();
            return;
        }
        // Maps the cell back to its key index to find the digit and that key's colour.
        for (int key = 0; key < CELLS.length; key++) {
            if (CELLS[key] == cell) {
                listener.onNumberClick(DIGITS[key], highlightColor(key));
                return;
            }
        }
    }
}
