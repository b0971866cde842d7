/*
 * Lists the user's rate-increase coupons and passes the tapped one to the host activity. The host
 * is bound as listener in onAttach, and the views are found in onActivityCreated.
 * onYouHuiQuanAction then either requests the list or posts message 2 for the unsupported text.
 * The request callback rebuilds mlist and posts message 1, and the handler builds the adapter and
 * click listener; each coupon's status comes from the server, and any tapped row is forwarded.
 */
package com.rallalix.yingjihua;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.rallalix.R;
import com.rallalix.adapter.JiaXiQuanAdapter;
import com.rallalix.base.JiaXiQuanInfo;
import com.rallalix.base.LimitsBuyInfo;
import com.rallalix.common.api.URLs;
import com.rallalix.common.util.CCLog;
import com.rallalix.common.util.Xutil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.http.HttpMethod;
import org.xutils.http.RequestParams;

public class LiCaiYouHuiQuanFragment02 extends Fragment implements OnYouHuiQuanListener {

	private Context context;
	private ListView mListView;
	/**
	 * Replaced, not appended to, on each successful response; the callback, the adapter and the
	 * click listener all use it.
	 */
	List<JiaXiQuanInfo> mlist;
	private TextView tv_noInfo;

	/**
	 * Set in onAttach; receives each tapped coupon.
	 */
	OnYouHuiQuan02SelectedListener mListener;
	private JiaXiQuanAdapter mJiaXiQuanAdapter;

	public LiCaiYouHuiQuanFragment02() {
		// 构造方法
	}

	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
			@Nullable Bundle savedInstanceState) {
		// 返回当前页面的布局
		return inflater.inflate(R.layout.activity_mine_youhuiquan_fragment, container, false);
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		context = getView().getContext();
		tv_noInfo = (TextView) getView().findViewById(R.id.tv_noInfo);
		mListView = (ListView) getView().findViewById(R.id.YouHuiQuanListView);

	}

	private void getInfo() {
		// 获取列表
		String getUrl = URLs.WX_HOST + "user/myRateInterestList.html";
		// Page 1 with up to 99 rows of status 0.
		String parameters = "?status=" + 0 + "&page=" + 1 + "&rows=" + 99;
		RequestParams params = new RequestParams(getUrl + parameters);

		Xutil.request(HttpMethod.GET, params, new Xutil.CallResultBack() {

			@Override
			public void finish(int code, String msg, String result) {
				CCLog.i("当前用户的所有加息券【JSon】" + result.toString());
				try {
					// On any code but 1 nothing is posted, and any list already shown stays on
					// screen.
					if (code == 1) { // code=1表示成功
						/************* 成功部分 ******************/
						JSONObject json = new JSONObject(result); // 处理json
						int total = json.optInt("total");
						mlist = new ArrayList<JiaXiQuanInfo>();
						// A total of 0, or a response without a rows object, leaves the list
						// empty, so the handler shows the no-data text.
						if (total >= 1) {
							JSONObject data = json.optJSONObject("rows");
							if (data != null) {
								JSONArray list = data.optJSONArray("list");
								for (int i = 0; i < list.length(); i++) {
									JSONObject item = list.optJSONObject(i);
									JiaXiQuanInfo mJiaXiQuanInfo = new JiaXiQuanInfo();
									mJiaXiQuanInfo.id = item.optString("id");
									mJiaXiQuanInfo.sourceType = item.optString("sourceType");
									mJiaXiQuanInfo.addTime = item.optLong("addTime");
									mJiaXiQuanInfo.endTime = item.optLong("endTime");
									mJiaXiQuanInfo.upApr=item.optDouble("upApr");
									// Status is copied from the server's status field; the click
									// listener does not check it.
									mJiaXiQuanInfo.Status = item.optInt("status");
									mlist.add(mJiaXiQuanInfo);
								}
							}
						}
						handler.sendEmptyMessage(1);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
		});
	}

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				if (mlist.isEmpty()) {
					mListView.setVisibility(View.GONE);
					tv_noInfo.setVisibility(View.VISIBLE);
					tv_noInfo.setText("暂无数据");
				} else {
					tv_noInfo.setVisibility(View.GONE);
					mListView.setVisibility(View.VISIBLE);
					mJiaXiQuanAdapter = new JiaXiQuanAdapter(context, mlist);
					mListView.setAdapter(mJiaXiQuanAdapter);
					mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
							// The adapter is told which row is selected before the listener gets
							// the coupon.
							mJiaXiQuanAdapter.setSelected(position);
							mListener.onArticleSelected(mlist.get(position));
						}
					});
				}
				break;
			case 2:
				mListView.setVisibility(View.GONE);
				tv_noInfo.setVisibility(View.VISIBLE);
				tv_noInfo.setText("不支持加息券");
				break;
			default:
				break;
			}
		}

	};

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			mListener = (OnYouHuiQuan02SelectedListener) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString() + "must implement OnYouHuiQuan02SelectedListener");
		}
	}

	// 该接口内要定义用户选择的信息
	public interface OnYouHuiQuan02SelectedListener {
		public void onArticleSelected(JiaXiQuanInfo mJiaXiQuanInfo);
	}

	@Override
	public void onYouHuiQuanAction(LimitsBuyInfo mLimitsBuyInfo) {
		// Only canUseRate decides; the LimitsBuyInfo is not kept, because this list does not
		// filter by amount.
		if (mLimitsBuyInfo.canUseRate) {
			getInfo();
		} else {
			handler.sendEmptyMessage(2);
		}
	}
}
