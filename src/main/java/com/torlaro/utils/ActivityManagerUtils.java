/*
 * Keeps two static registries of live activities so they can be finished in bulk. One is filled by
 * add and emptied by removeOne or stopAll. The other is filled by addOneActivity and emptied by
 * remove or clear. All access goes through synchronized blocks on the list objects.
 */
package com.torlaro.utils;

import android.app.Activity;

import com.torlaro.page.HReaderPageReaderActivity;

import java.util.ArrayList;
import java.util.List;

public class ActivityManagerUtils {
    private static List<Activity> activitys = new ArrayList<Activity>();
    private static List<Activity> clearActivity = new ArrayList<Activity>();

    public static void add(Activity activity) {
        synchronized (activitys) {
            activitys.add(activity);
        }
    }

    public static void addOneActivity(Activity activity) {
        synchronized (clearActivity) {
            clearActivity.add(activity);
        }
    }

    /**
     * Finishes every HReaderPageReaderActivity in the add list but leaves each one registered;
     * only removeOne or stopAll takes them out.
     */
    public static void stopOneActivity() {
        synchronized (clearActivity) {
            for (Activity activity : activitys) {
                if (activity instanceof HReaderPageReaderActivity) {
                    activity.finish();
                }
            }
        }
    }

    public static void remove(Activity activity) {
        synchronized (clearActivity) {
            if (clearActivity.contains(activity))
                clearActivity.remove(activity);
        }

    }

    public static void removeOne(Activity activity) {
        synchronized (activitys) {
            if (activitys.contains(activity)) {
                activitys.remove(activity);
            }
        }

    }

    /**
     * Finishes every activity registered through addOneActivity, then empties the list so none is
     * finished twice.
     */
    public static void clear() {
        synchronized (clearActivity) {
            for (Activity activity : clearActivity) {
                activity.finish();
            }
            clearActivity.clear();
        }

    }

    /**
     * Finishes every activity registered through add and then clears that list.
     */
    public static void stopAll() {
        synchronized (activitys) {
            for (Activity activity : activitys) {
                activity.finish();
            }
            activitys.clear();
        }

    }
}
