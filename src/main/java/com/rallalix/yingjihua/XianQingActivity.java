/*
 * Shows the detail screen for one LiCaiXiangQing item taken from the Intent, lets the user set an
 * amount kept between the item's min and max, and shows an estimated return for it. Submitting
 * checks the max and then either opens a password dialog for directional items, whose password is
 * checked by the server before continuing, or goes straight to the investRule request, whose reply
 * is packed into a LimitsBuyInfo and passed to LiCaiBuy. Three fragments sit in a ViewPager whose
 * page is kept in step with three radio buttons. Each fragment receives the item through
 * OnMainListener when the adapter first creates it.
 */
package com.rallalix.yingjihua;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rallalix.R;
import com.rallalix.base.LiCaiXiangQing;
import com.rallalix.base.LimitsBuyInfo;
import com.rallalix.common.activity.CommonActivity;
import com.rallalix.common.api.ApiAccess;
import com.rallalix.common.api.URLs;
import com.rallalix.common.base.StatisticsInfo;
import com.rallalix.common.base.SupportDisplay;
import com.rallalix.common.util.BigDecimalUtil;
import com.rallalix.common.util.CCLog;
import com.rallalix.common.util.StringUtils;
import com.rallalix.common.util.UIHelper;
import com.rallalix.common.util.Xutil;
import com.laolang.rallalix.common.view.CommonRadioGroup;
import com.laolang.rallalix.common.view.CustomDialog;

import org.json.JSONObject;
import org.xutils.http.HttpMethod;
import org.xutils.http.RequestParams;

public class XianQingActivity extends CommonActivity implements View.OnClickListener{	
	
	/**
	 * Created once per activity instance; the adapter returns these same objects, so pager
	 * positions 0 to 2 map to them in this order and the page count is 3.
	 */
	private Fragment[] fragments = new Fragment[]{
			new XianQingFragment01(),
			new XianQingFragment02(),
			new XianQingFragment03()
	};
	
	private TextView et_touzi_num,tv_shouyi_info,et_touzi_numNO;
	private CommonRadioGroup TopCelectBar;
	private RadioButton button_1,button_2,button_3;
	/**
	 * Written only in getItem, so it holds whichever fragment the adapter created last.
	 */
	private OnMainListener mainListener;
	public LiCaiXiangQing mLiCaiXiangQing;
	private RelativeLayout rl_touzi,rl_UNENtouzi;
	/**
	 * Static so that setPagenu can reach it. It holds the pager of the activity that last ran
	 * InitViewPaper, until that activity is destroyed.
	 */
	private static ViewPager viewPaper;
	private String str_touzi_num,uuid,name;
	private LimitsBuyInfo mLimitsBuyInfo;
	/**
	 * Stays empty unless the directional password dialog was confirmed; it is forwarded to
	 * LiCaiBuy under the key "buypwd" either way.
	 */
	String buypwd = "";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		this.mTopDefineCancel = true;
		setContentView(R.layout.activity_xian_qing);
		// Shown as given; every later step parses this text with Double.parseDouble, so it has to
		// be numeric.
		str_touzi_num = getIntent().getStringExtra("et_touzi_num");
		// The "XiangQingInfo" extra must be present, since its name and uuid are read on the next
		// lines.
		mLiCaiXiangQing = (LiCaiXiangQing) getIntent().getSerializableExtra("XiangQingInfo");
		this.setTitle(mLiCaiXiangQing.name);
		uuid = mLiCaiXiangQing.uuid;
		name=mLiCaiXiangQing.name;
		super.onCreate(savedInstanceState);
		rl_touzi = (RelativeLayout) findViewById(R.id.rl_touzi);
		rl_UNENtouzi = (RelativeLayout) findViewById(R.id.rl_UNENtouzi);
		TopCelectBar = (CommonRadioGroup) findViewById(R.id.xq_TopCelectBar);
		button_1 = (RadioButton) findViewById(R.id.xq_button_1);
		button_2 = (RadioButton) findViewById(R.id.xq_button_2);
		button_3 = (RadioButton) findViewById(R.id.xq_button_3);
		button_1.setOnClickListener(this);
		button_2.setOnClickListener(this);
		button_3.setOnClickListener(this);
        findViewById(R.id.bt_subNum).setOnClickListener(this);
        findViewById(R.id.bt_addNum).setOnClickListener(this);
        et_touzi_num = (TextView) findViewById(R.id.et_touzi_num);
        tv_shouyi_info = (TextView) findViewById(R.id.tv_shouyi_info);
        et_touzi_numNO = (TextView) findViewById(R.id.et_touzi_numNO);
        et_touzi_num.setText(str_touzi_num);
        et_touzi_num.setOnClickListener(this);
        findViewById(R.id.bt_mashangtouzi).setOnClickListener(this);
        // Picks which panel shows: with accountWait at or below 0 the closed panel shows with no
        // message set here; otherwise a category 0 item the user cannot tender shows the newcomer
        // message, a status other than 1 shows the not-investable message, and only status 1 opens
        // the input panel and computes the estimate.
        if(mLiCaiXiangQing.accountWait>0){
        	if(mLiCaiXiangQing.category == 0&&(!mLiCaiXiangQing.canTender)){//新手标且此用户不能投
        		iSFull(true);
            	et_touzi_numNO.setText("此标仅供新手用户使用");
        	}else{
	        	if(mLiCaiXiangQing.status!=1){//true,则满了，不可投资
	        		iSFull(true);
	        		et_touzi_numNO.setText("此标暂不可投");
	        	}else{
	        		iSFull(false);
			        SetYuJiSHouYi(et_touzi_num, tv_shouyi_info);
	        	}
        	}
        }else{
        	iSFull(true);
        }
		this.InitViewPaper();
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The static field must not keep this ended activity's pager and views.
		if (viewPaper == findViewById(R.id.mainView)) {
			viewPaper = null;
		}
	}
	@Override
	protected void topDefineCancel() {
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		bundle.putString("et_touzi_num", et_touzi_num.getText().toString());
		intent.putExtras(bundle);
		this.setResult(1002, intent);  
		this.finish();
	}
	

	@Override
	protected void resetLayout() {
		RelativeLayout tab_layout = (RelativeLayout) findViewById(R.id.xq_layout);
		SupportDisplay.resetAllChildViewParam(tab_layout);
	}
	
	//此标是否已满
	private void iSFull(boolean isfull){
		CCLog.i("是否已满"+isfull);
		if(isfull){
			rl_UNENtouzi.setVisibility(View.VISIBLE);
			rl_touzi.setVisibility(View.INVISIBLE);
		}else{
			rl_UNENtouzi.setVisibility(View.INVISIBLE);
			rl_touzi.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.bt_subNum:
			// Steps down by 100 and truncates to an int, so 150.5 becomes 50; a result under min
			// is reset to min, e.g. 1000 minus 100 with min 1000 gives a toast and 1000.
			double touzi_num1 = Double.parseDouble(et_touzi_num.getText().toString());
			et_touzi_num.setText((int)(touzi_num1-100)+"");
			if(Double.parseDouble(et_touzi_num.getText().toString())<mLiCaiXiangQing.min){
			    showToast("此标最低需投放 "+mLiCaiXiangQing.min+"元，亲");
			    et_touzi_num.setText((int)mLiCaiXiangQing.min+"");
			}
			SetYuJiSHouYi(et_touzi_num, tv_shouyi_info);
			break;
		case R.id.et_touzi_num:
			SetEditView(et_touzi_num);
			break;
		case R.id.bt_addNum:
			// Steps up by 100 the same way; a result over max is reset to max, e.g. 4950 plus 100
			// with max 5000 gives a toast and 5000.
			double touzi_num2 = Double.parseDouble(et_touzi_num.getText().toString());
			et_touzi_num.setText((int)(touzi_num2+100)+"");
			if(Double.parseDouble(et_touzi_num.getText().toString())>mLiCaiXiangQing.max){
				showToast("此标目前最多可投"+mLiCaiXiangQing.max+"元，亲");
				et_touzi_num.setText((int)mLiCaiXiangQing.max+"");
			}
			SetYuJiSHouYi(et_touzi_num, tv_shouyi_info);
			break;
		case R.id.bt_mashangtouzi:
			// Only the upper bound is checked here; an amount over max is clamped and the estimate
			// redrawn, and no request is sent on that click.
			if(Double.parseDouble(et_touzi_num.getText().toString())>mLiCaiXiangQing.max){
				showToast("此标目前最多可投"+mLiCaiXiangQing.max+"元，亲");
				et_touzi_num.setText((int)mLiCaiXiangQing.max+"");
				SetYuJiSHouYi(et_touzi_num, tv_shouyi_info);
			}else{
				// Directional items go through the password dialog, then server validation, then
				// getInPutToNextDo; other items call getInPutToNextDo at once.
				if(mLiCaiXiangQing.isDirectional){//是定向标，输入密码
					SetBuyPWDDialog();
				}else{//不是定向标，直接执行
					this.getInPutToNextDo();
				}
			}
			break;

		case R.id.xq_button_1:
			// Tabs move the pager here and onPageSelected moves the tabs back, so both stay in
			// step whichever one the user touches.
			viewPaper.setCurrentItem(0);
			break;
		case R.id.xq_button_2:
			viewPaper.setCurrentItem(1);
			break;
		case R.id.xq_button_3:
			viewPaper.setCurrentItem(2);
			break;
		default:
			break;
		}
	}
	/**
	 * An index outside 0 to 2 leaves the checked button as it was.
	 */
	private void celectTop(int index ){
		switch (index) {
		case 0:
			button_1.setChecked(true);
			break;

		case 1:
			button_2.setChecked(true);
			break;

		case 2:
			button_3.setChecked(true);
			break;
		default:
			break;
		}
	}

	/**
	 * Computes estimate = rate per period × timeLimit × amount, with apr/36500 per day when
	 * borrowTimeType is 1 and apr/1200 per month otherwise. Example: apr 12, monthly, timeLimit 3,
	 * amount 1000 gives 0.01 × 3 × 1000 = 30.
	 */
	private void SetYuJiSHouYi(TextView input_ed,TextView show_info){
		double apr;
		if(mLiCaiXiangQing.borrowTimeType==1){//1天2月
			apr = mLiCaiXiangQing.apr/ (100.00 * 365);
		}else{
			apr = mLiCaiXiangQing.apr/ (100.00 * 12);
		}
		
		double profit = BigDecimalUtil.mul(BigDecimalUtil.mul(apr, mLiCaiXiangQing.timeLimit),Double.parseDouble(input_ed.getText().toString()));
		show_info.setText("估计收益：" + StringUtils.ReTurnMoney(profit) + "元");
	}
	
	
	public void InitViewPaper(){
		// Sets the static field that setPagenu and the tab clicks use, so this must run before
		// either of them.
		viewPaper = (ViewPager)findViewById(R.id.mainView);  
		KickerFragmentAdapter adpater= new KickerFragmentAdapter(getSupportFragmentManager(),this);
		viewPaper.setAdapter(adpater);
		 // A limit of 3 covers all three pages, so no page fragment is destroyed and rebuilt when
		 // the user moves between pages.
		 viewPaper.setOffscreenPageLimit(3);
		 viewPaper.setCurrentItem(0);
		celectTop(0);
		viewPaper.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
		
			public void onPageSelected(int position) {
			celectTop(position);	
			}
			
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			
				
			}
			
			public void onPageScrollStateChanged(int arg0) {
			
				
			}
		});	
	}
	
	
	/**
	 * Valid only after InitViewPaper has run, while that activity is not yet destroyed. num must
	 * lie between 0 and 2.
	 */
	public static void setPagenu(int num){
		viewPaper.setCurrentItem(num);
		
	}	
	/**
	 * Implemented by the pager fragments; the adapter casts each fragment to it, so a fragment
	 * that does not implement it makes getItem throw ClassCastException.
	 */
	public interface OnMainListener{
		public void onMainAction(LiCaiXiangQing mLiCaiXiangQing);
	}
	
	/**
	 * FragmentPagerAdapter calls getItem only when no fragment for that position is already held
	 * by the FragmentManager, so each fragment normally receives the item once.
	 */
	class KickerFragmentAdapter extends FragmentPagerAdapter{
		private Context mContext;
		public KickerFragmentAdapter(FragmentManager fm,Context context) {
			super(fm);
			mContext=context;
		}
		@Override
		public Fragment getItem(int position) {
			Fragment fragment=fragments[position];
			mainListener = (OnMainListener)fragment;
			// The item is handed over before the fragment is returned, that is, before the
			// fragment has a view of its own.
			mainListener.onMainAction(mLiCaiXiangQing);
			return fragment;
		}
		 @Override
         public int getCount() {
			 return fragments.length;
        }

	}
	/**
	 * Opens an amount dialog filled with the current text; confirm accepts only a non-empty value
	 * between min and max inclusive, and a rejected value leaves the dialog open with a toast.
	 */
	@SuppressLint("InflateParams") private void SetEditView(final TextView et_touzi_num){
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		final CustomDialog dialog = new CustomDialog(XianQingActivity.this, R.style.mystyle);
		View view = inflater.inflate(R.layout.edit_dialog_jine, null);
		RelativeLayout llayout = (RelativeLayout) view.findViewById(R.id.cust_layout);
		SupportDisplay.resetAllChildViewParam(llayout);
		final EditText money_edt =  (EditText) view.findViewById(R.id.edit_View);
		money_edt.setText(et_touzi_num.getText().toString());
		// Puts the cursor after the existing digits so typing appends to them.
		money_edt.setSelection(money_edt.getText().length());
        UIHelper.setPricePoint(money_edt);
		dialog.addContentView(view, new WindowManager.LayoutParams(WindowManager.LayoutParams.FILL_PARENT, WindowManager.LayoutParams.FILL_PARENT));
		Window window = dialog.getWindow();
		WindowManager.LayoutParams params = window.getAttributes();
		// Keeps the soft keyboard shown and dims what lies behind the dialog by half.
		params.softInputMode = android.view.WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE;
		params.flags = android.view.WindowManager.LayoutParams.FLAG_DIM_BEHIND;
		params.dimAmount = 0.5f;
		window.setAttributes(params);
		dialog.show();
		view.findViewById(R.id.cancel_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		view.findViewById(R.id.confirm_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(money_edt.getText().toString().equals("")){
					showToast("亲，请输入金额");
				}else{
				    double editmoney = Double.parseDouble(money_edt.getText().toString());//不能低于最低投放额度
				    if(editmoney < mLiCaiXiangQing.min){
				    	showToast("此标最低需投放 "+mLiCaiXiangQing.min+"元，亲");
				    }else if(editmoney>mLiCaiXiangQing.max){
				    	showToast("此标目前最多可投"+mLiCaiXiangQing.max+"元，亲");
				    }else{
				    	// Writes through the parameter, which onClick passes as the field itself,
				    	// then redraws the estimate from the field.
				    	et_touzi_num.setText(money_edt.getText().toString());
						SetYuJiSHouYi(XianQingActivity.this.et_touzi_num, XianQingActivity.this.tv_shouyi_info);
						dialog.dismiss();
				    }
				}
			}
		});
	}

	/**
	 * Posts uuid and the amount to investRule; code 0 shows the server message, code 1 builds
	 * LimitsBuyInfo and opens LiCaiBuy, and any other code does nothing.
	 */
	private void getInPutToNextDo(){
		ApiAccess.showCustomProgress(XianQingActivity.this, "正在生成,请稍后...", false);
		RequestParams params = new RequestParams(URLs.WX_HOST + "invest/investRule.html");
		params.addBodyParameter("uuid", uuid);
		params.addBodyParameter("money", et_touzi_num.getText().toString());
		Xutil.request(HttpMethod.POST,params,new Xutil.CallResultBack() {
					@Override
					public void finish(int code, String msg, String result) {
						CCLog.i("【借款标-获取借款标规则Code&&Json】code:" + code + " result:" + result);
						if (code == 0) {
							showToast(""+msg);
						} else if (code == 1) {
							try {
								JSONObject json = new JSONObject(result);
								//剩余可投金额
								StatisticsInfo.setUseMoney(json.optString("useMoney"));
								mLimitsBuyInfo = new LimitsBuyInfo();
								mLimitsBuyInfo.uuid= uuid;
								mLimitsBuyInfo.name=name;
								mLimitsBuyInfo.borrowType = mLiCaiXiangQing.type;
								mLimitsBuyInfo.apr = mLiCaiXiangQing.apr;
								// Reads the amount text when the reply arrives, not when the
								// request was sent.
								mLimitsBuyInfo.shopMoney=Double.parseDouble(et_touzi_num.getText().toString());
								// The opt getters do not throw on a missing key: optDouble gives
								// NaN, optInt 0, optBoolean false and optString an empty string.
								mLimitsBuyInfo.accountWait=json.optDouble("accountWait");
							    mLimitsBuyInfo.id=mLiCaiXiangQing.id;
								mLimitsBuyInfo.profitStr=json.optDouble("profitStr");
								mLimitsBuyInfo.timeLimit=json.optInt("timeLimit");
								mLimitsBuyInfo.timeType=json.optInt("timeType");
								mLimitsBuyInfo.canUseExperience=json.optBoolean("canUseExperience");
								mLimitsBuyInfo.canUseRate=json.optBoolean("canUseRate");
								mLimitsBuyInfo.canUseRedEnvelope=json.optBoolean("canUseRedEnvelope");
								mLimitsBuyInfo.redPacketsRule=json.optString("redPacketsRule");
								Intent intent = new Intent();
								Bundle mBundle=new Bundle();
								mBundle.putSerializable("mLimitsBuyInfo", mLimitsBuyInfo);
								mBundle.putString("buypwd", buypwd);
								intent.putExtras(mBundle);
								intent.setClass(XianQingActivity.this, LiCaiBuy.class);
								// An exception while parsing the reply is caught here and LiCaiBuy
								// is then not opened.
								XianQingActivity.this.baseStartActivity(intent);
							} catch (Exception e) {
							}
						}
					}
				});
	}
	
	/**
	 * An empty password keeps the dialog open with a toast; a non-empty one is stored in buypwd
	 * and sent for checking, and the dialog closes without waiting for the reply.
	 */
	@SuppressLint("InflateParams") private void SetBuyPWDDialog(){
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		final CustomDialog dialog = new CustomDialog(XianQingActivity.this, R.style.mystyle);
		View view = inflater.inflate(R.layout.edit_dialog_pwd, null);
		RelativeLayout llayout = (RelativeLayout) view.findViewById(R.id.cust_layout);
		SupportDisplay.resetAllChildViewParam(llayout);
		((TextView)view.findViewById(R.id.title)).setText("此标为定向标");
		final EditText pwd_edt =  (EditText) view.findViewById(R.id.edit_View);
		pwd_edt.setHint("请输入定向密码");
		dialog.addContentView(view, new WindowManager.LayoutParams(WindowManager.LayoutParams.FILL_PARENT, WindowManager.LayoutParams.FILL_PARENT));
		Window window = dialog.getWindow();
		WindowManager.LayoutParams params = window.getAttributes();
		params.softInputMode = android.view.WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE;
		params.flags = android.view.WindowManager.LayoutParams.FLAG_DIM_BEHIND;
		params.dimAmount = 0.5f;
		window.setAttributes(params);
		dialog.show();
		view.findViewById(R.id.cancel_btn).setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View v) {
				dialog.dismiss();
			}
		});
		view.findViewById(R.id.confirm_btn).setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View v) {
				if(pwd_edt.getText().toString().equals("")){
					showToast("亲，此为定向标，需要定向密码");
				}else{
					buypwd = pwd_edt.getText().toString();
					checkDingxiangBuyPWD();
					dialog.dismiss();
				}
			}
		});
	}
	
	
	/**
	 * Posts uuid and buypwd to validInPwd; code 1 continues to getInPutToNextDo, which then
	 * forwards the same buypwd to LiCaiBuy, and code 0 shows the server message.
	 */
	private void checkDingxiangBuyPWD(){
		ApiAccess.showCustomProgress(XianQingActivity.this, "密码校验中,请稍后...", false);
		RequestParams params = new RequestParams(URLs.WX_HOST + "invest/validInPwd.html");
		params.addBodyParameter("uuid", uuid);
		params.addBodyParameter("inPwd", buypwd);
		Xutil.request(HttpMethod.POST,params,new Xutil.CallResultBack() {
					@Override
					public void finish(int code, String msg, String result) {
						CCLog.i("code："+code+" 【json】"+result);
						if (code == 0) {
							showToast(msg);
						} else if (code == 1) {
							XianQingActivity.this.getInPutToNextDo();
						}
					}
				});
	}
}
