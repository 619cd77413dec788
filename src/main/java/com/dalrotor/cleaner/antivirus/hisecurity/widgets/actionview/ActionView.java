package com.dalrotor.cleaner.antivirus.hisecurity.widgets.actionview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.dalrotor.cleaner.antivirus.hisecurity.R;

/**
 * A clickable icon drawn from an Action's line segments. The first action comes from
 * app:av_action (back, close, more); the line colour from app:av_color (white by default).
 */
public class ActionView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Action action;

    public ActionView(Context context) {
        this(context, null);
    }

    public ActionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ActionView);
        int type = a.getInt(R.styleable.ActionView_av_action, 0);
        paint.setColor(a.getColor(R.styleable.ActionView_av_color, 0xFFFFFFFF));
        // Both attribute values are read into locals before the array is recycled.
        a.recycle();
        // Attribute value 1 gives close and 2 gives more; anything else, including the default 0,
        // gives back.
        action = type == 1 ? new CloseAction() : type == 2 ? new MoreAction() : new BackAction();
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        // 2.5dp in pixels.
        paint.setStrokeWidth(2.5f * getResources().getDisplayMetrics().density);
        setClickable(true);
    }

    /** Switches to the new action, turning the view half a turn for each step of rotation. */
    public void setAction(Action action, int rotation) {
        this.action = action;
        // Resetting to 0 first makes every call turn from upright. Rotation 1 ends half a turn
        // over, and rotation 0 stays upright.
        setRotation(0);
        animate().rotation(180 * rotation).setDuration(200);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Segments are scaled to a square centred in the view.
        float size = Math.min(getWidth(), getHeight());
        float left = (getWidth() - size) / 2;
        float top = (getHeight() - size) / 2;
        float[] l = action.lines;
        // i + 3 < length stops before a trailing partial segment instead of reading past the
        // array.
        for (int i = 0; i + 3 < l.length; i += 4) {
            canvas.drawLine(left + l[i] * size, top + l[i + 1] * size,
                    left + l[i + 2] * size, top + l[i + 3] * size, paint);
        }
    }
}
