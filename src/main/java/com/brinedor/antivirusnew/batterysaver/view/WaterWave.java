/*
 * Fills the view from the bottom with one colour whose top edge is a sine wave. setWaterLevel
 * clamps the level to the range 0 to MAX_LEVEL and asks for a redraw. Each onDraw advances the
 * phase and schedules the next frame 40 ms later, so the wave keeps moving as long as the view has
 * a size and the level is above zero.
 */
package com.brinedor.antivirusnew.batterysaver.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/**
 * Water filling the view from the bottom, its surface a moving wave. The level runs from 0
 * (empty) to 230 (full).
 */
public class WaterWave extends View {
    private static final int MAX_LEVEL = 230;
    private static final long FRAME_DELAY = 40;

    private final Paint wavePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path wavePath = new Path();
    private int waterLevel;
    private float phase;

    public WaterWave(Context context, AttributeSet attrs) {
        super(context, attrs);
        wavePaint.setStyle(Paint.Style.FILL);
        wavePaint.setColor(0xFF1B5FCF);
    }

    public void setWaveColor(int color) {
        wavePaint.setColor(color);
        invalidate();
    }

    public void setWaterLevel(int level) {
        waterLevel = Math.max(0, Math.min(MAX_LEVEL, level));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth();
        int height = getHeight();
        // Returning here also skips postInvalidateDelayed, so the animation stops until
        // setWaterLevel or setWaveColor calls invalidate again.
        if (width == 0 || height == 0 || waterLevel == 0) {
            return;
        }
        // The y position of the calm surface. For a height of 460 and a level of 115: 460 - 460 *
        // 115 / 230 = 230, which is half way up.
        float surface = height - height * (float) waterLevel / MAX_LEVEL;
        // The wave's height scales with the view: a height of 460 gives an 11.5 px amplitude.
        float amplitude = height / 40f;
        wavePath.reset();
        wavePath.moveTo(0, height);
        // Samples every 4 px, with one full sine period across the width. The closing lineTo back
        // to the bottom right corner seals the shape even when width is not a multiple of 4.
        for (int x = 0; x <= width; x += 4) {
            double angle = 2 * Math.PI * x / width + phase;
            wavePath.lineTo(x, surface + (float) (amplitude * Math.sin(angle)));
        }
        wavePath.lineTo(width, height);
        wavePath.close();
        canvas.drawPath(wavePath, wavePaint);

        // Shifting the phase by 0.15 rad per frame makes the wave travel sideways between redraws.
        phase += 0.15f;
        postInvalidateDelayed(FRAME_DELAY);
    }
}
