/*
 * Shows a repayment calendar for one month. getInfo builds a zeroed list with one amount per day
 * of the month and requests that month's data. It writes each returned day's amount into the list,
 * passes the list to the CalendarView, and shows the two totals and an amount for the current day
 * number. Paging the CalendarView calls MonthChange, which runs getInfo again for the new month,
 * and tapping a day shows that day's amount from the latest list.
 */
package com.rallalix.mine;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rallalix.R;
import com.rallalix.common.activity.CommonActivity;
import com.rallalix.common.api.URLs;
import com.rallalix.common.base.SupportDisplay;
import com.rallalix.common.util.CCLog;
import com.rallalix.common.util.StringUtils;
import com.rallalix.common.util.Xutil;
import com.laolang.rallalix.common.view.calander.CalendarView;
import com.laolang.rallalix.common.view.calander.ClickDataListener;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.http.HttpMethod;
import org.xutils.http.RequestParams;

/**
 * 日历还款
 * 
 */
public class CalendarActivity extends CommonActivity implements View.OnClickListener,
		CalendarView.MonthChangeListener {
	private CalendarView calendar; // 自定义显示日历控件
	/**
	 * The index is the day minus 1, and the size is the number of days in the requested month.
	 */
	private List<Double> mdateinfo;// 要显示的日期信息，即当月每天的金额

	/**
	 * tv_DaySoulte shows one day's amount, tv_waitSoulte shows amountInterest and tv_haveSoulte
	 * shows amountRepayment.
	 */
	private TextView tv_DaySoulte;
	private TextView tv_haveSoulte;
	private TextView tv_waitSoulte;

	private int sysYear; // 系统当前年份
	/**
	 * Calendar.MONTH counts from 0, hence the added 1.
	 */
	private int sysMon; // 系统当前月份从1开始
	private int sysday; // 系统日

	private double amountInterest; // 待还本息
	private double amountRepayment; // 应还本息

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_calendar);
		super.onCreate(savedInstanceState);
		findViewById(R.id.iv_commonn_title_back).setOnClickListener(this);
		Calendar c = Calendar.getInstance();

		sysYear = c.get(Calendar.YEAR);
		sysMon = c.get(Calendar.MONTH) + 1;
		sysday = c.get(Calendar.DAY_OF_MONTH);
		CCLog.i(sysYear + " " + sysMon + " " + sysday);
		tv_DaySoulte = (TextView) findViewById(R.id.tv_DaySoulte);
		tv_waitSoulte = (TextView) findViewById(R.id.tv_waitSoulte);
		tv_haveSoulte = (TextView) findViewById(R.id.tv_haveSoulte);
		calendar = (CalendarView) findViewById(R.id.CV_myCalendarView);
		// Months below 10 get a leading zero, so month 3 is sent as 03 in the year-month
		// parameter; Integer.parseInt in getInfo still reads it as 3.
		if (sysMon < 10) {
			getInfo(sysYear + "", "0" + sysMon); // 获取数据
		} else {
			getInfo(sysYear + "", sysMon + ""); // 获取数据
		}
		calendar.SetOnMonthChangeListener(this);

	}

	@Override
	protected void resetLayout() {
		RelativeLayout rlLayout = (RelativeLayout) findViewById(R.id.rl_activity_huikuanrili_viewgroup);
		SupportDisplay.resetAllChildViewParam(rlLayout);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_commonn_title_back:
			finish();
			break;

		default:
			break;
		}
	}

	/**
	 * 获取数据 逻辑框架：1.定义数据（全部清空成0），2.网络获取数据，3.数据填充到控件显示
	 */
	private void getInfo(String year, String month) {
		// 一个月可能有31 、30、 29天
		int num = StringUtils.getLastDayOfMonth(Integer.parseInt(year), Integer.parseInt(month));
		// A fresh all-zero list on each call, so days missing from the reply show 0.0.
		mdateinfo = new ArrayList<Double>();
		for (int i = 0; i < num; i++) {
			mdateinfo.add(0.0);
		}
		// This request's list: an answer that comes after a later getInfo replaced it is dropped.
		final List<Double> info = mdateinfo;

		RequestParams params = new RequestParams(
				URLs.WX_HOST + "member/collectionCalendar.html");
		params.addBodyParameter("date", year + "-" + month);
		Xutil.request(HttpMethod.GET, params, new Xutil.CallResultBack() {
			@Override
			public void finish(int code, String msg, String result) {
				CCLog.i("【还款日历】" + result);

				try {
					// Only a successful reply whose list is still the current one is applied; an
					// older reply that arrives after a month change is ignored.
					if (code == 1 && info == mdateinfo) {
						JSONObject obj = new JSONObject(result);
						// optDouble yields NaN when the key is absent, and that value is then
						// shown as text.
						amountInterest = obj.optDouble("amountInterest");
						amountRepayment = obj.optDouble("amountRepayment");
						// 【日历部分】
						JSONArray list = obj.optJSONArray("list");
						for (int i = 0; i < list.length(); i++) {
							// Each entry is a pair of a day-number string and an amount, e.g.
							// ["5", 120.0] stores 120.0 at index 4.
							JSONArray date = list.optJSONArray(i); // 取出每天的金额
							int day = Integer.parseInt(date.optString(0));
							mdateinfo.set(day - 1, date.optDouble(1));
						}
						calendar.setsetCheckDataList(mdateinfo);// 填入日历控件
						tv_waitSoulte.setText(amountInterest + "");
						tv_haveSoulte.setText(amountRepayment + "");
						// 所选月份天数可能少于今天的日期
						if (sysday <= mdateinfo.size()) {
							tv_DaySoulte.setText(mdateinfo.get(sysday - 1) + "");
						}

						calendar.setClickDataListener(new ClickDataListener() {
							@Override
							public void clickData(String year, String month, String day) {
								// Reads the field at tap time, so it uses the list from the latest
								// applied reply.
								tv_DaySoulte.setText(mdateinfo.get(Integer.parseInt(day) - 1) + "");
							}
						});// 点击日历控件的响应

					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	@Override
	public void MonthChange(String year, String month) {
		getInfo(year, month);// 获取数据
	}
}
