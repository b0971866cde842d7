package com.rallalix.common.base;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import org.xutils.x;

import java.util.ArrayList;
import java.util.List;

/**
 * The application: starts xUtils and keeps the list of live activities, newest last.
 */
public class BaseApplacation extends Application {
    private static BaseApplacation instance;
    public List<Activity> mActivityList = new ArrayList<Activity>();
    private Activity mRunningActivity;

    public static BaseApplacation getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        x.Ext.init(this);
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            public void onActivityStarted(Activity activity) {
            }

            public void onActivityResumed(Activity activity) {
                mRunningActivity = activity;
            }

            public void onActivityPaused(Activity activity) {
            }

            public void onActivityStopped(Activity activity) {
            }

            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            public void onActivityDestroyed(Activity activity) {
                mActivityList.remove(activity);
            }
        });
    }

    public void add(Activity activity) {
        if (!mActivityList.contains(activity)) {
            mActivityList.add(activity);
        }
    }

    /** The live activities; one that is finishing has already left the list. */
    public List<Activity> getmActivityList() {
        for (int i = mActivityList.size() - 1; i >= 0; i--) {
            if (mActivityList.get(i).isFinishing()) {
                mActivityList.remove(i);
            }
        }
        return mActivityList;
    }

    /** The class name of the activity in front, or "" before any has resumed. */
    public String getRunningActivityName() {
        return mRunningActivity == null ? "" : mRunningActivity.getClass().getName();
    }

    /**
     * Ends every activity, so the app exits. The list is emptied first: BaseActivity.finish() then
     * sees no last activity and does not start Home again.
     */
    public void finishAll() {
        List<Activity> all = new ArrayList<Activity>(mActivityList);
        mActivityList.clear();
        for (Activity activity : all) {
            activity.finish();
        }
    }
}
