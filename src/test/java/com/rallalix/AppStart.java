package com.rallalix;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The start command (see README): starts the server stand-in and the app from its launcher
 * activity under Robolectric, follows every screen the app opens and prints each one (its class
 * and the texts it shows). The user's input, if any, comes from the system property "steps",
 * separated by ';': "tap ID" (a view's id name), "type ID TEXT", "swipe" (to the next page),
 * "back".
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {
    private final List<Activity> reached = new ArrayList<Activity>();
    private Host host;

    @Test
    public void run() {
        host = new Host();
        host.listener = reached::add;
        host.launch(LaunchActivity.class);
        quiet();
        for (String step : System.getProperty("steps", "").split(";")) {
            String[] words = step.trim().split(" ", 3);
            if (words[0].isEmpty()) {
                continue;
            }
            System.out.println("-- " + step.trim());
            if (words[0].equals("tap")) {
                host.tap(id(words[1]));
            } else if (words[0].equals("type")) {
                host.type(id(words[1]), words[2]);
            } else if (words[0].equals("swipe")) {
                host.swipeLeft();
            } else if (words[0].equals("back")) {
                host.back();
            }
            quiet();
        }
    }

    /** Runs the app until it has opened no screen for two seconds, printing each it opened. */
    private void quiet() {
        boolean opened;
        do {
            host.settle(2000);
            opened = !reached.isEmpty();
            for (Activity a : new ArrayList<Activity>(reached)) {
                reached.remove(a);
                if (a == host.top()) {
                    System.out.println("== " + a.getClass().getName() + "\n   " + String.join(" | ", host.texts()));
                } else {
                    System.out.println("== " + a.getClass().getName());
                }
            }
        } while (opened);
        if (host.top() == null) {
            System.out.println("== (the app has ended)");
        }
    }

    private static int id(String name) {
        android.app.Application app = org.robolectric.RuntimeEnvironment.getApplication();
        return app.getResources().getIdentifier(name, "id", app.getPackageName());
    }
}
