/*
 * Hosts a two-page ViewPager for resetting the payment password, with two radio buttons that
 * follow the pager in both directions. A button click sets the current page, and the page-change
 * listener checks the button for the new page. The fragments are created once with the activity
 * and served by index from the inner adapter. A static pager field backs setPagenu, which can
 * switch pages without an activity reference once InitViewPaper has stored the pager.
 */
package com.rallalix.mine;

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
import com.rallalix.mine.fragment.ForgetPWDFragment03;
import com.rallalix.mine.fragment.ForgetPWDFragment04;
import com.laolang.rallalix.common.view.CommonRadioGroup;

/**
 * 忘记支付密码
 */
public class Forget_Play_PadActivity extends CommonActivity implements View.OnClickListener {

    private CommonRadioGroup TopCelectBar;
    /**
     * button_1 belongs to page 0 and button_2 to page 1.
     */
    private RadioButton button_1, button_2;
    /**
     * Static, so every new instance of this activity overwrites it in InitViewPaper, and setPagenu
     * acts on whichever instance set it last.
     */
    private static ViewPager viewPaper;
    /**
     * Array order fixes page order; getCount reports its length of 2.
     */
    private Fragment[] fragments = new Fragment[]{new ForgetPWDFragment03(),
            new ForgetPWDFragment04()};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_forget__play__pad);
        setTitle("忘记支付密码");
        super.onCreate(savedInstanceState);
        TopCelectBar = (CommonRadioGroup) findViewById(R.id.TopCelectBar);
        button_1 = (RadioButton) findViewById(R.id.button_1);
        button_2 = (RadioButton) findViewById(R.id.button_2);
        // Clicks are routed to onClick, which changes pages without checking buttons itself.
        button_1.setOnClickListener(this);
        button_2.setOnClickListener(this);

        // 初始化viewpaper
        InitViewPaper();
    }


    @Override
    protected void resetLayout() {
        RelativeLayout rlLayout = (RelativeLayout) findViewById(R.id.rl_activity_licai_viewgroup);
        SupportDisplay.resetAllChildViewParam(rlLayout);
    }

    @Override
    public void onClick(View v) {
        // 切换
        switch (v.getId()) {
            case R.id.button_1:
                viewPaper.setCurrentItem(0);
                break;
            case R.id.button_2:
                viewPaper.setCurrentItem(1);
                break;

            default:
                break;
        }

    }

    /**
     * Indexes outside 0 and 1 change no button.
     */
    private void celectTop(int index) {
        switch (index) {
            case 0:
                button_1.setChecked(true);
                break;
            case 1:
                button_2.setChecked(true);
                break;

            default:
                break;
        }

    }

    /**
     * The first button is checked by hand because the page-change listener is only attached after
     * the first page is set.
     */
    public void InitViewPaper() {

        viewPaper = (ViewPager) findViewById(R.id.mainView);
        KickerFragmentAdapter adpater = new KickerFragmentAdapter(getSupportFragmentManager(),
                this);

        viewPaper.setAdapter(adpater);
        // Three is more than the two pages, so neither fragment is dropped while the other is
        // shown.
        viewPaper.setOffscreenPageLimit(3);// 缓存的页面数量
        viewPaper.setCurrentItem(0);

        celectTop(0);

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
     * Expects 0 or 1 and needs InitViewPaper to have run first.
     */
    public static void setPagenu(int num) {
        viewPaper.setCurrentItem(num);
    }

    /******************************* 以下为viewpaper的碎片适配器 ***********************************************************************/
    class KickerFragmentAdapter extends FragmentPagerAdapter {

        public KickerFragmentAdapter(FragmentManager fm, Context context) {
            super(fm);
            mContext = context;
        }

        private Context mContext;

        @Override
        public Fragment getItem(int arg0) {
            // Returns the fragment built with the activity, not a new one per call.
            return fragments[arg0];
        }

        @Override
        public int getCount() {
            return fragments.length;
        }

    }
}
