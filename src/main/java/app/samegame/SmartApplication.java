/*
 * Tracks the activity the components should act on: it is set when an activity is created and
 * again when one resumes, so the latest one to resume wins, and cleared only when that same
 * activity is destroyed.
 */
package app.samegame;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.view.ViewGroup;

/**
 * The application: keeps the activity in front, which the components act on, and its ads layout.
 */
public class SmartApplication extends Application implements Application.ActivityLifecycleCallbacks {

    private static SmartApplication instance;

    private Activity activity;

    public static SmartApplication getInstance() {
        // Null until onCreate has run.
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        registerActivityLifecycleCallbacks(this);
    }

    public Activity getActivity() {
        return activity;
    }

    public ViewGroup getAdsLayout() {
        // Null when there is no activity or it is not an AppActivity.
        return activity instanceof AppActivity ? ((AppActivity) activity).getAdsLayout() : null;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        this.activity = activity;
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // A destroyed activity that is no longer current leaves the current one in place.
        if (this.activity == activity) {
            this.activity = null;
        }
    }
}
