package com.laolang.rallalix.common.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.rallalix.R;

/**
 * A ring whose arc, clockwise from the top, shows a percentage. The percentage is written in the
 * middle only when the layout sets textSize (the home screen writes its own text there). Without
 * roundWidth the ring is a twentieth of the view's size thick.
 */
public class MyCircleProgress extends View {

    protected int roundColor, arcColor, textColor;
    /** textSize: below 0 no text, 0 a fifth of the view's size. */
    protected float roundWidth, textSize;
    protected double progress;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();

    public MyCircleProgress(Context context) {
        this(context, null);
    }

    public MyCircleProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.myCircle);
        roundColor = a.getColor(R.styleable.myCircle_roundColor, 0xFFE0E0E0);
        arcColor = a.getColor(R.styleable.myCircle_arcColor, 0xFFFF6A00);
        textColor = a.getColor(R.styleable.myCircle_textColor, 0xFFFF6A00);
        roundWidth = a.getDimension(R.styleable.myCircle_roundWidth, 0);
        textSize = a.getDimension(R.styleable.myCircle_textSize, -1);
        a.recycle();
    }

    /** The percentage, 0 to 100. */
    public void setProgress(int progress) {
        this.progress = progress;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float size = Math.min(getWidth(), getHeight());
        float stroke = roundWidth > 0 ? roundWidth : size / 20;
        float r = (size - stroke) / 2, cx = getWidth() / 2f, cy = getHeight() / 2f;
        oval.set(cx - r, cy - r, cx + r, cy + r);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(stroke);
        paint.setColor(roundColor);
        canvas.drawCircle(cx, cy, r, paint);
        paint.setColor(arcColor);
        canvas.drawArc(oval, -90, (float) (360 * Math.max(0, Math.min(progress, 100)) / 100), false, paint);
        if (textSize >= 0) {
            paint.setStyle(Paint.Style.FILL);
            paint.setTextSize(textSize > 0 ? textSize : size / 5);
            paint.setTextAlign(Paint.Align.CENTER);
            paint.setColor(textColor);
            canvas.drawText((int) progress + "%", cx, cy - (paint.ascent() + paint.descent()) / 2, paint);
        }
    }
}
