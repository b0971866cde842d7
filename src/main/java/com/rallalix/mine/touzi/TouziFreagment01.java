/*
 * Loads a paged list of records from the server and shows it in a pull-to-refresh list. A pull
 * down or pull up waits briefly on a background thread, then mHandler calls getInfo on the thread
 * that created the fragment. A refresh resets to page 1 and replaces the list, while a load-more
 * advances pageNum and appends to it. The request callback parses each entry into a TouziUitl,
 * enables or disables further loading by comparing pageNum with the server's page count, and then
 * either builds a new TouziJiLuAdapter or notifies the existing one.
 */
package com.rallalix.mine.touzi;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.rallalix.R;
import com.rallalix.adapter.TouziJiLuAdapter;
import com.rallalix.common.api.URLs;
import com.rallalix.common.util.CCLog;
import com.rallalix.common.util.ToastUtil;
import com.rallalix.common.util.Xutil;
import com.rallalix.yingjihua.LiCaiChanPinInfo;
import com.laolang.xlistview.XListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.http.HttpMethod;
import org.xutils.http.RequestParams;

public class TouziFreagment01 extends Fragment implements XListView.IXListViewListener {
	private View view;
	private Context context;
	private TextView tv_isno;
	private List<TouziUitl> list;
	private XListView listview;
	private TouziJiLuAdapter adapter;
	/**
	 * This is the 1-based page last requested. It is raised before a load-more request and lowered
	 * again when that request fails or returns nothing, and it is never allowed below 1.
	 */
	private int pageNum = 1;
	/**
	 * Total page count read from data.page.pages; optInt yields 0 when the field is missing.
	 */
	private int endNum;

	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.touzi_layout, container, false);
		return view;
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		context = getView().getContext();
		listview = (XListView) view.findViewById(R.id.list_touzi);
		listview.setXListViewListener(this);
		listview.setPullRefreshEnable(true);
		listview.setPullLoadEnable(true);
		tv_isno = (TextView) view.findViewById(R.id.tv_isno);
		// The first load is a replace load. It creates the list and the adapter that later
		// load-more calls append to and notify.
		getInfo(pageNum, false);
	}

	private void onLoad() {
		listview.stopRefresh();
		listview.stopLoadMore();
	}

	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				pageNum = 1;
				getInfo(pageNum, false);
				break;
			case 2:
				pageNum++;
				getInfo(pageNum, true);
				break;
			}
		}
	};

	@Override
	public void onRefresh() {
		// The sleep runs on a worker thread so the UI stays responsive, and the message hands the
		// request back to the handler's thread.
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					Thread.sleep(500);
					mHandler.sendEmptyMessage(1);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}).start();
	}

	@Override
	public void onLoadMore() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					Thread.sleep(500);
					mHandler.sendEmptyMessage(2);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}).start();
	}

	private void getInfo(int pagenum, boolean isLoadMore) {
		// Filter values travel in the query string, while page and size go in the POST body, with
		// seven entries per page.
		RequestParams params = new RequestParams(URLs.WX_HOST + "user/investList.html?borrowType=112&status=-1&category=99");
		params.addBodyParameter("page", pagenum + "");
		params.addBodyParameter("size", "7");
		Xutil.request(HttpMethod.POST, params, new Xutil.CallResultBack() {

			@Override
			public void finish(int code, String msg, String str) {
				// On this path the indicators stop and msg is shown. A failed load-more undoes its
				// increment: pageNum 3 drops back to 2, so the next pull asks for page 3 again.
				if (code == 0) {
					onLoad();
					ToastUtil.show(msg);
					if (isLoadMore) {
						pageNum--;
						if (pageNum < 1) {
							pageNum = 1;
						}
					}
				} else if (code == 1) {
					try {
						JSONObject result = new JSONObject(str);
						JSONObject data = result.optJSONObject("data");
						CCLog.i("【趣豆交易记录】" + data.toString());
						JSONArray list_array = data.optJSONArray("list");
						// An empty page on load-more is undone the same way, so pageNum does not
						// move past the last page that had data.
						if (list_array.length() == 0 && isLoadMore) {
							pageNum--;
							if (pageNum < 1) {
								pageNum = 1;
							}
						}
						JSONObject page = data.optJSONObject("page");
						endNum = page.optInt("pages");
						// Load-more appends to the list the current adapter already holds, which
						// is why only a replace load creates a new list.
						if (!isLoadMore) {
							list = new ArrayList<TouziUitl>();
						}
						for (int i = 0; i < list_array.length(); i++) {
							JSONObject json = list_array.optJSONObject(i);
							TouziUitl tz = new TouziUitl();
							tz.setBorrowName(json.optString("borrowName"));
							tz.setInterest(json.optString("interest"));
							tz.setBorrowUuid(json.optString("borrowUuid"));
							tz.setCategory(json.optInt("category"));
							tz.setApr(json.optDouble("apr"));
							tz.setMoney(json.optDouble("money"));
							tz.setBorrowId(json.optString("borrowId"));
							// Dates are set only when present and non-null; otherwise TouziUitl
							// keeps its defaults.
							if (!json.isNull("startDate")) {
								tz.setStartDate(json.optLong("startDate"));
							}
							if (!json.isNull("endDate")) {
								tz.setEndDate(json.optLong("endDate"));
							}
							tz.setStatus(json.optInt("status"));
							tz.setStatusString(json.optString("statusString"));
							tz.setTimeLimit(json.optInt("timeLimit"));
							tz.setBorrowTimeType(json.optInt("borrowTimeType"));
							tz.setUpApr(json.optDouble("upApr"));
							tz.setUpInterest(json.optDouble("upInterest"));
							list.add(tz);
						}
						// Load-more stays enabled only while pageNum < endNum. With endNum 3,
						// reaching page 3 turns it off, and a missing count (0) turns it off
						// straight away.
						if (pageNum < endNum) {
							listview.setPullLoadEnable(true);
						} else if (pageNum == endNum) {
							listview.setPullLoadEnable(false);
						} else {
							listview.setPullLoadEnable(false);
						}
						onLoad();
						// Appending needs only a notify, because the adapter was built on this
						// same list object.
						if (isLoadMore) {
							adapter.notifyDataSetChanged();
						} else {
							if (list.isEmpty()) {
								tv_isno.setText("暂无数据");
								tv_isno.setVisibility(View.VISIBLE);
								listview.setVisibility(View.GONE);
							} else if (!list.isEmpty()) {
								tv_isno.setText(context.getResources().getString(R.string.loading_text));
								listview.setVisibility(View.VISIBLE);
								tv_isno.setVisibility(View.GONE);

								// Each replace load binds a fresh adapter to the freshly created
								// list.
								adapter = new TouziJiLuAdapter(list, context);
								listview.setAdapter(adapter);
								adapter.SetOnInfoClick(new TouziJiLuAdapter.OnInfoClick() {

									@Override
									public void onClick(int position) {
										int category = list.get(position).getCategory();
										// Tapping a category 2 entry does nothing. Other entries
										// open LiCaiChanPinInfo, passing their name and uuid as
										// extras.
										if (category != 2) {
											Intent intent = new Intent();
											intent.putExtra("name", list.get(position).getBorrowName());
											intent.putExtra("uuid", list.get(position).getBorrowUuid());
											intent.setClass(getActivity(), LiCaiChanPinInfo.class);
											getActivity().startActivity(intent);
										}
									}
								});
							} else {
								listview.setVisibility(View.GONE);
								tv_isno.setVisibility(View.VISIBLE);
							}
						}

					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		});
	}

}
