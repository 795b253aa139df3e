/*
 * Builds a photo keypad from ten child buttons and reports taps to one listener. init creates the
 * keys in pad order, each with a translucent white default highlight and its own click handler;
 * setButtonInfos then gives them theme data and highlight colours. Key sizes and positions are
 * unknown at creation: every size change posts placeButtons, which sets each key's size and
 * margins from a grid of three columns and four rows. release drops the listener, so later taps
 * only animate and vibrate.
 */
package com.brinedor.antivirusnew.applock.views;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.HapticFeedbackConstants;
import android.view.View;
import android.widget.FrameLayout;

import com.brinedor.antivirusnew.applock.model.AppLockCustomButtonInfo;

import java.util.List;

/**
 * The photo (DIY) keypad: ten AppLockCustomButton keys, 1-9 in three rows and 0 below the
 * middle. A tap pulses the key and reports its digit and colour.
 */
public class AppLockCusotmButtonView extends FrameLayout {

    public interface NumberClickListener {
        void onNumberClick(String key, int buttonColor);
    }

    /**
     * Key index i shows DIGITS[i] and sits in grid cell CELLS[i] (row * 3 + column). Cell 10 is
     * row 3, column 1, so 0 sits under 8, and cells 9 and 11 stay empty.
     */
    private static final String[] DIGITS = {"1", "2", "3", "4", "5", "6", "7", "8", "9", "0"};
    private static final int[] CELLS = {0, 1, 2, 3, 4, 5, 6, 7, 8, 10};
    /**
     * About 30% opaque white (alpha 77 of 255), used until setButtonInfos gives colours.
     */
    private static final int DEFAULT_HIGHLIGHT = Color.argb(77, 255, 255, 255);

    private final AppLockCustomButton[] buttons = new AppLockCustomButton[DIGITS.length];
    private NumberClickListener listener;
    /**
     * Vibration is on unless a caller turns it off; the flag is read on each tap.
     */
    private boolean tactileFeedback = true;

    public AppLockCusotmButtonView(Context context) {
        super(context);
        init();
    }

    public AppLockCusotmButtonView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        for (int i = 0; i < DIGITS.length; i++) {
            // Declared final so the click handler below can refer to its own key.
            final AppLockCustomButton button = new AppLockCustomButton(getContext());
            button.setValue(DIGITS[i]);
            button.getPaint().setColor(DEFAULT_HIGHLIGHT);
            button.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    button.animateIn();
                    if (tactileFeedback) {
                        performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
                    }
                    // The null check lets release() run while the keys can still be tapped.
                    if (listener != null) {
                        listener.onNumberClick(button.getValue(), button.getButtonColor());
                    }
                }
            });
            buttons[i] = button;
            // The key has zero size until the first size change, when placeButtons gives it a real
            // size and margins.
            addView(button, new LayoutParams(0, 0));
        }
    }

    public void setItemClickListener(NumberClickListener listener) {
        this.listener = listener;
    }

    public void setTactileFeedbackEnabled(boolean enabled) {
        tactileFeedback = enabled;
    }

    /**
     * Info i dresses digit i in pad order (1..9, then 0); colors are the keys' highlight colours,
     * used in turn.
     */
    public void setButtonInfos(List<AppLockCustomButtonInfo> infos, int[] colors) {
        for (int i = 0; i < buttons.length; i++) {
            // A null info list, or one shorter than ten, leaves the remaining keys' current info
            // in place.
            if (infos != null && i < infos.size()) {
                buttons[i].setNumberInfo(infos.get(i));
            }
            if (colors != null && colors.length > 0) {
                // Colours repeat when there are fewer than ten: with three colours, key 4 (digit
                // 5) takes colors[1].
                buttons[i].getPaint().setColor(colors[i % colors.length]);
            }
            buttons[i].invalidate();
        }
    }

    public void release() {
        listener = null;
    }

    @Override
    protected void onSizeChanged(final int w, final int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Placed after this layout pass, since the keys' new margins need one of their own.
        post(new Runnable() {
            @Override
            public void run() {
                placeButtons(w, h);
            }
        });
    }

    private void placeButtons(int w, int h) {
        float cellWidth = w / 3f;
        float cellHeight = h / 4f;
        // Keys take 80% of the smaller cell side, which leaves a gap around each one. For a 900 by
        // 1200 px pad, cells are 300 by 300 and keys are 240 px.
        int size = (int) (Math.min(cellWidth, cellHeight) * 0.8f);
        for (int i = 0; i < buttons.length; i++) {
            // Each key is centred in its cell. In that example, digit 0 (cell 10, column 1, row 3)
            // gets left 300 + 30 = 330 and top 900 + 30 = 930.
            int left = (int) ((CELLS[i] % 3) * cellWidth + (cellWidth - size) / 2);
            int top = (int) ((CELLS[i] / 3) * cellHeight + (cellHeight - size) / 2);
            buttons[i].setBounds(left, top, size, size);
            LayoutParams params = (LayoutParams) buttons[i].getLayoutParams();
            params.width = size;
            params.height = size;
            params.leftMargin = left;
            params.topMargin = top;
            // The frame places each child from its top-left corner by these margins.
            buttons[i].setLayoutParams(params);
        }
    }
}
