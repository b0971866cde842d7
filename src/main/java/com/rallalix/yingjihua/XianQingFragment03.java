/*
 * Shows a paged list of investors for one detail item, ten rows per request, with pull-to-refresh
 * and pull-to-load-more. onMainAction stores the item's uuid and requests the current page. A
 * refresh posts message 1, which goes back to page 1 and rebuilds the list; a load-more posts
 * message 2, which asks for the next page and appends to the list. getList sends the request and,
 * in its callback, parses the rows, moves pageNum back when a load-more fails or comes back empty,
 * and turns load-more on only while pages remain.
 */
package com.rallalix.yingjihua;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.rallalix.R;
import com.rallalix.adapter.XianqingAdapter03;
import com.rallalix.base.LiCaiXiangQing;
import com.rallalix.base.TouZi;
import com.rallalix.common.api.URLs;
import com.rallalix.common.util.CCLog;
import com.rallalix.common.util.ToastUtil;
import com.rallalix.common.util.Xutil;
import com.laolang.xlistview.XListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.http.HttpMethod;
import org.xutils.http.RequestParams;

public class XianQingFragment03 extends Fragment implements XianQingActivity.OnMainListener,XListView.IXListViewListener{
	
	private Context context;
	private TextView tv_noData;
	private XianqingAdapter03 adapter;
	private XListView listView;
	private List<TouZi> Touzilist;
	/**
	 * Last page asked for, starting at 1; message 2 raises it before the request, and a failed or
	 * empty load-more response lowers it again, never below 1.
	 */
	private int pageNum = 1;
	/**
	 * Total page count reported by the last successful response; it is compared with pageNum to
	 * decide whether load-more stays on.
	 */
	private int endNum;
	private String uuid;
	
	@SuppressLint("HandlerLeak") 
	private Handler mHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				pageNum = 1;
				getList(pageNum,false);
				break;
			case 2:
				pageNum += 1;
				getList(pageNum,true);
				break;
			default:
				break;
			}
		}
		};
	
		
		
	
	/**
	 * The inflated root is kept so onActivityCreated can find its children.
	 */
	View view;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		 view = inflater.inflate(R.layout.xiangqing03, container, false);
		return view;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		context = getView().getContext();
		listView = (XListView) view.findViewById(R.id.xq_listview03);
		listView.setXListViewListener(this);
		listView.setPullRefreshEnable(true);
		// Load-more starts off and is switched on by getList once a response shows more pages than
		// pageNum.
		listView.setPullLoadEnable(false);
		tv_noData = (TextView) view.findViewById(R.id.tv_noData);
	}
	@Override
	public void onMainAction(LiCaiXiangQing mLiCaiXiangQing) {
		uuid = mLiCaiXiangQing.uuid;
		getList(pageNum,false);
	}
	
	private void onLoad()
	{ 
		listView.stopRefresh();
		listView.stopLoadMore();
	}
	
	@Override
	public void onRefresh() {
		// The thread waits half a second and then posts message 1, so the request itself starts
		// from the handler's thread, not from this one.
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
	
	private void getList(final int page,final boolean isLoadMore){
		RequestParams params = new RequestParams(URLs.WX_HOST + "invest/investorList.html");
		params.addBodyParameter("uuid", uuid);
		params.addBodyParameter("page", page+"");
		params.addBodyParameter("rows", "10");
		Xutil.request(HttpMethod.GET, params, new Xutil.CallResultBack() {
			
			@Override
			public void finish(int code, String errorContent, String result) {
				CCLog.i("page:"+page+"【获取投资列表Json】"+result);
				if (code == 0) {
					onLoad();
					ToastUtil.show(errorContent);
					if (isLoadMore) {
						// A failed load-more undoes the increment made by message 2, so the next
						// pull asks for the same page again; for example, a failed request for
						// page 4 sets pageNum back to 3.
						pageNum -= 1;
						if (pageNum < 1) {
							pageNum = 1;
						}
					}
				}else if (code == 1) {
					try {
						JSONObject obj = new JSONObject(result);
						if (!obj.isNull("list")) {
							JSONArray list = obj.optJSONObject("list").optJSONArray("list");
							// An empty page on load-more also steps pageNum back, yet the empty
							// result still goes through the steps below.
							if (list.length() == 0) {
								if (isLoadMore) {
									pageNum -= 1;
									if (pageNum < 1) {
										pageNum = 1;
									}
								}
							}
							
							endNum = obj.optJSONObject("list").optJSONObject("page").optInt("pages");
							// A refresh or first load starts a new list; load-more keeps the list
							// from earlier pages and appends to it.
							if (!isLoadMore) {
								Touzilist = new ArrayList<TouZi>();
							}
							
							for (int i = 0; i < list.length(); i++) {
								JSONObject item = list.optJSONObject(i);
								TouZi touzi = new TouZi();
								touzi.username = item.optString("userName");
								touzi.addtime = item.optLong("addTime");
								touzi.money = item.optDouble("money");
								Touzilist.add(touzi);
							}
							if(Touzilist.isEmpty()){
								listView.setVisibility(View.GONE);
								tv_noData.setVisibility(View.VISIBLE);
							}else {
								if (isLoadMore) {
									// The adapter was built over this same list object by an
									// earlier first-page response, so only a change notice is
									// sent.
									adapter.notifyDataSetChanged();
								} else {
									tv_noData.setVisibility(View.GONE);
									listView.setVisibility(View.VISIBLE);
									adapter = new XianqingAdapter03(context, Touzilist);
									listView.setAdapter(adapter);
								}
							}
							// With endNum 5, pageNum 2 turns load-more on, while pageNum 5 or more
							// turns it off.
							if (pageNum < endNum) {
								listView.setPullLoadEnable(true);
							} else if(pageNum == endNum){
								listView.setPullLoadEnable(false);
							} else {
								listView.setPullLoadEnable(false);
							}
							onLoad();//停止上啦和下拉
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				
			}
		});
		
	}
	
	
}
