/*
 * Draws one filled polygon on each onDraw from three ratios of the view size, each set by a setter
 * that triggers a redraw. Nothing is drawn until setShowWave(true), or while the view has no size.
 * The path starts at the bottom-left corner, samples a sine surface every 4 pixels over one wave
 * length equal to the width, and closes along the bottom edge.
 */
package com.brinedor.antivirusnew.view.waveview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/**
 * Water that fills the view from the bottom up to waterLevelRatio of its height, its surface a
 * sine wave of amplitudeRatio of the height, shifted sideways by waveShiftRatio of one wave
 * length. WaveAnimator animates these three properties.
 */
public class WaveView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private float waveShiftRatio;
    private float waterLevelRatio;
    private float amplitudeRatio = 0.02f;
    private boolean showWave;

    public WaveView(Context context) {
        this(context, null);
    }

    public WaveView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(0x40FFFFFF);
        paint.setStyle(Paint.Style.FILL);
    }

    public void setWaveShiftRatio(float waveShiftRatio) {
        this.waveShiftRatio = waveShiftRatio;
        invalidate();
    }

    public void setWaterLevelRatio(float waterLevelRatio) {
        this.waterLevelRatio = waterLevelRatio;
        invalidate();
    }

    public void setAmplitudeRatio(float amplitudeRatio) {
        this.amplitudeRatio = amplitudeRatio;
        invalidate();
    }

    public void setShowWave(boolean showWave) {
        this.showWave = showWave;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth();
        int height = getHeight();
        if (!showWave || width == 0 || height == 0) {
            return;
        }
        // Screen y grows downward, so a level of 0.3 on a 200 px tall view puts the mean surface
        // at y = 140.
        float surface = height * (1 - waterLevelRatio);
        float amplitude = height * amplitudeRatio;
        // A shift ratio of 1 is one full period, so animating from 0 to 1 and repeating loops the
        // wave without a jump.
        double shift = waveShiftRatio * 2 * Math.PI;
        path.reset();
        path.moveTo(0, height);
        // When the width is not a multiple of 4, the last sample falls short of the right edge,
        // and the lineTo to the bottom-right corner closes the gap.
        for (int x = 0; x <= width; x += 4) {
            double angle = 2 * Math.PI * x / width + shift;
            path.lineTo(x, (float) (surface + amplitude * Math.sin(angle)));
        }
        path.lineTo(width, height);
        path.close();
        canvas.drawPath(path, paint);
    }
}
