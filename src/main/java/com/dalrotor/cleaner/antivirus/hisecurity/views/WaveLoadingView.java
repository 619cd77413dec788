package com.dalrotor.cleaner.antivirus.hisecurity.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/**
 * Draws water filled to a percentage of the view's height, its top edge one full sine wave.
 */
public class WaveLoadingView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private int progress;

    public WaveLoadingView(Context context) {
        this(context, null);
    }

    public WaveLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(0x8842A5F5);
    }

    public void setProgressValue(int progress) {
        // Clamped to 0..100, which keeps the water line inside the view.
        this.progress = Math.max(0, Math.min(100, progress));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int w = getWidth();
        int h = getHeight();
        // The wave is a tenth of the view's height, flattening near empty and full so it stays inside.
        float level = h - h * progress / 100f;
        // Progress 98 on a 200px view gives a level of 4 and an amp of 4, so the crest just
        // reaches the top.
        float amp = Math.min(h / 20f, Math.min(level, h - level));
        path.reset();
        path.moveTo(0, h);
        // Samples every 4px. When w is not a multiple of 4 the last sample falls short, and
        // lineTo(w, h) joins it to the corner. max(w, 1) keeps a zero width from dividing by zero.
        for (int x = 0; x <= w; x += 4) {
            path.lineTo(x, level + amp * (float) Math.sin(2 * Math.PI * x / Math.max(w, 1)));
        }
        path.lineTo(w, h);
        path.close();
        canvas.drawPath(path, paint);
    }
}
