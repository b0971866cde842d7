package com.laolang.rallalix.common.view.calander;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rallalix.R;

import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * A month grid, starting at the current month, with buttons to the previous and next month.
 * Days with an amount are marked and a tapped day is ringed. Its inside is built at once and in
 * px of the 750-px design, so SupportDisplay scales it with the screen that holds it.
 */
public class CalendarView extends LinearLayout implements View.OnClickListener {

    /** Told the month now shown: year "2016", month "03" (two digits). */
    public interface MonthChangeListener {
        void MonthChange(String year, String month);
    }

    private final TextView mYear, mMonth;
    private final TextView[] mCells = new TextView[42];
    /** The first day of the month shown. */
    private final Calendar mShown = Calendar.getInstance();
    private List<Double> mAmounts;
    private int mSelectedDay;
    private MonthChangeListener mMonthListener;
    private ClickDataListener mClickListener;

    public CalendarView(Context context) {
        this(context, null);
    }

    public CalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.calen_calendar, this, true);
        mYear = (TextView) findViewById(R.id.TV_Year);
        mMonth = (TextView) findViewById(R.id.TV_Month);
        findViewById(R.id.prevMonth).setOnClickListener(this);
        findViewById(R.id.nextMonth).setOnClickListener(this);
        LinearLayout days = (LinearLayout) findViewById(R.id.calen_days);
        for (int row = -1; row < 6; row++) {
            LinearLayout line = new LinearLayout(context);
            days.addView(line);
            for (int col = 0; col < 7; col++) {
                TextView cell = (TextView) inflater.inflate(R.layout.calen_calendar_item, line, false);
                line.addView(cell);
                if (row < 0) {
                    cell.setText("日一二三四五六".substring(col, col + 1));
                    cell.setTextColor(0xFF9E9E9E);
                } else {
                    mCells[row * 7 + col] = cell;
                    cell.setOnClickListener(this);
                }
            }
        }
        mShown.set(Calendar.DAY_OF_MONTH, 1);
        showMonth();
    }

    public void SetOnMonthChangeListener(MonthChangeListener listener) {
        mMonthListener = listener;
    }

    public void setClickDataListener(ClickDataListener listener) {
        mClickListener = listener;
    }

    /** One amount per day of the month shown, index day-1; days above 0 are marked. */
    public void setsetCheckDataList(List<Double> amounts) {
        mAmounts = amounts;
        showMonth();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.prevMonth || v.getId() == R.id.nextMonth) {
            mShown.add(Calendar.MONTH, v.getId() == R.id.prevMonth ? -1 : 1);
            mAmounts = null;
            mSelectedDay = 0;
            showMonth();
            if (mMonthListener != null) {
                mMonthListener.MonthChange(year(), month());
            }
        } else if (v.getTag() != null) {
            mSelectedDay = (Integer) v.getTag();
            showMonth();
            if (mClickListener != null) {
                mClickListener.clickData(year(), month(), String.valueOf(mSelectedDay));
            }
        }
    }

    private String year() {
        return String.valueOf(mShown.get(Calendar.YEAR));
    }

    private String month() {
        return String.format(Locale.US, "%02d", mShown.get(Calendar.MONTH) + 1);
    }

    /** Cells before the 1st (weeks start on Sunday) and after the last day stay blank. */
    private void showMonth() {
        mYear.setText(year() + "年");
        mMonth.setText(month() + "月");
        int first = mShown.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
        int last = mShown.getActualMaximum(Calendar.DAY_OF_MONTH);
        for (int i = 0; i < mCells.length; i++) {
            int day = i - first + 1;
            boolean in = day >= 1 && day <= last;
            boolean marked = in && mAmounts != null && day <= mAmounts.size() && mAmounts.get(day - 1) > 0;
            mCells[i].setText(in ? String.valueOf(day) : "");
            mCells[i].setTag(in ? Integer.valueOf(day) : null);
            mCells[i].setBackgroundResource(in && day == mSelectedDay ? R.drawable.calen_day_selected
                    : marked ? R.drawable.calen_day_marked : 0);
        }
    }
}
