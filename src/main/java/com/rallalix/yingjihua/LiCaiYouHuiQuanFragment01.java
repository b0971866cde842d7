/*
 * Shows the user's experience-money coupons in a list and passes the one tapped to the host
 * activity. onAttach binds the host as the selection listener, and onActivityCreated looks up the
 * list and empty-text views. onYouHuiQuanAction then either starts the fetch or posts message 2
 * for the unsupported text. The fetch callback rebuilds mlist and posts message 1, and the handler
 * builds the adapter and click listener; a coupon larger than the allowed experience money is
 * marked unusable.
 */
package com.rallalix.yingjihua;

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
import com.rallalix.adapter.TiYanJInAdapter;
import com.rallalix.base.LimitsBuyInfo;
import com.rallalix.base.TiYanJInInfo;
import com.rallalix.common.api.URLs;
import com.rallalix.common.util.CCLog;
import com.rallalix.common.util.ToastUtil;
import com.rallalix.common.util.Xutil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.http.HttpMethod;
import org.xutils.http.RequestParams;

public class LiCaiYouHuiQuanFragment01 extends Fragment implements OnYouHuiQuanListener{
	private Context context;
	private ListView mListView;
	private List<TiYanJInInfo> mlist;
	/**
	 * Host activity, set in onAttach; each tap on a usable coupon is forwarded to it.
	 */
	OnYouHuiQuan01SelectedListener mListener;
	private TiYanJInAdapter mTiYanJInAdapter;
	private TextView tv_noInfo;
	/**
	 * Set by onYouHuiQuanAction before getInfo runs, because the fetch callback compares each
	 * coupon amount against its canUseExperienceMoney.
	 */
	private LimitsBuyInfo limitsBuyInfo;

	public LiCaiYouHuiQuanFragment01() {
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
		String getUrl = URLs.WX_HOST + "user/experienceList.html";
		// Requests page 1 with up to 99 rows of status 0, so only that one page is ever shown.
		String parameters = "?status=" + 0 + "&page=" + 1 + "&rows=" + 99;
		RequestParams params = new RequestParams(getUrl + parameters);
		Xutil.request(HttpMethod.GET, params, new Xutil.CallResultBack() {

			@Override
			public void finish(int code, String msg, String result) {
				CCLog.i("当前用户的所有体验金【JSon】" + result.toString());
				try {
					// Any other code leaves the screen as it was: mlist is not rebuilt and no
					// message is posted.
					if (code == 1) { // code=1表示成功
						/************* 成功部分 ******************/
						JSONObject json = new JSONObject(result); // 处理json
						int total = json.optInt("total");
						// A new list on each successful response, so repeated calls replace rather
						// than append; with total below 1 or no rows object it stays empty and the
						// handler shows the no-data text.
						mlist = new ArrayList<TiYanJInInfo>();
						if (total >= 1) {
							JSONObject data = json.optJSONObject("rows");
							if (data != null) {
								JSONArray list = data.optJSONArray("list");
								for (int i = 0; i < list.length(); i++) {
									JSONObject item = list.optJSONObject(i);
									TiYanJInInfo mTiYanJInInfo = new TiYanJInInfo();
									mTiYanJInInfo.id = item.optString("id");
									mTiYanJInInfo.amount = item.optDouble("amount");
									mTiYanJInInfo.addTime = item.optLong("addTime");
									mTiYanJInInfo.endTime = item.optLong("expiredTime");
									mTiYanJInInfo.sourceType = item.optString("sourceType");
									// Status 1 marks a coupon above the allowed experience money:
									// amount 500 against 200 allowed gives 1, while 200 against
									// 200 gives 0 and stays selectable.
									if (mTiYanJInInfo.amount > limitsBuyInfo.canUseExperienceMoney) {
										mTiYanJInInfo.Status = 1;
									} else {
										mTiYanJInInfo.Status = 0;
									}
									mlist.add(mTiYanJInInfo);
								}
							}
						}
						// The view updates happen in handleMessage rather than in this network
						// callback.
						handler.sendEmptyMessage(1);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
		});
	}

	/**
	 * Built with no Looper argument, so it handles messages on the Looper of the thread that
	 * constructs the fragment; message 1 shows the fetched list and message 2 the unsupported
	 * text.
	 */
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
					mTiYanJInAdapter = new TiYanJInAdapter(context, mlist);
					mListView.setAdapter(mTiYanJInAdapter);
					mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
							// Only Status 0 coupons are highlighted and forwarded to the host; a
							// Status 1 tap only shows a toast.
							if (mlist.get(position).Status == 0) {
								mTiYanJInAdapter.setSelected(position);
								mListener.onArticleSelected(mlist.get(position));
							} else if (mlist.get(position).Status == 1) {
								ToastUtil.show("暂不支持此体验券");
							}
						}
					});
				}
				break;
			case 2:
				mListView.setVisibility(View.GONE);
				tv_noInfo.setVisibility(View.VISIBLE);
				tv_noInfo.setText("不支持体验金");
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
			// A host that does not implement the listener fails this cast, and the rethrown
			// exception adds the activity's name to the message.
			mListener = (OnYouHuiQuan01SelectedListener) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString() + "must implement OnYouHuiQuan01SelectedListener");
		}
	}

	// 该接口内要定义用户选择的信息
	public interface OnYouHuiQuan01SelectedListener {
		public void onArticleSelected(TiYanJInInfo mTiYanJInInfo);
	}

	@Override
	public void onYouHuiQuanAction(LimitsBuyInfo mLimitsBuyInfo) {
		// When the purchase does not allow experience money, no request is sent.
		if (mLimitsBuyInfo.canUseExperience) {
			limitsBuyInfo = mLimitsBuyInfo;
			getInfo();
		} else {
			handler.sendEmptyMessage(2);
		}
	}
}
