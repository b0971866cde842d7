package com.laolang.rallalix.common.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ListView;

import com.rallalix.R;

/**
 * A ListView whose rows slide left under the finger to uncover the part laid out past their right
 * edge (a horizontal row of an item_left of match_parent width, then an item_right of a fixed
 * width, which LinearLayout puts past the edge). Let go more than half open,
 * a row opens fully, else it closes. One row is open at a time: a touch anywhere but on its
 * uncovered part closes it, and so does clearAllState(). The slide is as long as the row's
 * content runs past its right edge, or right_width for a row whose content does not.
 */
public class SwipeListView extends ListView {

    private final int mRightWidth, mTouchSlop;
    private View mOpenRow, mTouchRow;
    private float mDownX, mDownY;
    private int mStartScroll;
    /** mDecided: this gesture has moved far enough to be a swipe or not. */
    private boolean mDecided, mSwiping, mClosing;

    public SwipeListView(Context context) {
        this(context, null);
    }

    public SwipeListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.swipelistviewstyle);
        mRightWidth = a.getDimensionPixelSize(R.styleable.swipelistviewstyle_right_width, 0);
        a.recycle();
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /** Closes the open row, if any. */
    public void clearAllState() {
        if (mOpenRow != null) {
            mOpenRow.scrollTo(0, 0);
            mOpenRow = null;
        }
    }

    private int slideWidth(View row) {
        int right = 0;
        if (row instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) row).getChildCount(); i++) {
                right = Math.max(right, ((ViewGroup) row).getChildAt(i).getRight());
            }
        }
        int over = right + row.getPaddingRight() - row.getWidth();
        return over > 0 ? over : mRightWidth;
    }

    private boolean startsSwipe(MotionEvent ev) {
        if (mDecided || mTouchRow == null || ev.getActionMasked() != MotionEvent.ACTION_MOVE) {
            return false;
        }
        float dx = Math.abs(ev.getX() - mDownX), dy = Math.abs(ev.getY() - mDownY);
        if (dx < mTouchSlop && dy < mTouchSlop) {
            return false;
        }
        mDecided = true;
        mSwiping = dx > dy;
        return mSwiping;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            mDownX = ev.getX();
            mDownY = ev.getY();
            mDecided = mSwiping = false;
            int position = pointToPosition((int) mDownX, (int) mDownY);
            mTouchRow = position == INVALID_POSITION ? null : getChildAt(position - getFirstVisiblePosition());
            mClosing = mOpenRow != null
                    && (mTouchRow != mOpenRow || mDownX < mOpenRow.getWidth() - mOpenRow.getScrollX());
            if (mClosing) {
                clearAllState();
            }
            mStartScroll = mTouchRow == null ? 0 : mTouchRow.getScrollX();
        }
        return mClosing || startsSwipe(ev) || super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (mClosing) {
            return true; // the touch that closed a row does nothing else
        }
        if (startsSwipe(ev)) {
            MotionEvent cancel = MotionEvent.obtain(ev);
            cancel.setAction(MotionEvent.ACTION_CANCEL);
            super.onTouchEvent(cancel);
            cancel.recycle();
        }
        if (!mSwiping) {
            return super.onTouchEvent(ev);
        }
        int width = slideWidth(mTouchRow);
        if (ev.getActionMasked() == MotionEvent.ACTION_MOVE) {
            mTouchRow.scrollTo((int) Math.max(0, Math.min(width, mStartScroll + mDownX - ev.getX())), 0);
        } else if (ev.getActionMasked() != MotionEvent.ACTION_DOWN) {
            boolean open = mTouchRow.getScrollX() > width / 2;
            mTouchRow.scrollTo(open ? width : 0, 0);
            mOpenRow = open ? mTouchRow : null;
            mSwiping = false;
        }
        return true;
    }
}
