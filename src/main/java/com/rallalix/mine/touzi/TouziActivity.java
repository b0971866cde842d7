/*
 * Shows two record pages in a ViewPager under a pair of radio buttons and keeps them in step. A
 * button tap moves the pager in onClick, and a swipe checks the matching button through the page
 * listener and celectTop. The pager is held in a static field so setPagenu can switch pages from
 * outside the activity, which works only after InitViewPaper has run in onCreate.
 */
package com.rallalix.mine.touzi;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RelativeLayout;

import com.rallalix.R;
import com.rallalix.common.activity.CommonActivity;
import com.rallalix.common.base.SupportDisplay;
import com.laolang.rallalix.common.view.CommonRadioGroup;

/**
 * 
 * @ClassName: 投资记录界面
 */

public class TouziActivity extends CommonActivity implements View.OnClickListener {
	private CommonRadioGroup TopCelectBar;
	private RadioButton button_1, button_2;
	/**
	 * Static, so it refers to the pager of the most recently created instance; it is null until
	 * InitViewPaper assigns it.
	 */
	private static ViewPager viewPaper;
	// 两个投资记录分页
	private Fragment fragments[] = { new TouziFreagment01(), new TouziFreagment02() };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_jiao_yi);
		setTitle("投资记录");
		super.onCreate(savedInstanceState);
		TopCelectBar = (CommonRadioGroup) findViewById(R.id.jy_TopCelectBar);
		button_1 = (RadioButton) findViewById(R.id.jy_button_1);
		button_2 = (RadioButton) findViewById(R.id.jy_button_2);
		button_1.setOnClickListener(this);
		button_2.setOnClickListener(this);
		InitViewPaper();
	}

	@Override
	protected void resetLayout() {
		RelativeLayout rela = (RelativeLayout) findViewById(R.id.touzi_layout);
		SupportDisplay.resetAllChildViewParam(rela);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.jy_button_1:
			viewPaper.setCurrentItem(0);
			break;
		case R.id.jy_button_2:
			viewPaper.setCurrentItem(1);
			break;
		}

	}

	public void InitViewPaper() {
		viewPaper = (ViewPager) findViewById(R.id.jy_mainViews);
		FragmentPager mPager = new FragmentPager(getSupportFragmentManager(), this);
		viewPaper.setAdapter(mPager);
		// A limit of 3 covers both pages, so neither fragment's view is torn down when switching
		// and each keeps its loaded list and paging state.
		viewPaper.setOffscreenPageLimit(3);
		viewPaper.setCurrentItem(0);
		// The page change listener is attached only below, so the first button has to be checked
		// here directly.
		celectTop(0);
		viewPaper.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrollStateChanged(int state) {
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageSelected(int position) {
				celectTop(position);
			}
		});
	}

	/**
	 * Positions other than 0 and 1 leave both buttons unchanged.
	 */
	private void celectTop(int checkidex) {
		switch (checkidex) {
		case 0:
			button_1.setChecked(true);
			break;
		case 1:
			button_2.setChecked(true);
			break;
		}
	}

	/**
	 * Delegates to the static pager, so it must be called after an instance has finished onCreate;
	 * valid indices are 0 and 1.
	 */
	public static void setPagenu(int pagenu) {
		viewPaper.setCurrentItem(pagenu);
	}

	class FragmentPager extends FragmentPagerAdapter {

		private Context mContext;

		public FragmentPager(FragmentManager fm, Context cx) {
			super(fm);
			mContext = cx;
		}

		@Override
		public Fragment getItem(int position) {
			return fragments[position];
		}

		@Override
		public int getCount() {
			return fragments.length;
		}
	}
}
