package com.evsalor.basecomponent.activitymanager;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the app's open BaseActivity screens in the order they were created. The last one is the
 * current screen. The "first page" is the screen that backFirstPage returns to.
 */
public class MActivityManager {

    private static MActivityManager instance;
    private final List<Activity> activities = new ArrayList<>();
    private Activity firstActivity;

    public static synchronized MActivityManager getInstance() {
        if (instance == null) {
            instance = new MActivityManager();
        }
        return instance;
    }

    private MActivityManager() {
    }

    public synchronized void addActivity(Activity activity) {
        activities.remove(activity);
        activities.add(activity);
    }

    public synchronized void removeActivity(Activity activity) {
        activities.remove(activity);
        if (firstActivity == activity) {
            firstActivity = null;
        }
    }

    /**
     * The most recently created screen that is still open, or null when none is open.
     */
    public synchronized Activity getCurActivity() {
        if (activities.isEmpty()) {
            return null;
        }
        return activities.get(activities.size() - 1);
    }

    public synchronized void setFirstActivity(Activity activity) {
        firstActivity = activity;
    }

    /**
     * Finishes every open screen except the first page.
     */
    public synchronized void backFirstPage() {
        for (Activity activity : new ArrayList<>(activities)) {
            if (activity != firstActivity) {
                activity.finish();
            }
        }
    }

    /**
     * Finishes every open screen whose class is not cls.
     */
    public synchronized void finishAllActivityExceptOne(Class<?> cls) {
        for (Activity activity : new ArrayList<>(activities)) {
            if (activity.getClass() != cls) {
                activity.finish();
            }
        }
    }

    public synchronized void finishAllActivity() {
        for (Activity activity : new ArrayList<>(activities)) {
            activity.finish();
        }
    }

    public void exitApp() {
        finishAllActivity();
    }
}
