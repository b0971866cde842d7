package com.rallalix.common.base;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.rallalix.R;

/**
 * Scales views laid out in px on a 750 px wide design to the screen: factor = screen width / 750.
 * It works before initLayoutSetParams has run, taking the display from the application (or from
 * the view's context).
 */
public class SupportDisplay {
	/** Width of the design the layouts are drawn on, in px. */
	private static final int DESIGN_WIDTH = 750;
	private static int mDisplayWidth;
	private static float mScale;

	/** Records the activity's display width and the scale factor. */
	public static void initLayoutSetParams(Activity activity) {
		setMetrics(activity.getResources().getDisplayMetrics());
	}

	private static void setMetrics(DisplayMetrics dm) {
		mDisplayWidth = dm.widthPixels;
		mScale = mDisplayWidth / (float) DESIGN_WIDTH;
	}

	private static void ensureInit(Context context) {
		if (mDisplayWidth == 0) {
			Context c = BaseApplacation.getInstance() != null ? BaseApplacation.getInstance() : context;
			setMetrics(c.getResources().getDisplayMetrics());
		}
	}

	/** The screen width in px. */
	public static int getmDisplayWidth() {
		ensureInit(null);
		return mDisplayWidth;
	}

	/** A design size in px converted to screen px; a positive size never becomes 0. */
	public static int calculateActualControlerSize(int designSize) {
		ensureInit(null);
		return scale(designSize);
	}

	private static int scale(int size) {
		int actual = Math.round(size * mScale);
		return actual == 0 && size > 0 ? 1 : actual;
	}

	/**
	 * Scales every view inside the group, at any depth (the group itself is left alone, so the
	 * status-bar padding BaseActivity puts on a content root stays): positive widths and heights,
	 * margins, paddings and text sizes. A view is scaled once only; calling it again on the same
	 * tree changes nothing.
	 */
	public static void resetAllChildViewParam(ViewGroup group) {
		ensureInit(group.getContext());
		for (int i = 0; i < group.getChildCount(); i++) {
			View child = group.getChildAt(i);
			if (child.getTag(R.id.support_display_scaled) == null) {
				child.setTag(R.id.support_display_scaled, Boolean.TRUE);
				scaleView(child);
			}
			if (child instanceof ViewGroup) {
				resetAllChildViewParam((ViewGroup) child);
			}
		}
	}

	private static void scaleView(View view) {
		ViewGroup.LayoutParams lp = view.getLayoutParams();
		if (lp != null) {
			if (lp.width > 0) {
				lp.width = scale(lp.width);
			}
			if (lp.height > 0) {
				lp.height = scale(lp.height);
			}
			if (lp instanceof ViewGroup.MarginLayoutParams) {
				ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) lp;
				boolean relative = mlp.isMarginRelative();
				int start = mlp.getMarginStart();
				int end = mlp.getMarginEnd();
				mlp.setMargins(scale(mlp.leftMargin), scale(mlp.topMargin), scale(mlp.rightMargin),
						scale(mlp.bottomMargin));
				if (relative) {
					mlp.setMarginStart(scale(start));
					mlp.setMarginEnd(scale(end));
				}
			}
			view.setLayoutParams(lp);
		}
		if (view.isPaddingRelative()) {
			view.setPaddingRelative(scale(view.getPaddingStart()), scale(view.getPaddingTop()),
					scale(view.getPaddingEnd()), scale(view.getPaddingBottom()));
		} else {
			view.setPadding(scale(view.getPaddingLeft()), scale(view.getPaddingTop()),
					scale(view.getPaddingRight()), scale(view.getPaddingBottom()));
		}
		if (view instanceof TextView) {
			TextView tv = (TextView) view;
			tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, tv.getTextSize() * mScale);
		}
	}
}
