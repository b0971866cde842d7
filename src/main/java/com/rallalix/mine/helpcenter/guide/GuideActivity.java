/*
 * Runs a three-page swipe guide whose pages are fixed fragment instances. While the user swipes,
 * the listener blends the root background between per-page colours and slides an indicator dot in
 * step with the scroll. When a page settles, the listener recolours the dots, or on the last page
 * swaps the dot row for the version label and a button. The button stores VERSION = 1 in
 * LaunchActivity.sp and opens HomeActivity.
 */
package com.rallalix.mine.helpcenter.guide;

import android.animation.ArgbEvaluator;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rallalix.LaunchActivity;
import com.rallalix.R;
import com.rallalix.common.activity.CommonActivity;
import com.rallalix.common.base.SupportDisplay;
import com.rallalix.common.util.Utils;
import com.rallalix.home.HomeActivity;

public class GuideActivity extends CommonActivity {

  private ViewPager viewpager;
  private Button bt_atonice;
  private View v_redpoint;
  private RelativeLayout RlLayout;
  private TextView tv_version_num;
  private View bit_01;
  private View bit_02;
  private View bit_03;
  /**
   * Layout params of v_redpoint, fetched once, then changed and reapplied on every scroll
   * callback.
   */
  private RelativeLayout.LayoutParams param;
  private RelativeLayout rl_bottom;

  /**
   * Created with each activity instance; MyAdapter returns these same objects by index, and the
   * page count is this array's length.
   */
  private Fragment[] views = { new ImageFragment01(),
      new ImageFragment02(), new ImageFragment03() };

  /**
   * Opaque ARGB background colours for pages 0, 1 and 2.
   */
  int color01 = 0xffc9f2ff;
  int color02 = 0xfffcf8d3;
  int color03 = 0xffebfff9;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_guide);

    bt_atonice = (Button) findViewById(R.id.bt_atonice);
    RlLayout = (RelativeLayout) findViewById(R.id.Rl);
    v_redpoint = findViewById(R.id.v_redpoint);
    tv_version_num = (TextView) findViewById(R.id.tv_version_num);
    tv_version_num
        .setText("版本号 v" + Utils.getVersionName(GuideActivity.this));
    bit_01 = findViewById(R.id.bit_01);
    bit_02 = findViewById(R.id.bit_02);
    bit_03 = findViewById(R.id.bit_03);
    rl_bottom = (RelativeLayout) findViewById(R.id.rl_bottom);

    param =
        (RelativeLayout.LayoutParams) v_redpoint.getLayoutParams();

    // 初始化ViewPager
    viewpager = (ViewPager) findViewById(R.id.viewpager);
    viewpager.setAdapter(new MyAdapter(getSupportFragmentManager()));
    viewpager.setCurrentItem(0);
    // The listener is attached after setCurrentItem(0), so its page-0 setup in onPageSelected runs
    // only when the user swipes back, and the first look comes from the layout.
    viewpager.setOnPageChangeListener(new PageChangeLisener());

    bt_atonice.setOnClickListener(new View.OnClickListener() {

      @Override
      public void onClick(View v) {
        Intent intent = new Intent();
        // commit writes synchronously, so the flag is stored before HomeActivity starts.
        LaunchActivity.sp.edit().putInt("VERSION", 1).commit();
        intent.setClass(GuideActivity.this, HomeActivity.class);
        baseStartActivity(intent);
        finish(true);
      }
    });
  }

  @Override
  protected void resetLayout() {
    RelativeLayout rlLayout = (RelativeLayout) findViewById(R.id.Rl);
    SupportDisplay.resetAllChildViewParam(rlLayout);
  }

  class PageChangeLisener implements ViewPager.OnPageChangeListener {

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @SuppressLint({ "NewApi", "ResourceAsColor" })
    @Override
    public void onPageScrolled(int position, float positionOffset,
        int positionOffsetPixels) {

      ArgbEvaluator evaluator = new ArgbEvaluator();
      int evaluate = 0;

      // position is the page on the left of the visible area, and positionOffset runs from 0 to 1
      // toward the next page. For example, position 0 with offset 0.5 gives a blend halfway from
      // color01 to color02, and on page 2 the offset stays 0 at rest, leaving color03.
      switch (position) {
      case 0:
        RlLayout.setBackgroundColor(color01);
        evaluate = (int) evaluator.evaluate(positionOffset, color01,
            color02);
        RlLayout.setBackgroundColor(evaluate);
        break;
      case 1:
        RlLayout.setBackgroundColor(color02);
        evaluate = (int) evaluator.evaluate(positionOffset, color02,
            color03);
        RlLayout.setBackgroundColor(evaluate);
        break;

      case 2:
        RlLayout.setBackgroundColor(color03);
        evaluate = (int) evaluator.evaluate(positionOffset, color03,
            color02);
        RlLayout.setBackgroundColor(evaluate);
        break;
      }

      // 根据偏移量，处理小红点的移动
      // (当前页面×屏幕宽度+偏移像素)×50/750，就是小红点的左边距
      int leftMargins =
          (((position * SupportDisplay.getmDisplayWidth())
              + positionOffsetPixels) * 50) / 750;

      // 设置param的marginLeft的值。
      param.leftMargin = leftMargins;

      // 让v_redpoint重新根据修改后的param来显示自己。
      v_redpoint.setLayoutParams(param);

    }

    @Override
    public void onPageSelected(int position) {
      // Pages 0 and 1 pick their own drawable set for the moving dot and the three fixed dots,
      // while page 2 keeps the drawables and hides the whole dot row.
      switch (position) {
      case 0:
        tv_version_num.setVisibility(View.GONE);
        bt_atonice.setVisibility(View.GONE);
        rl_bottom.setVisibility(View.VISIBLE);
        v_redpoint.setBackgroundResource(R.drawable.green02);
        bit_01.setBackgroundResource(R.drawable.green01);
        bit_02.setBackgroundResource(R.drawable.green01);
        bit_03.setBackgroundResource(R.drawable.green01);
        break;

      case 1:
        tv_version_num.setVisibility(View.GONE);
        bt_atonice.setVisibility(View.GONE);
        rl_bottom.setVisibility(View.VISIBLE);
        v_redpoint.setBackgroundResource(R.drawable.red02);
        bit_01.setBackgroundResource(R.drawable.red01);
        bit_02.setBackgroundResource(R.drawable.red01);
        bit_03.setBackgroundResource(R.drawable.red01);
        break;

      case 2:
        tv_version_num.setVisibility(View.VISIBLE);
        bt_atonice.setVisibility(View.VISIBLE);
        rl_bottom.setVisibility(View.GONE);

        break;
      }
    }
  }

  private class MyAdapter extends FragmentPagerAdapter {

    private Fragment[] list_views = views;

    public MyAdapter(FragmentManager fm) {
      super(fm);
    }

    /**
     * Returns the stored instance for the position rather than creating a new fragment.
     */
    @Override
    public Fragment getItem(int position) {
      return list_views[position];
    }

    @Override
    public int getCount() {
      return list_views.length;
    }
  }

}
