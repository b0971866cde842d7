/*
 * Tracks a vertical drag in onTouchEvent. Downward travel at the top of the list becomes header
 * height, and upward travel at the end of the list becomes a counted footer pull; on release the
 * view decides whether to call the listener. mRefreshing and mLoading guard each side, so a second
 * refresh or load cannot start until stopRefresh or stopLoadMore clears the flag. Both hint texts
 * switch on the same test: pulled past full height or not.
 */
package com.laolang.xlistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.rallalix.R;

/**
 * A ListView with a pull-down refresh header and a pull-up load-more footer.
 * The header is the list's one header row, so item positions run one ahead of the adapter's.
 * Header and footer are not selectable: their taps never reach onItemClick (a tap on the footer
 * loads more). The listener is called on the UI thread, when a pull is released far enough or
 * the footer is tapped, and not again until stopRefresh / stopLoadMore.
 */
public class XListView extends ListView {

    public interface IXListViewListener {
        void onRefresh();

        void onLoadMore();
    }

    /** A pull moves the header by the finger's travel divided by this. */
    private static final float PULL_RATIO = 1.8f;

    private IXListViewListener mListener;
    private final View mHeaderContent, mHeaderProgress, mFooterContent, mFooterProgress;
    private final TextView mHeaderHint, mFooterHint;
    /** The header's full height: a pull past it refreshes. A pull up past the footer's loads more. */
    private final int mHeaderHeight, mFooterHeight;
    private boolean mEnablePullRefresh = true, mEnablePullLoad, mRefreshing, mLoading;
    /**
     * mLastY is the last raw Y seen, with -1 meaning none is recorded. mFooterPull is the upward
     * pull gathered at the end of the list, already divided by PULL_RATIO; it changes only the
     * footer hint, never the footer's height.
     */
    private float mLastY = -1, mFooterPull;

    public XListView(Context context) {
        this(context, null);
    }

    public XListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater inflater = LayoutInflater.from(context);
        View header = inflater.inflate(R.layout.xlistview_header, null);
        mHeaderContent = header.findViewById(R.id.xlistview_header_content);
        mHeaderProgress = header.findViewById(R.id.xlistview_header_progressbar);
        mHeaderHint = (TextView) header.findViewById(R.id.xlistview_header_hint_textview);
        // The layout height is read before setHeaderHeight(0) collapses the header. Read
        // afterwards, the full-height threshold would be 0 and any pull would refresh.
        mHeaderHeight = mHeaderContent.getLayoutParams().height;
        setHeaderHeight(0);
        addHeaderView(header, null, false);

        View footer = inflater.inflate(R.layout.xlistview_footer, null);
        mFooterContent = footer.findViewById(R.id.xlistview_footer_content);
        mFooterProgress = footer.findViewById(R.id.xlistview_footer_progressbar);
        mFooterHint = (TextView) footer.findViewById(R.id.xlistview_footer_hint_textview);
        mFooterHeight = mFooterContent.getLayoutParams().height;
        mFooterContent.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startLoadMore();
            }
        });
        addFooterView(footer, null, false);
        // The footer starts hidden, so taps and pulls load nothing until setPullLoadEnable(true)
        // is called.
        setPullLoadEnable(false);
    }

    public void setXListViewListener(IXListViewListener l) {
        mListener = l;
    }

    public void setPullRefreshEnable(boolean enable) {
        mEnablePullRefresh = enable;
    }

    /** Shows or hides the footer. */
    public void setPullLoadEnable(boolean enable) {
        mEnablePullLoad = enable;
        mFooterContent.setVisibility(enable ? VISIBLE : GONE);
    }

    public void stopRefresh() {
        if (mRefreshing) {
            mRefreshing = false;
            mHeaderProgress.setVisibility(GONE);
            // mRefreshing is cleared first, so this call also resets the hint to normal.
            setHeaderHeight(0);
        }
    }

    public void stopLoadMore() {
        if (mLoading) {
            mLoading = false;
            mFooterProgress.setVisibility(GONE);
            mFooterHint.setText(R.string.xlistview_footer_hint_normal);
        }
    }

    private int headerHeight() {
        return mHeaderContent.getLayoutParams().height;
    }

    private void setHeaderHeight(int height) {
        ViewGroup.LayoutParams lp = mHeaderContent.getLayoutParams();
        lp.height = Math.max(0, height);
        mHeaderContent.setLayoutParams(lp);
        // While refreshing, the loading hint set on release is kept.
        if (!mRefreshing) {
            mHeaderHint.setText(lp.height > mHeaderHeight ? R.string.xlistview_header_hint_ready
                    : R.string.xlistview_header_hint_normal);
        }
    }

    private void startLoadMore() {
        // Stops a repeat tap or pull from starting a second load before stopLoadMore.
        if (!mEnablePullLoad || mLoading) {
            return;
        }
        mLoading = true;
        mFooterProgress.setVisibility(VISIBLE);
        mFooterHint.setText(R.string.xlistview_header_hint_loading);
        if (mListener != null) {
            mListener.onLoadMore();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // If no DOWN was seen since the last release, this event's Y becomes the start, so its dy
        // is 0.
        if (mLastY == -1) {
            mLastY = ev.getRawY();
        }
        switch (ev.getActionMasked()) {
        case MotionEvent.ACTION_DOWN:
            mLastY = ev.getRawY();
            break;
        case MotionEvent.ACTION_MOVE:
            float dy = ev.getRawY() - mLastY;
            mLastY = ev.getRawY();
            // Once open, the header also follows upward moves (dy < 0), so pushing back shrinks
            // it, down to 0 through the clamp.
            if (mEnablePullRefresh && !mRefreshing && getFirstVisiblePosition() == 0
                    && (dy > 0 || headerHeight() > 0)) {
                // Example: a 90 px drag down adds 50 px of header. setSelection(0) keeps the
                // header row in view while it grows.
                setHeaderHeight((int) (headerHeight() + dy / PULL_RATIO));
                setSelection(0);
            } else if (mEnablePullLoad && !mLoading && getLastVisiblePosition() == getCount() - 1
                    && (dy < 0 || mFooterPull > 0)) {
                // dy is negative when pulling up, so a 36 px upward drag adds 20 to mFooterPull; a
                // downward move takes it back, never below 0.
                mFooterPull = Math.max(0, mFooterPull - dy / PULL_RATIO);
                mFooterHint.setText(mFooterPull > mFooterHeight ? R.string.xlistview_footer_hint_ready
                        : R.string.xlistview_footer_hint_normal);
            }
            break;
        default: // up or cancel: release the pull
            mLastY = -1;
            if (!mRefreshing && headerHeight() > 0) {
                if (mEnablePullRefresh && headerHeight() > mHeaderHeight) {
                    mRefreshing = true;
                    // The header snaps to exactly its full height and stays open until
                    // stopRefresh.
                    setHeaderHeight(mHeaderHeight);
                    mHeaderHint.setText(R.string.xlistview_header_hint_loading);
                    mHeaderProgress.setVisibility(VISIBLE);
                    if (mListener != null) {
                        mListener.onRefresh();
                    }
                } else {
                    setHeaderHeight(0);
                }
            }
            if (mFooterPull > 0) {
                // The decision is saved before mFooterPull is reset; startLoadMore still applies
                // its own enable and loading checks.
                boolean load = mFooterPull > mFooterHeight;
                mFooterPull = 0;
                mFooterHint.setText(R.string.xlistview_footer_hint_normal);
                if (load) {
                    startLoadMore();
                }
            }
            break;
        }
        // Every event is passed on, so normal scrolling and item taps keep working alongside the
        // pull handling.
        return super.onTouchEvent(ev);
    }
}
