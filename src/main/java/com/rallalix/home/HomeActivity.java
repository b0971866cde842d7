/*
 * Drives the home screen. One GET to recommendTender.html fills a banner carousel, a cycling
 * notice ticker and a card for one recommended product, and pull-to-refresh repeats that request.
 * onCreate looks up the views in init before the first load, so the request callback can write
 * into them. The loaded product is kept in mLiCaiXiangQing and read by the invest button. The
 * notice list is shared by the load callback, the ticker thread and handler, and handler makes
 * every ticker UI change on the main thread. Back presses go through a two-press exit check.
 */
package com.rallalix.home;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rallalix.R;
import com.rallalix.base.ArticleInfo;
import com.rallalix.base.BarScrollInfo;
import com.rallalix.base.LiCaiXiangQing;
import com.rallalix.common.activity.BaseActivity;
import com.rallalix.common.activity.CommonActivity;
import com.rallalix.common.api.ApiAccess;
import com.rallalix.common.api.URLs;
import com.rallalix.common.base.SupportDisplay;
import com.rallalix.common.base.UserInfo;
import com.rallalix.common.util.CCLog;
import com.rallalix.common.util.Xutil;
import com.rallalix.login.LoginActivity;
import com.rallalix.mine.Gesture_PasswordActivity;
import com.rallalix.mine.helpcenter.WebViewActivity;
import com.rallalix.yingjihua.LiCaiChanPinInfo;
import com.laolang.PullRefreshLayout.PullRefreshLayout;
import com.laolang.rallalix.common.view.CustomDialog;
import com.laolang.rallalix.common.view.MyCircleProgress;
import com.laolang.marqueeImage.AccordionTransformer;
import com.laolang.marqueeImage.MarqueeImage;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.http.HttpMethod;
import org.xutils.http.RequestParams;

@SuppressLint("SetJavaScriptEnabled")
public class HomeActivity extends CommonActivity implements OnClickListener {

	private PullRefreshLayout swipeRefreshLayout;

	private TextView tv_biao_name,tv_biao_account  , tv_biao_apr , tv_biao_timeLimit_num , tv_biao_timeLimit  , tv_change ;
	private MyCircleProgress Myprogress;

	/**
	 * Gates both the ticker thread's loop and the handler's advance step.
	 */
	private boolean isloop = true;
	/**
	 * Index into Articlelist of the notice on screen. The ticker's click listeners read it when
	 * tapped, so a tap opens whichever notice is showing at that moment.
	 */
	private int item = 0;
	/**
	 * Shared by every ticker step: a fade from 0.1 to 1 alpha combined with ta, given 1000 ms in
	 * initChangeView and restarted on each text change.
	 */
	private AnimationSet set = new AnimationSet(true);
	private AlphaAnimation animation = new AlphaAnimation(0.1f, 1.0f);
	/**
	 * Slides the text up into place from two times its own height below, so each new notice rises
	 * in while fading in.
	 */
	private TranslateAnimation ta = new TranslateAnimation(
			Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
			Animation.RELATIVE_TO_SELF, 2, Animation.RELATIVE_TO_SELF, 0 );

	/**
	 * Null until a load with a "borrow" object succeeds; onClick treats null as "no product yet".
	 */
	private LiCaiXiangQing mLiCaiXiangQing;
	/**
	 * Window, footer and title setup happen before super.onCreate. The first load is then started
	 * with a progress dialog, and the request is already under way when the gesture page opens.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		mTopDefineCancel = true;
		setContentView(R.layout.activity_home);
		setFooterType(FOOTER_TYPE_HOME);
		setNoBack();
		setTitle("示例影视─网络大电影+金融创新基地");
		super.onCreate(savedInstanceState);
		init();
		getInfo(false);
		ToGesturePage();
		//更新app
		checkversion();
	}

	/**
	 * When a lock pattern is stored, sends the user to the gesture page with isFromScreenOFF true;
	 * with none stored the home page shows directly.
	 */
	private void ToGesturePage() {
		// 安全验证
		if(UserInfo.getLAOLANG_Lockpass() != null)
		{
			Intent intent = new Intent();
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.putExtra("isFromScreenOFF", true);
			intent.setClass(HomeActivity.this , Gesture_PasswordActivity.class);
			startActivity(intent);
		}

	}

	
	/**
	 * Runs once from onCreate. The carousel starts here with an empty list because ImgList is
	 * still null, and each successful load rebuilds it.
	 */
	@SuppressLint("ResourceAsColor")
	private void init() {
		swipeRefreshLayout = (PullRefreshLayout) findViewById(R.id.swipeRefreshLayout);

		tv_biao_name		= (TextView)findViewById(R.id.tv_biao_name);
		tv_biao_apr 		= (TextView)findViewById(R.id.tv_biao_apr);
		tv_biao_account		= (TextView)findViewById(R.id.tv_biao_account);
		tv_biao_timeLimit_num	= (TextView)findViewById(R.id.tv_biao_timeLimit_num);
		tv_biao_timeLimit		= (TextView)findViewById(R.id.tv_biao_timeLimit);

		
		findViewById(R.id.bt_toubiao_atonce).setOnClickListener(this);
		// 获取滚动控件
		initMarqueeImage();
		
		swipeRefreshLayout.setOnRefreshListener(new PullRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// Passing true skips the progress dialog, since the pull gesture shows its own
				// spinner, and makes every outcome of the request stop that spinner.
				getInfo(true);
			}
		});
		swipeRefreshLayout.setRefreshStyle(0);
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		switch (v.getId()) {
			case R.id.bt_toubiao_atonce:
				if (BaseActivity.islogin()) {
					// A tap before any product has loaded starts a new load instead of navigating;
					// the user must tap again once it finishes.
					if(mLiCaiXiangQing == null)
					{
						getInfo(false);
						return;
					}
					// The product page gets the product's uuid and name.
					intent.putExtra("name", mLiCaiXiangQing.name);
					intent.putExtra("uuid", mLiCaiXiangQing.uuid);
					intent.setClass(HomeActivity.this, LiCaiChanPinInfo.class);
					baseStartActivity(intent);
				} else {
					// When not logged in, a confirm/cancel dialog appears: confirm opens the login
					// page, and both buttons dismiss the dialog.
					CustomDialog.Builder builder = new CustomDialog.Builder(this);
					builder.setTitle(R.string.prompt);
					builder.setMessage("操作失败，请先登录");
					builder.setPositiveButton(R.string.confirm,
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
													int which) {
									Intent intent = new Intent();
									intent.setClass(HomeActivity.this,
											LoginActivity.class);
									baseStartActivity(intent);
									dialog.dismiss();
								}
							});

					builder.setNegativeButton(R.string.cancel,
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
													int which) {
									dialog.dismiss();
								}
							});
					builder.create().show();
				}
				break;
			default:
				break;
		}
		
	}
	
	
	
	/**
	 * Called only on the first load that yields notices. Builds the shared animation, then starts
	 * a background thread that sends message 1 to handler every 2000 ms; handler advances the
	 * ticker on the main thread.
	 */
	private void initChangeView(){
		// 跑马灯通知
		tv_change = (TextView) findViewById(R.id.tv_change);
		set.addAnimation(animation);  
		set.addAnimation(ta);
		set.setDuration(1000);  
		set.setRepeatMode(Animation.REVERSE);
		tv_change.setAnimation(set);  
		tv_change.startAnimation(set);  
		new Thread(new Runnable() {
			@Override
			public void run() {
				while(isloop){
					SystemClock.sleep(2000);
					handler.sendEmptyMessage(1);	
				}
			}
		}).start();
	}
	
	/**
	 * Progress is the product's scales truncated to int, e.g. 45.8 shows as 45.
	 */
	private void initCircle(int progress){
		Myprogress = (MyCircleProgress) findViewById(R.id.Myprogress);
		Myprogress.setProgress(progress);
	}
	
	private  MarqueeImage marqueeImage;
	private  ArrayList<View> mImageList;
	/**
	 * Rebuilds the carousel from ImgList with a new view list on each call; with ImgList null the
	 * carousel gets an empty list.
	 */
	private void initMarqueeImage() {
		marqueeImage = (MarqueeImage) findViewById(R.id.Picture_pager);
		mImageList = new ArrayList<View>();

		if(ImgList != null) {
			mImageList.clear();
			for(int i = 0 ; i < ImgList.size() ; i++)
			{
				final BarScrollInfo info = ImgList.get(i);
				ImageView iv = new ImageView(this);
				iv.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
				iv.setScaleType(ScaleType.CENTER_CROP);
				// Placeholder shown until the remote image loads.
				iv.setImageResource(R.drawable.icon_51kuaiying);
				// optString gives an empty string for a missing picPath, so this test covers both
				// absent and empty paths; those fall back to a bundled image.
				if(info.img_str.length() > 0) {
					Xutil.Image(iv, URLs.WX_HBL_IMG + info.img_str);
				}  else {
					iv.setImageResource(R.drawable.test_img01);
				}
				//首页活动Banner点击事件
				iv.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// Only URLs containing "http" open in the in-app WebView, titled 活动.
						if(info.url.contains("http")) {
							Intent intent = new Intent();
							intent.putExtra("Title", "活动");
							intent.putExtra("Html_url", info.url);
							intent.setClass(HomeActivity.this, WebViewActivity.class);
							baseStartActivity(intent);
						} else if(info.url.contains("ToPage")) {
							String[] temp = info.url.split(",");
						}
					}
				});
				mImageList.add(iv);
			}
		}
		marqueeImage.setData(mImageList);
		marqueeImage.setScrollerAnimation(new AccordionTransformer());
		marqueeImage.startAutoScroller();
	}
    /**
     * Two-press exit window in milliseconds. touchTime holds the time of the last first press, and
     * is 0 before any press.
     */
    private long waitTime = 2000;
    private long touchTime = 0;
    @Override
    protected void topDefineCancel() {
    	super.topDefineCancel();
		long currentTime = System.currentTimeMillis();  
        // Example: a first press at 10000 ms sees 10000 − 0 ≥ 2000, so it shows the toast and
        // stores 10000. A second press at 11500 sees 1500 < 2000 and finishes all activities. A
        // second press at 12500 would instead show the toast again and restart the window.
        if ((currentTime - touchTime) >= waitTime) {  
            showToast("请再按一次退出程序!!");  
            touchTime = currentTime;  
        } else {  
        	mApplication.finishAll();
        }
    }
	
	
	@Override
	protected void resetLayout() {
		RelativeLayout rlLayout = (RelativeLayout) findViewById(R.id.rl_activity_home_viewgroup);
		SupportDisplay.resetAllChildViewParam(rlLayout );
	}


	/**
	 * Created as a field of the activity, so it is bound to the main thread. Messages from the
	 * ticker thread are handled there and may touch views.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				// Steps through the list and wraps: with 3 notices, item goes 1, 2, 0, 1, ..., so
				// index 0 first appears after the wrap. If a refresh shrinks the list to item or
				// fewer entries, this test fails and the else branch resets item to 0.
				if(item < Articlelist.size() - 1){
					if(isloop){
						item ++ ;
						tv_change.setText(Articlelist.get(item).name);
						tv_change.setAnimation(set);
						tv_change.startAnimation(set); 
						// The listener is replaced on every step.
						tv_change.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								Intent intent = new Intent(HomeActivity.this , NoticeActivity.class);
								intent.putExtra("noticeName", Articlelist.get(item).name);
								intent.putExtra("noticeId", Articlelist.get(item).id);
								baseStartActivity(intent);
							}
						});
					}
				} else {
					item = 0;
					tv_change.setText(Articlelist.get(item).name);
					tv_change.setAnimation(set);
					tv_change.startAnimation(set); 
					tv_change.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent intent = new Intent(HomeActivity.this , NoticeActivity.class);
							intent.putExtra("noticeName", Articlelist.get(item).name);
							intent.putExtra("noticeId", Articlelist.get(item).id);
							baseStartActivity(intent);	
						}
					});
				}
				break;
			default:
				break;
			}
		}
	};
	

	@Override
	public void onPause() {
		super.onPause();
		// The carousel scrolls only while the page is in the foreground.
		marqueeImage.stopAutoScroller();
	}

	@Override
	public void onResume() {
		super.onResume();
		marqueeImage.startAutoScroller();
	}

	private List<BarScrollInfo> ImgList;
	private List<ArticleInfo> Articlelist;
	/**
	 * Fetches the home data. isFresh true marks a pull-to-refresh call, which shows no progress
	 * dialog and must stop the spinner on every path. Banners and notices are applied before
	 * borrow is read, so they still update when borrow is missing and getJSONObject throws.
	 */
	private void getInfo(final boolean isFresh){
		if(!isFresh){
			ApiAccess.showCustomProgress(HomeActivity.this, "请稍后...", false);
		}
		RequestParams params = new RequestParams(URLs.WX_HOST + "invest/recommendTender.html");
		Xutil.request(HttpMethod.GET, params, new Xutil.CallResultBack() {
			@Override
			public void finish(int code, String msg, String result) {
				if (code == 1) {
					CCLog.i("返回首页推荐标【JSON】" + result);
					try {
						final JSONObject json = new JSONObject(result);

                        //添加图片数据
						ImgList = new ArrayList<BarScrollInfo>();
                        JSONArray bannerList = json.optJSONArray("bannerList");
                        for(int i = 0 ; i < bannerList.length() ; i++)
                        {
                            JSONObject imgobj = bannerList.optJSONObject(i);
                            BarScrollInfo bar = new BarScrollInfo();
                            bar.img_str =  imgobj.optString("picPath");
                            bar.url = 	imgobj.optString("url");
                            ImgList.add(bar);
                        }
                        initMarqueeImage();

						// 公告: the ticker starts with the first list of notices and cycles the list
						// of the latest load that gave any.
						boolean firstNotices = Articlelist == null;
						// Keeps the list the ticker is cycling, so an empty or absent articleList
						// on refresh does not blank the ticker.
						List<ArticleInfo> shown = Articlelist;
						Articlelist = new ArrayList<ArticleInfo>();
						JSONArray articleList = json.optJSONArray("articleList");
						for (int i = 0; articleList != null && i < articleList.length(); i++) {
							ArticleInfo article = new ArticleInfo();
							article.id = articleList.optJSONObject(i).optString("id");
							article.name = articleList.optJSONObject(i).optString("name");
							Articlelist.add(article);
						}
						// Example: the first load gives 3 notices and starts the ticker; a refresh
						// with none keeps those 3; a later refresh with 2 replaces them.
						if (Articlelist.isEmpty() && shown != null) {
							Articlelist = shown;
						}
						if (firstNotices && !Articlelist.isEmpty()) {
							initChangeView();
						}

						//初始化页面上方数据 (no recommended product: the catch ends the refresh)
						JSONObject borrow = json.getJSONObject("borrow");

						// A fresh object on each load, so a button tap uses the latest product.
						mLiCaiXiangQing = new LiCaiXiangQing();
						mLiCaiXiangQing.id = borrow.optString("id");
						mLiCaiXiangQing.name = borrow.optString("name");
						mLiCaiXiangQing.uuid = borrow.optString("uuid");
						mLiCaiXiangQing.lowestAccount = borrow.optDouble("lowestAccount");
						mLiCaiXiangQing.borrowTimeType = borrow.optInt("borrowTimeType");
						mLiCaiXiangQing.category = borrow.optInt("category");
						mLiCaiXiangQing.timeLimit = borrow.optInt("timeLimit");

                       tv_biao_name.setText(mLiCaiXiangQing.name);
						mLiCaiXiangQing.account = borrow.optInt("account"); //金额
						tv_biao_account.setText(mLiCaiXiangQing.account+"");
						mLiCaiXiangQing.scales = borrow.optDouble("scales");	//进度
						//初始化 circle
						initCircle((int) mLiCaiXiangQing.scales);
						mLiCaiXiangQing.apr = borrow.optDouble("apr");	//年化
						tv_biao_apr.setText(mLiCaiXiangQing.apr+" %");
						CCLog.i("timeLimit "+ mLiCaiXiangQing.timeLimit+"  borrowTimeType "+ mLiCaiXiangQing.borrowTimeType);
						// The unit text follows borrowTimeType: 0 gives months and 1 gives days;
						// any other value leaves the previous unit text.
						tv_biao_timeLimit_num.setText(mLiCaiXiangQing.timeLimit+ "");
						//借款周期
						if(mLiCaiXiangQing.borrowTimeType ==0)
						{
							tv_biao_timeLimit.setText(" 个月");
						}
						else if (mLiCaiXiangQing.borrowTimeType ==1)
						{
							tv_biao_timeLimit.setText(" 天");
						}

						// On success the spinner stops 500 ms later, after the new values are set.
						if(isFresh){
							swipeRefreshLayout.postDelayed(new Runnable() {
								@Override
								public void run() {
									swipeRefreshLayout.setRefreshing(false);
								};
							}, 500);
						}
					} catch (JSONException e) {
						e.printStackTrace();
						// The failure paths stop the spinner at once rather than after the delay.
						if(isFresh){
							swipeRefreshLayout.setRefreshing(false);
						}
					}
				} else {
					// Non-success codes show the server's message.
					showToast(msg);
					if(isFresh){
						swipeRefreshLayout.setRefreshing(false);
					}
				}
			}
		});
	}
	
}
