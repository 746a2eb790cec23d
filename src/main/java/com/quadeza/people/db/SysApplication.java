/*
 * At start-up, copies the two server base addresses from string resources into GetWCFData's static
 * fields. It also keeps a list of the screens that registered through addActivity, so that exit
 * can finish them all at once. Once onCreate has run, getInstance returns the running application.
 */
package com.quadeza.people.db;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.quadeza.people.R;

import java.util.ArrayList;
import java.util.List;

/** The application: points GetWCFData at the configured server and keeps the open screens for logout. */
public class SysApplication extends Application {

    private static SysApplication instance;
    private final List<Activity> activities = new ArrayList<>();

    public static synchronized SysApplication getInstance() {
        if (instance == null) {
            instance = new SysApplication();
        }
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        GetWCFData.url = getString(R.string.server_url);
        GetWCFData.url2 = getString(R.string.server_url2);
    }

    public void addActivity(Activity activity) {
        activities.add(activity);
    }

    /** Closes every screen added so far. */
    public void exit(Context context) {
        for (Activity activity : activities) {
            // Screens that are already finishing are skipped, and the list is cleared afterwards
            // so that later registrations start from empty.
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
        activities.clear();
    }
}
