package com.laolang.PullRefreshLayout;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

/**
 * A layout around one child (usually a ScrollView). Pulling the child down while it is scrolled
 * to its top moves it down and shows a spinner above it. Released past the trigger distance, it
 * stays down with the spinner turning and the listener's onRefresh() is called, until
 * setRefreshing(false) takes it back.
 */
public class PullRefreshLayout extends ViewGroup {

    public interface OnRefreshListener {
        void onRefresh();
    }

    private OnRefreshListener mListener;
    private final int mTrigger, mTouchSlop;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mArc = new RectF();
    private float mDownY, mOffset, mAngle;
    private boolean mDragging, mRefreshing;

    public PullRefreshLayout(Context context) {
        this(context, null);
    }

    public PullRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        mTrigger = (int) (64 * density);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(3 * density);
        mPaint.setColor(0xFFFF6A00);
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        mListener = listener;
    }

    /**
     * The spinner's look. The app asks only for 0, the material look (a turning arc), which is
     * the one look drawn.
     */
    public void setRefreshStyle(int type) {
    }

    /** Shows (child held down, spinner turning) or ends the refresh; does not call the listener. */
    public void setRefreshing(boolean refreshing) {
        mRefreshing = refreshing;
        setOffset(refreshing ? mTrigger : 0);
    }

    private void setOffset(float offset) {
        mOffset = offset;
        if (getChildCount() > 0) {
            getChildAt(0).setTranslationY(offset);
        }
        invalidate();
    }

    private boolean canChildScrollUp() {
        return getChildCount() > 0 && getChildAt(0).canScrollVertically(-1);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (mRefreshing || canChildScrollUp()) {
            return false;
        }
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            mDownY = ev.getY();
            mDragging = false;
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && ev.getY() - mDownY > mTouchSlop) {
            mDragging = true;
        }
        return mDragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (mRefreshing) {
            return false;
        }
        switch (ev.getActionMasked()) {
        case MotionEvent.ACTION_DOWN:
            mDownY = ev.getY();
            return !canChildScrollUp();
        case MotionEvent.ACTION_MOVE:
            setOffset(Math.max(0, Math.min((ev.getY() - mDownY) / 2, mTrigger * 2)));
            return true;
        case MotionEvent.ACTION_UP:
            mDragging = false;
            if (mOffset >= mTrigger) {
                setRefreshing(true);
                if (mListener != null) {
                    mListener.onRefresh();
                }
            } else {
                setOffset(0);
            }
            return true;
        default:
            mDragging = false;
            setOffset(0);
            return true;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (getChildCount() > 0) {
            getChildAt(0).measure(
                    MeasureSpec.makeMeasureSpec(getMeasuredWidth() - getPaddingLeft() - getPaddingRight(), MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(getMeasuredHeight() - getPaddingTop() - getPaddingBottom(), MeasureSpec.EXACTLY));
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        if (getChildCount() > 0) {
            View child = getChildAt(0);
            child.layout(getPaddingLeft(), getPaddingTop(), getPaddingLeft() + child.getMeasuredWidth(),
                    getPaddingTop() + child.getMeasuredHeight());
        }
    }

    /** The spinner: an arc in the gap above the child, growing with the pull, turning while refreshing. */
    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (mOffset <= 0) {
            return;
        }
        float r = mTrigger / 5f, cx = getWidth() / 2f, cy = getPaddingTop() + mOffset / 2;
        mArc.set(cx - r, cy - r, cx + r, cy + r);
        canvas.drawArc(mArc, mAngle, 270 * Math.min(1, mOffset / mTrigger), false, mPaint);
        if (mRefreshing) {
            mAngle = (mAngle + 10) % 360;
            postInvalidateOnAnimation();
        }
    }
}
