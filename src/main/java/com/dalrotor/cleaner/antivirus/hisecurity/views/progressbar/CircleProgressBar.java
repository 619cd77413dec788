/*
 * Draws a full ring and, over it, an arc whose sweep is the stored percentage times 3.6 degrees,
 * both with one shared stroke width. setProgress clamps to 0..100 and invalidates, and onDraw
 * recomputes the square bounds from the current size on each draw.
 */
package com.dalrotor.cleaner.antivirus.hisecurity.views.progressbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A faint ring with an arc over it that sweeps clockwise from the top to the given percentage.
 */
public class CircleProgressBar extends View {

    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private int progress;

    public CircleProgressBar(Context context) {
        this(context, null);
    }

    public CircleProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Six density-independent pixels converted to pixels, so the ring keeps the same on-screen
        // thickness at every screen density.
        float stroke = 6 * getResources().getDisplayMetrics().density;
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeWidth(stroke);
        ringPaint.setColor(0x44FFFFFF);
        arcPaint.setStyle(Paint.Style.STROKE);
        arcPaint.setStrokeWidth(stroke);
        arcPaint.setStrokeCap(Paint.Cap.ROUND);
        arcPaint.setColor(0xFFFFFFFF);
    }

    public void setProgress(int progress) {
        this.progress = Math.max(0, Math.min(100, progress));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Inset by half the stroke so the stroke's outer edge meets the square's border instead of
        // being clipped.
        float half = ringPaint.getStrokeWidth() / 2;
        float size = Math.min(getWidth(), getHeight());
        oval.set(half, half, size - half, size - half);
        // Centres the square in a non-square view: in a 200 by 100 view the oval shifts right by
        // 50.
        oval.offset((getWidth() - size) / 2, (getHeight() - size) / 2);
        canvas.drawOval(oval, ringPaint);
        // Minus 90 degrees starts at the top; 25 percent sweeps 90 degrees and ends at the right.
        canvas.drawArc(oval, -90, 360 * progress / 100f, false, arcPaint);
    }
}
