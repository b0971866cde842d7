/*
 * Lets the user pick coupons for a purchase and returns them to the caller. A two-page ViewPager
 * hosts the coupon fragments; each fragment gets the product through OnYouHuiQuanListener when the
 * adapter creates it. A fragment reports a choice through one of the three onArticleSelected
 * callbacks, which overwrite the matching field. The confirm button returns all three fields with
 * isBack 0 and result code 1002, while the top cancel returns isBack 1. The radio buttons and the
 * pager mirror each other, and the static pager lets setPagenu switch pages from elsewhere.
 */
package com.rallalix.yingjihua;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RelativeLayout;

import com.rallalix.R;
import com.rallalix.base.HongBaoInfo;
import com.rallalix.base.JiaXiQuanInfo;
import com.rallalix.base.LimitsBuyInfo;
import com.rallalix.base.TiYanJInInfo;
import com.rallalix.common.activity.CommonActivity;
import com.rallalix.common.base.SupportDisplay;
import com.laolang.rallalix.common.view.CommonRadioGroup;

public class LiCaiYouHuiQuan extends CommonActivity implements View.OnClickListener,
		LiCaiYouHuiQuanFragment01.OnYouHuiQuan01SelectedListener,
		LiCaiYouHuiQuanFragment02.OnYouHuiQuan02SelectedListener,
		LiCaiYouHuiQuanFragment03.OnYouHuiQuan03SelectedListener {

	private CommonRadioGroup TopCelectBar;
	/**
	 * Static so that setPagenu can reach it. It holds the pager of the most recently created
	 * instance, until that instance is destroyed.
	 */
	private static ViewPager viewPaper;
	private RadioButton button_2;
	private RadioButton button_3;

	/**
	 * Start page index from the intent's Typename; it also selects which radio button starts
	 * checked.
	 */
	private int TypeName;

	/**
	 * Holds the fragment most recently prepared by getItem.
	 */
	private OnYouHuiQuanListener youhuiquanListener;

	/**
	 * Product handed to each fragment as the adapter creates it.
	 */
	private LimitsBuyInfo mLimitsBuyInfo;

	// 所有Fragment合集
	private Fragment[] fragments = new Fragment[] { new LiCaiYouHuiQuanFragment03(), new LiCaiYouHuiQuanFragment02() };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		mTopDefineCancel = true;
		setContentView(R.layout.activity_licai_youhuiquan);

		TypeName = getIntent().getIntExtra("Typename", 0);
		mLimitsBuyInfo = (LimitsBuyInfo) getIntent().getSerializableExtra("mLimitsBuyInfo");

		setTitle("使用优惠券");
		super.onCreate(savedInstanceState);

		TopCelectBar = (CommonRadioGroup) findViewById(R.id.TopCelectBar);
		button_2 = (RadioButton) findViewById(R.id.button_2);
		button_3 = (RadioButton) findViewById(R.id.button_3);

		button_2.setOnClickListener(this);
		button_3.setOnClickListener(this);

		findViewById(R.id.bt_shure).setOnClickListener(this);

		InitViewPaper();

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The static field must not keep this ended screen's pager and views.
		if (viewPaper == findViewById(R.id.mainView)) {
			// Clears the field only when it still holds this instance's pager, so a newer
			// instance's pager is left in place.
			viewPaper = null;
		}
	}

	@Override
	protected void topDefineCancel() {
		super.topDefineCancel();
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		bundle.putInt("isBack", 1);

		intent.putExtras(bundle);
		// isBack 1 tells LiCaiBuy to ignore this result.
		LiCaiYouHuiQuan.this.setResult(1002, intent);

		finish();
	}

	@Override
	protected void resetLayout() {

		RelativeLayout rlLayout = (RelativeLayout) findViewById(R.id.rl_activity_licai_youhuiquan_viewgroup);
		SupportDisplay.resetAllChildViewParam(rlLayout);
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.button_2:
			// Tapping a radio button moves the pager; onPageSelected then checks the same button
			// again through celectTop.
			viewPaper.setCurrentItem(0);
			break;

		case R.id.button_3:
			viewPaper.setCurrentItem(1);
			break;

		case R.id.bt_shure:

			Intent intent = new Intent();
			Bundle bundle = new Bundle();
			bundle.putInt("isBack", 0);
			// Any of the three may be null if nothing was chosen on that page; LiCaiBuy keeps its
			// earlier value for each null.
			bundle.putSerializable("hongBaoInfo", mHongBaoInfo);
			bundle.putSerializable("jiaXiQuanInfo", mJiaXiQuanInfo);
			bundle.putSerializable("tiYanJInInfo", mTiYanJInInfo);

			intent.putExtras(bundle);
			LiCaiYouHuiQuan.this.setResult(1002, intent);
			finish();
			break;

		default:
			break;
		}

	}

	/**
	 * Mirrors the pager position onto the radio buttons: page 0 checks button_2 and page 1 checks
	 * button_3. Other indexes change nothing.
	 */
	private void celectTop(int index) {
		switch (index) {
		case 0:
			button_2.setChecked(true);
			break;

		case 1:
			button_3.setChecked(true);
			break;

		default:
			break;
		}
	}

	public void InitViewPaper() {
		viewPaper = (ViewPager) findViewById(R.id.mainView);
		KickerFragmentAdapter adpater = new KickerFragmentAdapter(getSupportFragmentManager(), this);
		viewPaper.setAdapter(adpater);
		// With only two pages, a limit of 2 keeps both fragments created and alive, so a choice on
		// one page survives while the other is shown.
		viewPaper.setOffscreenPageLimit(2);

		// The page is set before the listener is attached, so celectTop is called directly to sync
		// the buttons.
		viewPaper.setCurrentItem(TypeName);
		celectTop(TypeName);
		viewPaper.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				celectTop(position);
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});
	}

	/**
	 * Valid only after InitViewPaper has run on an instance that is not yet destroyed.
	 */
	public static void setPagenu(int num) {
		viewPaper.setCurrentItem(num);

	}

	@Override
	public void onArticleSelected(HongBaoInfo hongBaoInfo) {
		mHongBaoInfo = hongBaoInfo;
	}

	HongBaoInfo mHongBaoInfo = null;

	@Override
	public void onArticleSelected(JiaXiQuanInfo jiaXiQuanInfo) {
		mJiaXiQuanInfo = jiaXiQuanInfo;
	}

	JiaXiQuanInfo mJiaXiQuanInfo = null;

	@Override
	public void onArticleSelected(TiYanJInInfo tiYanJInInfo) {
		mTiYanJInInfo = tiYanJInInfo;
	}

	TiYanJInInfo mTiYanJInInfo = null;

	class KickerFragmentAdapter extends FragmentPagerAdapter {
		private Context mContext;

		public KickerFragmentAdapter(FragmentManager fm, Context context) {
			super(fm);
			mContext = context;
		}

		@Override
		public Fragment getItem(int position) {

			// Returns the prebuilt array entry: page 0 is the Fragment03 instance and page 1 the
			// Fragment02 instance. FragmentPagerAdapter calls getItem only when its manager has no
			// fragment for that position, so the product is passed once per creation. Every entry
			// must implement OnYouHuiQuanListener, or the cast throws.
			Fragment fragment = fragments[position];

			// 初始化监听
			youhuiquanListener = (OnYouHuiQuanListener) fragment;

			// 传值过去
			youhuiquanListener.onYouHuiQuanAction(mLimitsBuyInfo);

			return fragment;
		}

		@Override
		public int getCount() {

			return fragments.length;
		}
	}
}
