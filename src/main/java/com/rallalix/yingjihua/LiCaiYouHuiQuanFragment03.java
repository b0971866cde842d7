/*
 * Lists the user's red envelopes and limits which ones can be chosen by the purchase amount.
 * onYouHuiQuanAction runs AbleUse on the purchase amount and the tier rule to get the largest
 * usable envelope, stores it in bigred, and passes it with the borrow type to getInfo. The fetch
 * callback marks each envelope usable or not against that limit, rebuilds mlist and posts message
 * 1, and the handler then shows the list. Tapping an unusable envelope shows a toast with the
 * limit instead of notifying the host activity.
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
import com.rallalix.adapter.HongBaoAdapter;
import com.rallalix.base.HongBaoInfo;
import com.rallalix.base.LimitsBuyInfo;
import com.rallalix.common.api.URLs;
import com.rallalix.common.util.CCLog;
import com.rallalix.common.util.ToastUtil;
import com.rallalix.common.util.Xutil;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.http.HttpMethod;
import org.xutils.http.RequestParams;

public class LiCaiYouHuiQuanFragment03 extends Fragment implements OnYouHuiQuanListener {
	private Context context;
	private ListView mListView;
	List<HongBaoInfo> mlist;
	private TextView tv_noInfo;
	

	OnYouHuiQuan03SelectedListener mListener;
	private HongBaoAdapter mHongBaoAdapter;

	public LiCaiYouHuiQuanFragment03() {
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
		// The list stays hidden until a fetch result or the unsupported case decides what to show.
		mListView.setVisibility(View.GONE);
	}

	private void getInfo(double bigred,int borrowType) {
		// 获取列表
		CCLog.i("【红包最多额度】"+bigred);
		String getUrl = URLs.WX_HOST + "user/redEnvelopeJSON.html";
		String parameters = "?status=" + 0 + "&page=" + 1 + "&rows=" + 99;
		RequestParams params = new RequestParams(getUrl + parameters);
		params.addBodyParameter("borrowType", borrowType + "");
		Xutil.request(HttpMethod.GET, params, new Xutil.CallResultBack() {

			@Override
			public void finish(int code, String msg, String result) {
				CCLog.i("当前用户的所有红包【JSon】" + result.toString());
				try {
					if (code == 1) { // code=1表示成功
						/************* 成功部分 ******************/
						JSONObject json = new JSONObject(result); // 处理json
						int total = json.optInt("total");
						mlist = new ArrayList<HongBaoInfo>();
						if (total >= 1) {
							// Envelopes are read from a data object here, where the other coupon
							// lists read rows.
							JSONObject data = json.optJSONObject("data");
							if (data != null) {
								JSONArray list = data.optJSONArray("list");
								for (int i = 0; i < list.length(); i++) {
									JSONObject item = list.optJSONObject(i);
									HongBaoInfo mHongBaoInfo = new HongBaoInfo();
									mHongBaoInfo.id = item.optString("id");
									mHongBaoInfo.amount = item.optInt("amount");
									mHongBaoInfo.addTime = item.optLong("addTime");
									mHongBaoInfo.expiredTime = item.optLong("expiredTime");
									
									mHongBaoInfo.type = item.optInt("type");
									// A negative limit means the amount is above the top tier, so
									// every envelope is usable. A limit of 0 means no tier
									// matched, so none is usable. With a limit of 50, an envelope
									// of 30 gets 0 (usable) and one of 80 gets 1.
									if (bigred<0) {
										mHongBaoInfo.Status=0;
									}else if (bigred==0) {
										mHongBaoInfo.Status=1;
									}else if (mHongBaoInfo.amount > bigred) {
										mHongBaoInfo.Status=1;
									}else {
										mHongBaoInfo.Status=0;
									}
									mHongBaoInfo.sourceType = item.optString("sourceType");
									mlist.add(mHongBaoInfo);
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
					mHongBaoAdapter = new HongBaoAdapter(context, mlist);
					mListView.setAdapter(mHongBaoAdapter);
					mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
							if (mlist.get(position).Status==0) {
								mHongBaoAdapter.setSelected(position);
								mListener.onArticleSelected(mlist.get(position));
							}else if (mlist.get(position).Status==1) {
								// bigred here is the field set in onYouHuiQuanAction, so the toast
								// shows the limit from the latest call.
								ToastUtil.show("当前购买金额使用红包最大面额为"+bigred+"元");
							}
						}
					});
				}
				break;
			case 2:
				mListView.setVisibility(View.GONE);
				tv_noInfo.setVisibility(View.VISIBLE);
				tv_noInfo.setText("不支持红包");
				break;
			default:
				break;
			}
		}

	};
	private Pattern redRule;
	/**
	 * Last result of AbleUse: -1, 0 or a tier's maximum envelope value.
	 */
	double bigred=0;
	// 返回当前购买金额可用红包的最大面额；超过最高档位返回-1，没有匹配档位返回0
	public double AbleUse(double Money, String rule) {// Money:当前购买金额;rule:规则
		// 规则以,分割各档位，每档以^分割：第一个为金额下限，第二个为金额上限，第三个为可用红包最大面额
		String[] tiers = rule.split(",");
		// Walks the tiers from the last one back. With rule 0^1000^10,1000^5000^50, an amount of
		// 3000 falls in the last tier and returns 50. 6000 is above the last upper bound and
		// returns -1. 1000 is not above 1000, so it passes the last tier and returns 10 from the
		// first.
		for (int i = tiers.length-1; i>=0 ; i--) {
			String[] tierParts = tiers[i].split("\\^");
			double[] tierValues = new double[tierParts.length];
			for (int j = 0; j < tierParts.length; j++) {
				// Each tier needs three numeric parts: a non-number throws NumberFormatException,
				// and fewer parts can throw ArrayIndexOutOfBoundsException.
				tierValues[j]=Double.parseDouble(tierParts[j]);
			}
			// Only the last tier's upper bound leads to -1; exceeding an earlier tier's bound just
			// moves on to the tier below.
			if (Money>tierValues[1]) {
				if (i==tiers.length-1) {
					return -1;
				}
			}
			// The lower bound is exclusive and the upper inclusive; an amount in a gap between
			// tiers, or at or below the first lower bound, ends at return 0.
			if (Money>tierValues[0]&&Money<=tierValues[1]) {
				return tierValues[2];
			}
		}
		return 0;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			mListener = (OnYouHuiQuan03SelectedListener) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString() + "must implement OnYouHuiQuan03SelectedListener");
		}
	}

	// 该接口内要定义用户选择的信息
	public interface OnYouHuiQuan03SelectedListener {
		public void onArticleSelected(HongBaoInfo mHongBaoInfo);
	}

	@Override
	public void onYouHuiQuanAction(LimitsBuyInfo mLimitsBuyInfo) {
		if (mLimitsBuyInfo.canUseRedEnvelope) {
			// bigred must be computed before getInfo, because both the status marking and the
			// later toast rely on it.
			bigred = AbleUse(mLimitsBuyInfo.shopMoney, mLimitsBuyInfo.redPacketsRule);
			getInfo(bigred,mLimitsBuyInfo.borrowType);
		} else {
			handler.sendEmptyMessage(2);
		}
	}
}
