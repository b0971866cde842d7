/*
 * Shows two coupon list fragments in a ViewPager under a two-button radio bar, and keeps the bar
 * and the pager in step. A button click moves the pager with setCurrentItem, and the pager's
 * page-change listener then checks the matching button, so a swipe and a click end in the same
 * state. The pager is kept in a static field so that setPagenu can switch pages without an
 * instance; this works only after InitViewPaper has run in a created activity.
 */
package com.rallalix.mine.youhuiquan;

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
 * 我的优惠券
 */
public class MineYouHuiQuanActivity extends CommonActivity implements View.OnClickListener {


    /**
     * Static, so it refers to the pager of the most recently created activity; InitViewPaper must
     * have set it before setPagenu is called.
     */
    private static ViewPager viewPaper;

    private CommonRadioGroup TopCelectBar;
    private RadioButton button_1;
    private RadioButton button_2;

    /**
     * The array index is the page index: 0 is MineYouHuiQuanFragment01 under button_1 and 1 is
     * MineYouHuiQuanFragment02 under button_2, which is the mapping that onClick and celectTop
     * rely on.
     */
    private Fragment[] fragments = new Fragment[]{
            new MineYouHuiQuanFragment01(),new MineYouHuiQuanFragment02()
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // The content view is set before super.onCreate and before any findViewById, because the
        // view lookups below need the layout in place.
        setContentView(R.layout.activity_mine_youhuiquan);
        setTitle("我的优惠");
        super.onCreate(savedInstanceState);

        TopCelectBar=(CommonRadioGroup)findViewById(R.id.TopCelectBar);
        button_1=(RadioButton)findViewById(R.id.button_1);
        button_2=(RadioButton)findViewById(R.id.button_2);
        button_1.setOnClickListener(this);
        button_2.setOnClickListener(this);

        InitViewPaper();



    }

    @Override
    protected void resetLayout() {
        //重新计算控件的值
        RelativeLayout rlLayout = (RelativeLayout) findViewById(R.id.rl_activity_licai_viewgroup);
        SupportDisplay.resetAllChildViewParam(rlLayout);
    }



    /**
     * Clicks from views other than the two buttons match no case and do nothing.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.button_1:{
                viewPaper.setCurrentItem(0);
                break;
            }
            case R.id.button_2:{
                viewPaper.setCurrentItem(1);
                break;
            }
        }
    }

    /**
     * Checks the button for a page index; positions other than 0 and 1 check nothing.
     */
    private void celectTop(int num) {
        switch (num){
            case 0:{
                button_1.setChecked(true);
                break;
            }
            case 1:{
                button_2.setChecked(true);
                break;
            }
        }

    }


    public void InitViewPaper() {
        viewPaper = (ViewPager) findViewById(R.id.mainView);
        KickerFragmentAdapter adpater = new KickerFragmentAdapter(getSupportFragmentManager(), this);
        viewPaper.setAdapter(adpater);
        // The limit is above the page count of two, so both pages are created up front and kept,
        // and each fragment starts its request when the pager first builds it.
        viewPaper.setOffscreenPageLimit(4);
        viewPaper.setCurrentItem(0);
        // Called directly because the listener is attached only below, so onPageSelected does not
        // report this first page.
        celectTop(0);
        //绑定回调
        viewPaper.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }
            @Override
            public void onPageSelected(int position) {
                celectTop(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }


    /**
     * Needs an activity that has already run InitViewPaper; num is a page index, 0 or 1.
     */
    public static void setPagenu(int num){
        viewPaper.setCurrentItem(num);
    }


    /**
     * Serves the fragments array in order; FragmentPagerAdapter calls getItem only when the
     * fragment manager does not yet hold a fragment for that position.
     */
    class KickerFragmentAdapter extends FragmentPagerAdapter {
        private Context mContext;

        public KickerFragmentAdapter(FragmentManager fm, Context context) {
            super(fm);
            mContext = context;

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
