package com.rallalix;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowActivityManager;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The host's part of running the app under Robolectric: it starts the activities the app asks
 * for (with their results and the CLEAR_TOP / SINGLE_TOP flags), finishes the ones the app
 * finishes, runs the main looper with the clock moving, reports the app's process as in front or
 * in the background, and delivers the user's taps, typing, swipes and back presses. It creates no
 * screen of its own: every screen after the launcher's is one the app started. As a test's rule
 * it ends the app's process when the test ends.
 */
public class Host extends ExternalResource {
    /** Called with each screen the app reaches; the start command prints them. */
    public interface ScreenListener {
        void reached(Activity activity);
    }

    private static class Entry {
        ActivityController<? extends Activity> controller;
        Intent intent;
        int requestCode;
        boolean resumed;
    }

    private final Application app = RuntimeEnvironment.getApplication();
    private final List<Entry> stack = new ArrayList<Entry>();
    public ScreenListener listener;
    private long lastStep;
    private boolean foreground;
    /** What the app asked of other apps (a browser, a download page), in order. */
    public final List<Intent> outside = new ArrayList<Intent>();

    public Host() {
        platform.PlatformServer.start();
        setForeground(true);
        // frames come as the clock moves, as a display's do, rather than each moving the clock on
        ShadowChoreographer.setPaused(true);
    }

    /**
     * The test has ended: the user leaves once the app has its answers from the server and has
     * shown them, and the app's process ends. Threads of the app that are asleep then (the home
     * screen's notice ticker never stops) do not wake, so nothing of this test posts to the next
     * test's looper while Robolectric sets that test up.
     */
    @Override
    protected void after() {
        waitFor("the app's requests answered", () -> platform.PlatformServer.quietFor() >= 100, 10000);
        platform.PlatformServer.clearNext();
        RealSleep.endProcess();
    }

    /** Starts the app from its launcher activity, as the device's launcher does. */
    public Activity launch(Class<? extends Activity> launcher) {
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(app, launcher);
        create(intent, -1);
        settle(200);
        return top();
    }

    /**
     * Starts the app as a user who has been through the guide already (the guide's own job
     * stores this) and waits for the home screen with its data.
     */
    public com.rallalix.home.HomeActivity startApp() {
        app.getSharedPreferences("Y_Setting", Context.MODE_PRIVATE).edit().putInt("VERSION", LaunchActivity.VERSION).commit();
        launch(LaunchActivity.class);
        com.rallalix.home.HomeActivity home = waitFor(com.rallalix.home.HomeActivity.class);
        waitFor("home data", () -> ((TextView) home.findViewById(R.id.tv_biao_name)).length() > 0, 10000);
        return home;
    }

    /** Logs in through the 我的 tab, its avatar and the login screen, and comes back to 我的. */
    public void login(String user, String password) {
        tap(R.id.ll_bottom_mine);
        waitFor(com.rallalix.mine.MineActivity.class);
        tap(R.id.user_Img);
        waitFor(com.rallalix.login.LoginActivity.class);
        type(R.id.et_username, user);
        type(R.id.et_pwd, password);
        tap(R.id.bt_login);
        waitFor(com.rallalix.mine.MineActivity.class);
        waitFor("the user's name on 我的", () -> shows(user), 10000);
    }

    /** The activity in front, or null once the app has ended every activity. */
    public Activity top() {
        return stack.isEmpty() ? null : stack.get(stack.size() - 1).controller.get();
    }

    /** The classes of the live activities, bottom first. */
    public List<Class<?>> activities() {
        List<Class<?>> all = new ArrayList<Class<?>>();
        for (Entry e : stack) {
            all.add(e.controller.get().getClass());
        }
        return all;
    }

    /** Runs the app for about ms milliseconds of time. */
    public void settle(long ms) {
        long end = System.currentTimeMillis() + ms;
        do {
            step();
        } while (System.currentTimeMillis() < end);
    }

    /** Runs the app until the condition holds; fails after timeoutMs of real time. */
    public void waitFor(String what, BooleanSupplier condition, long timeoutMs) {
        long end = System.currentTimeMillis() + timeoutMs;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what + " on " + top()
                        + " showing " + texts() + ", last toast " + toast());
            }
            step();
        }
        settle(50);
    }

    /** Runs the app until the given screen is in front. */
    @SuppressWarnings("unchecked")
    public <T extends Activity> T waitFor(final Class<T> screen) {
        waitFor(screen.getSimpleName(), () -> top() != null && top().getClass() == screen, 10000);
        return (T) top();
    }

    /** Runs the app until a screen shows the text. */
    public void waitForText(final String text) {
        waitFor("\"" + text + "\"", () -> shows(text), 10000);
    }

    /** Runs what is due, then moves the app's clock on by the real time that has passed. */
    private void step() {
        shadowOf(Looper.getMainLooper()).idle();
        follow();
        try {
            Thread.sleep(5);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
        long now = System.nanoTime();
        long passed = lastStep == 0 ? 5 : Math.min((now - lastStep) / 1000000, 100);
        lastStep = now;
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(passed));
        follow();
    }

    /** Starts what the app asked for and removes what it finished. */
    private void follow() {
        boolean changed = true;
        while (changed) {
            changed = false;
            for (int i = stack.size() - 1; i >= 0; i--) {
                if (stack.get(i).controller.get().isFinishing()) {
                    remove(i);
                    changed = true;
                }
            }
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next != null) {
                ShadowActivity.IntentForResult forResult = anyShadow().getNextStartedActivityForResult();
                start(next, forResult == null ? -1 : forResult.requestCode);
                changed = true;
            }
        }
    }

    private ShadowActivity anyShadow() {
        return shadowOf(stack.isEmpty() ? Robolectric.buildActivity(Activity.class).get() : top());
    }

    private void start(Intent intent, int requestCode) {
        if (intent.getComponent() == null) {
            // for another app (a browser, a download page): handed on; the app stays as it is
            outside.add(intent);
            return;
        }
        int flags = intent.getFlags();
        if ((flags & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0) {
            for (int i = stack.size() - 1; i >= 0; i--) {
                Entry e = stack.get(i);
                if (e.controller.get().getClass().getName().equals(intent.getComponent().getClassName())) {
                    if ((flags & Intent.FLAG_ACTIVITY_SINGLE_TOP) == 0) {
                        clear(i);
                        break;
                    }
                    clear(i + 1);
                    if (e.resumed) {
                        e.controller.pause().newIntent(intent).resume();
                    } else {
                        e.controller.newIntent(intent).restart().resume();
                        e.resumed = true;
                    }
                    reached(e.controller.get());
                    return;
                }
            }
        }
        create(intent, requestCode);
    }

    /** Ends the screens from index i up, as CLEAR_TOP does: none of them comes to the front again. */
    private void clear(int i) {
        while (stack.size() > i) {
            Entry e = stack.remove(stack.size() - 1);
            if (e.resumed) {
                e.controller.pause().stop();
            }
            e.controller.destroy();
        }
    }

    @SuppressWarnings("unchecked")
    private void create(Intent intent, int requestCode) {
        Entry below = stack.isEmpty() ? null : stack.get(stack.size() - 1);
        boolean belowResumed = below != null && below.resumed;
        if (belowResumed) {
            below.controller.pause();
        }
        Entry e = new Entry();
        e.intent = intent;
        e.requestCode = requestCode;
        Class<? extends Activity> cls;
        try {
            cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException ex) {
            throw new RuntimeException(ex);
        }
        e.controller = Robolectric.buildActivity(cls, intent);
        stack.add(e);
        e.controller.setup();
        e.resumed = true;
        if (belowResumed) {
            below.controller.stop();
            below.resumed = false;
        }
        reached(e.controller.get());
    }

    private void remove(int i) {
        boolean wasTop = i == stack.size() - 1;
        Entry e = stack.remove(i);
        if (e.resumed) {
            e.controller.pause();
        }
        if (wasTop && !stack.isEmpty()) {
            Entry below = stack.get(stack.size() - 1);
            Activity gone = e.controller.get();
            if (e.requestCode >= 0) {
                shadowOf(below.controller.get()).receiveResult(e.intent,
                        shadowOf(gone).getResultCode(), shadowOf(gone).getResultIntent());
            }
            // one that finished itself on the result is not resumed (as on a device); follow() removes it
            if (foreground && !below.controller.get().isFinishing()) {
                below.controller.restart().resume();
                below.resumed = true;
                reached(below.controller.get());
            }
        }
        if (e.resumed) {
            e.controller.stop();
        }
        e.controller.destroy();
    }

    private void reached(Activity activity) {
        if (listener != null) {
            listener.reached(activity);
        }
    }

    /** What the device reports of the app's process: in front, or in the background. */
    public void setForeground(boolean front) {
        foreground = front;
        ActivityManager.RunningAppProcessInfo info = new ActivityManager.RunningAppProcessInfo();
        info.processName = app.getPackageName();
        info.importance = front ? ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                : ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
        ShadowActivityManager am = shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE));
        am.setProcesses(Collections.singletonList(info));
    }

    /** The user presses Home: the app goes to the background. */
    public void pressHome() {
        setForeground(false);
        Entry e = stack.get(stack.size() - 1);
        e.controller.pause().stop();
        e.resumed = false;
        settle(50);
    }

    /** The user comes back to the app from the launcher's recent list. */
    public void returnToApp() {
        setForeground(true);
        Entry e = stack.get(stack.size() - 1);
        e.controller.restart().resume();
        e.resumed = true;
        reached(e.controller.get());
        settle(100);
    }

    // ---- the user's input ----

    /** The view with this id on the front screen or in a dialog that shows, or null. */
    @SuppressWarnings("unchecked")
    public <V extends View> V view(int id) {
        for (int i = ShadowDialog.getShownDialogs().size() - 1; i >= 0; i--) {
            Dialog d = ShadowDialog.getShownDialogs().get(i);
            if (d.isShowing() && d.getWindow() != null) {
                View v = d.getWindow().getDecorView().findViewById(id);
                if (v != null) {
                    return (V) v;
                }
            }
        }
        return top() == null ? null : (V) top().findViewById(id);
    }

    /** Taps a view that shows. */
    public void tap(int id) {
        View v = view(id);
        if (v == null || !v.isShown()) {
            throw new AssertionError("no view " + name(id) + " shows on " + top() + " " + texts());
        }
        v.performClick();
        settle(50);
    }

    /** Taps the view that shows this text. */
    public void tap(String text) {
        View v = withText(text);
        if (v == null) {
            throw new AssertionError("no \"" + text + "\" shows on " + top() + " " + texts());
        }
        v.performClick();
        settle(50);
    }

    /** Types into a field, replacing what it holds. */
    public void type(int id, String text) {
        TextView field = view(id);
        if (field == null || !field.isShown()) {
            throw new AssertionError("no field " + name(id) + " shows on " + top());
        }
        field.setText(text);
    }

    /** The back key. */
    public void back() {
        Activity a = top();
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        settle(50);
    }

    /** A finger swipes from right to left across the front screen (the next page). */
    public void swipeLeft() {
        View root = top().getWindow().getDecorView();
        int w = root.getWidth(), y = root.getHeight() / 2;
        long down = SystemClock.uptimeMillis();
        root.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, w * 0.9f, y, 0));
        for (int i = 1; i <= 10; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            root.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(),
                    MotionEvent.ACTION_MOVE, w * (0.9f - 0.08f * i), y, 0));
        }
        root.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(),
                MotionEvent.ACTION_UP, w * 0.1f, y, 0));
        settle(600);
    }

    /** A finger's drag across the view, in its own coordinates. */
    public void drag(View v, float x0, float y0, float x1, float y1) {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, y0, 0));
        for (int i = 1; i <= 8; i++) {
            v.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, MotionEvent.ACTION_MOVE,
                    x0 + (x1 - x0) * i / 8, y0 + (y1 - y0) * i / 8, 0));
        }
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x1, y1, 0));
        settle(100);
    }

    /** Taps the row of a list that shows the text, as a finger on it does. */
    public void tapRow(int list, String text) {
        AbsListView l = view(list);
        waitForText(text);
        for (int i = 0; i < l.getChildCount(); i++) {
            if (find(l.getChildAt(i), text) != null) {
                l.performItemClick(l.getChildAt(i), l.getFirstVisiblePosition() + i, 0);
                settle(100);
                return;
            }
        }
        throw new AssertionError("no row " + text);
    }

    // ---- what the user sees ----

    /** The text of the TextView with this id. */
    public String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }

    public String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** The dialog in front, or null. */
    public Dialog dialog() {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (shown.get(i).isShowing()) {
                return shown.get(i);
            }
        }
        return null;
    }

    /** The texts that show on the front screen and its dialogs, in order. */
    public List<String> texts() {
        List<String> texts = new ArrayList<String>();
        if (top() != null) {
            collect(top().getWindow().getDecorView(), texts);
        }
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing()) {
                collect(d.getWindow().getDecorView(), texts);
            }
        }
        return texts;
    }

    public boolean shows(String text) {
        for (String t : texts()) {
            if (t.contains(text)) {
                return true;
            }
        }
        return false;
    }

    private View withText(String text) {
        List<View> views = new ArrayList<View>();
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing()) {
                views.add(d.getWindow().getDecorView());
            }
        }
        if (top() != null) {
            views.add(top().getWindow().getDecorView());
        }
        for (View root : views) {
            View v = find(root, text);
            if (v != null) {
                return v;
            }
        }
        return null;
    }

    private static View find(View v, String text) {
        if (!v.isShown()) {
            return null;
        }
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) {
            return v;
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                View found = find(g.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static void collect(View v, List<String> texts) {
        if (!v.isShown()) {
            return;
        }
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            texts.add(((TextView) v).getText().toString());
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                collect(g.getChildAt(i), texts);
            }
        }
    }

    private String name(int id) {
        try {
            return app.getResources().getResourceEntryName(id);
        } catch (RuntimeException e) {
            return String.valueOf(id);
        }
    }
}
