package com.daltalin.dyu.baseUtils;

import android.app.Activity;
import android.app.Application;
import android.content.SharedPreferences;

import java.util.LinkedList;
import java.util.List;

/**
 * The application: holds the preferences every screen reads and the open activities, so that
 * exit() can close them all.
 */
public class MyApplication extends Application {

    public static SharedPreferences preferences;
    private static final List<Activity> activities = new LinkedList<>();

    @Override
    public void onCreate() {
        super.onCreate();
        preferences = getSharedPreferences("dyu", MODE_PRIVATE);
    }

    public static void addActivity(Activity activity) {
        activities.add(activity);
    }

    public static void exit() {
        for (Activity activity : activities) {
            activity.finish();
        }
        activities.clear();
    }
}
