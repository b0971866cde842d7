/*
 * Shows a pull-to-refresh list of investment items fetched page by page from the server by POST.
 * The list's pull-down and pull-up callbacks wait briefly on a worker thread, then post a message
 * to mHandler, which resets or advances pageNum and calls getInfo. getInfo parses the reply,
 * builds or extends mlist1 and enables pull-up loading only while pageNum is below the total page
 * count. It then either installs a new adapter or notifies the current one. Tapping a row requires
 * login: category 2 rows fetch purchase rules through getInPutToNextDo and open the purchase
 * screen, and other rows open a detail screen once their start time has passed.
 */
package com.rallalix.yingjihua;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rallalix.R;
import com.rallalix.adapter.YingJiHuaAdapter;
import com.rallalix.base.LiCaiInfo;
import com.rallalix.base.LimitsBuyInfo;
import com.rallalix.common.activity.BaseActivity;
import com.rallalix.common.api.ApiAccess;
import com.rallalix.common.api.URLs;
import com.rallalix.common.base.StatisticsInfo;
import com.rallalix.common.base.SupportDisplay;
import com.rallalix.common.util.CCLog;
import com.rallalix.common.util.ToastUtil;
import com.rallalix.common.util.Xutil;
import com.rallalix.login.LoginActivity;
import com.laolang.rallalix.common.view.CustomDialog;
import com.laolang.xlistview.XListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.http.HttpMethod;
import org.xutils.http.RequestParams;

	/**
	 * 理财列表（分页加载）
	 */
	public class TwoJihuaFragment extends Fragment implements XListView.IXListViewListener  {

		/**
		 * Taken from the fragment's view in onActivityCreated, so it is null until then; the
		 * adapter and dialogs use it.
		 */
		private Context context;
		private XListView mListView1;
		private TextView tv_loadingInfo;
		/**
		 * Rebuilt for each first-page load and appended to on load-more; row taps index it by the
		 * tapped position.
		 */
		private List<LiCaiInfo> mlist1;
		private YingJiHuaAdapter mLiCaiAdapter1;
		private LimitsBuyInfo mLimitsBuyInfo;
		/**
		 * The page most recently requested; starts at 1 and is stepped back on a failed or empty
		 * load-more, but never below 1.
		 */
		private int pageNum =1;
		/**
		 * Total page count read from data.page.pages; 0 if the reply leaves it out.
		 */
		private int endNum;//总页数

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
			// Inflated without a parent, so the fragment container attaches the returned view.
			View view=inflater.inflate(R.layout.activity_yingjihua_fragment, null);
			//把要适应缩放的View传给一个方法(递归实现)
			LinearLayout llayout = (LinearLayout)view.findViewById(R.id.ll_fragment_root);
			SupportDisplay.resetAllChildViewParam(llayout);//设置该布局以上所有控件按手机分辨率大小缩放
			return view;
		}

		@Override
		public void onActivityCreated(Bundle savedInstanceState) {
			super.onActivityCreated(savedInstanceState);
			context =getView().getContext();
			tv_loadingInfo = (TextView)getView().findViewById(R.id.tv_loadingInfo);

			mListView1 = (XListView) getView().findViewById(R.id.LicaiListView);
			mListView1.setXListViewListener(this);
			mListView1.setPullRefreshEnable(true); // 设置可下拉刷新
			mListView1.setPullLoadEnable(false); // 有下一页的第一页到达后才可上拉加载

			// The first load asks for page 1 as a refresh, so getInfo creates a fresh mlist1 and a
			// new adapter.
			getInfo(pageNum,false);
		}

		/**
		 * Stops both the pull-down and pull-up animations; it runs on an error reply and after a
		 * page has been parsed.
		 */
		private void onLoad() {
			mListView1.stopRefresh();
			mListView1.stopLoadMore();
		}
		@Override
	    public void onRefresh() {
	        // The worker thread only waits; the Handler delivers message 1 on the thread it was
	        // created on, so getInfo and the list updates run there.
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
	        // Same delay as onRefresh, but message 2 advances the page instead of resetting it.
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

		@Override
		public void onDestroy() {
			super.onDestroy();
			// The rows' countdowns end with the screen.
			if(mLiCaiAdapter1 != null){
				mLiCaiAdapter1.cancelTimers();
			}
		}
		@SuppressLint("HandlerLeak") 
	    private Handler mHandler = new Handler() {
	        @Override
	        public void handleMessage(Message msg) {
	            super.handleMessage(msg);
	            switch (msg.what) {
				case 1://刷新
					pageNum = 1;
					getInfo(pageNum, false);
					break;
				case 2://加载更多
					// Example: pageNum 2 becomes 3 and page 3 is requested; if the reply is an
					// error or an empty list, getInfo brings pageNum back to 2.
					pageNum++; 
					getInfo(pageNum,true);
					break;
				default:
					break;
				}
	        }
	    };

		/**
		 * 获取理财信息
		 */
		private void getInfo(final int page,final boolean isLoadMore) {


			// Sends the fixed filter values plus the page number and a rows count of 5. The reply
			// is handled in the callback; page and isLoadMore are captured so the callback knows
			// which request it answers.
			RequestParams params = new RequestParams(URLs.WX_HOST + "invest/filmList.html");
			params.addBodyParameter("type","103");
			params.addBodyParameter("aprSearch","-1");
			params.addBodyParameter("moneySearch","-1");
			params.addBodyParameter("timeSearch","-1");
			params.addBodyParameter("category","1");//项目分类
			params.addBodyParameter("status","-2");
			params.addBodyParameter("order","6");
			params.addBodyParameter("page",page+"");//页
			params.addBodyParameter("rows","5");
			// The callback gets code 0 with a message to show on failure, or code 1 with the JSON
			// text in result.
			Xutil.request(HttpMethod.POST, params, new Xutil.CallResultBack() {
				@Override
				public void finish(int code, String msg, String result) {
					CCLog.i("返回借款标-分页查询(趣豆计划)【page："+page+"】【JSon】"+result.toString());
				// The user has left the screen: there is nothing to show the answer on.
				if (!isAdded()) {
					return;
				}
					if (code == 0) {
						onLoad();//当刷新失败时，取消动画
						ToastUtil.show(msg);
						if(isLoadMore){//上拉加载
							// Undoes the increment from mHandler so the next pull-up asks for the
							// same page again.
							pageNum--;//请求错误时将页码还原
					        if(pageNum<1){
					        	pageNum = 1;
					        }
						}
					} else if (code == 1) {//请求成功
						try{
							JSONObject json = new JSONObject(result);
							JSONObject data = json.optJSONObject("data");
							if (data != null) {
								JSONArray list = data.optJSONArray("list");
								// A load-more page with no rows is treated like a failure for the
								// page count: pageNum 4 goes back to 3.
								if(list.length()==0 && isLoadMore){
									pageNum--;//没有更多数据时将页码还原
							         if(pageNum<1){
							        	 pageNum = 1; 
							         }
								}
								JSONObject page = data.optJSONObject("page");
								endNum = page.optInt("pages");//取总页数
								// Only a first-page load replaces the list; load-more keeps the
								// current rows and adds to them.
								if(!isLoadMore){
									mlist1 = new ArrayList<LiCaiInfo>();
								}
								// Each row's haveTime is putStartTime minus this server time. For
								// example, putStartTime 1,000,000 and nowTime 940,000 give 60,000,
								// meaning the start is still ahead. A start already passed gives
								// zero or less.
								long nowTime = json.optLong("nowTime");//从服务器获取当前时间
								//推荐列表拼接到集合前面
					            JSONArray recommendList = json.optJSONArray("recommendList");
					            if (recommendList != null && !isLoadMore) {// 只在第一页前面，加载更多时不再拼接
					            	for (int i = 0; i < recommendList.length(); i++) {
										JSONObject item = recommendList.optJSONObject(i);
										LiCaiInfo mLiCaiInfo1 = new LiCaiInfo();
										mLiCaiInfo1.uuid = item.optString("uuid");
										mLiCaiInfo1.name = item.optString("name");
										mLiCaiInfo1.id= item.optString("id");   
										mLiCaiInfo1.percentum = item.optDouble("scales");
										mLiCaiInfo1.picurl = item.optString("picurl");
										mLiCaiInfo1.apr = item.optDouble("apr");
										mLiCaiInfo1.timeLimit = item.optInt("timeLimit");
										mLiCaiInfo1.borrowTimeType = item.optInt("borrowTimeType");
										mLiCaiInfo1.category = item.optInt("category");
										mLiCaiInfo1.account= item.optDouble("account");
										mLiCaiInfo1.haveTime=-1;//推荐项没有剩余时间
										mlist1.add(mLiCaiInfo1);
									}
					            }
								// Regular rows follow any recommended rows, in server order.
								for (int i = 0; i < list.length(); i++) {
									JSONObject item = list.optJSONObject(i);
									LiCaiInfo mLiCaiInfo1 = new LiCaiInfo();
									mLiCaiInfo1.uuid = item.optString("uuid");
									mLiCaiInfo1.name = item.optString("name");
									mLiCaiInfo1.id= item.optString("id");   
									mLiCaiInfo1.percentum = item.optDouble("scales");
									mLiCaiInfo1.picurl = item.optString("picurl");
									mLiCaiInfo1.apr = item.optDouble("apr");
									mLiCaiInfo1.timeLimit = item.optInt("timeLimit");
									mLiCaiInfo1.borrowTimeType = item.optInt("borrowTimeType");
									mLiCaiInfo1.category = item.optInt("category");
									mLiCaiInfo1.account= item.optDouble("account");
									//时间相关
									long putStartTime = item.optLong("putStartTime");//借款开始时间
									mLiCaiInfo1.haveTime=putStartTime-nowTime;//剩余时间
									mlist1.add(mLiCaiInfo1);
								}
								//到最后一页时关闭加载更多
								if(pageNum<endNum){
									mListView1.setPullLoadEnable(true);
								}else{
									if(pageNum==endNum){
										mListView1.setPullLoadEnable(false);
									}else{
										mListView1.setPullLoadEnable(false);
									}
								}
								onLoad();
								if(isLoadMore){
									// Load-more keeps the current adapter and has it redraw after
									// mlist1 has grown.
									mLiCaiAdapter1.notifyDataSetChanged();//刷新列表
								}
								else{
									// An empty first page shows the message in place of the list
									// and hands the empty list to any adapter already shown.
									if(mlist1.isEmpty()){
										tv_loadingInfo.setText("加载失败，请重新进入");
										tv_loadingInfo.setVisibility(View.VISIBLE);
										if(mLiCaiAdapter1 != null){
											mLiCaiAdapter1.refresh(mlist1);
										}
									}else{
										// The adapter it replaces stops its rows' timers.
										if(mLiCaiAdapter1 != null){
											mLiCaiAdapter1.cancelTimers();
										}
										mLiCaiAdapter1 = new YingJiHuaAdapter(context,mlist1);
										// Puts back the standard loading text that an earlier
										// empty result replaced, and hides it so the list shows.
										if(tv_loadingInfo.getVisibility()==View.VISIBLE){
											tv_loadingInfo.setText(getResources().getString(R.string.loading_text));
											tv_loadingInfo.setVisibility(View.GONE);
										}
										mListView1.setAdapter(mLiCaiAdapter1);
										// A new listener is set with each new adapter; it reads
										// mlist1 as it stands when the row is tapped.
										mListView1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
											@Override
											public void onItemClick(AdapterView<?> parent,View view, int position, long id) {
												if(BaseActivity.islogin()){
													// Position 0 is treated as a row before the data, so
													// position minus one indexes mlist1.
													if(mlist1.get(position-1).category==2){
														getInPutToNextDo(mlist1.get(position-1));//跳入下一步
													}else{
														// While haveTime is positive the tap does nothing.
														// Recommended rows (haveTime -1) and rows whose
														// start has passed go on to the detail screen.
														if(mLiCaiAdapter1.getmList().get(position-1).haveTime>0){//还没到可投资时间
														}else{
															Intent intent =new Intent();  
													        // The detail screen receives only the name and uuid
													        // of the tapped item.
													        intent.putExtra("name", mlist1.get(position-1).name);
													        intent.putExtra("uuid", mlist1.get(position-1).uuid);
													        intent.setClass(getActivity(), LiCaiChanPinInfo.class);  
													        getActivity().startActivity(intent);
														}
													}
												}else{
													
													// A user who is not logged in sees a confirm dialog.
													// Confirming opens the login screen, and cancel only
													// closes the dialog.
													CustomDialog.Builder builder = new CustomDialog.Builder(context);
													builder.setTitle(R.string.prompt);
													builder.setMessage("操作失败，请先登录");
													builder.setPositiveButton(R.string.confirm,new android.content.DialogInterface.OnClickListener() {
																@Override
																public void onClick(DialogInterface dialog,int which) {
																	Intent intent =new Intent();    
																	intent.setClass(getActivity(),LoginActivity.class);
																	getActivity().startActivity(intent);
																	dialog.dismiss();
																}
															});
													builder.setNegativeButton(R.string.cancel,new android.content.DialogInterface.OnClickListener() {
															    @Override
															    public void onClick(DialogInterface dialog,
															    int which) {
															    	dialog.dismiss();
															    }
															});
													builder.create().show();
												}
												
												
											}
										});
									}
								}
							}
						}catch (JSONException e1) {
							e1.printStackTrace();
					    }
					}
				}
			});
			
		}

		/**
		 * 获取买入功能跳转
		 */
		private void getInPutToNextDo(final LiCaiInfo mLiCaiInfo) {//后台不需要传标的金额
			// Fetch the purchase rules for a category 2 item, then combine them with the item's
			// own fields in mLimitsBuyInfo and open the purchase screen with it.
			ApiAccess.showCustomProgress(getActivity(), "正在生成,请稍后...",false);
			RequestParams params = new RequestParams(URLs.WX_HOST + "invest/investRule.html");//获取借款标规则
			params.addBodyParameter("uuid",mLiCaiInfo.uuid);//标的uuid
			params.addBodyParameter("money","");//跳转下一步时不需要传金额
			Xutil.request(HttpMethod.POST, params, new Xutil.CallResultBack() {
				@Override
				public void finish(int code, String msg, String result) {
					CCLog.i("【借款标-获取借款标规则Code&&Json】code:" + code+ " result:" + result);
					// On failure only the server message is shown; no purchase screen is opened.
					if (code == 0) {
						ToastUtil.show(msg+""); 
					}else if (code == 1) {// 返回1，请求成功
						try {
							JSONObject json = new JSONObject(result);
							// The useMoney value is stored in StatisticsInfo before the purchase
							// data is built, so it is set before the purchase screen opens.
							StatisticsInfo.setUseMoney(json.optString("useMoney"));
							mLimitsBuyInfo = new LimitsBuyInfo();
							mLimitsBuyInfo.id = mLiCaiInfo.id;
							mLimitsBuyInfo.uuid = mLiCaiInfo.uuid;
							mLimitsBuyInfo.name = mLiCaiInfo.name;
							mLimitsBuyInfo.category = mLiCaiInfo.category;
							mLimitsBuyInfo.apr = mLiCaiInfo.apr;
							mLimitsBuyInfo.shopMoney = 0;//用户输入的金额默认初始化为0
							// Rules from the reply fill the rest of mLimitsBuyInfo; a field
							// missing from the reply takes the org.json default, such as NaN for
							// doubles, 0 for ints and false for booleans.
							mLimitsBuyInfo.accountWait = json.optDouble("accountWait");//可买金额(剩余金额)
							mLimitsBuyInfo.profitStr = json.optDouble("profitStr");
							mLimitsBuyInfo.timeLimit = json.optInt("timeLimit");
							mLimitsBuyInfo.timeType = json.optInt("timeType");
							
							mLimitsBuyInfo.canUseExperience = json.optBoolean("canUseExperience");//是否能使用体验金
							mLimitsBuyInfo.canUseRate = json.optBoolean("canUseRate");//是否能使用加息券
							mLimitsBuyInfo.redPacketsRule=json.optString("redPacketsRule");//红包使用规则
							mLimitsBuyInfo.canUseRedEnvelope=json.optBoolean("canUseRedEnvelope");//是否能使用红包
							// The purchase screen takes it from here, as from the detail screen.
							Intent intent = new Intent(context, LiCaiBuy.class);
							intent.putExtra("mLimitsBuyInfo", mLimitsBuyInfo);
							// An empty buypwd extra goes along with the purchase data.
							intent.putExtra("buypwd", "");
							getActivity().startActivity(intent);
						} catch (Exception e) {
						}
					}

				}
			});
		}

}
