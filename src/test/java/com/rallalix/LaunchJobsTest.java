/*
 * Drives the app's start-up through Host. A first run goes from the splash through the three-page
 * guide to Home, and a later run goes from the splash straight to Home. The help centre's tips
 * entry opens the guide again, and its button leads back to Home alone. Each test gets a fresh
 * Host as its rule.
 */
package com.rallalix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.rallalix.home.HomeActivity;
import com.rallalix.mine.MineActivity;
import com.rallalix.mine.helpcenter.HelpCentreActivity;
import com.rallalix.mine.helpcenter.guide.GuideActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Launch and guide: the splash, the guide on a first run, Home on later runs, the guide again from the help centre. */
@RunWith(RobolectricTestRunner.class)
public class LaunchJobsTest {
    @Rule
    public final Host host = new Host();

    /** Swipes through the guide's three pages; only the last shows the version and the button. */
    private void throughGuide() {
        host.waitFor(GuideActivity.class);
        // Two swipes lead from the first page to the third. Before each swipe, the page must show
        // neither the button nor the version.
        for (int page = 0; page < 2; page++) {
            assertFalse(host.shows("立即体验"));
            assertFalse(host.shows("版本号"));
            host.swipeLeft();
        }
        // The message lists every text on the screen, so a failure shows what the last page held
        // instead.
        assertTrue(host.texts().toString(), host.shows("版本号 v1.0.0"));
        host.tap("立即体验");
    }

    @Test
    public void firstRunShowsSplashThenGuideWhoseButtonOpensHomeAndLaterRunsGoStraightHome() {
        List<Class<?>> reached = new ArrayList<Class<?>>();
        long[] guideAt = {0};
        // Records each screen Host reports, in order, and stamps the real time at which the guide
        // arrives. guideAt is a one-element array so that the lambda can write to it.
        host.listener = a -> {
            reached.add(a.getClass());
            guideAt[0] = a instanceof GuideActivity ? System.currentTimeMillis() : guideAt[0];
        };
        long start = System.currentTimeMillis();
        host.launch(LaunchActivity.class);
        throughGuide();
        assertEquals(LaunchActivity.class, reached.get(0));
        // start is taken before launch and Host moves the app's clock with real time, so this gap
        // covers the whole time the splash stays.
        assertTrue("the splash shows 1.5 s", guideAt[0] - start >= 1500);
        host.waitFor(HomeActivity.class);
        // By now the splash and the guide have left the stack.
        assertEquals(Arrays.asList(HomeActivity.class), host.activities());
        host.waitForText("赢计划A1002");

        // Home asks for a second back press within two seconds before it ends, so two quick
        // presses leave no activity.
        host.back();
        host.back();
        assertNull(host.top());
        // After the first run, a new launch reaches only the splash and then Home, with no guide.
        reached.clear();
        host.launch(LaunchActivity.class);
        host.waitFor(HomeActivity.class);
        assertEquals(Arrays.asList(LaunchActivity.class, HomeActivity.class), reached);
    }

    @Test
    public void helpCentreOpensTheGuideAgainAndItsButtonReturnsHome() {
        // startApp marks the guide as seen and waits for Home's data, so the guide below comes
        // only from the help centre.
        host.startApp();
        host.tap(R.id.ll_bottom_mine);
        host.waitFor(MineActivity.class);
        host.tap(R.id.layout_help_centre);
        host.waitFor(HelpCentreActivity.class);
        host.tap(R.id.rl_Tips);
        throughGuide();
        host.waitFor(HomeActivity.class);
        // The guide's button leaves Home as the only screen, so the 我的 and help centre screens are
        // gone.
        assertEquals(Arrays.asList(HomeActivity.class), host.activities());
    }
}
