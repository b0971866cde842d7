package com.laolang.rallalix.common.view.circleprogress;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import com.laolang.rallalix.common.view.MyCircleProgress;
import com.rallalix.R;

/**
 * A product row's donut: MyCircleProgress drawn from the donut_* attributes, always with the
 * percentage in the middle, and a progress that may be fractional.
 */
public class DonutProgress extends MyCircleProgress {

    public DonutProgress(Context context) {
        this(context, null);
    }

    public DonutProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.DonutProgress);
        roundColor = a.getColor(R.styleable.DonutProgress_donut_unfinished_color, roundColor);
        arcColor = a.getColor(R.styleable.DonutProgress_donut_finished_color, arcColor);
        textColor = a.getColor(R.styleable.DonutProgress_donut_text_color, textColor);
        roundWidth = a.getDimension(R.styleable.DonutProgress_donut_finished_stroke_width, 0);
        textSize = a.getDimension(R.styleable.DonutProgress_donut_text_size, 0);
        a.recycle();
    }

    /** The percentage, 0 to 100; the text shows its whole part. */
    public void setProgress(double progress) {
        this.progress = progress;
        invalidate();
    }
}
