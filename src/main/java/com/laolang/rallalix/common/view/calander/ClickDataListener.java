package com.laolang.rallalix.common.view.calander;

/** Told which day of CalendarView was tapped: year "2016", month "03", day "5" (1-based). */
public interface ClickDataListener {
    void clickData(String year, String month, String day);
}
