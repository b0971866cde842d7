/*
 * Drives the home screen through Host against PlatformServer's answers. Covered: the recommended
 * product and banners, pull to refresh on success, on a lost network and on empty or broken
 * answers, the login prompt before 立即投标, the notice ticker, update prompts by version, the
 * two-press exit, and the footer tabs. Each test starts with startApp, which skips the guide and
 * waits for Home's data. Tests that change the server's versions restore the defaults in finally,
 * even when an assertion fails.
 */
package com.rallalix.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.rallalix.Host;
import com.rallalix.R;
import com.rallalix.common.base.GlobalVariable;
import com.rallalix.huodong.HuodongActivity;
import com.rallalix.login.LoginActivity;
import com.rallalix.mine.MineActivity;
import com.rallalix.mine.helpcenter.WebViewActivity;
import com.rallalix.yingjihua.LiCaiChanPinInfo;
import com.rallalix.yingjihua.YingjihuaActivity;

import java.util.Arrays;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import platform.PlatformServer;

/** The home screen's jobs: product and banners, refresh, 立即投标, notices, update prompt, exit, footer tabs. */
@RunWith(RobolectricTestRunner.class)
public class HomeJobsTest {
    @Rule
    public final Host host = new Host();


    /** The user pulls the page down from its top; returns the page's offset (the spinner) on release. */
    private float pull() {
        // The touch is sent to the window's root at a point 10 px below the layout's top, in
        // window coordinates, so it passes through the same dispatch as a finger.
        View layout = host.view(R.id.swipeRefreshLayout);
        int[] at = new int[2];
        layout.getLocationInWindow(at);
        View root = host.top().getWindow().getDecorView();
        float x = at[0] + layout.getWidth() / 2f, y = at[1] + 10;
        long down = SystemClock.uptimeMillis();
        root.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        // Ten moves of 30 px drag the finger 300 px down over 100 ms of event time.
        for (int i = 1; i <= 10; i++) {
            root.dispatchTouchEvent(MotionEvent.obtain(down, down + i * 10, MotionEvent.ACTION_MOVE, x, y + i * 30, 0));
        }
        root.dispatchTouchEvent(MotionEvent.obtain(down, down + 110, MotionEvent.ACTION_UP, x, y + 300, 0));
        // The offset is read right at release, before Host runs the looper. Above zero means the
        // spinner shows; 0 means the refresh ended at once.
        return ((android.view.ViewGroup) layout).getChildAt(0).getTranslationY();
    }

    private float offset() {
        // The content's translation goes back to 0 when the refresh ends, so waiting for 0 waits
        // for the reload to finish.
        return ((android.view.ViewGroup) host.view(R.id.swipeRefreshLayout)).getChildAt(0).getTranslationY();
    }

    @Test
    public void homeShowsRecommendedProductAndBannersPullReloadsAndAnHttpBannerOpensItsPage() {
        host.startApp();
        assertEquals("赢计划A1002", host.text(R.id.tv_biao_name));
        assertEquals("500000.0", host.text(R.id.tv_biao_account));
        assertEquals("9.5 %", host.text(R.id.tv_biao_apr));
        assertEquals("3", host.text(R.id.tv_biao_timeLimit_num));
        assertEquals(" 个月", host.text(R.id.tv_biao_timeLimit));
        // The ring's progress is read by reflection. A value strictly between 0 and 100 shows it
        // is neither empty nor full.
        double ring = ReflectionHelpers.getField(host.view(R.id.Myprogress), "progress");
        assertTrue("ring " + ring, ring > 0 && ring < 100);
        ViewPager banner = host.view(R.id.marquee_image_viewpager);
        assertEquals(2, banner.getAdapter().getCount());

        assertTrue(pull() > 0);
        host.waitFor("the reload to end the spinner", () -> offset() == 0, 10000);
        assertEquals("赢计划A1002", host.text(R.id.tv_biao_name));

        // Jumps to item 0 without scrolling, then lets the page lay out before its child is taken.
        banner.setCurrentItem(0, false);
        host.settle(50);
        ImageView picture = (ImageView) banner.getChildAt(0);
        // The picture is tapped only after its image has loaded, which a 750 px intrinsic width
        // shows.
        host.waitFor("the banner's picture (750 px wide)", () -> picture.getDrawable().getIntrinsicWidth() == 750, 10000);
        picture.performClick();
        WebViewActivity page = host.waitFor(WebViewActivity.class);
        assertEquals("活动", host.text(R.id.tv_commonn_title_text));
        assertTrue(shadowOf((WebView) page.findViewById(R.id.wb_webview)).getLastLoadedUrl()
                .startsWith("https://app.lending.example/mobile/htm/activity"));
    }

    @Test
    public void lostNetworkShowsItsMessageOnLoadAndEndsTheRefresh() {
        host.startApp();
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, the reload fails without reaching the server.
        shadowOf(cm).setActiveNetworkInfo(null);
        // Delta 0: the offset at release must be exactly 0, since the failure ends the spinner
        // before any looper step.
        assertEquals("a failure ends the refresh at once", 0f, pull(), 0);
        assertEquals("当前网络不可用，请开启网络", host.toast());
        // A failed reload leaves the product already shown.
        assertEquals("赢计划A1002", host.text(R.id.tv_biao_name));
    }

    /**
     * A reload without a recommended product or notices, then one whose answer is not JSON: the
     * home keeps what it shows, the ticker goes on and the spinner ends.
     */
    @Test
    public void aReloadWithoutAProductOrWithABrokenAnswerKeepsTheHomeAndEndsTheSpinner() {
        host.startApp();
        // The next reload gets a successful answer with no product and no notices, and a single
        // banner.
        PlatformServer.answerNext("invest/recommendTender.html", "{\"result\":true,\"msg\":\"\",\"articleList\":[],"
                + "\"bannerList\":[{\"picPath\":\"/image/banner/1.png\",\"url\":\"\"}]}");
        assertTrue(pull() > 0);
        host.waitFor("the reload to end the spinner", () -> offset() == 0, 10000);
        assertEquals("赢计划A1002", host.text(R.id.tv_biao_name));
        // The next answer is not JSON, so the app must report the error rather than stop.
        PlatformServer.answerNext("invest/recommendTender.html", "<html>502 Bad Gateway</html>");
        assertTrue(pull() > 0);
        host.waitFor("the reload to end the spinner", () -> offset() == 0, 10000);
        assertEquals("数据异常,请稍后再试", host.toast());
        TextView ticker = host.view(R.id.tv_change);
        String shown = ticker.getText().toString();
        // Even after the broken answer, the ticker moves on to another notice within 5 s.
        host.waitFor("the next notice", () -> !ticker.getText().toString().equals(shown), 5000);
    }

    @Test
    public void toubiaoAsksForLoginFirstThenOpensTheProductsDetail() {
        // The account is set on the server before the app starts, so the later login with it
        // succeeds.
        PlatformServer.account("uhomebuy");
        host.startApp();
        host.tap("立即投标");
        assertTrue(host.shows("操作失败，请先登录"));
        // 取消 closes the prompt and stays on Home, opening nothing.
        host.tap("取消");
        assertNull(host.dialog());
        assertEquals(HomeActivity.class, host.top().getClass());
        host.tap("立即投标");
        host.tap("确定");
        host.waitFor(LoginActivity.class);
        host.type(R.id.et_username, "uhomebuy");
        host.type(R.id.et_pwd, "pwd12345");
        host.tap(R.id.bt_login);
        // After logging in, the app returns to Home, not to the product, so 立即投标 must be tapped
        // again.
        host.waitFor(HomeActivity.class);
        host.tap("立即投标");
        host.waitFor(LiCaiChanPinInfo.class);
        assertEquals("赢计划A1002", host.text(R.id.tv_commonn_title_text));
        // The detail fetches the rate by the product's uuid, so the field is checked only once
        // that answer has come.
        host.waitFor("the product's rate by its uuid", () -> host.text(R.id.tv_apr).equals("9.5"), 10000);
    }

    @Test
    public void tickerCyclesRecommendTendersNoticesAndOpensTheOneShown() {
        host.startApp();
        TextView ticker = host.view(R.id.tv_change);
        host.waitFor("a notice", () -> ticker.length() > 0, 5000);
        String first = ticker.getText().toString();
        host.waitFor("the next notice", () -> !ticker.getText().toString().equals(first), 5000);
        String now = ticker.getText().toString();
        // the seeded notices and a phrase of each one's content
        List<String> notices = Arrays.asList("平台系统升级公告", "系统升级", "新手专享标上线", "新注册用户", "提现到账时间说明", "提现申请");
        // An even index means a title is shown. An unknown text gives -1, and in Java -1 % 2 is
        // -1, so it fails too.
        assertTrue(now, notices.indexOf(now) % 2 == 0);
        host.tap(R.id.tv_change);
        NoticeActivity notice = host.waitFor(NoticeActivity.class);
        assertEquals(now, host.text(R.id.tv_commonn_title_text));
        WebView web = notice.findViewById(R.id.wb_webview);
        host.waitFor("the notice's content", () -> shadowOf(web).getLastLoadDataWithBaseURL() != null, 10000);
        String content = shadowOf(web).getLastLoadDataWithBaseURL().data;
        // The content is HTML starting with <p> and holding the phrase paired with the title, for
        // example 系统升级 for 平台系统升级公告.
        assertTrue(content, content.startsWith("<p>") && content.contains(notices.get(notices.indexOf(now) + 1)));
    }

    @Test
    public void newerVersionOffersAnUpdateUntilPostponedAndTooOldOnlyOffersTheUpdate() {
        try {
            PlatformServer.setAppVersion("1.0.0", "1.0.1", "https://app.lending.example/mobile/htm/download.htm");
            host.startApp();
            host.waitForText("发现可以更新的版本");
            // With 1.0.1 as the newer version, the prompt names it and offers 立即更新 beside 以后再说.
            assertTrue(host.shows("V1.0.1") && host.shows("立即更新"));
            host.tap("以后再说");
            assertNull(host.dialog());
            // Two quick back presses end the app before it starts again in the same process.
            host.back();
            host.back();
            host.startApp();
            host.settle(1000);
            // The postponement holds for the process, so the second start shows no prompt even
            // after a second of running.
            assertNull("postponed for the run", host.dialog());

            host.back();
            host.back();
            GlobalVariable.getInstance().isNoftfy = false; // a new run: the process starts afresh
            PlatformServer.setAppVersion("1.0.10", "1.1.0", "https://app.lending.example/mobile/htm/download.htm");
            host.startApp();
            // With these values the prompt forces the update: one 点击更新 button, nothing to
            // postpone, and it cannot be cancelled.
            host.waitForText("你的版本太低，更新后才能继续使用");
            assertTrue(host.shows("点击更新"));
            assertFalse(host.shows("以后再说"));
            assertFalse(host.shows("立即更新"));
            assertFalse(shadowOf(host.dialog()).isCancelable());
        } finally {
            // The flag and the default versions are restored even when an assertion fails, so
            // other tests do not inherit them.
            GlobalVariable.getInstance().isNoftfy = false;
            PlatformServer.setAppVersion("1.0.0", "1.0.0", "https://app.lending.example/mobile/htm/download.htm");
        }
    }

    /** An installed 1.10.0 is newer than 1.9.0: no update is asked for. */
    @Test
    public void versionsCompareByTheirParts() {
        try {
            Context app = RuntimeEnvironment.getApplication();
            // Sets the installed version on Robolectric's package manager. Compared as whole
            // strings, 1.10.0 would sort below 1.9.0, but part by part 10 > 9.
            shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = "1.10.0";
            PlatformServer.setAppVersion("1.9.0", "1.10.0", "https://app.lending.example/mobile/htm/download.htm");
            host.startApp();
            // Gives a prompt a second to appear before checking that none did.
            host.settle(1000);
            assertNull(host.dialog());
        } finally {
            PlatformServer.setAppVersion("1.0.0", "1.0.0", "https://app.lending.example/mobile/htm/download.htm");
        }
    }

    @Test
    public void backTwiceWithinTwoSecondsEndsTheApp() {
        host.startApp();
        host.back();
        // The first press only shows this toast and keeps Home.
        assertEquals("请再按一次退出程序!!", host.toast());
        long first = SystemClock.uptimeMillis(); // the app's clock, which the host moves
        // After more than 2000 ms on that clock, the next press counts as a first press again.
        host.waitFor("2 s on the app's clock", () -> SystemClock.uptimeMillis() - first > 2000, 10000);
        host.back();
        assertEquals(HomeActivity.class, host.top().getClass());
        // This press comes within 2 s of the one before, so the app ends and no activity is left.
        host.back();
        assertNull(host.activities().toString(), host.top());
    }

    /**
     * The five arrays line up by index: 0 Home, 1 理财, 2 活动, 3 我的.
     */
    private static final int[] TABS = {R.id.ll_bottom_home, R.id.ll_bottom_licai, R.id.ll_bottom_shop, R.id.ll_bottom_mine};
    private static final int[] LABELS = {R.id.tv_bottom_home, R.id.tv_bottom_licai, R.id.tv_bottom_shop, R.id.tv_bottom_mine};
    private static final int[] ICONS = {R.id.iv_bottom_home, R.id.iv_bottom_licai, R.id.iv_bottom_shop, R.id.iv_bottom_mine};
    /**
     * The drawable each tab's icon must show while that tab is the current one.
     */
    private static final int[] MARKED = {R.drawable.home_off, R.drawable.licai_off, R.drawable.shop_off, R.drawable.mine_off};
    private static final Class<?>[] SCREENS = {HomeActivity.class, YingjihuaActivity.class, HuodongActivity.class, MineActivity.class};

    @Test
    public void everyTabOpensFromEveryOtherAndIsMarkedThere() {
        host.startApp();
        int orange = host.top().getResources().getColor(R.color.Theme_text_orange);
        // every ordered pair of tabs once: 首页 理财 活动 我的 首页 活动 理财 我的 理财 首页 我的 活动 首页
        int[] path = {0, 1, 2, 3, 0, 2, 1, 3, 1, 0, 3, 2, 0};
        // The 12 ordered pairs of the four tabs each appear once as consecutive steps. Step 0 is
        // Home as startApp leaves it, so it is checked without a tap.
        for (int step = 0; step < path.length; step++) {
            int tab = path[step];
            if (step > 0) {
                host.tap(TABS[tab]);
                host.waitFor(SCREENS[tab].asSubclass(android.app.Activity.class));
            }
            // On each screen, only the current tab's label is orange and only its icon is the
            // MARKED one.
            for (int i = 0; i < 4; i++) {
                String where = host.top() + " tab " + i;
                assertEquals(where, i == tab, ((TextView) host.view(LABELS[i])).getCurrentTextColor() == orange);
                int icon = shadowOf(((ImageView) host.view(ICONS[i])).getDrawable()).getCreatedFromResId();
                assertEquals(where, i == tab, icon == MARKED[i]);
            }
        }
        // After the twelve switches, no tab screen is left under Home.
        assertEquals(Arrays.asList(HomeActivity.class), host.activities());
        host.tap(R.id.ll_bottom_shop);
        host.waitFor(HuodongActivity.class);
        assertEquals("活动", host.text(R.id.tv_commonn_title_text));
        // 活动 opened as a tab shows no back button in its title bar.
        assertFalse(host.view(R.id.ll_commonn_title_back).isShown());
    }
}
