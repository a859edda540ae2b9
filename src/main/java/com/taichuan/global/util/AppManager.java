/*
 * Tracks the live activities that EventBaseActivity adds in onCreate and removes in onDestroy, so
 * the whole stack can be closed at once.
 */
package com.taichuan.global.util;

import android.app.Activity;
import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

public class AppManager {

    private static final AppManager INSTANCE = new AppManager();
    private final List<Activity> activities = new ArrayList<>();

    public static AppManager getInstance() {
        return INSTANCE;
    }

    public void addActivity(Activity activity) {
        activities.add(activity);
    }

    public void removeActivity(Activity activity) {
        activities.remove(activity);
    }

    /** Finishes every activity but the one the launcher started. */
    public void finishActivityExceptMain() {
        // Loops over a copy so the list may change while activities are being finished.
        for (Activity activity : new ArrayList<>(activities)) {
            if (!Intent.ACTION_MAIN.equals(activity.getIntent().getAction())) {
                activity.finish();
            }
        }
    }
}
