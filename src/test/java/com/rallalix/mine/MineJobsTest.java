/*
 * Covers 我的 and the screens behind it: the login prompt each row raises when logged out, the
 * figures and their pull-to-refresh once logged in, each row's target screen, choosing an avatar,
 * the help centre's pages and feedback. ROWS and SCREENS are read together by index, and colour
 * lets the avatar test wait on a pixel rather than on an image name.
 */
package com.rallalix.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.ImageView;

import com.rallalix.Host;
import com.rallalix.R;
import com.rallalix.login.LoginActivity;
import com.rallalix.mine.helpcenter.HelpCentreActivity;
import com.rallalix.mine.helpcenter.WebViewActivity;
import com.rallalix.mine.helpcenter.guide.GuideActivity;
import com.rallalix.mine.selfmotion.SelfMotionActivity;
import com.rallalix.mine.touzi.TouziActivity;
import com.rallalix.mine.youhuiquan.MineYouHuiQuanActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import platform.PlatformServer;

/** The account centre's own jobs: 我的, settings and avatar, help centre, feedback. */
@RunWith(RobolectricTestRunner.class)
public class MineJobsTest {
    @Rule
    public final Host host = new Host();

    /** 我的's rows and the screens they open once logged in (the help centre needs no login). */
    private static final int[] ROWS = {R.id.user_info, R.id.layout_recharge, R.id.layout_withdraw_deposit,
        R.id.layout_repayment, R.id.rl_selfmotion, R.id.layout_mine_youhuiquan, R.id.layout_transaction_record,
        R.id.calendar};
    /**
     * Paired with ROWS by index, so both arrays must keep one order and length; user_info opens
     * TransactionRecordActivity and layout_transaction_record opens TouziActivity.
     */
    private static final Class<?>[] SCREENS = {TransactionRecordActivity.class, RechargeActivity.class,
        WithdrawDepositActivity.class, RepaymentActivity.class, SelfMotionActivity.class,
        MineYouHuiQuanActivity.class, TouziActivity.class, CalendarActivity.class};

    /** The colour in the middle of the picture an ImageView shows. */
    private static int colour(ImageView v) {
        Drawable d = v.getDrawable();
        // Anything but a loaded bitmap yields 0, which never equals the opaque green the avatar
        // test waits for, so the wait keeps going.
        if (!(d instanceof BitmapDrawable)) {
            return 0;
        }
        Bitmap b = ((BitmapDrawable) d).getBitmap();
        // The centre pixel, at (50, 50) for a 100×100 bitmap.
        return b.getPixel(b.getWidth() / 2, b.getHeight() / 2);
    }

    @Test
    public void mineAsksForLoginThenShowsTheAccountRefreshesAndOpensEachRow() {
        PlatformServer.account("umine");
        host.startApp();
        host.tap(R.id.ll_bottom_mine);
        host.waitFor(MineActivity.class);
        assertEquals("未登录", host.text(R.id.user_name));
        // Logged out, every row raises the login prompt; 取消 must close it, leaving no dialog and
        // staying on 我的.
        for (int row : ROWS) {
            host.tap(row);
            assertTrue(host.shows("操作失败，请先登录"));
            host.tap("取消");
            assertNull(host.dialog());
        }
        // The prompt's 确定 opens login, and backing out of login returns to 我的.
        host.tap(R.id.layout_recharge);
        host.tap("确定");
        host.waitFor(LoginActivity.class);
        host.back();
        host.waitFor(MineActivity.class);
        // The help centre opens without a login.
        host.tap(R.id.layout_help_centre);
        host.waitFor(HelpCentreActivity.class);
        host.back();

        host.login("umine", "pwd12345");
        host.waitForText("10000.00元");
        assertEquals("0.00", host.text(R.id.day_earnings));
        assertEquals("0.00", host.text(R.id.total_earnings));
        assertEquals("10000.00", host.text(R.id.remaining));

        // a recharge and a 7-day purchase, made on another device: a pull reloads the figures (cents
        // above 131,072 元, which a float loses) and the spinner ends
        PlatformServer.recharge("umine", 198880);
        PlatformServer.invest("umine", "1007", 1010, 0, 7); // repaid: 1011.26
        View pull = host.view(R.id.swipeRefreshLayout);
        host.drag(pull, 300, 50, 300, 600);
        // 10000 + 198880 gives 208880.00; the 1010 invested and the 1011.26 repaid make 208881.26,
        // and the 1.26 gain shows as total earnings.
        host.waitForText("208881.26元");
        // Child 0 of the pull layout is taken as the spinner; a translation of 0 means it has gone
        // back.
        host.waitFor("spinner gone", () -> ((android.view.ViewGroup) pull).getChildAt(0).getTranslationY() == 0, 3000);
        assertEquals("208881.26", host.text(R.id.remaining));
        assertEquals("1.26", host.text(R.id.total_earnings));

        // Logged in, each row opens the screen at the same index in SCREENS.
        for (int i = 0; i < ROWS.length; i++) {
            Class<?> screen = SCREENS[i];
            host.tap(ROWS[i]);
            host.waitFor(screen.getSimpleName(), () -> host.top().getClass() == screen, 10000);
            host.back();
            host.waitFor(MineActivity.class);
        }
    }

    @Test
    public void chosenAvatarIsSavedAndShowsOnSettingsAndMine() {
        PlatformServer.account("uface");
        host.startApp();
        host.login("uface", "pwd12345");
        host.tap(R.id.user_Img);
        host.waitFor(UserSettingActivity.class);
        assertEquals("uface", host.text(R.id.user_name));
        host.tap(R.id.rl_HeadPic);
        host.waitFor(ChoseHeadPicActivity.class);
        AbsListView grid = host.view(R.id.gr_headlist);
        // The grid fills from the server, so the click waits until all four avatars are laid out.
        host.waitFor("4 avatars from the server", () -> grid.getChildCount() == 4, 10000);
        // Position 2 is the third avatar.
        grid.performItemClick(grid.getChildAt(2), 2, 2);
        host.waitFor(UserSettingActivity.class);
        assertEquals("头像修改成功", host.toast());
        // avatar 3 is the green one
        host.waitFor("avatar 3 on settings", () -> colour(host.view(R.id.user_img)) == 0xff5cb85c, 10000);
        host.back();
        host.waitFor(MineActivity.class);
        // Settings shows the avatar in user_img and 我的 in user_Img; both must turn green.
        host.waitFor("avatar 3 on 我的", () -> colour(host.view(R.id.user_Img)) == 0xff5cb85c, 10000);
    }

    private void helpCentre() {
        host.startApp();
        host.tap(R.id.ll_bottom_mine);
        host.waitFor(MineActivity.class);
        host.tap(R.id.layout_help_centre);
        host.waitFor(HelpCentreActivity.class);
    }

    @Test
    public void helpCentreOpensTheFaqPageAndTheGuide() {
        helpCentre();
        host.tap(R.id.layout_guide);
        host.waitFor(WebViewActivity.class);
        assertTrue(host.shows("常见问题"));
        assertEquals("https://app.lending.example/mobile/htm/common_problem.htm",
                shadowOf((WebView) host.view(R.id.wb_webview)).getLastLoadedUrl());
        host.back();
        host.waitFor(HelpCentreActivity.class);
        host.tap(R.id.rl_Tips);
        host.waitFor(GuideActivity.class);
    }

    @Test
    public void feedbackCountsRefusesEmptyTextAndSends() {
        helpCentre();
        host.tap(R.id.rl_help_feedback);
        host.waitFor(FeedbackActivity.class);
        host.tap(R.id.btn_send);
        assertEquals("请输入您的建议内容", host.toast());
        host.type(R.id.edit_content, "希望增加夜间模式");
        // The typed text is 8 characters and 192 remain, so the limit is 200.
        assertEquals("您还可输入192字", host.text(R.id.edit_limit_info));
        host.tap(R.id.btn_send);
        host.waitFor(HelpCentreActivity.class);
        assertEquals("提交成功，感谢您的反馈", host.toast());
    }

    /**
     * A pull whose figures fail to load says so and ends its spinner, as one that loads them does;
     * so does one whose answer lacks the account's figures.
     */
    @Test
    public void pullToRefreshEndsItsSpinnerWhenTheFiguresFailToLoad() {
        PlatformServer.account("upull");
        host.startApp();
        host.login("upull", "pwd12345");
        host.waitForText("10000.00元");
        // A null answer to the next figures request makes this pull fail.
        PlatformServer.answerNext("member/investHandleMoney.html", null);
        View pull = host.view(R.id.swipeRefreshLayout);
        host.drag(pull, 300, 50, 300, 600);
        host.waitFor("the failure", () -> "网络连接超时,请稍后再试".equals(host.toast()), 10000);
        host.waitFor("spinner gone", () -> ((android.view.ViewGroup) pull).getChildAt(0).getTranslationY() == 0, 3000);
        // The figures shown before the failure stay.
        assertEquals("10000.00", host.text(R.id.remaining));
        // This answer succeeds but carries none of the account's figures.
        PlatformServer.answerNext("member/investHandleMoney.html", "{\"result\":true,\"msg\":\"\",\"signStatus\":\"0\"}");
        host.drag(pull, 300, 50, 300, 600);
        // The spinner is checked as showing just after the drag, so the wait below proves it ended
        // rather than never started.
        assertTrue(((android.view.ViewGroup) pull).getChildAt(0).getTranslationY() > 0);
        host.waitFor("spinner gone", () -> ((android.view.ViewGroup) pull).getChildAt(0).getTranslationY() == 0, 3000);
        assertEquals("10000.00", host.text(R.id.remaining));
    }
}
