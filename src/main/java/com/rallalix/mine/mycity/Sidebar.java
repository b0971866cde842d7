/*
 * Draws the 27 entries of LETTERS in equal-height slots down the view, painting the chosen slot in
 * a highlight colour. A touch maps the finger's y to a slot. Only when that slot differs from
 * choose does the view tell the listener, update the floating TextView and redraw; both the
 * listener and the TextView are optional. A down event tints the background. An up or cancel event
 * resets choose to -1, clears the tint and hides the TextView.
 */
package com.rallalix.mine.mycity;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

/**
 * The letter column beside the city list: touching or sliding over a letter reports it and shows
 * it in the floating TextView, which hides again when the finger lifts.
 */
public class Sidebar extends View {
	private static final String[] LETTERS = { "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K",
			"L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#" };
	private OnTouchingLetterChangedListener listener;
	private TextView textView;
	/**
	 * Index of the highlighted slot, -1 while no finger is down.
	 */
	private int choose = -1;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public interface OnTouchingLetterChangedListener {
		void onTouchingLetterChanged(String s);
	}

	public Sidebar(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setTextAlign(Paint.Align.CENTER);
	}

	public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener listener) {
		this.listener = listener;
	}

	/** The view that shows the letter under the finger. */
	public void setTextView(TextView textView) {
		this.textView = textView;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Slot height: a 540 px tall view gives 540 / 27 = 20 px per letter.
		float h = getHeight() / (float) LETTERS.length;
		paint.setTextSize(Math.min(h, getWidth()) * 0.7f);
		for (int i = 0; i < LETTERS.length; i++) {
			paint.setColor(i == choose ? 0xFFFF7F00 : 0xFF666666);
			// Ascent is negative, so subtracting half of descent plus ascent lowers the baseline
			// and centres the glyph in its slot.
			float y = h * i + h / 2 - (paint.descent() + paint.ascent()) / 2;
			canvas.drawText(LETTERS[i], getWidth() / 2f, y, paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int action = event.getAction();
		if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
			choose = -1;
			setBackgroundColor(Color.TRANSPARENT);
			if (textView != null) {
				textView.setVisibility(View.GONE);
			}
			invalidate();
			return true;
		}
		// With that 540 px height, y = 270 gives 270 / 540 * 27 = 13.5, which truncates to 13,
		// "N".
		int index = (int) (event.getY() / getHeight() * LETTERS.length);
		// Clamps slides past either end, where a negative y or a y at the full height would index
		// outside LETTERS.
		index = Math.max(0, Math.min(LETTERS.length - 1, index));
		if (action == MotionEvent.ACTION_DOWN) {
			setBackgroundColor(0x22000000);
		}
		if (index != choose) {
			choose = index;
			if (listener != null) {
				listener.onTouchingLetterChanged(LETTERS[index]);
			}
			if (textView != null) {
				textView.setText(LETTERS[index]);
				textView.setVisibility(View.VISIBLE);
			}
			invalidate();
		}
		return true;
	}
}
