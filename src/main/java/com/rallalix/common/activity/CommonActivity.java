/*
 * Base activity for screens with a top title bar and a four-tab footer. onCreate runs the xUtils
 * view injection, then getViewById wires whichever of the two bars the layout contains, then
 * setSelectedFooter highlights the tab chosen by mFooterType. The title-bar back button and the
 * hardware back key take the same route: they finish the activity, or they call the
 * topDefineCancel hook when a subclass sets mTopDefineCancel. Tapping a footer tab opens its
 * section through baseStartActivity, unless that tab belongs to the current page.
 */
package com.rallalix.common.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rallalix.R;
import com.rallalix.home.HomeActivity;
import com.rallalix.huodong.HuodongActivity;
import com.rallalix.mine.MineActivity;
import com.rallalix.yingjihua.YingjihuaActivity;

import org.xutils.x;

/**
 * 
 * 带顶部标题栏和底部录入程序按钮的活动类继承该类
 */

public class CommonActivity extends BaseActivity  {
	/**
	 * Footer tab identifiers compared against mFooterType; 1 to 4 stand for the home, licai, shop
	 * and mine tabs in that order.
	 */
	public final static int FOOTER_TYPE_HOME = 1;
	public final static int FOOTER_TYPE_LICAI = 2;
	public final static int FOOTER_TYPE_SHOP = 3;
	public final static int FOOTER_TYPE_MINE = 4;

	/**
	 * -1 matches no tab, so nothing is highlighted and every footer tap opens its page until
	 * setFooterType is called.
	 */
	private int mFooterType = -1;

	private LinearLayout mLlTopTitleBack;
	private TextView mTvTopTitle;

	private LinearLayout mllFooterHome;
	private ImageView mIvFooterHome;
	private TextView mTvFooterHome;

	private LinearLayout mllFooterLicai;
	private ImageView mIvFooterLicai;
	private TextView mTvFooterLicai;

	private LinearLayout mllFooterShop;
	private ImageView mIvFooterShop;
	private TextView mTvFooterShop;

	private LinearLayout mllFooterMine;
	private ImageView mIvFooterMine;
	private TextView mTvFooterMine;

	protected LinearLayout mLlfooterCommon;

	// 是否重新定义了顶部标题栏的返回事件
	protected boolean mTopDefineCancel = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Injection runs first so the views getViewById looks for can be found. setSelectedFooter
		// reads mFooterType here only once, so a subclass must call setFooterType before
		// super.onCreate, or call setSelectedFooter again itself, for a tab to light up.
		x.view().inject(this);
		getViewById();
		setSelectedFooter();
	}

	@Override
	protected void resetLayout() {
	};

	protected void setFooterType(int type) {
		mFooterType = type;
	}

	// 设置顶部标题栏的标题
	protected void setTitle(String title_str) {
		// Does nothing when the layout has no title text view, so screens without the title bar
		// can call it without effect.
		if (findViewById(R.id.tv_commonn_title_text) != null) {
			mTvTopTitle = (TextView) findViewById(R.id.tv_commonn_title_text);
			mTvTopTitle.setText(title_str);
		}
	}

	// 没有返回按钮
	protected void setNoBack() {
		if (findViewById(R.id.ll_commonn_title_back) != null) {
			mLlTopTitleBack = (LinearLayout) findViewById(R.id.ll_commonn_title_back);
			mLlTopTitleBack.setVisibility(View.GONE);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returns false for every key, so the event is never reported as handled; keys other than
		// back get no handling here.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (!mTopDefineCancel) {
				finish();
			} else {
				topDefineCancel();
			}
		}
		return false;
	}

	/**
	 * Called instead of finish() when mTopDefineCancel is true; it is empty by default, so a
	 * subclass that sets the flag should override it.
	 */
	protected void topDefineCancel() {
	};

	/**
	 * Only the tab that matches mFooterType gets its icon and orange text; any value outside 1 to
	 * 4, including the initial -1, changes nothing. The tab views are set only when getViewById
	 * found the footer, so a type from 1 to 4 on a layout without it would reach null views.
	 */
	protected void setSelectedFooter() {
		if (mFooterType == FOOTER_TYPE_HOME) {
			mIvFooterHome.setImageResource(R.drawable.home_off);
			mTvFooterHome.setTextColor(getResources().getColor(
					R.color.Theme_text_orange));
		} else if (mFooterType == FOOTER_TYPE_LICAI) {
			mIvFooterLicai.setImageResource(R.drawable.licai_off);
			mTvFooterLicai.setTextColor(getResources().getColor(
					R.color.Theme_text_orange));
		} else if (mFooterType == FOOTER_TYPE_SHOP) {
			mIvFooterShop.setImageResource(R.drawable.shop_off);
			mTvFooterShop.setTextColor(getResources().getColor(
					R.color.Theme_text_orange));
		} else if (mFooterType == FOOTER_TYPE_MINE) {
			mIvFooterMine.setImageResource(R.drawable.mine_off);
			mTvFooterMine.setTextColor(getResources().getColor(
					R.color.Theme_text_orange));
		}
	}

	/**
	 * Each bar is looked up through its container id and wired only when that container is
	 * present; otherwise its fields stay null.
	 */
	protected void getViewById() {
		// 顶部标题栏

		if (findViewById(R.id.rl_commonn_title_menu_) != null) {
			mLlTopTitleBack = (LinearLayout) findViewById(R.id.ll_commonn_title_back);
			mTvTopTitle = (TextView) findViewById(R.id.tv_commonn_title_text);
			mLlTopTitleBack.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					// The flag is read at click time, so a value set after onCreate still applies.
					if (!mTopDefineCancel) {
						finish();
					} else {
						topDefineCancel();
					}
				}
			});
		}

		// 底部录入程序

		if (this.findViewById(R.id.ll_qd_footer_normal) != null) {
			// 首页
			mllFooterHome = (LinearLayout) findViewById(R.id.ll_bottom_home);
			mIvFooterHome = (ImageView) findViewById(R.id.iv_bottom_home);
			mTvFooterHome = (TextView) findViewById(R.id.tv_bottom_home);
			mllFooterHome.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					// 如果当前页不是对应的底部页，则打开该页
					if (mFooterType != FOOTER_TYPE_HOME) {
						// Tapping the current page's own tab does nothing; any other tab builds an
						// explicit intent for its activity.
						Intent homeActIntent = new Intent();
						homeActIntent.setClass(CommonActivity.this,
								HomeActivity.class);
						baseStartActivity(homeActIntent);
					}
				}
			});

			// 理财板块
			mllFooterLicai = (LinearLayout) findViewById(R.id.ll_bottom_licai);
			mIvFooterLicai = (ImageView) findViewById(R.id.iv_bottom_licai);
			mTvFooterLicai = (TextView) findViewById(R.id.tv_bottom_licai);
			mllFooterLicai.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					if (mFooterType != FOOTER_TYPE_LICAI) {
						Intent licaiActIntent = new Intent();
						licaiActIntent.setClass(CommonActivity.this, YingjihuaActivity.class);
						baseStartActivity(licaiActIntent);
					}
				}
			});

			// 商城板块
			mllFooterShop = (LinearLayout) findViewById(R.id.ll_bottom_shop);
			mIvFooterShop = (ImageView) findViewById(R.id.iv_bottom_shop);
			mTvFooterShop = (TextView) findViewById(R.id.tv_bottom_shop);
			mllFooterShop.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					if (mFooterType != FOOTER_TYPE_SHOP) {
						Intent shopActIntent = new Intent();
						shopActIntent.setClass(CommonActivity.this,
								HuodongActivity.class);
						baseStartActivity(shopActIntent);
					}
				}
			});

			// 我的板块
			mllFooterMine = (LinearLayout) findViewById(R.id.ll_bottom_mine);
			mIvFooterMine = (ImageView) findViewById(R.id.iv_bottom_mine);
			mTvFooterMine = (TextView) findViewById(R.id.tv_bottom_mine);
			mllFooterMine.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					if (mFooterType != FOOTER_TYPE_MINE) {
						Intent mineActIntent = new Intent();
						mineActIntent.setClass(CommonActivity.this,
								MineActivity.class);
						baseStartActivity(mineActIntent);
					}
				}
			});

		}
	}
}
