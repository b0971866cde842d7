/*
 * Shows the account screen: a header with the user's name, avatar and four money figures, plus
 * tiles that open other screens. onCreate sets the page flag, layout, footer and title before
 * calling super.onCreate, then wires click handlers and the pull-to-refresh listener. onResume and
 * the refresh listener share one rule: when logged in they fill the header from SafetyInfo and
 * call loadCapital, and when logged out they reset it to a placeholder avatar, "未登录" and 0.00
 * figures. loadCapital fills the figures from StatisticsInfo after refreshCapital reports back.
 * onClick checks islogin() for every tile but the help centre, and a logged-out tap usually shows
 * showLoginDialog.
 */
package com.rallalix.mine;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rallalix.R;
import com.rallalix.common.activity.BaseActivity;
import com.rallalix.common.activity.CommonActivity;
import com.rallalix.common.api.URLs;
import com.rallalix.common.base.SafetyInfo;
import com.rallalix.common.base.StatisticsInfo;
import com.rallalix.common.base.SupportDisplay;
import com.rallalix.common.util.CCLog;
import com.rallalix.common.util.StringUtils;
import com.rallalix.common.util.Xutil;
import com.rallalix.login.LoginActivity;
import com.rallalix.mine.helpcenter.HelpCentreActivity;
import com.rallalix.mine.selfmotion.SelfMotionActivity;
import com.rallalix.mine.touzi.TouziActivity;
import com.rallalix.mine.youhuiquan.MineYouHuiQuanActivity;
import com.laolang.PullRefreshLayout.PullRefreshLayout;
import com.laolang.rallalix.common.view.CustomDialog;

/**
 * @Description: 我的账户页面
 */
public class MineActivity extends CommonActivity implements View.OnClickListener {

    /**
     * Avatar view with its own click handler, separate from the user_info row, so tapping it leads
     * to settings or login instead of the row's target.
     */
    private ImageView user_Img;

    private TextView user_name;

    // 总收入
    private TextView total_earnings;

    // 当日收益
    private TextView day_earnings;

    // 可用余额
    private TextView remaining;

    // 总资产
    private TextView all_propertys;
    /**
     * Pull-to-refresh container; its spinner is cleared only with a 500 ms delayed
     * setRefreshing(false), either in the logged-out branch below or in loadCapital when isFresh
     * is true.
     */
    private PullRefreshLayout swipeRefreshLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // The page flag, layout, footer type, back button state and title are all set before
        // super.onCreate runs; the findViewById calls come after it.
        isMinePage = true;

        setContentView(R.layout.activity_mine);

        setFooterType(FOOTER_TYPE_MINE);
        setNoBack();
        setTitle("我的账户");
        super.onCreate(savedInstanceState);

        // 用户信息栏
        findViewById(R.id.user_info).setOnClickListener(this);
        // 优惠券
        findViewById(R.id.layout_mine_youhuiquan).setOnClickListener(this);
        // 还款
        findViewById(R.id.layout_repayment).setOnClickListener(this);
        // 提现
        findViewById(R.id.layout_withdraw_deposit).setOnClickListener(this);
        // 投资记录
        findViewById(R.id.layout_transaction_record).setOnClickListener(this);
        // 帮助中心
        findViewById(R.id.layout_help_centre).setOnClickListener(this);
        // 充值
        findViewById(R.id.layout_recharge).setOnClickListener(this);
        // Self-motion tile; like most tiles it goes through the login check in onClick.
        findViewById(R.id.rl_selfmotion).setOnClickListener(this);

        swipeRefreshLayout = (PullRefreshLayout) findViewById(R.id.swipeRefreshLayout);
        day_earnings = (TextView) findViewById(R.id.day_earnings);
        total_earnings = (TextView) findViewById(R.id.total_earnings);
        // The calendar view is only made clickable, not kept in a field, since nothing else
        // updates it.
        findViewById(R.id.calendar).setOnClickListener(this);
        remaining = (TextView) findViewById(R.id.remaining);

        user_Img = (ImageView) findViewById(R.id.user_Img);
        user_Img.setOnClickListener(this);

        user_name = (TextView) findViewById(R.id.user_name);

        all_propertys = (TextView) findViewById(R.id.all_propertys);

        // Pull-to-refresh handler. When logged in it reloads the name, avatar and capital figures,
        // and passes true so loadCapital stops the spinner. When logged out it resets every figure to
        // 0.00 and stops the spinner itself.
        swipeRefreshLayout.setOnRefreshListener(new PullRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {

                if (islogin()) {
                    user_name.setText(SafetyInfo.getUser_Info_Name());
                    // Logs the full avatar URL, WX_IMG_HOST joined with the stored hide URL, the
                    // same string passed to ImageRound on the next line.
                    CCLog.i("头像url" + URLs.WX_IMG_HOST + SafetyInfo.getHideUrl());
                    Xutil.ImageRound(user_Img, URLs.WX_IMG_HOST + SafetyInfo.getHideUrl(), ImageView.ScaleType.FIT_XY);
                    // true makes loadCapital stop the refresh spinner after the data returns.
                    loadCapital(true);
                } else {
                    user_Img.setImageResource(R.drawable.icon_head_loading);
                    day_earnings.setText("0.00");
                    total_earnings.setText("0.00");
                    remaining.setText("0.00");
                    user_name.setText("未登录");
                    all_propertys.setText("0.00");
                    // The 500 ms delay matches the one in loadCapital, so the spinner stays
                    // visible for the same short time whether or not the user is logged in.
                    swipeRefreshLayout.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            swipeRefreshLayout.setRefreshing(false);
                        }
                    }, 500);
                }

            }
        });

        swipeRefreshLayout.setRefreshStyle(0);
    }

    @Override
    public void onClick(View v) {

        Intent intent;

        // Each case starts a screen through baseStartActivity. A new gated tile must repeat the
        // islogin check, because nothing outside this switch blocks logged-out access.
        switch (v.getId()) {
            // 用户信息栏
            case R.id.user_info:
                if (!islogin()) {
                    showLoginDialog();
                } else {
                    // When logged in, tapping the header row opens TransactionRecordActivity.
                    intent = new Intent(this, TransactionRecordActivity.class);
                    baseStartActivity(intent);
                }
                break;

            // 用户头像
            case R.id.user_Img:
                // Unlike the other gated tiles, a logged-out tap on the avatar skips the dialog
                // and opens LoginActivity straight away; logged in, it opens UserSettingActivity.
                if (!islogin()) {
                    intent = new Intent(this, LoginActivity.class);
                    baseStartActivity(intent);
                } else {
                    intent = new Intent(this, UserSettingActivity.class);
                    baseStartActivity(intent);
                }
                break;

            // 充值
            case R.id.layout_recharge:
                if (!islogin()) {
                    showLoginDialog();
                } else {
                    intent = new Intent(this, RechargeActivity.class);
                    baseStartActivity(intent);
                }
                break;

            // 提现
            case R.id.layout_withdraw_deposit:
                if (!islogin()) {
                    showLoginDialog();
                } else {
                    intent = new Intent(this, WithdrawDepositActivity.class);
                    baseStartActivity(intent);
                }
                break;

            // 还款
            case R.id.layout_repayment:
                if (!islogin()) {
                    showLoginDialog();
                } else {
                    intent = new Intent(this, RepaymentActivity.class);
                    baseStartActivity(intent);
                }
                break;

            case R.id.rl_selfmotion:
                if (!islogin()) {
                    showLoginDialog();
                } else {
                    intent = new Intent(this, SelfMotionActivity.class);
                    baseStartActivity(intent);
                }
                break;

            // 优惠券
            case R.id.layout_mine_youhuiquan:
                if (!islogin()) {
                    showLoginDialog();
                } else {
                    intent = new Intent(this, MineYouHuiQuanActivity.class);
                    baseStartActivity(intent);
                }
                break;

            // 交易记录
            case R.id.layout_transaction_record:
                if (!islogin()) {
                    showLoginDialog();
                } else {
                    // The transaction record tile opens TouziActivity.
                    intent = new Intent(this, TouziActivity.class);
                    baseStartActivity(intent);
                }
                break;

            // 日历
            case R.id.calendar:
                if (!islogin()) {
                    showLoginDialog();
                } else {
                    intent = new Intent(this, CalendarActivity.class);
                    baseStartActivity(intent);
                }
                break;

            // 帮助中心
            case R.id.layout_help_centre:
                // Help centre is the only tile with no login check.
                intent = new Intent(this, HelpCentreActivity.class);
                baseStartActivity(intent);
                break;

        }

    }

    @Override
    protected void onResume() {
        // Runs each time the screen returns to the front, so the header is rebuilt then. For
        // example, after logging in from the dialog and coming back, the name, avatar and figures
        // replace the 0.00 placeholders.
        super.onResume();
        if (islogin()) {
            user_name.setText(SafetyInfo.getUser_Info_Name());
            CCLog.i("头像url" + URLs.WX_IMG_HOST + SafetyInfo.getHideUrl());
            Xutil.ImageRound(user_Img, URLs.WX_IMG_HOST + SafetyInfo.getHideUrl(), ImageView.ScaleType.FIT_XY);
            // false because no pull-to-refresh is in progress, so loadCapital leaves the spinner
            // alone.
            loadCapital(false);
        } else {
            // Same reset as the logged-out refresh branch, minus the spinner handling.
            user_Img.setImageResource(R.drawable.icon_head_loading);
            day_earnings.setText("0.00");
            total_earnings.setText("0.00");
            remaining.setText("0.00");
            user_name.setText("未登录");
            all_propertys.setText("0.00");
        }
    }

    @Override
    protected void resetLayout() {

        // Rescales every child of the root layout through SupportDisplay.
        RelativeLayout rlLayout = (RelativeLayout) findViewById(R.id.rl_activity_mine_viewgroup);
        SupportDisplay.resetAllChildViewParam(rlLayout);
    }

    /**
     * Loads capital through refreshCapital and fills the four money fields. This happens only when
     * the request succeeds and the sign status is 0. Otherwise the fields keep whatever they
     * showed before. isFresh is true only for pull-to-refresh, and only then is the spinner
     * cleared here, whether the figures loaded or not.
     */
    private void loadCapital(final boolean isFresh) {
        // refreshCapital comes from the base activity and reports back through FinishBack.finish
        // with a success flag; the figures are read from StatisticsInfo only after that call.
        refreshCapital(new BaseActivity.FinishBack() {
            @Override
            public void finish(boolean isSuccess) {

                if (isSuccess) {
                    //0显示
                    if (Integer.parseInt(StatisticsInfo.getSignStatus()) == 0) {
                        // ReTurnMoney formats each double for display; only the total gets the "元"
                        // suffix.
                        day_earnings.setText(StringUtils.ReTurnMoney(Double.parseDouble(StatisticsInfo.getTodayEarnAmount())));
                        total_earnings.setText(StringUtils.ReTurnMoney(Double.parseDouble(StatisticsInfo.getEarnAmount())));
                        remaining.setText(StringUtils.ReTurnMoney(Double.parseDouble(StatisticsInfo.getUseMoney())));
                        all_propertys.setText(StringUtils.ReTurnMoney(Double.parseDouble(StatisticsInfo.getTotal())) + "元");

                    }
                }
                // Reached on both success and failure, so a pull-to-refresh spinner never stays up
                // after the request ends.
                if (isFresh){
                    swipeRefreshLayout.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            swipeRefreshLayout.setRefreshing(false);
                        }
                    }, 500);
                }
            }
        });
    }


    /**
     * 判断是否登录提示对话框
     */
    private void showLoginDialog() {
        // Asks the user to log in. Confirm opens LoginActivity, cancel only closes the dialog.
        CustomDialog.Builder builder = new CustomDialog.Builder(this);
        builder.setTitle(R.string.prompt);
        builder.setMessage("操作失败，请先登录");
        builder.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent();
                intent.setClass(MineActivity.this, LoginActivity.class);
                baseStartActivity(intent);
                // The dialog is dismissed after the login screen is started; when the user comes
                // back, onResume refreshes the header.
                dialog.dismiss();
            }
        });
        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

}
