/*
 * Hosts two fragments in a ViewPager under two text tabs, with a bar image that slides beneath the
 * tabs. onCreate sets the layout, footer and title, then wires the tabs, the bar and the pager in
 * that order, since InitViewPaper colours the tab texts found by InitTextView. Tapping a tab
 * selects its page, selecting a page recolours the tabs, and scrolling moves the bar by changing
 * its left margin. The fragment instances live in the fragments array, which the pager adapter
 * hands out by position and whose length the bar arithmetic divides by.
 */
package com.rallalix.yingjihua;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rallalix.R;
import com.rallalix.common.activity.CommonActivity;
import com.rallalix.common.base.SupportDisplay;

public class YingjihuaActivity extends CommonActivity implements View.OnClickListener{
	
	
	private TextView tv_1,tv_2;
	private ImageView image;
	private int bmpW;
	private RelativeLayout.LayoutParams param;
	private ViewPager viewPaper;
	/**
	 * Index 0 matches tab Tv_1 and index 1 matches Tv_2; adding an entry would also need a tab and
	 * a case in both onClick and onPageSelected.
	 */
	Fragment[] fragments = { new OneJihuaFragment(),new TwoJihuaFragment()
    		};
	int screenW ;
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		// Each Init method below looks up views in this layout, so they run only after
		// setContentView and the CommonActivity onCreate.
		setContentView(R.layout.activity_yingjihua);
		setFooterType(FOOTER_TYPE_LICAI);
		setNoBack();
		setTitle("赢计划");
		super.onCreate(savedInstanceState);
		InitTextView();
		InitImage();
		InitViewPaper();
		
	}
	
	public void InitTextView(){
        tv_1 = (TextView) findViewById(R.id.Tv_1);
        tv_2 = (TextView) findViewById(R.id.Tv_2);
        tv_1.setOnClickListener(this);
        tv_2.setOnClickListener(this);
    }
	
	public void InitImage(){
        image = (ImageView) findViewById(R.id.bar);
 
        bmpW = BitmapFactory.decodeResource(getResources(), R.drawable.bar_red)
                .getWidth();// 获取图片宽度

        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        screenW = dm.widthPixels;// 获取分辨率宽度
        // bmpW ends up as half the screen width, one tab's width for two pages, and onPageScrolled
        // subtracts half of it as the bar's width to centre the bar under a tab.
        bmpW = screenW/2 ;
        param = (RelativeLayout.LayoutParams) image.getLayoutParams();
        // This starting margin holds until the first onPageScrolled call recomputes it from
        // screenW, bmpW and the page.
        param.leftMargin = screenW / 2 - image.getWidth() / 2;
        image.setLayoutParams(param);
    }
	
	public void InitViewPaper(){
        viewPaper = (ViewPager) findViewById(R.id.mayView);
        KickerFragmentAdapter adpater = new KickerFragmentAdapter(getSupportFragmentManager(), YingjihuaActivity.this);
        viewPaper.setAdapter(adpater);
        viewPaper.setCurrentItem(0);
        // Page 0 starts selected, so Tv_1 gets the highlight colour and Tv_2 the plain one,
        // matching case 0 of onPageSelected.
        tv_1.setTextColor(getResources().getColor(R.color.Theme_bar_text_darkred));
        tv_2.setTextColor(getResources().getColor(R.color.Theme_bar_text_darkgary));
        viewPaper.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
             
            @Override
            public void onPageSelected(int position) {
            	 switch (position) {
            	 case 0:
            		 tv_1.setTextColor(getResources().getColor(R.color.Theme_bar_text_darkred));
                     tv_2.setTextColor(getResources().getColor(R.color.Theme_bar_text_darkgary));
                     break;
            	 case 1:
            		 tv_1.setTextColor(getResources().getColor(R.color.Theme_bar_text_darkgary));
                     tv_2.setTextColor(getResources().getColor(R.color.Theme_bar_text_darkred));                 
                     break;
            	 default:
            		 break;
            	 }
            }
             
            @Override
            public void onPageScrolled(int position,
                        float positionOffset, int positionOffsetPixels) {
                param = (RelativeLayout.LayoutParams) image.getLayoutParams();
                // Centre of tab position minus half the bar, plus the scroll pixels scaled by the page
                // count. With screenW 1080 and 2 pages: page 0 gives 270-270=0, page 1 gives
                // 810-270=540, and halfway (positionOffsetPixels 540) gives 0+270=270.
                param.leftMargin = (screenW *(position * 2 + 1) / fragments.length/2) -bmpW/2 + positionOffsetPixels / fragments.length;

                image.setLayoutParams(param);
            }
             
            @Override
            public void onPageScrollStateChanged(int arg0) {
                 
            }
        });
    }
	
	
	 @Override
	    public void onClick(View v) {
	        switch (v.getId()) {
	        case R.id.Tv_1:
	            viewPaper.setCurrentItem(0);
	            break;
	        case R.id.Tv_2:
	            viewPaper.setCurrentItem(1);
	            break;
	        default:
	            break;
	        }
	 }
	
	
	
	class KickerFragmentAdapter extends FragmentPagerAdapter{
		 
        private Context mContext;
 
 
        public KickerFragmentAdapter(FragmentManager fm, Context context) {
            super(fm);
            mContext = context;
        }
 
        @Override
        public Fragment getItem(int position) {
            // Returns the instance built with the activity rather than a new fragment;
            // FragmentPagerAdapter calls this when it needs a page's fragment.
            return fragments[position];
        }
 
        @Override
        public int getCount() {
            return fragments.length;
        }
 
    }

	@Override
	protected void resetLayout() 
	{
		RelativeLayout rlLayout=(RelativeLayout) findViewById(R.id.rl_activity_yingjihua_viewgroup);
		SupportDisplay.resetAllChildViewParam(rlLayout);
	}
}
