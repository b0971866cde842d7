/*
 * Shows the user's repayment records. Each onResume posts a fixed query to investLog.html: page 1,
 * 10 rows, paymentsType 99, type 3. The response's list.list array becomes ChongZhiInfo items that
 * are bound to a ChongzhiApadter. When no records come back, the empty-state text shows instead.
 * The list field is created once in onCreate and refilled by every successful response.
 */
package com.rallalix.mine;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rallalix.R;
import com.rallalix.adapter.ChongzhiApadter;
import com.rallalix.common.activity.CommonActivity;
import com.rallalix.common.api.URLs;
import com.rallalix.common.base.SupportDisplay;
import com.rallalix.common.util.CCLog;
import com.rallalix.common.util.Xutil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.http.HttpMethod;
import org.xutils.http.RequestParams;

public class HuanKuanJiLuActivity extends CommonActivity {

	private ListView listview;
	private TextView tv_huankuangno;
	private List<ChongZhiInfo> list;
	private RelativeLayout huikuan_layout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		setContentView(R.layout.activity_huan_kuan_ji_lu);

		setTitle("还款记录");

		super.onCreate(savedInstanceState);
		listview = (ListView) findViewById(R.id.huan_listview);
		list = new ArrayList<>();
		tv_huankuangno = (TextView) findViewById(R.id.tv_huankuangno);
		huikuan_layout = (RelativeLayout) findViewById(R.id.huikuan_layout);

	}

	@Override
	protected void resetLayout() {
		RelativeLayout re = (RelativeLayout) findViewById(R.id.re_huankuanjilu_layout);
		SupportDisplay.resetAllChildViewParam(re);

	}

	@Override
	protected void onResume() {
		super.onResume();
		// onResume runs after onCreate, so the views and the list already exist when the first
		// request goes out. Returning to the screen reloads the data.
		GetInfo();
	}

	private void GetInfo() {
		RequestParams params = new RequestParams(
				URLs.WX_HOST + "member/user/investLog.html");
		params.addBodyParameter("paymentsType", "99");
		// Only the first page of 10 rows is requested; this code never fetches later pages.
		params.addBodyParameter("page", 1 + "");
		params.addBodyParameter("rows", 10 + "");
		params.addBodyParameter("type", "3");

		Xutil.request(HttpMethod.POST, params, new Xutil.CallResultBack() {

			@Override
			public void finish(int resultCode, String msg, String result) {

				CCLog.i(resultCode + ":" + msg + ":" + result);
				if (resultCode == 1) {
					try {
						JSONObject jsonob = new JSONObject(result);
						JSONArray jsonarr = jsonob.optJSONObject("list")
								.optJSONArray("list");
						// onResume reloads the records, so drop the previous ones
						HuanKuanJiLuActivity.this.list.clear();
						for (int i = 0; i < jsonarr.length(); i++) {
							JSONObject json = jsonarr.optJSONObject(i);
							ChongZhiInfo czf = new ChongZhiInfo();
							czf.setNama(json.optString("name"));
							czf.setMoneyDisp(json.optString("moneyDisp"));
							// optLong yields 0 when addTime is missing, so such a record gets a
							// zero time.
							czf.setDispTime(json.optLong("addTime"));
							HuanKuanJiLuActivity.this.list.add(czf);
						}
						CCLog.i(HuanKuanJiLuActivity.this.list.size()
								+ "");
						// The empty text is the opposite of the list together with huikuan_layout,
						// so all three views are switched at once.
						if (HuanKuanJiLuActivity.this.list.size() == 0) {
							tv_huankuangno.setVisibility(View.VISIBLE);
							listview.setVisibility(View.GONE);
							huikuan_layout.setVisibility(View.GONE);
						} else {
							tv_huankuangno.setVisibility(View.GONE);
							listview.setVisibility(View.VISIBLE);
							huikuan_layout.setVisibility(View.VISIBLE);
							// Each response sets a fresh adapter over the same list object instead
							// of updating an existing one.
							listview.setAdapter(new ChongzhiApadter(
									HuanKuanJiLuActivity.this.list,
									HuanKuanJiLuActivity.this));
						}

					} catch (JSONException e) {
						e.printStackTrace();
					}
				}

				// A resultCode of 0 forces the empty state; any code other than 0 or 1 leaves the
				// views as they were.
				if (resultCode == 0) {
					tv_huankuangno.setVisibility(View.VISIBLE);
					listview.setVisibility(View.GONE);
					huikuan_layout.setVisibility(View.GONE);
				}

			}
		});
	}

}
