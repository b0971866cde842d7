package com.laolang.rallalix.common.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

import com.rallalix.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The gesture lock's pad of count x count points (3 x 3 unless the layout sets count), drawn by
 * the view itself. A finger joins the points it passes over, each once; onBlockSelected gets each
 * point's id (1 to count*count, row by row). When the finger lifts, returnStr gets the ids in the
 * order joined as one string, so the same pattern always gives the same string, and whether the
 * pattern is long enough: the gesture screen wants more than 4 points ("手势锁必须大于4位").
 * The pattern stays drawn in color_finger_up until the next touch.
 */
public class GestureLockViewGroup extends RelativeLayout {

    public interface OnGestureLockViewListener {
        void onBlockSelected(int cId);

        void returnStr(boolean istrue, String str);
    }

    private static final int MIN_POINTS = 5;

    private final int mCount, mInnerColor, mOuterColor, mFingerOnColor, mFingerUpColor;
    private final List<Integer> mSelected = new ArrayList<Integer>();
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnGestureLockViewListener mListener;
    private boolean mFingerDown;
    private float mX, mY;

    public GestureLockViewGroup(Context context) {
        this(context, null);
    }

    public GestureLockViewGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.GestureLockViewGroup);
        mInnerColor = a.getColor(R.styleable.GestureLockViewGroup_color_no_finger_inner_circle, 0xFFBDBDBD);
        mOuterColor = a.getColor(R.styleable.GestureLockViewGroup_color_no_finger_outer_circle, 0xFFE0E0E0);
        mFingerOnColor = a.getColor(R.styleable.GestureLockViewGroup_color_finger_on, 0xFFFF6A00);
        mFingerUpColor = a.getColor(R.styleable.GestureLockViewGroup_color_finger_up, 0xFFC62828);
        mCount = a.getInt(R.styleable.GestureLockViewGroup_count, 3);
        a.recycle();
        setWillNotDraw(false);
    }

    public void setOnGestureLockViewListener(OnGestureLockViewListener listener) {
        mListener = listener;
    }

    private float cell() {
        return Math.min(getWidth(), getHeight()) / (float) mCount;
    }

    /** The centre of point index i (id i+1): x at [0], y at [1]. */
    private float centre(int i, int axis) {
        float cell = cell();
        int size = axis == 0 ? getWidth() : getHeight();
        return (size - cell * mCount) / 2 + ((axis == 0 ? i % mCount : i / mCount) + 0.5f) * cell;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        mX = ev.getX();
        mY = ev.getY();
        switch (ev.getActionMasked()) {
        case MotionEvent.ACTION_DOWN:
            mSelected.clear();
            mFingerDown = true;
            // fall through: the first point may be under the finger
        case MotionEvent.ACTION_MOVE:
            float r = cell() * 0.3f;
            for (int i = 0; i < mCount * mCount; i++) {
                float dx = mX - centre(i, 0), dy = mY - centre(i, 1);
                if (dx * dx + dy * dy < r * r && !mSelected.contains(i + 1)) {
                    mSelected.add(i + 1);
                    if (mListener != null) {
                        mListener.onBlockSelected(i + 1);
                    }
                }
            }
            break;
        case MotionEvent.ACTION_UP:
            mFingerDown = false;
            if (!mSelected.isEmpty() && mListener != null) {
                StringBuilder str = new StringBuilder();
                for (int id : mSelected) {
                    str.append(id);
                }
                mListener.returnStr(mSelected.size() >= MIN_POINTS, str.toString());
            }
            break;
        default:
            mFingerDown = false;
            mSelected.clear();
            break;
        }
        invalidate();
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cell = cell();
        int on = mFingerDown ? mFingerOnColor : mFingerUpColor;
        mPaint.setStrokeWidth(cell / 30);
        for (int i = 0; i < mCount * mCount; i++) {
            boolean selected = mSelected.contains(i + 1);
            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setColor(selected ? on : mOuterColor);
            canvas.drawCircle(centre(i, 0), centre(i, 1), cell * 0.3f, mPaint);
            mPaint.setStyle(Paint.Style.FILL);
            mPaint.setColor(selected ? on : mInnerColor);
            canvas.drawCircle(centre(i, 0), centre(i, 1), cell * 0.1f, mPaint);
        }
        mPaint.setColor(on);
        for (int k = 1; k < mSelected.size(); k++) {
            int from = mSelected.get(k - 1) - 1, to = mSelected.get(k) - 1;
            canvas.drawLine(centre(from, 0), centre(from, 1), centre(to, 0), centre(to, 1), mPaint);
        }
        if (mFingerDown && !mSelected.isEmpty()) {
            int last = mSelected.get(mSelected.size() - 1) - 1;
            canvas.drawLine(centre(last, 0), centre(last, 1), mX, mY, mPaint);
        }
    }
}
